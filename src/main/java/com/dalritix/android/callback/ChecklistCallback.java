/*
 * Single-method listener that receives the loaded checklist group list response.
 */
package com.dalritix.android.callback;

import com.dalritix.android.api.response.GroupListResponse;

public interface ChecklistCallback {

    void onChecklistLoaded(GroupListResponse response);

}
