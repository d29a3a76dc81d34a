// Stand-in for Firebase Dynamic Links (not served here): runs a link call (m_2, k_2) on the main
// thread; the task completes with its result. d(1, call): 1 marks a write call, the only kind the
// callers make.
package d.h.d.p.d;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.Callable;

public class LinkCalls {
    public <T> Task<T> d(int kind, Callable<T> call) {
        return Tasks.call(call);
    }
}
