/*
 * Alert action handler that runs splashScreen.checkLogin on the held screen each time its action
 * is clicked, ignoring the AlertAction passed in.
 */
package app.callbacks;

import com.allalia.fhotons.Activities.splashScreen;
import com.irozon.alertview.interfaces.AlertActionListener;
import com.irozon.alertview.objects.AlertAction;

public class SplashRetryListener implements AlertActionListener {

    public final splashScreen screen;

    public SplashRetryListener(splashScreen screen){
        this.screen = screen;
    }

    @Override
    public void onActionClick(AlertAction response) {
        splashScreen.checkLogin(screen);
    }
}
