// Stand-in for AlertView (not served here): objects.AlertAction.
package com.irozon.alertview.objects;

import com.irozon.alertview.AlertActionStyle;
import com.irozon.alertview.interfaces.AlertActionListener;

/** One button of an alert: its title, style and listener. */
public class AlertAction {
    private final String title;
    public final AlertActionStyle style;
    public final AlertActionListener listener;

    public AlertAction(String title, AlertActionStyle style, AlertActionListener listener) {
        this.title = title;
        this.style = style;
        this.listener = listener;
    }

    public String getTitle() {
        return title;
    }
}
