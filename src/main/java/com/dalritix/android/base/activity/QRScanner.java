/*
 * Scans a QR code with the camera, looks it up on the server, and returns the found object as JSON
 * in the "extra.qr.result" result extra. The intent action picks the endpoint: any non-null action
 * other than "action.start.from.tec" uses the manager search, while a null action or that action
 * uses the technician search. A Retrofit client with an auth header interceptor and a base URL
 * from preferences is built in onCreate for this activity. When nothing is found, a dialog lets
 * the user go back or resume scanning.
 */
package com.dalritix.android.base.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.budiyev.android.codescanner.CodeScanner;
import com.budiyev.android.codescanner.CodeScannerView;
import com.google.gson.Gson;
import com.dalritix.android.R;
import com.dalritix.android.api.response.ObjectResponse;
import com.dalritix.android.base.utils.AppHelper;
import com.dalritix.android.base.utils.HeaderInterceptor;
import com.dalritix.android.data.response.EquipmentResponse;

import io.reactivex.Single;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.dalritix.android.base.utils.TimeUtils;

import okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class QRScanner extends AppCompatActivity
{
    private SearchApi searchApi;
    private String action;
    private View progressView;

    private void hideProgress()
    {
        // runOnUiThread runs the change at once on the main thread and posts it from any other
        // thread.
        runOnUiThread(() -> progressView.setVisibility(View.GONE));
    }

    /**
     * Paths are relative to the base URL set in onCreate. The scanned text is sent as the "code"
     * query parameter.
     */
    private interface SearchApi
    {
        /**
         * @param code Scanned code
         */
        @GET("v1/search-qr")
        Single<EquipmentResponse> searchTech(@Query("code") String code);

        @GET("v1/mng/search-qr")
        Single<ObjectResponse> searchMng(@Query("code") String code);
    }

    private CodeScanner codeScanner;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_scanner);
        action = getIntent().getAction();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        OkHttpClient.Builder httpBuilder = new OkHttpClient().newBuilder();
        // Connect, read and write each allow up to 60 seconds.
        httpBuilder.connectTimeout(60, TimeUnit.SECONDS);
        httpBuilder.readTimeout(60, TimeUnit.SECONDS);
        httpBuilder.writeTimeout(60, TimeUnit.SECONDS);

        // errors reported by the interceptor are ignored here
        httpBuilder.addInterceptor(new HeaderInterceptor(AppHelper.getAuthToken(prefs),
                (code, error) -> {
                }));

        Retrofit.Builder retBuilder = new Retrofit.Builder();
        retBuilder.baseUrl(TimeUtils.getBaseUrl(prefs));
        // Retrofit tries converters in the order added: scalars handles plain String and primitive
        // bodies, and Gson handles object types such as both response classes.
        retBuilder.addConverterFactory(ScalarsConverterFactory.create());
        retBuilder.addConverterFactory(GsonConverterFactory.create());
        retBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        retBuilder.client(httpBuilder.build());
        Retrofit retrofit = retBuilder.build();
        searchApi = retrofit.create(SearchApi.class);

        progressView = findViewById(R.id.progress);

        CodeScannerView scannerView = findViewById(R.id.scanner_view);
        codeScanner = new CodeScanner(this, scannerView);
        codeScanner.setDecodeCallback(result ->
        {
            String code = result.getText();
            // A null action, or the technician start action, falls to the technician endpoint
            // below.
            if (action != null && !action.equals("action.start.from.tec"))
            {
                // The request runs on the io scheduler and delivers on the main thread. Progress
                // shows on subscribe and hides in doFinally after success or error. Errors are
                // only printed, so the user stays on the scanner.
                searchApi.searchMng(code).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(this::showProgress).doFinally(this::hideProgress)
                        .subscribe(this::handleMngResult, Throwable::printStackTrace);
            }
            else
            {
                searchApi.searchTech(code).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(this::showProgress).doFinally(this::hideProgress)
                        .subscribe(this::handleTechResult, Throwable::printStackTrace);
            }
        });

        // Tapping the scanner view restarts the preview, for example after a decode.
        scannerView.setOnClickListener(v -> codeScanner.startPreview());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            // Home finishes without a result. The item still goes on to the default handling.
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause()
    {
        // Camera resources are released when paused and the preview is restarted on resume, so the
        // camera is held only while this screen is in front.
        codeScanner.releaseResources();
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        codeScanner.startPreview();
    }

    private void handleMngResult(ObjectResponse response)
    {
        // On success the payload is serialized to a JSON string with Gson and returned with
        // RESULT_OK. On failure the dialog's negative button goes back and its positive button
        // restarts the preview.
        if (response.isOk())
        {
            Toast.makeText(this, "EQUIPMENT FOUND", Toast.LENGTH_SHORT).show();

            Gson gson = new Gson();
            Intent intent = new Intent();
            intent.putExtra("extra.qr.result", gson.toJson(response.getPayload()));
            setResult(RESULT_OK, intent);
            finish();
        }
        else
        {
            AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.HpAlertDialogDark);
            alert.setMessage("Оборудование не найдено");
            alert.setNegativeButton("Вернуться", (dialog, which) -> onBackPressed());
            alert.setPositiveButton("Продолжить", (dialog, which) -> codeScanner.startPreview());
            alert.show();
        }
    }

    private void showProgress(Disposable disposable)
    {
        runOnUiThread(() -> progressView.setVisibility(View.VISIBLE));

    }

    private void handleTechResult(EquipmentResponse response)
    {
        // Same flow as handleMngResult, but it serializes getEquipment from the technician
        // response.
        if (response.isOk())
        {
            Toast.makeText(this, "EQUIPMENT FOUND", Toast.LENGTH_SHORT).show();

            Gson gson = new Gson();
            Intent intent = new Intent();
            intent.putExtra("extra.qr.result", gson.toJson(response.getEquipment()));
            setResult(RESULT_OK, intent);
            finish();
        }
        else
        {
            AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.HpAlertDialogDark);
            alert.setMessage("Оборудование не найдено");
            alert.setNegativeButton("Вернуться", (dialog, which) -> onBackPressed());
            alert.setPositiveButton("Продолжить", (dialog, which) -> codeScanner.startPreview());
            alert.show();

        }
    }
}
