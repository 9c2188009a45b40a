// Stand-in for Firebase Cloud Messaging (not served here): com.google.firebase.messaging.FirebaseMessaging.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

public final class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /**
     * Subscribes to nothing, and the returned task always reports success, unlike Firebase, which
     * registers the app for the topic.
     */
    public Task<Void> subscribeToTopic(String topic) {
        return new Task<>();
    }
}
