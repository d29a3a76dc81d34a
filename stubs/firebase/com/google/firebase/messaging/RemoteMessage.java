// Stand-in for Firebase Messaging (not served here): RemoteMessage, built from the message's
// Bundle as it arrives: b = that bundle (b.getString("from") = getFrom()), b1() = getData() (the
// entries that are not message fields), c1() = getNotification() (a = title, b = body, from
// "gcm.notification.title" / "gcm.notification.body"), null when the message carries neither.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    public final Bundle b;

    public RemoteMessage(Bundle bundle) {
        this.b = bundle;
    }

    public Map<String, String> b1() {
        Map<String, String> data = new HashMap<>();
        for (String key : b.keySet()) {
            Object value = b.get(key);
            if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
                    && !key.equals("from") && !key.equals("message_type") && !key.equals("collapse_key")) {
                data.put(key, (String) value);
            }
        }
        return data;
    }

    public Notification c1() {
        String title = b.getString("gcm.notification.title");
        String body = b.getString("gcm.notification.body");
        return title == null && body == null ? null : new Notification(title, body);
    }

    public static class Notification {
        public final String a;
        public final String b;

        Notification(String title, String body) {
            this.a = title;
            this.b = body;
        }
    }
}
