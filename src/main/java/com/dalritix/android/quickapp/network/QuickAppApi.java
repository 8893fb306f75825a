/*
 * Retrofit endpoints for the guest quick-app flow, relative to the client's base URL. They ask for
 * an SMS code, verify it for a TokenResult, fetch categories, and submit an application as
 * multipart parts with the token in the authentication header.
 */
package com.dalritix.android.quickapp.network;

import com.dalritix.android.quickapp.model.ApiResult;
import com.dalritix.android.quickapp.model.CategoriesResponse;
import com.dalritix.android.quickapp.model.TokenResult;

import io.reactivex.Single;

import okhttp3.MultipartBody;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

@SuppressWarnings("WeakerAccess")
public interface QuickAppApi {
    @FormUrlEncoded
    @POST("v1/quick-app/sms-code/request")
    Single<ApiResult> requestSmsCode(@Field("phone_full") String phone);

    @FormUrlEncoded
    @POST("v1/quick-app/sms-code/verify")
    Single<TokenResult> verifySmsCode(@Field("phone_full") String phone, @Field("phone") String phone10, @Field("vcode") String code);

    @GET("v1/quick-app/info")
    Single<CategoriesResponse> getQuickAppInfo();

    @Multipart
    @POST("v1/quick-app/create")
    Single<ApiResult> createQuickApp(@Header("authentication") String token, @Part List<MultipartBody.Part> files);
}
