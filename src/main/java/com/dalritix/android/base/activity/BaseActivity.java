/*
 * Base for screens that log in. onCreate builds a Retrofit client for the auth endpoint on the
 * base URL kept in preferences. It also wires an activity-scoped SettingsViewModel so the loading
 * state under one preloader key reaches the subclass's onLoadingChanged. authenticate posts the
 * credentials off the main thread and hands the reply, with the login used, to onAuthResult;
 * onDestroy cancels a request still running. onCreate must run before authenticate, since both the
 * API and the preloader are created there.
 */
package com.dalritix.android.base.activity;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;

import com.dalritix.android.base.utils.HeaderInterceptor;
import com.dalritix.android.model.AccountResponse;
import com.dalritix.android.viewmodel.SettingsViewModel;

import com.dalritix.android.base.utils.TimeUtils;

import io.reactivex.Single;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

@SuppressWarnings("WeakerAccess")
public abstract class BaseActivity extends AppCompatActivity {
    private SettingsViewModel preloader;
    private AuthApi authApi;
    // The login request in flight; it is cancelled when the activity is destroyed.
    private Disposable authRequest;

    /**
     * Each call replaces authRequest, so only the latest request is cancelled on destroy. The
     * loading key is shown at subscription and hidden here only on error; when a reply arrives,
     * onAuthResult decides.
     */
    protected void authenticate(final String login, final String password) {
        authRequest = authApi.login(login, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(d -> preloader.showLoading("auth.activity.preloader.button"))
                .subscribe(res -> onAuthResult(res, login),
                        err -> {
                            err.printStackTrace();
                            this.preloader.hide("auth.activity.preloader.button");
                        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Scoped to this activity through ViewModelProvider, so the loading state survives
        // rotation.
        preloader = 
                new ViewModelProvider(this)
                        .get(SettingsViewModel.class);

        preloader.getLoading("auth.activity.preloader.button")
                .observe(this, this::onLoadingChanged);

        // Connect, read and write each wait up to 60 seconds.
        OkHttpClient.Builder builderClient = new OkHttpClient().newBuilder();
        builderClient.connectTimeout(60, TimeUnit.SECONDS);
        builderClient.readTimeout(60, TimeUnit.SECONDS);
        builderClient.writeTimeout(60, TimeUnit.SECONDS);
        builderClient.addInterceptor(new HeaderInterceptor(null, (code, message) -> {
            // no-op
        }));

        String baseUrl = TimeUtils.getBaseUrl(sharedPreferences);
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(baseUrl);
        builder.addConverterFactory(GsonConverterFactory.create());
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        builder.client(builderClient.build());
        authApi = builder.build().create(AuthApi.class);
    }

    @Override
    protected void onDestroy() {
        // Hiding the key matters because the ViewModel outlives rotation. Without it the recreated
        // screen would show progress for a request that no longer exists.
        if (authRequest != null && !authRequest.isDisposed()) {
            authRequest.dispose();
            preloader.hide("auth.activity.preloader.button");
        }
        super.onDestroy();
    }

    public SettingsViewModel getPreloader() {
        return preloader;
    }

    /**
     * Receives the observed LiveData value as is, which may be null.
     */
    protected abstract void onLoadingChanged(Boolean loading);
    protected abstract void onAuthResult(AccountResponse data, String login);
    
    @SuppressWarnings("unused")
    private interface AuthApi {
        @FormUrlEncoded
        @POST("v1/auth")
        Single<AccountResponse> login(@Field("login") String login, @Field("password") String password);
    }
}
