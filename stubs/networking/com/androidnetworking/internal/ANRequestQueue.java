// Stand-in for Fast Android Networking (not served here): ANRequestQueue. A request added runs on
// one of a few background threads.
package com.androidnetworking.internal;

import com.androidnetworking.common.ANRequest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ANRequestQueue {
    private static final ANRequestQueue INSTANCE = new ANRequestQueue();

    private final ExecutorService executor = Executors.newFixedThreadPool(3, r -> {
        Thread thread = new Thread(r, "ANRequestQueue");
        thread.setDaemon(true);
        return thread;
    });

    public static ANRequestQueue getInstance() {
        return INSTANCE;
    }

    /**
     * Returns nothing here, while the library's addRequest returns the request it queued.
     */
    public void addRequest(ANRequest request) {
        executor.execute(request::execute);
    }
}
