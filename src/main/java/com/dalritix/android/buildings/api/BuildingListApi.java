/*
 * Retrofit requests for the paged partner and own building lists. Both take a page number query
 * and return a BuildingListResponse.
 */
package com.dalritix.android.buildings.api;

import io.reactivex.Observable;

import com.dalritix.android.buildings.response.BuildingListResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface BuildingListApi {
    @GET("v1/mng/building/partner-list")
    Observable<BuildingListResponse> fetchPartnerList(@Query("page") int page);

    @GET("v1/mng/building/my-list")
    Observable<BuildingListResponse> fetchMyList(@Query("page") int page);
}
