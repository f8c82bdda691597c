// Stand-in for Firebase's FirebaseInstanceId: the token is made on the device, random once, and kept
// in SharedPreferences once a FirebaseInstanceIdService has been created.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;

    private String token;

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /**
     * Never null here; Firebase gives null until its token is ready.
     */
    public synchronized String getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        return token;
    }

    /** Loads the kept token, or makes and keeps one; true when it was made now. */
    synchronized boolean loadOrMakeToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("firebase_instance_id", Context.MODE_PRIVATE);
        token = prefs.getString("token", token);
        if (prefs.contains("token")) {
            return false;
        }
        prefs.edit().putString("token", getToken()).apply();
        return true;
    }
}
