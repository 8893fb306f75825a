/*
 * Single-method listener that receives grouped progress when an operation completes.
 */
package com.dalritix.android.callback;

import com.dalritix.android.base.utils.GroupedItems;

public interface CompletionCallback {

    void onCompleted(GroupedItems progress);

}
