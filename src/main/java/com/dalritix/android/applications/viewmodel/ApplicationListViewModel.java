/*
 * Holds a growing, paged list of applications for one building and exposes it and a loading flag
 * as LiveData. The constructor and reset start loadNextPage, which issues one request at a time on
 * the io scheduler, handles the reply on the main thread, appends the page and advances the page
 * counter. The first successful reply fixes the page limit, and requests beyond it are then
 * skipped. reset empties the list, cancels the pending request and starts again from page 1.
 */
package com.dalritix.android.applications.viewmodel;

import android.app.Application;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import androidx.lifecycle.MutableLiveData;

import com.dalritix.android.applications.api.ApplicationApi;
import com.dalritix.android.applications.model.ApplicationItem;
import com.dalritix.android.viewmodel.RetrofitViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ApplicationListViewModel extends RetrofitViewModel {

    private final long buildingId;
    private final int listType;
    private final ApplicationApi api;
    /**
     * Items from all loaded pages. The same list object is set on the LiveData each time, so
     * observers receive one instance that keeps growing.
     */
    private final List<ApplicationItem> applications = new ArrayList<>();
    private final MutableLiveData<List<ApplicationItem>> applicationsLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> loadingState = new MutableLiveData<>();
    private int page = 1;
    // -1 until the first page reports the number of pages
    private int totalPages = -1;
    /**
     * null before the first request and true while a request is pending; loadNextPage treats null
     * as not loading.
     */
    private Boolean loading;
    // The page request in flight; reset cancels it so its page is not added to the fresh list.
    private Disposable request;



    public ApplicationListViewModel(Application application, long buildingId, int listType) {
        super(application);
        this.buildingId = buildingId;
        this.listType = listType;
        // Must be assigned before loadNextPage runs below, since that call uses api.
        this.api = createService(ApplicationApi.class);

        loadNextPage();
    }

    /**
     * Run by doFinally after success, error or disposal, so the loading flag is cleared on every
     * exit path.
     */
    private void onRequestFinished() {
        loadingState.setValue(false);
        clearLoading();
    }

    private void clearLoading() {
        loading = false;
    }

    /**
     * Order matters: dispose runs the old request's doFinally, which clears loading, before the
     * new request starts. Without the dispose, a late reply would append its page to the fresh
     * list.
     */
    public void reset() {
        applications.clear();
        applicationsLiveData.setValue(applications);

        page = 1;
        totalPages = -1;
        if (request != null) request.dispose();
        clearLoading();

        loadNextPage();
    }

    public MutableLiveData<List<ApplicationItem>> getApplications() {
        return applicationsLiveData;
    }

    public MutableLiveData<Boolean> getLoadingState() {
        return loadingState;
    }

    public void loadNextPage() {
        if (loading != null && loading) {
            return;
        }
        // Example: with totalPages 3, page reaches 4 after the third page, so later calls return
        // here. While totalPages is -1 there is no limit.
        if (page > totalPages && totalPages != -1) {
            return;
        }
        loading = true;
        request = api.fetchApplications(new HashMap<String, String>() {{
            put("page", String.valueOf(page));
            // listType 0 asks for "my" applications; any other value asks for "partner".
            put("list_type", listType == 0 ? "my" : "partner");
            put("building_id", String.valueOf(buildingId));
        }})
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> loadingState.setValue(true))
                .doFinally(this::onRequestFinished)
                .subscribe(response -> {
                    // page is read when the reply arrives. With only one request in flight, it
                    // still equals the page that was requested.
                    int currentPage = page;
                    if (response.isOk()) {
                        // Only the first reported total_pages is kept; later pages cannot change
                        // the limit.
                        if (totalPages == -1 && response.getPayload().getTotalPages() != null) {
                            totalPages = response.getPayload().getTotalPages();
                        }
                        page = currentPage + 1;
                        applications.addAll(response.getPayload().getApplicationList());
                        applicationsLiveData.setValue(applications);
                    }
                }, error -> {
                    // On failure page is not advanced, so the next call retries the same page.
                    error.printStackTrace();
                    clearLoading();
                });
    }
}
