// Stand-in for AlertView (not served here): fragments.BottomSheetFragment.
package com.irozon.alertview.fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.irozon.alertview.AlertStyle;
import com.irozon.alertview.AlertTheme;
import com.irozon.alertview.objects.AlertAction;

import java.util.List;

/**
 * The alert as a bottom sheet; the IOS style centres its rows, BOTTOM_SHEET aligns them left. The
 * only theme (LIGHT) is the white look AlertContent draws.
 */
public class BottomSheetFragment extends BottomSheetDialogFragment {
    private final String title;
    private final String message;
    private final List<AlertAction> actions;
    private final AlertStyle style;

    public BottomSheetFragment(String title, String message, List<AlertAction> actions, AlertStyle style, AlertTheme theme) {
        this.title = title;
        this.message = message;
        this.actions = actions;
        this.style = style;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int gravity = style == AlertStyle.IOS ? Gravity.CENTER_HORIZONTAL : Gravity.START;
        return AlertContent.build(this, title, message, actions, gravity);
    }
}
