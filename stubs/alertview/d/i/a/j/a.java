// Stand-in for AlertView (not served here): AlertActionListener, under the minified name the app calls.
package d.i.a.j;

/** Called with the action whose button was tapped. */
public interface a {
    void a(d.i.a.k.a action);
}
