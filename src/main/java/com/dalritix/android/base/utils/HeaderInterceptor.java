/*
 * OkHttp interceptor between the caller and the network. It puts the token on the request,
 * proceeds, posts the status line to the main looper and returns the response unchanged. The token
 * and listener are fixed at construction, so a different token needs a new interceptor.
 */
package com.dalritix.android.base.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the saved auth token to every request under the "authentication" header (none when the
 * token is null) and reports each response's HTTP code to the listener, which may be null. The
 * listener runs on the main thread, since callers end the session (logout, stop) from it.
 */
public class HeaderInterceptor implements Interceptor {

  public static final String HEADER_TOKEN = "authentication";

  public interface Listener {
    void onResponse(int code, String message);
  }

  private final String token;
  private final Listener listener;

  public HeaderInterceptor(String token, Listener listener) {
    this.token = token;
    this.listener = listener;
  }

  @Override
  public Response intercept(Chain chain) throws IOException {
    Request request = chain.request();
    if (token != null) {
      // header() replaces any value already under this name instead of adding a second one.
      request = request.newBuilder().header(HEADER_TOKEN, token).build();
    }
    Response response = chain.proceed(request);
    if (listener != null) {
      final int code = response.code();
      final String message = response.message();
      // Code and message are copied out first, so the posted task does not touch the response. The
      // listener runs later on the main thread, possibly after the caller already has the
      // response.
      new Handler(Looper.getMainLooper()).post(() -> listener.onResponse(code, message));
    }
    return response;
  }
}
