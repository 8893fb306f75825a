/*
 * Retrofit request for one building's details, selected by the building_id query parameter and
 * returned as an RxJava Observable.
 */
package com.dalritix.android.buildings.api;

import io.reactivex.Observable;

import com.dalritix.android.buildings.response.BuildingInfoResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface BuildingInfoApi {
    @GET("v1/mng/building/info")
    Observable<BuildingInfoResponse> fetchBuilding(@Query("building_id") long buildingId);
}
