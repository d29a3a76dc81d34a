// Stand-in for AlertView (not served here): AlertActionStyle, under the minified name the app calls.
package d.i.a;

/** How an action button is coloured. */
public enum a {
    POSITIVE,
    NEGATIVE,
    DEFAULT
}
