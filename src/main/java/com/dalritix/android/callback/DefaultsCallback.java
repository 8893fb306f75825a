/*
 * Listener that receives the task defaults response once it has loaded.
 */
package com.dalritix.android.callback;

import com.dalritix.android.api.response.TaskDefaultsResponse;

public interface DefaultsCallback {

    void onDefaultsLoaded(TaskDefaultsResponse response);

}
