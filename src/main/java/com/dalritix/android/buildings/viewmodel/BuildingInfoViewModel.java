/*
 * Loads one building's details as soon as it is constructed and exposes the result and a loading
 * flag as LiveData. The request runs on the io scheduler, and its reply is delivered on the main
 * thread, where setValue is allowed.
 */
package com.dalritix.android.buildings.viewmodel;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.dalritix.android.buildings.api.BuildingInfoApi;
import com.dalritix.android.buildings.model.Building;
import com.dalritix.android.buildings.response.BuildingInfoResponse;
import com.dalritix.android.viewmodel.RetrofitViewModel;

public class BuildingInfoViewModel extends RetrofitViewModel {

    private final long buildingId;
    private final BuildingInfoApi api;
    private final MutableLiveData<Building> building = new MutableLiveData<>();
    private final MutableLiveData<Boolean> loadingState = new MutableLiveData<>();


    public BuildingInfoViewModel(Application application, long buildingId) {
        super(application);
        this.buildingId = buildingId;
        this.api = createService(BuildingInfoApi.class);

        // doOnSubscribe raises the loading flag on the calling thread before the request starts;
        // doFinally lowers it after success or error.
        api.fetchBuilding(this.buildingId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> loadingState.setValue(true))
                .doFinally(this::onRequestFinished)
                .subscribe(this::onBuildingResponse, Throwable::printStackTrace);
    }

    /**
     * A reply that is not ok leaves building unset, and so does an error, which is only printed.
     * In both cases observers see only the loading flag drop.
     */
    private void onBuildingResponse(BuildingInfoResponse payload) {
        if (payload.isOk()) {
            building.setValue(payload.getPayload());
        }
    }

    private void onRequestFinished() {
        loadingState.setValue(false);
    }

    public MutableLiveData<Building> getBuilding() {
        return building;
    }

    public MutableLiveData<Boolean> getLoadingState() {
        return loadingState;
    }
}
