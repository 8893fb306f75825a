/*
 * Single-method listener that receives one loaded Task object.
 */
package com.dalritix.android.callback;

import com.dalritix.android.api.response.Task;

public interface TaskCallback {

    void onTaskLoaded(Task task);

}
