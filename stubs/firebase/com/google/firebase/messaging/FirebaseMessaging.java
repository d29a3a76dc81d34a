// Stand-in for Firebase Messaging (not served here): a() = getInstance(); c = the task of the
// topics subscriber that subscribeToTopic(topic) continues with, as MainActivity's inlined
// subscribeToTopic does: c.onSuccessTask(new d.h.d.x.i_2(topic)). Subscribed topics are recorded
// in the app's SharedPreferences.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import d.h.d.d_2;
import d.h.d.x.TopicsSubscriber;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;

    private final d_2 app;
    public final Task<TopicsSubscriber> c;

    private FirebaseMessaging(d_2 app) {
        this.app = app;
        this.c = Tasks.forResult(new TopicsSubscriber(app.a_5));
    }

    public static synchronized FirebaseMessaging a() {
        d_2 app = d_2.c();
        if (instance == null || instance.app != app) {
            instance = new FirebaseMessaging(app);
        }
        return instance;
    }
}
