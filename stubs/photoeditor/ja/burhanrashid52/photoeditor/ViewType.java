// Stand-in for PhotoEditor (not served here): ViewType.
package ja.burhanrashid52.photoeditor;

/** Kind of a view added over the photo; the app adds text only. */
public enum ViewType {
    /**
     * The library's ViewType also has BRUSH_DRAWING, IMAGE and EMOJI.
     */
    TEXT
}
