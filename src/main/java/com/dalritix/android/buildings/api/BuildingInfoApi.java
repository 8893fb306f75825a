package com.dalritix.android.buildings.api;

import f.a.f_2;

import com.dalritix.android.buildings.response.BuildingInfoResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface BuildingInfoApi {
    /**
     * Fetches one building by id.
     */
    @GET("v1/mng/building/info")
    f_2<BuildingInfoResponse> fetchBuilding(@Query("building_id") long buildingId);
}
