// Stand-in for Firebase Messaging (not served here): the continuation subscribeToTopic(topic)
// hands the topics subscriber to.
package d.h.d.x;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;

public class i_2 implements SuccessContinuation<TopicsSubscriber, Void> {
    private final String topic;

    public i_2(String topic) {
        this.topic = topic;
    }

    @Override
    public Task<Void> then(TopicsSubscriber subscriber) {
        return subscriber.subscribe(topic);
    }
}
