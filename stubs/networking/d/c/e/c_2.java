// Stand-in for Fast Android Networking (not served here): DownloadListener. Called on the main
// thread once the file is saved.
package d.c.e;

public interface c_2 {
    /** onDownloadComplete. */
    void a();
}
