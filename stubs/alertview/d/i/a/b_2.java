// Stand-in for AlertView (not served here): AlertStyle, under the minified name the app calls.
package d.i.a;

/**
 * Presentation of an alert. The app's own switches over ordinal() build the plain dialog for
 * ordinal 1 and the sheet (which takes the style) for 0 and 2, so DIALOG is declared second.
 */
public enum b_2 {
    BOTTOM_SHEET,
    DIALOG,
    IOS
}
