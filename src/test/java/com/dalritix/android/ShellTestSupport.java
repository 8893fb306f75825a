/*
 * Extends AppTestSupport with a typed shell activity. The subclass passes in its class, and
 * startShell creates the activity through Robolectric and keeps controller and activity for the
 * helpers. screen and waitForScreen read the fragment in R.id.container, and drawer selects a menu
 * item directly. startShell must run first, because every other helper reads activity.
 */
package com.dalritix.android;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.dalritix.android.base.activity.BaseMainActivity;
import com.google.android.material.navigation.NavigationView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The tests of a drawer shell (MngActivity, TecActivity): starting it, its screens and its drawer. */
public abstract class ShellTestSupport<A extends BaseMainActivity> extends AppTestSupport {
    private final Class<A> shellType;
    protected ActivityController<A> controller;
    protected A activity;

    protected ShellTestSupport(Class<A> shellType) {
        this.shellType = shellType;
    }

    protected A startShell(Intent intent) {
        // setup() takes the activity through create, start, resume and visible before returning.
        controller = Robolectric.buildActivity(shellType, intent).setup();
        activity = controller.get();
        return activity;
    }

    protected A startShell() {
        return startShell(new Intent(RuntimeEnvironment.getApplication(), shellType));
    }

    protected Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    protected <T extends Fragment> T waitForScreen(Class<T> type) {
        // It waits for both the type and the view, because a fragment can already be current
        // before its view is created.
        waitFor(type.getSimpleName(), () -> type.isInstance(screen()) && screen().getView() != null);
        return type.cast(screen());
    }

    /** Opens a drawer entry as a tap on it does. */
    protected void drawer(int itemId) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        activity.onNavigationItemSelected(nav.getMenu().findItem(itemId));
    }
}
