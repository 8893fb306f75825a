/*
 * Runs the launcher, login and logout flows against an ApiServer provided by the shared support
 * class. launch builds SplashScreenActivity with an intent, requires it to finish at once and
 * returns the activity it started, chosen by the saved token and the user group. The login tests
 * type into AuthActivity and wait for the server's reply, which arrives asynchronously. tearDown
 * closes the database instance obtained for the test's application after every test.
 */
package com.dalritix.android.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dalritix.android.AppTestSupport;
import com.dalritix.android.R;
import com.dalritix.android.base.utils.AppHelper;
import com.dalritix.android.mng.activity.MngActivity;
import com.dalritix.android.tech.activities.TecActivity;
import com.dalritix.android.tech.db.HpDatabase;
import com.dalritix.android.tech.fragments.AppBuildingInfo;
import com.dalritix.android.tech.service.TrackingService;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** S1 start, S2 login, S3 logout, from the launcher against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestSupport {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        HpDatabase.getInstance(app).close();
    }

    @Test
    public void launcherRoutesByTokenAndGroupHandingOnTheIntent() throws Exception {
        // With no saved login the splash screen must open AuthActivity.
        assertEquals(AuthActivity.class.getName(), launch(new Intent()).getComponent().getClassName());

        saveLogin("tech", "tech123");
        // The action and both extras of a notification intent must reach TecActivity unchanged,
        // and the shell must then show AppBuildingInfo in its container.
        Intent notification = new Intent("action.building.view").putExtra("extra.building.id", 2L)
                .putExtra("extra.popup", 2);
        Intent next = launch(notification);
        assertEquals(TecActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("action.building.view", next.getAction());
        assertEquals(2L, next.getLongExtra("extra.building.id", -1));
        assertEquals(2, next.getIntExtra("extra.popup", 0));
        TecActivity shell = Robolectric.buildActivity(TecActivity.class, next).setup().get();
        // This waitFor returns the supplied value once it is available, here the fragment in the
        // container.
        assertTrue(waitFor(() -> shell.getSupportFragmentManager().findFragmentById(R.id.container))
                instanceof AppBuildingInfo);

        saveLogin("manager", "manager123");
        // The manager's login is saved over the technician's, and the same empty intent now routes
        // to MngActivity.
        assertEquals(MngActivity.class.getName(), launch(new Intent()).getComponent().getClassName());
    }

    @Test
    public void loginRefusalShowsServerMessageThenSuccessOpensShellAndPrefillsNextTime() {
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
        // Building AuthActivity starts TrackingService with the stop action before anything is
        // typed.
        Intent stop = shadowOf(app).getNextStartedService();
        assertEquals(TrackingService.class.getName(), stop.getComponent().getClassName());
        assertEquals("service.action.stop", stop.getAction());

        login(auth, "tech", "wrong");
        // While the wrong password is checked, the progress indicator replaces the login button.
        assertEquals(View.VISIBLE, auth.findViewById(R.id.btnLoginProgress).getVisibility());
        assertEquals(View.INVISIBLE, auth.findViewById(R.id.btnLogin).getVisibility());
        // The refusal arrives asynchronously as a dialog whose message must be non-empty; the
        // button returns and no token is stored.
        AlertDialog dialog = waitFor(() -> (AlertDialog) ShadowDialog.getLatestDialog());
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertFalse(message.isEmpty());
        assertFalse(auth.isFinishing());
        assertEquals(View.VISIBLE, auth.findViewById(R.id.btnLogin).getVisibility());
        assertNull(AppHelper.getAuthToken(prefs));

        login(auth, "tech", "tech123");
        Intent next = waitFor(() -> shadowOf(auth).getNextStartedActivity());
        assertEquals(TecActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(auth.isFinishing());
        assertNotNull(AppHelper.getAuthToken(prefs));
        // The technician's login must place the user in the group that isInGroup5 checks.
        assertTrue(AppHelper.isInGroup5(prefs));

        // A new login screen must prefill the last successful login name.
        AuthActivity again = Robolectric.buildActivity(AuthActivity.class).setup().get();
        assertEquals("tech", ((EditText) again.findViewById(R.id.inputLogin)).getText().toString());
    }

    @Test
    public void loginScreenClosedBeforeTheReplyOpensNothing() {
        org.robolectric.android.controller.ActivityController<AuthActivity> screen =
                Robolectric.buildActivity(AuthActivity.class).setup();
        login(screen.get(), "tech", "tech123");
        // The screen is destroyed before the reply can arrive, so any reply must be ignored.
        screen.pause().stop().destroy();

        long closed = System.currentTimeMillis();
        // Waits until 1500 ms of wall time have passed, then expects neither a started activity
        // nor a stored token.
        waitFor("the reply's time", () -> System.currentTimeMillis() - closed > 1500);
        assertNull(shadowOf(screen.get()).getNextStartedActivity());
        assertNull(AppHelper.getAuthToken(prefs));
    }

    @Test
    public void drawerLogoutAndUnauthorizedReplyBothReturnToLogin() throws Exception {
        saveLogin("manager", "manager123");
        MngActivity shell = Robolectric.buildActivity(MngActivity.class).setup().get();
        NavigationView nav = shell.findViewById(R.id.nav_view);
        // Calls the navigation handler directly with the logout item, so no drawer needs to be
        // opened.
        shell.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_mng_logout));
        assertNull(AppHelper.getAuthToken(prefs));
        assertEquals(AuthActivity.class.getName(), nextActivity(shell).getComponent().getClassName());

        saveLogin("tech", "tech123");
        // Overwrites the saved token with "expired", so the server answers 401 when the shell
        // starts, and the shell must clear the token and open the login screen.
        prefs.edit().putString("authhelper.pref.auth.token", "expired").commit();
        TecActivity tech = Robolectric.buildActivity(TecActivity.class).setup().get();
        Intent login = waitFor(() -> nextActivity(tech));
        assertEquals(AuthActivity.class.getName(), login.getComponent().getClassName());
        assertNull(AppHelper.getAuthToken(prefs));
    }

    private Intent launch(Intent intent) {
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class, intent).setup().get();
        // The splash screen must finish during setup; the intent it started is then taken from its
        // shadow.
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    /** The next activity this one started, skipping other screens it opened on the way. */
    private static Intent nextActivity(Activity activity) {
        Intent intent;
        // Each call pops one intent from the shadow's queue, so skipped intents are consumed; the
        // loop returns null once the queue is empty.
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (AuthActivity.class.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    private static void login(AuthActivity auth, String login, String password) {
        ((EditText) auth.findViewById(R.id.inputLogin)).setText(login);
        ((EditText) auth.findViewById(R.id.inputPwd)).setText(password);
        // The login and password are typed into the fields first, because the click submits
        // whatever they hold.
        auth.findViewById(R.id.btnLogin).performClick();
    }
}
