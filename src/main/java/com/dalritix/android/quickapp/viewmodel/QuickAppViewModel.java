/*
 * Shared state of the guest quick-app flow: categories fetched once at construction, the token
 * from a successful SMS check, the chosen photos, work type and description, and a loading flag.
 * Every request runs on the I/O scheduler and reports on the main thread, through LiveData or a
 * StatusCallback. verifySmsCode keeps the token for getAuth. createQuickApp takes a token and
 * uploads whatever the setters have gathered, and reset clears it all for a new application.
 */
package com.dalritix.android.quickapp.viewmodel;

import android.app.Application;
import android.content.ContentResolver;
import android.net.Uri;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dalritix.android.viewmodel.RetrofitViewModel;
import com.dalritix.android.quickapp.callback.StatusCallback;
import com.dalritix.android.quickapp.model.ApiResult;
import com.dalritix.android.quickapp.model.CategoriesResponse;
import com.dalritix.android.quickapp.model.TokenResult;
import com.dalritix.android.quickapp.network.QuickAppApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.Okio;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@SuppressWarnings("WeakerAccess")
public class QuickAppViewModel extends RetrofitViewModel {
    /** The error handed to a caller whose request got no reply: no network, or a server fault. */
    private static final String NO_REPLY = "Не удалось связаться с сервером";

    private final MutableLiveData<String> message = new MutableLiveData<>();
    /**
     * The working list. photoUrisLive is handed this same list object each time, so observers see
     * the mutable list itself, not a snapshot.
     */
    private final List<String> photoUris = new ArrayList<>();
    private final MutableLiveData<List<String>> photoUrisLive = new MutableLiveData<>();
    private final MutableLiveData<Boolean> loadingLive = new MutableLiveData<>();
    private final MutableLiveData<CategoriesResponse> infoLive = new MutableLiveData<>();
    private final MutableLiveData<String> currentFragment = new MutableLiveData<>();
    private final QuickAppApi api;

    private TokenResult currentAuth;
    /**
     * 0 until set; reset makes it -1, which createQuickApp sends as is.
     */
    private int workType;
    private String description;

    public QuickAppViewModel(Application app) {
        super(app);
        api = createService(QuickAppApi.class);
        // A failure is only logged and leaves getCategories without a value. doFinally clears the
        // loading flag either way.
        api.getQuickAppInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> loadingLive.setValue(true))
                .doFinally(this::hideLoading)
                .subscribe(infoLive::setValue, Throwable::printStackTrace);
    }

    private void hideLoading() {
        loadingLive.setValue(false);
    }

    public void verifySmsCode(String phoneFull, String phone10, String codeString, StatusCallback status) {
        api.verifySmsCode(phoneFull, phone10, codeString)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> loadingLive.setValue(true))
                .subscribe(r -> {
                    // The callback runs before currentAuth is stored, so getAuth called inside it
                    // still returns the earlier token. On success the loading flag stays on for
                    // the send that follows, and createQuickApp clears it.
                    status.onResult(r);
                    if (!r.isOk()) {
                        loadingLive.setValue(false);
                    } else {
                        currentAuth = r;
                    }
                }, err -> {
                    err.printStackTrace();
                    loadingLive.setValue(false);
                    status.onResult(ApiResult.error(NO_REPLY));
                });
    }

    /**
     * Unlike verifySmsCode, it clears the loading flag when the request ends, whether with a reply
     * or an error.
     */
    public void requestSmsCode(String phone, StatusCallback status) {
        api.requestSmsCode(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> loadingLive.setValue(true))
                .doFinally(this::hideLoading)
                .subscribe(status::onResult, err -> {
                    err.printStackTrace();
                    status.onResult(ApiResult.error(NO_REPLY));
                });
    }

    public void setDescription(String string) {
        this.description = string;
    }

    public MutableLiveData<String> getMessage() {
        return message;
    }

    public MutableLiveData<CategoriesResponse> getCategories() {
        return infoLive;
    }

    public MutableLiveData<List<String>> getImages() {
        return photoUrisLive;
    }

    public MutableLiveData<Boolean> getProgress() {
        return loadingLive;
    }

    public TokenResult getAuth() {
        return currentAuth;
    }

    public void reset() {
        // Publishes the emptied list so thumbnail observers clear, and drops the token, so getAuth
        // returns null until the next successful verification.
        photoUris.clear();
        photoUrisLive.setValue(photoUris);
        workType = -1;
        description = null;
        currentAuth = null;
    }

    public void addPhoto(String uri) {
        // A URI already in the list is ignored, so picking the same photo twice keeps one entry.
        if (!photoUris.contains(uri)) {
            photoUris.add(uri);
            photoUrisLive.setValue(photoUris);
        }
    }

    public void setWorkType(int workType) {
        this.workType = workType;
    }

    public void createQuickApp(String token, StatusCallback status) {
        // Photos are read fully into memory here on the calling thread, before the request
        // subscribes.
        List<MultipartBody.Part> parts = new ArrayList<>();
        for (String uri : photoUris) {
            ContentResolver contentResolver = this.getApplication().getContentResolver();
            Uri imageUri = Uri.parse(uri);

            byte[] buffer = null;

            try (InputStream iStream = contentResolver.openInputStream(imageUri)) {
                // available() may count only part of the stream, so it is read to its end.
                buffer = Okio.buffer(Okio.source(iStream)).readByteArray();
            } catch (IOException e) {
                e.printStackTrace();
                // A photo that cannot be read fails the send; verifySmsCode left the progress on.
                hideLoading();
                status.onResult(ApiResult.error("Не удалось прочитать фото"));
                return;
            }
            RequestBody reqFile = RequestBody.create(MediaType.parse("image/jpeg"), buffer);
            // Every photo goes under the same field files[] as image/jpeg. Each gets a random UUID
            // file name so two photos do not share a name.
            MultipartBody.Part part = MultipartBody.Part.createFormData("files[]", UUID.randomUUID().toString() + ".jpg", reqFile);
            parts.add(part);
        }
        // The work type goes as decimal text, so 3 becomes "3", and the description part is left
        // out when none was set. With no photos the request carries only these fields.
        parts.add(MultipartBody.Part.createFormData("type_of_work", String.valueOf(workType)));
        if (description != null) {
            parts.add(MultipartBody.Part.createFormData("description", description));
        }

        // The token goes in the authentication header exactly as the caller gives it.
        api.createQuickApp(token, parts)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> loadingLive.setValue(true))
                .doFinally(this::hideLoading)

                .subscribe(status::onResult, err -> {
                    err.printStackTrace();
                    status.onResult(ApiResult.error(NO_REPLY));
                });
    }

    public void removePhoto(int i) {
        // Removes by position, not by URI; a position outside the list throws
        // IndexOutOfBoundsException.
        photoUris.remove(i);
        photoUrisLive.setValue(photoUris);
    }

    /**
     * The simple class name of the guest screen shown last, as each one reports it on resume; the
     * activity titles itself from it.
     */
    public LiveData<String> getCurrentFragment() {
        return currentFragment;
    }

    public void setCurrentFragment(String screenName) {
        // setValue must be called on the main thread, as LiveData requires.
        currentFragment.setValue(screenName);
    }
}
