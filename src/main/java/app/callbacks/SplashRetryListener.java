package app.callbacks;

import com.allalia.fhotons.Activities.splashScreen;

public class SplashRetryListener implements d.i.a.j.a {

    public final splashScreen screen;

    public SplashRetryListener(splashScreen screen){
        this.screen = screen;
    }

    /**
     * Ignores the response and re-runs splashScreen.checkLogin for this screen.
     */
    @Override
    public void a(d.i.a.k.a response) {
        splashScreen.checkLogin(screen);
    }
}
