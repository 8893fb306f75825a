package com.dalritix.android.quickapp.callback;

import com.dalritix.android.quickapp.model.ApiResult;

/**
 * Receives the parsed server reply. Check isOk before relying on any other field.
 */
public interface StatusCallback {
    void onResult(ApiResult r);
}
