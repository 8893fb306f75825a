/*
 * Listener that receives the whole loaded list of Task objects at once.
 */
package com.dalritix.android.callback;

import com.dalritix.android.api.response.Task;

import java.util.List;

public interface TasksCallback {

    void onTasksLoaded(List<Task> tasks);

}
