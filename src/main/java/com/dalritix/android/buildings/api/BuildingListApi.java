package com.dalritix.android.buildings.api;

import f.a.f_2;

import com.dalritix.android.buildings.response.BuildingListResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Both lists use page numbers starting at 1. BuildingListViewModel picks the list by its type.
 */
public interface BuildingListApi {
    @GET("v1/mng/building/partner-list")
    f_2<BuildingListResponse> fetchPartnerList(@Query("page") int page);

    @GET("v1/mng/building/my-list")
    f_2<BuildingListResponse> fetchMyList(@Query("page") int page);
}
