package com.dalritix.android.quickapp.callback;

import com.dalritix.android.quickapp.model.ApiResult;

/**
 * Receives the parsed server reply. Check isOk before relying on any other field.
 * A request that got no reply, or photos that could not be read, give an error result made here.
 */
public interface StatusCallback {
    void onResult(ApiResult r);
}
