// Stand-in for AlertView (not served here): fragments.BottomSheetFragment, under the minified name
// the app calls.
package d.i.a.i;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.List;

/**
 * The alert as a bottom sheet; the IOS style centres its rows, BOTTOM_SHEET aligns them left. The
 * only theme (LIGHT) is the white look AlertContent draws.
 */
public class c_2 extends BottomSheetDialogFragment {
    private final String title;
    private final String message;
    private final List<d.i.a.k.a> actions;
    private final d.i.a.b_2 style;

    public c_2(String title, String message, List<d.i.a.k.a> actions, d.i.a.b_2 style, d.i.a.c_2 theme) {
        this.title = title;
        this.message = message;
        this.actions = actions;
        this.style = style;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int gravity = style == d.i.a.b_2.IOS ? Gravity.CENTER_HORIZONTAL : Gravity.START;
        return AlertContent.build(this, title, message, actions, gravity);
    }
}
