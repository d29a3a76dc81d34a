// Stand-in for AlertView (not served here): AlertView.
package com.irozon.alertview;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.irozon.alertview.fragments.BottomSheetFragment;
import com.irozon.alertview.objects.AlertAction;

import java.util.ArrayList;
import java.util.List;

/**
 * An alert with a title, a message and actions, shown as a dialog (DIALOG) or a bottom sheet
 * (BOTTOM_SHEET, IOS).
 */
public class AlertView {
    private final String title;
    private final String message;
    private final AlertStyle style;
    private AlertTheme theme = AlertTheme.LIGHT;
    private final List<AlertAction> actions = new ArrayList<>();

    public AlertView(String title, String message, AlertStyle style) {
        this.title = title;
        this.message = message;
        this.style = style;
    }

    public void setTheme(AlertTheme theme) {
        this.theme = theme;
    }

    /** Adds an action button. */
    public void addAction(AlertAction action) {
        actions.add(action);
    }

    /** Shows the alert in the activity. */
    public void show(AppCompatActivity activity) {
        DialogFragment fragment = style == AlertStyle.DIALOG
                ? new com.irozon.alertview.fragments.DialogFragment(title, message, actions, theme)
                : new BottomSheetFragment(title, message, actions, style, theme);
        fragment.show(activity.getSupportFragmentManager(), fragment.getTag());
    }
}
