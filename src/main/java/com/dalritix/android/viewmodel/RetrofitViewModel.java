/*
 * Base for ViewModels that call the server. The constructor builds one Retrofit instance per
 * ViewModel, with a Gson converter, an RxJava 2 call adapter, and an OkHttp client with 60-second
 * connect, read and write timeouts. Subclasses get API interfaces from it through createService.
 */
package com.dalritix.android.viewmodel;

import android.app.Application;
import android.content.SharedPreferences;

import androidx.lifecycle.AndroidViewModel;
import androidx.preference.PreferenceManager;

import com.dalritix.android.base.utils.AppHelper;
import com.dalritix.android.base.utils.HeaderInterceptor;

import com.dalritix.android.base.utils.TimeUtils;
import okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public abstract class RetrofitViewModel extends AndroidViewModel {
  private final Retrofit retrofit;
  private SharedPreferences preferences;

  public RetrofitViewModel(Application application) {
    super(application);

    preferences = PreferenceManager.getDefaultSharedPreferences(application);

    OkHttpClient.Builder builder = new OkHttpClient().newBuilder();

    builder.connectTimeout(60, TimeUnit.SECONDS);
    builder.readTimeout(60, TimeUnit.SECONDS);
    builder.writeTimeout(60, TimeUnit.SECONDS);

    // The auth token is read from preferences once, here. A token saved later is not seen by this
    // ViewModel's client.
    builder.addInterceptor(new HeaderInterceptor(AppHelper.getAuthToken(preferences), null));

    OkHttpClient httpClient = builder.build();

    Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
    // The base URL is also read once at construction. Retrofit requires it to be a valid URL; for
    // a path, it must end in a slash.
    retrofitBuilder.baseUrl(TimeUtils.getBaseUrl(preferences));
    retrofitBuilder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create());

    retrofitBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());

    retrofitBuilder.client(httpClient);
    retrofit = retrofitBuilder.build();
  }

  /**
   * Each call creates a new proxy for the interface, but all of them share this one client, token
   * header and base URL.
   */
  protected <T> T createService(Class<T> serviceClass) {
    return retrofit.create(serviceClass);
  }
}
