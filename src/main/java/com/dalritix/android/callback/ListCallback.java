/*
 * Listener that receives the flat named-item list response once it has loaded.
 */
package com.dalritix.android.callback;

import com.dalritix.android.api.response.ListResponse;

public interface ListCallback {

    void onListLoaded(ListResponse response);

}
