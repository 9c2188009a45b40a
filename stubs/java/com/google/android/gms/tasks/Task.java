// Stand-in for Google Play services Tasks (not served here): com.google.android.gms.tasks.Task, already complete and successful.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<T> {

    /**
     * Always true here, while the real Task reports whether the work actually succeeded.
     */
    public boolean isSuccessful() {
        return true;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
        return this;
    }
}
