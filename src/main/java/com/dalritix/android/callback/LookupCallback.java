/*
 * Listener that receives the lookup response with its four option lists.
 */
package com.dalritix.android.callback;

import com.dalritix.android.api.response.LookupResponse;

public interface LookupCallback {

    void onLookupLoaded(LookupResponse response);

}
