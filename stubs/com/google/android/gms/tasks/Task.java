/*
 * Stand-in for Google Play services' Task (not served here): the result of an operation that has
 * already run; a listener added with an activity is called on the main thread after the caller
 * returns, as the real one does.
 */
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {

    public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!activity.isFinishing()) listener.onComplete(this);
        });
        return this;
    }
}
