// Stand-in for Firebase Auth (not served here): the runner of user calls (w0). d(call) = the
// executor the call runs on (the main thread), e(executor, call) = run it there; the task
// completes when the call is done, or fails with its exception (then told to its failure
// callbacks).
package d.h.d.l.d0.a;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.TaskExecutors;

import java.util.concurrent.Executor;

public class g_2 {
    public Executor d(w0 call) {
        return TaskExecutors.MAIN_THREAD;
    }

    public Task<Void> e(Executor executor, final w0 call) {
        final TaskCompletionSource<Void> done = new TaskCompletionSource<>();
        executor.execute(() -> {
            try {
                call.a();
                done.setResult(null);
            } catch (Exception e) {
                call.failureCallbacks.b(e);
                done.setException(e);
            }
        });
        return done.getTask();
    }
}
