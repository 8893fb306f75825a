// Stand-in for com.google.firebase.iid.InstanceIdResult of firebase-iid (Firebase's push identity
// service, which needs Google Play services and the network).
package com.google.firebase.iid;

import androidx.annotation.NonNull;

public interface InstanceIdResult {
    @NonNull
    String getToken();
}
