// Stand-in for AlertView (not served here): fragments.DialogFragment, under the minified name the
// app calls.
package d.i.a.i;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import java.util.List;

/** The alert as a centred dialog; the only theme (LIGHT) is the white look AlertContent draws. */
public class e_2 extends DialogFragment {
    private final String title;
    private final String message;
    private final List<d.i.a.k.a> actions;

    public e_2(String title, String message, List<d.i.a.k.a> actions, d.i.a.c_2 theme) {
        this.title = title;
        this.message = message;
        this.actions = actions;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return AlertContent.build(this, title, message, actions, Gravity.CENTER_HORIZONTAL);
    }
}
