package com.dalritix.android.buildings.viewmodel;

import android.app.Application;

import androidx.lifecycle.q;

import com.dalritix.android.buildings.api.BuildingInfoApi;
import com.dalritix.android.buildings.model.Building;
import com.dalritix.android.buildings.response.BuildingInfoResponse;
import com.dalritix.android.viewmodel.RetrofitViewModel;

/**
 * Loads a single building once, when the model is built. There is no reload method.
 */
public class BuildingInfoViewModel extends RetrofitViewModel {

    private final long buildingId;
    private final BuildingInfoApi api;
    private final q<Building> building = new q<>();
    private final q<Boolean> loadingState = new q<>();


    public BuildingInfoViewModel(Application application, long buildingId) {
        super(application);
        this.buildingId = buildingId;
        this.api = createService(BuildingInfoApi.class);

        // Errors are only printed; building is not updated.
        api.fetchBuilding(this.buildingId)
                .b(f.a.p.a.b())
                .a(f.a.k.a.a.a())
                .a(disposable -> loadingState.b(true))
                .a(this::onRequestFinished)
                .a(this::onBuildingResponse, Throwable::printStackTrace);
    }

    /**
     * A response that is not ok leaves building unchanged, so observers get no new value.
     */
    private void onBuildingResponse(BuildingInfoResponse payload) {
        if (payload.isOk()) {
            building.b(payload.getPayload());
        }
    }

    private void onRequestFinished() {
        loadingState.b(false);
    }

    public q<Building> getBuilding() {
        return building;
    }

    public q<Boolean> getLoadingState() {
        return loadingState;
    }
}
