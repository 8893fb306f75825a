package com.dalritix.android.equipment.api;

import f.a.f_2;

import java.util.Map;

import retrofit2.F.e_2;
import retrofit2.F.s;

import com.dalritix.android.equipment.response.EquipmentListResponse;

public interface EquipmentApi {

    /**
     * EquipmentViewModel passes page, list_type and building_id in options.
     */
    @e_2("v1/mng/equipment/list")
    f_2<EquipmentListResponse> fetchEquipment(@s Map<String, String> options);

}
