// Stand-in for AlertView (not served here): AlertTheme, under the minified name the app calls.
package d.i.a;

/** Colour theme of an alert; the app uses LIGHT only. */
public enum c_2 {
    LIGHT
}
