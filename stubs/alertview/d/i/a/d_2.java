// Stand-in for AlertView (not served here): AlertView, under the minified name the app calls.
package d.i.a;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

/** An alert with a title, a message and actions, shown as a dialog or a bottom sheet. */
public class d_2 {
    private final String title;
    private final String message;
    private final b_2 style;
    private final c_2 theme = c_2.LIGHT;
    private final List<d.i.a.k.a> actions = new ArrayList<>();

    public d_2(String title, String message, b_2 style) {
        this.title = title;
        this.message = message;
        this.style = style;
    }

    /** Adds an action button (addAction). */
    public void a(d.i.a.k.a action) {
        actions.add(action);
    }

    /** Shows the alert in the activity (show). */
    public void b(AppCompatActivity activity) {
        DialogFragment fragment = style == b_2.DIALOG
                ? new d.i.a.i.e_2(title, message, actions, theme)
                : new d.i.a.i.c_2(title, message, actions, style, theme);
        fragment.show(activity.getSupportFragmentManager(), fragment.getTag());
    }
}
