// Stand-in for PhotoEditor (not served here): the library's R.id, pointing at the app's ids of the
// layout view_photo_editor_text.
package h.a.a;

public final class r {
    public static final int tvPhotoEditorText = com.allalia.fhotons.R.id.tvPhotoEditorText;
    public static final int imgPhotoEditorClose = com.allalia.fhotons.R.id.imgPhotoEditorClose;
    public static final int frmBorder = com.allalia.fhotons.R.id.frmBorder;

    private r() {
    }
}
