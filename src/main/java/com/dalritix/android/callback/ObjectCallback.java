/*
 * Listener that receives a single-object ItemResponse once it has loaded.
 */
package com.dalritix.android.callback;

import com.dalritix.android.api.response.ItemResponse;

public interface ObjectCallback {

    void onObjectLoaded(ItemResponse itemResponse);

}
