package app.callbacks;

import com.allalia.fhotons.Activities.splashScreen;

public class SplashFinishListener implements d.i.a.j.a {

    public final splashScreen screen;

    public SplashFinishListener(splashScreen screen) {
        this.screen = screen;
    }

    /**
     * Finishes the splash screen regardless of what response holds.
     */
    @Override
    public void a(d.i.a.k.a response) {
        screen.finish();
    }
}
