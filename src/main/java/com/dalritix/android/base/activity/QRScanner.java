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

import f.a.f_2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import lib.core.common.utils.TimeUtils;

import okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit2.F.e_2;
import retrofit2.F.r;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Scans a code, looks it up on the server and returns the payload under "extra.qr.result" with
 * RESULT_OK. The intent action chooses the endpoint.
 */
public class QRScanner extends AppCompatActivity
{
    private SearchApi searchApi;
    private String action;
    private View progressView;

    /**
     * runOnUiThread lets this run from any thread the Rx chain calls it on.
     */
    private void hideProgress()
    {
        runOnUiThread(() -> progressView.setVisibility(View.GONE));
    }

    private interface SearchApi
    {
        /**
         * @param code Scanned code
         */
        @e_2("v1/search-qr")
        f_2<EquipmentResponse> searchTech(@r("code") String code);

        @e_2("v1/mng/search-qr")
        f_2<ObjectResponse> searchMng(@r("code") String code);
    }

    private CodeScanner codeScanner;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_scanner);
        action = getIntent().getAction();
        o().c(true);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The client sends the stored auth token through HeaderInterceptor, and the base URL also
        // comes from prefs. Token or URL changes take effect only when this activity is created
        // again.
        OkHttpClient.Builder httpBuilder = new OkHttpClient().l();
        httpBuilder.b(60, TimeUnit.SECONDS);
        httpBuilder.c(60, TimeUnit.SECONDS);
        httpBuilder.d(60, TimeUnit.SECONDS);

        // errors reported by the interceptor are ignored here
        httpBuilder.a(new HeaderInterceptor(AppHelper.getAuthToken(prefs),
                (code, error) -> {
                }));

        Retrofit.Builder retBuilder = new Retrofit.Builder();
        retBuilder.baseUrl(TimeUtils.getBaseUrl(prefs));
        // The scalars converter is registered before Gson so that String bodies are read as plain
        // text. Retrofit uses the first converter that accepts a type.
        retBuilder.addConverterFactory(ScalarsConverterFactory.create());
        retBuilder.addConverterFactory(GsonConverterFactory.create());
        retBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.a());
        retBuilder.client(httpBuilder.a());
        Retrofit retrofit = retBuilder.a();
        searchApi = retrofit.create(SearchApi.class);

        progressView = findViewById(R.id.progress);

        CodeScannerView scannerView = findViewById(R.id.scanner_view);
        codeScanner = new CodeScanner(this, scannerView);
        codeScanner.a(result ->
        {
            String code = result.e();
            // A null action or "action.start.from.tec" uses the tech endpoint. Any other action
            // uses the mng endpoint.
            if (action != null && !action.equals("action.start.from.tec"))
            {
                // Network errors are only printed. No dialog is shown, and the activity stays
                // open.
                searchApi.searchMng(code).b(Schedulers.b()).a(AndroidSchedulers.mainThread())
                        .a(this::showProgress).a(this::hideProgress)
                        .a(this::handleMngResult, Throwable::printStackTrace);
            }
            else
            {
                searchApi.searchTech(code).b(Schedulers.b()).a(AndroidSchedulers.mainThread())
                        .a(this::showProgress).a(this::hideProgress)
                        .a(this::handleTechResult, Throwable::printStackTrace);
            }
        });

        scannerView.setOnClickListener(v -> codeScanner.g());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause()
    {
        codeScanner.f();
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        codeScanner.g();
    }

    /**
     * Mirrors handleTechResult for the mng response type. On success the payload is serialised
     * with Gson into a string extra, and the caller has to parse it back.
     */
    private void handleMngResult(ObjectResponse response)
    {
        if (response.isOk())
        {
            Toast.makeText(this, "EQUIPMENT FOUND", Toast.LENGTH_SHORT).show();

            Gson gson = new Gson();
            Intent intent = new Intent();
            intent.putExtra("extra.qr.result", gson.a(response.getPayload()));
            setResult(RESULT_OK, intent);
            finish();
        }
        else
        {
            AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.HpAlertDialogDark);
            alert.b("Оборудование не найдено");
            alert.a("Вернуться", (dialog, which) -> onBackPressed());
            // Both dialog choices leave this activity through onBackPressed or go back to the
            // scanner. Neither sets a result.
            alert.b("Продолжить", (dialog, which) -> codeScanner.g());
            alert.c();
        }
    }

    private void showProgress(Disposable disposable)
    {
        runOnUiThread(() -> progressView.setVisibility(View.VISIBLE));

    }

    private void handleTechResult(EquipmentResponse response)
    {
        if (response.isOk())
        {
            Toast.makeText(this, "EQUIPMENT FOUND", Toast.LENGTH_SHORT).show();

            Gson gson = new Gson();
            Intent intent = new Intent();
            intent.putExtra("extra.qr.result", gson.a(response.getPayload()));
            setResult(RESULT_OK, intent);
            finish();
        }
        else
        {
            AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.HpAlertDialogDark);
            alert.b("Оборудование не найдено");
            alert.a("Вернуться", (dialog, which) -> onBackPressed());
            alert.b("Продолжить", (dialog, which) -> codeScanner.g());
            alert.c();
        }
    }
}
