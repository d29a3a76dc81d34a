// Stand-in for AlertView (not served here): the content both alert fragments show, built in code.
package com.irozon.alertview.fragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.irozon.alertview.AlertActionStyle;
import com.irozon.alertview.objects.AlertAction;

import java.util.List;

/**
 * AlertContent is package-private, so only the two fragment classes of this package can call
 * build. Both pass it their own title, message and actions, so the dialog and the sheet get the
 * same content and differ only in text alignment.
 */
final class AlertContent {

    private AlertContent() {
    }

    /**
     * A column with the title, the message (when not empty) and one button per action. Tapping a
     * button dismisses the alert, then calls the action's listener.
     */
    static View build(final DialogFragment owner, String title, String message,
                      List<AlertAction> actions, int gravity) {
        Context context = owner.requireContext();
        int pad = dp(context, 16);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setBackgroundColor(Color.WHITE);
        column.setPadding(pad, pad, pad, pad / 2);

        TextView titleView = text(context, title, 18, Color.BLACK, gravity);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        column.addView(titleView);
        if (!TextUtils.isEmpty(message)) {
            TextView messageView = text(context, message, 14, Color.DKGRAY, gravity);
            messageView.setPadding(0, pad / 2, 0, 0);
            column.addView(messageView);
        }
        for (final AlertAction action : actions) {
            TextView button = text(context, action.getTitle(), 16, colour(action.style), gravity);
            button.setPadding(0, pad / 2, 0, pad / 2);
            button.setClickable(true);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    owner.dismiss();
                    if (action.listener != null) {
                        action.listener.onActionClick(action);
                    }
                }
            });
            column.addView(button, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        return column;
    }

    private static TextView text(Context context, String value, int sizeSp, int colour, int gravity) {
        TextView view = new TextView(context);
        view.setText(value);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setTextColor(colour);
        view.setGravity(gravity);
        return view;
    }

    private static int colour(AlertActionStyle style) {
        switch (style) {
            case POSITIVE:
                return Color.rgb(0, 122, 255);
            case NEGATIVE:
                return Color.rgb(255, 59, 48);
            default:
                return Color.DKGRAY;
        }
    }

    private static int dp(Context context, int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }
}
