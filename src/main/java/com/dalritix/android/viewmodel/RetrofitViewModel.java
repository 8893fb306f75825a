package com.dalritix.android.viewmodel;

import android.app.Application;
import android.content.SharedPreferences;

import androidx.lifecycle.AndroidViewModel;
import androidx.preference.PreferenceManager;

import com.dalritix.android.base.utils.AppHelper;
import com.dalritix.android.base.utils.HeaderInterceptor;

import app.core.network.util.TimeUtils;
import h.C;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Builds one HTTP client and one Retrofit per view model, at construction.
 */
public abstract class RetrofitViewModel extends AndroidViewModel {
  private final Retrofit retrofit;
  private SharedPreferences preferences;

  public RetrofitViewModel(Application application) {
    super(application);

    preferences = PreferenceManager.getDefaultSharedPreferences(application);

    C.b_2 builder = new C().l();

    // Three separate 60-second limits are set on the builder.
    builder.b(60, TimeUnit.SECONDS);
    builder.c(60, TimeUnit.SECONDS);
    builder.d(60, TimeUnit.SECONDS);

    // The token is read from preferences once, when this view model is built.
    builder.a(new HeaderInterceptor(AppHelper.getAuthToken(preferences), null));

    C httpClient = builder.a();

    Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
    retrofitBuilder.a(TimeUtils.fromPreferences(preferences));
    retrofitBuilder.a(retrofit2.E.a.a.a());

    retrofitBuilder.a(RxJava2CallAdapterFactory.a());

    retrofitBuilder.a(httpClient);
    retrofit = retrofitBuilder.build();
  }

  /**
   * Every call returns a new service proxy over the same Retrofit instance.
   */
  protected <T> T createService(Class<T> serviceClass) {
    return retrofit.create(serviceClass);
  }
}
