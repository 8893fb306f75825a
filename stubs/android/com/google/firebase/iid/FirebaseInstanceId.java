// Stand-in for com.google.firebase.iid.FirebaseInstanceId of firebase-iid (Firebase's push identity
// service, which needs Google Play services and the network). No network: the token is made on this
// machine, kept for the process and forgotten by deleteInstanceId(), after which a new one is made.
package com.google.firebase.iid;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Base64;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private static final SecureRandom RANDOM = new SecureRandom();

    private String token;

    private FirebaseInstanceId() {
    }

    @NonNull
    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** A completed task with the current token, made here on first use. */
    @NonNull
    public Task<InstanceIdResult> getInstanceId() {
        final String current = currentToken();
        return Tasks.forResult(() -> current);
    }

    /** Forgets the token; the next getInstanceId() makes a new one. Blocking in the real library. */
    public void deleteInstanceId() throws IOException {
        synchronized (this) {
            token = null;
        }
    }

    private synchronized String currentToken() {
        if (token == null) {
            byte[] bytes = new byte[24];
            RANDOM.nextBytes(bytes);
            // The 24 random bytes give a 32-character URL-safe string made on the device; real
            // tokens come from the server and are longer.
            token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        }
        return token;
    }
}
