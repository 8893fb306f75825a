/*
 * Loads the equipment list for one building page by page and publishes the growing list and a
 * loading flag through LiveData. The constructor requests the first page; loadNextPage asks for
 * the next one only when no request is running and the page count is still unknown or not yet
 * passed. Each successful response adds its items to one shared list and moves the page on; reload
 * clears that list, cancels the pending request and starts again from page one.
 */
package com.dalritix.android.equipment.viewmodel;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.dalritix.android.viewmodel.RetrofitViewModel;
import com.dalritix.android.equipment.api.EquipmentApi;
import com.dalritix.android.equipment.model.Equipment2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EquipmentViewModel extends RetrofitViewModel {

    private final EquipmentApi api;

    /**
     * A single list that grows; the same instance is posted on every update, so observers receive
     * the same reference each time.
     */
    private final List<Equipment2> equipmentItems = new ArrayList<>();

    private final MutableLiveData<List<Equipment2>> equipmentLiveData = new MutableLiveData<>();

    private final MutableLiveData<Boolean> loadingLiveData = new MutableLiveData<>();

    private final long buildingId;

    private final int listType;

    /**
     * One-based number of the next page to request.
     */
    private int page = 1;

    private int totalPages = -1;

    /**
     * Boxed and null until the first load; loadNextPage treats null like false.
     */
    private Boolean loading;

    // The page request in flight; reload cancels it so its page is not added to the fresh list.
    private Disposable request;

    public EquipmentViewModel(Application application, long buildingId, int listType) {
        super(application);
        this.buildingId = buildingId;
        this.listType = listType;
        api = createService(EquipmentApi.class);
        loadNextPage();
    }

    private void onRequestFinished() {
        loadingLiveData.setValue(false);
        resetLoading();
    }

    private void resetLoading() {
        loading = false;
    }

    public void reload() {
        equipmentItems.clear();
        // Posts the emptied list at once, so observers see an empty list before the first page
        // arrives.
        equipmentLiveData.setValue(equipmentItems);
        page = 1;
        totalPages = -1;
        // doFinally also runs on dispose, which clears the loading flag and posts false before the
        // new request sets them again.
        if (request != null) request.dispose();
        // Clears the guard even when no request was pending, so the call below is not blocked.
        resetLoading();
        loadNextPage();
    }

    public MutableLiveData<List<Equipment2>> getEquipmentLiveData() {
        return equipmentLiveData;
    }

    public MutableLiveData<Boolean> getLoadingLiveData() {
        return loadingLiveData;
    }

    public void loadNextPage() {
        if (!(loading != null && loading)) {
            // totalPages stays -1 until the first page has been received
            if (page <= totalPages || totalPages == -1) {
                // For example, with totalPages 3, pages 1, 2 and 3 are fetched; once page reaches
                // 4, further calls do nothing until reload.
                loading = true;
                request = api
                        .fetchEquipment(new HashMap<String, String>() {
                            {
                                // The initializer runs when the map is built, so it takes the page
                                // value current at request time.
                                put("page", String.valueOf(page));
                                // listType 0 asks for my; any other value asks for partner.
                                put("list_type", listType == 0 ? "my" : "partner");
                                put("building_id", String.valueOf(buildingId));
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(disposable -> loadingLiveData.setValue(true))
                        .doFinally(this::onRequestFinished)
                        .subscribe(response -> {
                            // Works on a local copy so page moves only on an ok response; a
                            // response that is not ok leaves page and items unchanged, so the same
                            // page is asked for next time.
                            int nextPage = page;
                            if (response.isOk()) {
                                // The count is taken once, from the first ok response that carries
                                // it; later values are ignored until reload.
                                if (totalPages == -1 && response.getPayload().getTotalPages() != null) {
                                    totalPages = response.getPayload().getTotalPages();
                                }
                                nextPage++;
                                page = nextPage;
                                equipmentItems.addAll(response.getPayload().getEquipmentList());
                                equipmentLiveData.setValue(equipmentItems);
                            }
                        }, throwable -> {
                            // Also resets loading before doFinally runs, so a later loadNextPage
                            // can retry the same page.
                            throwable.printStackTrace();
                            resetLoading();
                        });
            }
        }
    }

}
