/*
 * Retrofit description of the equipment list endpoint; query parameters are passed as a map, and
 * the response arrives as an RxJava Observable.
 */
package com.dalritix.android.equipment.api;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import com.dalritix.android.equipment.response.EquipmentListResponse;

public interface EquipmentApi {

    @GET("v1/mng/equipment/list")
    Observable<EquipmentListResponse> fetchEquipment(@QueryMap Map<String, String> options);

}
