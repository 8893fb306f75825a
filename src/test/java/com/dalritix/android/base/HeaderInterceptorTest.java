/*
 * Sends GET v1/statuses to a fresh ApiServer, started before each test and stopped after it,
 * through an OkHttp client whose only interceptor is the HeaderInterceptor under test. The valid
 * token comes from a real login to that server. The listener calls are posted to the main looper,
 * so they appear only after the looper is idled, in request order.
 */
package com.dalritix.android.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalritix.android.base.utils.HeaderInterceptor;
import com.dalritix.stub.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Every client of the app sends the saved token through HeaderInterceptor, and the shells end
 * the session when it reports 401.
 */
@RunWith(RobolectricTestRunner.class)
public class HeaderInterceptorTest {

  private ApiServer server;

  @Before
  public void setUp() throws IOException {
    // Port 0 lets the server take any free port, and baseUrl() then reports the one in use.
    server = new ApiServer(0).start();
  }

  @After
  public void tearDown() {
    server.stop();
  }

  private int get(HeaderInterceptor interceptor) throws IOException {
    OkHttpClient client = new OkHttpClient.Builder().addInterceptor(interceptor).build();
    // try-with-resources closes the response, and so its body, once the code has been read.
    try (Response response = client.newCall(
        new Request.Builder().url(server.baseUrl() + "v1/statuses").build()).execute()) {
      return response.code();
    }
  }

  @Test
  public void sendsTheTokenAndReportsEachCodeOnTheMainThread() throws IOException {
    List<Integer> codes = Collections.synchronizedList(new ArrayList<>());
    String token = server.login("tech", "tech123");

    assertEquals(200, get(new HeaderInterceptor(token, (code, message) -> codes.add(code))));
    assertEquals(401, get(new HeaderInterceptor("expired", (code, message) -> codes.add(code))));
    // Nothing is reported yet, because the interceptor posts each code to the main thread rather
    // than calling the listener on the request thread.
    assertEquals(0, codes.size());
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(List.of(200, 401), codes);

    // no token and no listener (the login client, the view models)
    assertEquals(401, get(new HeaderInterceptor(null, null)));
  }
}
