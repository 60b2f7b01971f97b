// Stand-in for Firebase Messaging, whose served client works only against Google's servers:
// subscriptions complete at once.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) instance = new FirebaseMessaging();
        return instance;
    }

    public Task<Void> subscribeToTopic(String topic) {
        // The topic is ignored, while Firebase validates its name and subscribes asynchronously.
        return Tasks.forResult(null);
    }
}
