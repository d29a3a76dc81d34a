// Stand-in for PhotoEditor (not served here): the library's R.layout, pointing at the app's layout.
package h.a.a;

public final class s {
    public static final int view_photo_editor_text = com.allalia.fhotons.R.layout.view_photo_editor_text;

    private s() {
    }
}
