/*
 * Holds one image's full file path as read from the media store.
 */
package app.model;

public class Picture {
    public String path;
}
