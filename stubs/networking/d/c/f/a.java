// Stand-in for Fast Android Networking (not served here): ANRequestQueue. b() = getInstance(),
// a(request) = addRequest(request): the request runs on one of a few background threads.
package d.c.f;

import d.c.a.e_2;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class a {
    private static final a INSTANCE = new a();

    private final ExecutorService executor = Executors.newFixedThreadPool(3, r -> {
        Thread thread = new Thread(r, "ANRequestQueue");
        thread.setDaemon(true);
        return thread;
    });

    public static a b() {
        return INSTANCE;
    }

    public void a(e_2 request) {
        executor.execute(request::execute);
    }
}
