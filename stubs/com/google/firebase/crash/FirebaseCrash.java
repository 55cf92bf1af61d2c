/*
 * Stand-in for Firebase's crash-log client (a Google server client, not rebuilt): writes the
 * log lines to the platform log.
 */
package com.google.firebase.crash;

import android.util.Log;

public class FirebaseCrash {

    public static void log(String message) {
        Log.i("FirebaseCrash", message);
    }
}
