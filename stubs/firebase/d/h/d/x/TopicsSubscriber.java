// Stand-in for Firebase Messaging (not served here): subscribes this app instance to topics by
// recording them in the app's SharedPreferences.
package d.h.d.x;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class TopicsSubscriber {
    private final SharedPreferences store;

    public TopicsSubscriber(Context context) {
        store = context.getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE);
    }

    public synchronized Task<Void> subscribe(String topic) {
        Set<String> topics = new HashSet<>(store.getStringSet("topics", Collections.<String>emptySet()));
        topics.add(topic);
        store.edit().putStringSet("topics", topics).apply();
        return Tasks.forResult(null);
    }
}
