/*
 * Callbacks for a screen's messages, optional Bundle data, and completion.
 */
package com.dalritix.android.quickapp.callback;

import android.os.Bundle;

public interface FragmentNavigator {
    void onMessage(String s);

    void onMessageWithData(String s, Bundle bundle);

    void onComplete();
}
