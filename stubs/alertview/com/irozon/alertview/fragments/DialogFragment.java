// Stand-in for AlertView (not served here): fragments.DialogFragment.
package com.irozon.alertview.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.irozon.alertview.AlertTheme;
import com.irozon.alertview.objects.AlertAction;

import java.util.List;

/** The alert as a centred dialog; the only theme (LIGHT) is the white look AlertContent draws. */
public class DialogFragment extends androidx.fragment.app.DialogFragment {
    private final String title;
    private final String message;
    private final List<AlertAction> actions;

    public DialogFragment(String title, String message, List<AlertAction> actions, AlertTheme theme) {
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
