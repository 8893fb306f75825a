package com.dalritix.android.applications.api;

import f.a.f_2;

import com.dalritix.android.applications.response.ApplicationListResponse;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface ApplicationApi {
    /**
     * ApplicationListViewModel fills the query map with page, list_type and building_id.
     */
    @GET("v1/mng/applciation/list")
    f_2<ApplicationListResponse> fetchApplications(@QueryMap Map<String, String> queryParams);
}
