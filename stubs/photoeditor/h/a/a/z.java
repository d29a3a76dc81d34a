// Stand-in for PhotoEditor (not served here): ViewType, under the minified name the app calls.
package h.a.a;

/** Kind of a view added over the photo; the app adds text only. */
public enum z {
    TEXT
}
