/*
 * JUnit entry point that runs the app without a device. start() launches from the package's
 * launcher intent. follow() chases every activity each one starts, so a screen that at once opens
 * another is passed through. print() and texts() then dump the visible text of the final screen.
 * The optional login fills the login fields, clicks, and polls for the next started activity, and
 * the server is stopped in finally so a failing run does not leave it running.
 */
package com.dalritix.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.dalritix.stub.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start: does the host's part. It starts the stand-in server, points the base-URL
 * setting at it, starts the manifest's launcher activity under Robolectric and prints the screen
 * that shows (activity and visible texts). With -Dlogin=... -Dpassword=... it then logs in on that
 * screen and prints the next one.
 *
 *   mvn -B -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false -Dlogin=tech -Dpassword=tech123
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        ApiServer server = new ApiServer(0).start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            // The key is written out literally, and commit() makes it stick before the launcher
            // activity reads it.
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putString("pref.server.base.url", server.baseUrl()).commit();
            Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Activity screen = follow(launcher);
            print(screen);
            String login = System.getProperty("login");
            if (login != null && screen.findViewById(R.id.inputLogin) != null) {
                ((EditText) screen.findViewById(R.id.inputLogin)).setText(login);
                ((EditText) screen.findViewById(R.id.inputPwd)).setText(System.getProperty("password", ""));
                screen.findViewById(R.id.btnLogin).performClick();
                Intent next = null;
                // This allows up to 100 rounds of 100 ms, about 10 s in all, and each round idles
                // the looper so the login reply's callback can run.
                for (int i = 0; i < 100 && next == null; i++) {
                    Thread.sleep(100);
                    shadowOf(Looper.getMainLooper()).idle();
                    next = shadowOf(screen).getNextStartedActivity();
                }
                // If nothing was started, the same screen is printed again with whatever text it
                // now shows.
                print(next == null ? screen : follow(next));
            }
        } finally {
            server.stop();
        }
    }

    /** Starts the intent's activity and every activity it starts in turn; returns the last. */
    @SuppressWarnings("unchecked")
    private static Activity follow(Intent intent) throws Exception {
        Activity activity = null;
        // getNextStartedActivity consumes the intent it returns, so each started activity is
        // followed once, and an intent without a component ends the chase.
        while (intent != null && intent.getComponent() != null) {
            Class<? extends Activity> type =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            activity = Robolectric.buildActivity(type, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return activity;
    }

    private static void print(Activity activity) {
        StringBuilder out = new StringBuilder("Screen: " + activity.getClass().getSimpleName() + "\n");
        texts(activity.getWindow().getDecorView(), out);
        System.out.print(out);
    }

    private static void texts(View view, StringBuilder out) {
        // Anything that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field shows its hint instead, so unfilled inputs still appear in the
            // output.
            CharSequence value = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (value != null && value.length() > 0) {
                out.append("  ").append(value).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
