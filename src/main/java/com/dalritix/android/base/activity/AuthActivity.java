/*
 * Login screen. The login button passes the typed credentials to the inherited authenticate, and
 * the reply comes back in onAuthResult. On failure it shows the server's message; on success it
 * stores the account and moves on to a home screen chosen by group. On a fresh start it also stops
 * the tracking service, refills the last login and deletes the Firebase instance ID. The inherited
 * preloader key drives onLoadingChanged, which swaps the login button for a progress view while a
 * request runs.
 */
package com.dalritix.android.base.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.preference.PreferenceManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.dalritix.android.R;
import com.dalritix.android.base.utils.AppHelper;
import com.dalritix.android.model.AccountResponse;
import com.dalritix.android.guest.activity.QuickAppActivity;
import com.dalritix.android.mng.activity.MngActivity;
import com.dalritix.android.tech.activities.TecActivity;
import com.dalritix.android.tech.service.TrackingService;

import java.io.IOException;
import java.util.concurrent.Executors;

@SuppressWarnings("WeakerAccess")
public class AuthActivity extends BaseActivity {
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // A drawable that is not Animatable is left still.
        Drawable btnDrawable = ((ImageView) findViewById(R.id.authLogo)).getDrawable();
        if (btnDrawable instanceof Animatable) {
            ((Animatable) btnDrawable).start();
        }
        AppCompatEditText loginEditText = findViewById(R.id.inputLogin);
        AppCompatEditText passwordEditText = findViewById(R.id.inputPwd);

        findViewById(R.id.btnLogin).setOnClickListener(
                view -> this.authenticate(loginEditText.getText().toString(),
                        passwordEditText.getText().toString())
        );


        findViewById(R.id.btnQuickApp).setOnClickListener(view -> {
            Intent intent = new Intent(AuthActivity.this, QuickAppActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        });

        // Runs only on a fresh start, not after rotation. That way the login the user has typed is
        // not overwritten and the service is not stopped again.
        if (savedInstanceState == null) {
            Intent service = new Intent(AuthActivity.this, TrackingService.class);
            service.setAction("service.action.stop");
            startService(service);

            loginEditText.setText(sharedPreferences.getString(
                    "authhelper.pref.last.login", null));

            // Deleting the instance ID blocks on network I/O, so it runs on its own background
            // thread, and a failure is dropped.
            Executors.newSingleThreadExecutor().execute(() -> {
                FirebaseInstanceId instanceId = FirebaseInstanceId.getInstance();
                try {
                    instanceId.deleteInstanceId();
                } catch (IOException e) {
                    // ignored
                }
            });
        }

    }

    @Override
    protected void onLoadingChanged(Boolean loading) {
        // A null loading value counts as not loading. Unlike GONE, INVISIBLE keeps the button's
        // space, so the layout does not shift while the progress view shows.
        findViewById(R.id.btnLoginProgress)
                .setVisibility(loading != null && loading ? View.VISIBLE : View.GONE);
        findViewById(R.id.btnLogin)
                .setVisibility(loading != null && loading ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    protected void onAuthResult(AccountResponse data, String login) {
        if (!data.isOk()) {
            if (data.hasMessage()) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.HpAlertDialogDark);
                dialog.setMessage(data.getMessage());
                dialog.setPositiveButton(R.string.ok, null);
                dialog.show();
            }

            // Hiding the key brings the login button back so the user can retry.
            getPreloader().hide("auth.activity.preloader.button");
        } else {
            AppHelper.saveAuthData(sharedPreferences, data);

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("authhelper.pref.last.login", login);
            editor.apply();


            int group = data.getGroup();
            long userId = data.getUserId();

            // The launching intent is reused with only its target class changed, so any extras it
            // carried reach the next screen. Group 5 goes to TecActivity and every other group to
            // MngActivity.
            Intent intent = getIntent();
            intent.setClass(AuthActivity.this, group == 5 ? TecActivity.class : MngActivity.class);

            startActivity(intent);
            // Finishing takes the login screen off the back stack.
            finish();
        }
    }
}
