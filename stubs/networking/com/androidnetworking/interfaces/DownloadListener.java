// Stand-in for Fast Android Networking (not served here): DownloadListener. Called on the main
// thread once the file is saved.
package com.androidnetworking.interfaces;

/**
 * There is no onError here, unlike the library's DownloadListener, so a failed download is never
 * reported.
 */
public interface DownloadListener {
    void onDownloadComplete();
}
