// Stand-in for Google Mobile Ads (not served here): MobileAds. initialize(context, listener)
// starts the SDK once per process (later calls do nothing); there is nothing to load here (no
// adapters, no network), so the listener is told next on the main thread.
// setRequestConfiguration(configuration) keeps the configuration. getInitializationStatus() (null
// until initialization completes) and getRequestConfiguration() read back what it keeps.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    private static final Object lock = new Object();
    private static boolean initializing;
    private static InitializationStatus initializationStatus;
    private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();

    private MobileAds() {
    }

    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        synchronized (lock) {
            if (initializing) {
                return;
            }
            initializing = true;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            synchronized (lock) {
                initializationStatus = new InitializationStatus() {
                };
            }
            if (listener != null) {
                listener.onInitializationComplete(initializationStatus);
            }
        });
    }

    public static InitializationStatus getInitializationStatus() {
        synchronized (lock) {
            return initializationStatus;
        }
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        synchronized (lock) {
            requestConfiguration = configuration;
        }
    }

    public static RequestConfiguration getRequestConfiguration() {
        synchronized (lock) {
            return requestConfiguration;
        }
    }
}
