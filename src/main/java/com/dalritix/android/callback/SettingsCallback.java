/*
 * Listener that receives the loaded settings, typed as an ItemListResponse.
 */
package com.dalritix.android.callback;

import com.dalritix.android.api.response.ItemListResponse;

public interface SettingsCallback {

    void onSettingsLoaded(ItemListResponse settingsResponse);

}
