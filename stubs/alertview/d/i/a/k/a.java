// Stand-in for AlertView (not served here): AlertAction, under the minified name the app calls.
package d.i.a.k;

/** One button of an alert: its title (field a), style and listener. */
public class a {
    public final String a;
    public final d.i.a.a style;
    public final d.i.a.j.a listener;

    public a(String title, d.i.a.a style, d.i.a.j.a listener) {
        this.a = title;
        this.style = style;
        this.listener = listener;
    }
}
