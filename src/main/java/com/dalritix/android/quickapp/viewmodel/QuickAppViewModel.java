package com.dalritix.android.quickapp.viewmodel;

import android.app.Application;
import android.content.ContentResolver;
import android.net.Uri;

import androidx.lifecycle.q;

import com.dalritix.android.viewmodel.RetrofitViewModel;
import com.dalritix.android.quickapp.callback.StatusCallback;
import com.dalritix.android.quickapp.model.CategoriesResponse;
import com.dalritix.android.quickapp.model.TokenResult;
import com.dalritix.android.quickapp.network.QuickAppApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Holds the photos, work type, description and verified account for one quick-app request, then
 * sends them together as a single multipart upload.
 */
@SuppressWarnings("WeakerAccess")
public class QuickAppViewModel extends RetrofitViewModel {
    private final q<String> message = new q<>();
    /**
     * After every change, photoUrisLive is handed this same list object, not a copy.
     */
    private final List<String> photoUris = new ArrayList<>();
    private final q<List<String>> photoUrisLive = new q<>();
    private final q<Boolean> loadingLive = new q<>();
    private final q<CategoriesResponse> infoLive = new q<>();
    private final QuickAppApi api;

    private TokenResult currentAuth;
    private int workType;
    private String description;

    public QuickAppViewModel(Application app) {
        super(app);
        // Category info is requested once, as soon as the view model is built. Errors are only
        // printed.
        api = createService(QuickAppApi.class);
        api.getQuickAppInfo()
                .b(Schedulers.b())
                .a(AndroidSchedulers.mainThread())
                .a(disposable -> loadingLive.b(true))
                .a(this::hideLoading)
                .a(response -> infoLive.b(response), Throwable::printStackTrace);
    }

    private void hideLoading() {
        loadingLive.b(false);
    }

    public void verifySmsCode(String phoneFull, String phone10, String codeString, StatusCallback status) {
        api.verifySmsCode(phoneFull, phone10, codeString)
                .b(Schedulers.b())
                .a(AndroidSchedulers.mainThread())
                .a(disposable -> loadingLive.b(true))
                .a(r -> {
                    // The callback runs before currentAuth is set, so calling getAuth inside it
                    // still returns the previous value.
                    status.onResult(r);
                    // Only a failed result passes false to loadingLive here. On success,
                    // loadingLive is not reset in this method.
                    if (!r.isOk()) {
                        loadingLive.b(false);
                    } else {
                        currentAuth = r;
                    }
                }, err -> {
                    err.printStackTrace();
                    loadingLive.b(false);
                });
    }

    public void requestSmsCode(String phone, StatusCallback status) {
        api.requestSmsCode(phone)
                .b(Schedulers.b())
                .a(AndroidSchedulers.mainThread())
                .a(disposable -> loadingLive.b(true))
                .a(this::hideLoading)
                .a(status::onResult, Throwable::printStackTrace);
    }

    public void setDescription(String string) {
        this.description = string;
    }

    public q<String> getMessage() {
        return message;
    }

    public q<CategoriesResponse> getInfo() {
        return infoLive;
    }

    public q<List<String>> getPhotoUris() {
        return photoUrisLive;
    }

    public q<Boolean> getLoading() {
        return loadingLive;
    }

    public TokenResult getAuth() {
        return currentAuth;
    }

    public void clear() {
        photoUris.clear();
        photoUrisLive.b(photoUris);
        // -1 means no work type has been chosen yet. If createQuickApp runs before setWorkType,
        // "-1" is what gets sent.
        workType = -1;
        description = null;
        currentAuth = null;
    }

    public void addPhoto(String uri) {
        // Duplicate URIs are ignored, so each photo is added and uploaded only once.
        if (!photoUris.contains(uri)) {
            photoUris.add(uri);
            photoUrisLive.b(photoUris);
        }
    }

    public void setWorkType(int workType) {
        this.workType = workType;
    }

    public void createQuickApp(String token, StatusCallback status) {
        List<MultipartBody.Part> parts = new ArrayList<>();
        for (String uri : photoUris) {
            ContentResolver contentResolver = this.getApplication().getContentResolver();
            Uri imageUri = Uri.parse(uri);

            byte[] buffer = null;

            try (InputStream iStream = contentResolver.openInputStream(imageUri)) {
                buffer = new byte[iStream.available()];
                iStream.read(buffer);
            } catch (IOException e) {
                e.printStackTrace();
            }
            RequestBody reqFile = RequestBody.create(MediaType.b("image/jpeg"), buffer);
            // Every file goes under the field name files[] with a random .jpg name that is
            // unrelated to its URI.
            MultipartBody.Part part = MultipartBody.Part.createFormData("files[]", UUID.randomUUID().toString() + ".jpg", reqFile);
            parts.add(part);
        }
        // type_of_work is always sent, as a decimal string. description is added only when it is
        // set.
        parts.add(MultipartBody.Part.createFormData("type_of_work", String.valueOf(workType)));
        if (description != null) {
            parts.add(MultipartBody.Part.createFormData("description", description));
        }

        api.createQuickApp(token, parts)
                .b(Schedulers.b())
                .a(AndroidSchedulers.mainThread())
                .a(disposable -> loadingLive.b(true))
                .a(this::hideLoading)

                .a(status::onResult, Throwable::printStackTrace);
    }

    /**
     * i is a position in photoUris. An index outside the list throws IndexOutOfBoundsException.
     */
    public void removePhoto(int i) {
        photoUris.remove(i);
        photoUrisLive.b(photoUris);
    }
}
