// Stand-in for AlertView (not served here): interfaces.AlertActionListener.
package com.irozon.alertview.interfaces;

import com.irozon.alertview.objects.AlertAction;

/** Called with the action whose button was tapped. */
public interface AlertActionListener {
    void onActionClick(AlertAction action);
}
