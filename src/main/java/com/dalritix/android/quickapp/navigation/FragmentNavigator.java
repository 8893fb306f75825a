/*
 * Turns the inherited callbacks into navigation calls. Each callback has a default body that
 * forwards, so an implementer writes only navigateTo and resetFlow.
 */
package com.dalritix.android.quickapp.navigation;

import android.os.Bundle;

/**
 * The guest flow's navigator under the names its screens call: a forward step by screen name (with
 * arguments), and a restart of the whole flow. It plays the three roles of
 * quickapp.callback.FragmentNavigator, which it joins.
 */
public interface FragmentNavigator extends com.dalritix.android.quickapp.callback.FragmentNavigator {
    void navigateTo(String name);

    void navigateTo(String name, Bundle data);

    void resetFlow();

    /**
     * The message string is taken as the screen name; any string, known or not, goes to
     * navigateTo.
     */
    @Override
    default void onMessage(String s) {
        navigateTo(s);
    }

    @Override
    default void onMessageWithData(String s, Bundle bundle) {
        navigateTo(s, bundle);
    }

    @Override
    default void onComplete() {
        resetFlow();
    }
}
