/*
 * Alert action handler that finishes the held splash screen when its action is clicked, ignoring
 * the AlertAction passed in.
 */
package app.callbacks;

import com.allalia.fhotons.Activities.splashScreen;
import com.irozon.alertview.interfaces.AlertActionListener;
import com.irozon.alertview.objects.AlertAction;

public class SplashFinishListener implements AlertActionListener {

    public final splashScreen screen;

    public SplashFinishListener(splashScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onActionClick(AlertAction response) {
        screen.finish();
    }
}
