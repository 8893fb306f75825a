/*
 * Pages through either the partner or the user's own building list and exposes the accumulated
 * buildings and a loading flag as LiveData. loadNextPage allows one request at a time, picks the
 * endpoint by type and passes the requested page to onPageLoaded. onPageLoaded appends the results
 * and advances the counter. The first total_pages value caps further requests. reset clears
 * everything, cancels the pending request and reloads page 1.
 */
package com.dalritix.android.buildings.viewmodel;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.dalritix.android.buildings.api.BuildingListApi;
import com.dalritix.android.buildings.model.Building;
import com.dalritix.android.buildings.response.BuildingListResponse;
import com.dalritix.android.viewmodel.RetrofitViewModel;

import java.util.ArrayList;
import java.util.List;

public class BuildingListViewModel extends RetrofitViewModel {

    private final int type;
    private final BuildingListApi api;
    /**
     * List of all loaded pages. Each update sets this same instance on buildingsLiveData.
     */
    private final List<Building> buildings = new ArrayList<>();
    private final MutableLiveData<List<Building>> buildingsLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> loadingState = new MutableLiveData<>();
    private int page = 1;
    // -1 until the first page reports the number of pages
    private int totalPages = -1;
    /**
     * null before the first request, true while one is pending and false after it ends.
     */
    private Boolean loading;
    // The page request in flight; reset cancels it so its page is not added to the fresh list.
    private Disposable request;


    public BuildingListViewModel(Application application, int type) {
        super(application);
        this.type = type;
        this.api = createService(BuildingListApi.class);

        loadNextPage();
    }

    /**
     * requestPage is the page captured when the request was made, so page becomes the one after
     * it. For example, a reply for page 2 sets page to 3.
     */
    private void onPageLoaded(BuildingListResponse payload, int requestPage) {
        if (payload.isOk()) {
            if (totalPages == -1 && payload.getPayload().getTotalPages() != null) {
                totalPages = payload.getPayload().getTotalPages();
            }
            page = requestPage + 1;

            buildings.addAll(payload.getPayload().getBuildingList());
            buildingsLiveData.setValue(buildings);
        }
    }

    /**
     * Runs through doFinally on success, error and disposal, so the flag never stays set.
     */
    private void onRequestFinished() {
        loadingState.setValue(false);
        clearLoading();
    }

    private void clearLoading() {
        loading = false;
    }

    /**
     * Disposing first runs the old request's doFinally and stops its page from reaching the
     * emptied list; loadNextPage then starts page 1.
     */
    public void reset() {
        buildings.clear();
        buildingsLiveData.setValue(buildings);

        page = 1;
        totalPages = -1;
        if (request != null) request.dispose();
        clearLoading();

        loadNextPage();
    }

    public MutableLiveData<List<Building>> getBuildings() {
        return buildingsLiveData;
    }

    public MutableLiveData<Boolean> getLoadingState() {
        return loadingState;
    }

    public void loadNextPage() {
        if (loading != null && loading) {
            return;
        }
        // Skipped once the known limit is passed: with totalPages 2, page 3 is never requested.
        // While totalPages is -1, every call proceeds.
        if (page > totalPages && totalPages != -1) {
            return;
        }
        loading = true;
        // type 1 selects the partner list; any other value selects the user's own list.
        if (type == 1) {
            // Copied to a local so the callback receives the page this request asked for.
            int requestPage = page;
            request = api.fetchPartnerList(requestPage)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(disposable -> loadingState.setValue(true))
                    .doFinally(this::onRequestFinished)
                    .subscribe(response -> onPageLoaded(response, requestPage), error -> {
                        // On error page stays unchanged, so the next call retries the same page.
                        error.printStackTrace();
                        clearLoading();
                    });
        } else {
            int requestPage = page;
            request = api.fetchMyList(requestPage)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(disposable -> loadingState.setValue(true))
                    .doFinally(this::onRequestFinished)
                    .subscribe(response -> onPageLoaded(response, requestPage), error -> {
                        error.printStackTrace();
                        clearLoading();
                    });
        }
    }
}
