/*
 * Retrofit description of the paged application list request: the query map supplies every
 * parameter, and results arrive as an RxJava Observable.
 */
package com.dalritix.android.applications.api;

import io.reactivex.Observable;

import com.dalritix.android.applications.response.ApplicationListResponse;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface ApplicationApi {
    @GET("v1/mng/applciation/list")
    Observable<ApplicationListResponse> fetchApplications(@QueryMap Map<String, String> queryParams);
}
