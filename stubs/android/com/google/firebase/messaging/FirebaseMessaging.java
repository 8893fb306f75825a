// Stand-in for com.google.firebase.messaging.FirebaseMessaging of firebase-messaging (Firebase's
// push service, which needs Google Play services and the network). No network: it keeps the set of
// topics this device is subscribed to.
package com.google.firebase.messaging;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private final Set<String> topics = new LinkedHashSet<>();

    private FirebaseMessaging() {
    }

    @NonNull
    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    @NonNull
    public synchronized Task<Void> subscribeToTopic(@NonNull String topic) {
        topics.add(topic);
        // Completes at once for any topic name; the library's task waits on the server and rejects
        // invalid names.
        return Tasks.forResult(null);
    }

    @NonNull
    public synchronized Task<Void> unsubscribeFromTopic(@NonNull String topic) {
        topics.remove(topic);
        return Tasks.forResult(null);
    }
}
