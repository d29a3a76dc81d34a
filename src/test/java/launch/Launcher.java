/*
 * Boots the app under Robolectric and prints each screen it reaches; it asserts nothing. start
 * keeps one current activity, polls its shadow for the next intent and builds that activity; a
 * start for a result is answered, and the loop returns to the screen that asked. The walk ends
 * once a MainActivity is built, then waits for the feed and prints its first page.
 */
package launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import app.feed.FeedFragment;
import app.model.PostModel;
import backend.ApiServer;

import com.allalia.fhotons.Activities.LoginActivity;
import com.allalia.fhotons.Activities.MainActivity;
import com.allalia.fhotons.Activities.splashScreen;
import com.allalia.fhotons.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Starts the app as Android would (README: mvn test -Dtest=Launcher): the replacement server on
 * 127.0.0.1, then the launcher activity, following every activity it starts to MainActivity and
 * signing in through the sign-in stand-in when the login screen shows. Prints what it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        // The port comes from the port system property; when that is unset or not a number, 0 lets
        // the system pick a free one.
        ApiServer server = ApiServer.start(Integer.getInteger("port", 0));
        server.setAppSettings();
        System.out.println("server: " + server.baseUrl());

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity activity = Robolectric.buildActivity(splashScreen.class, launch).setup().get();
        System.out.println("-> splashScreen");
        while (!(activity instanceof MainActivity)) {
            Activity current = activity;
            // Plain starts appear here too, with requestCode -1, since startActivity goes through
            // startActivityForResult.
            ShadowActivity.IntentForResult started = shadowOf(current).getNextStartedActivityForResult();
            // Polled with no limit: this ends only when current starts something.
            while (started == null) {
                idle();
                started = shadowOf(current).getNextStartedActivityForResult();
            }
            // The intent must name its component; the class is loaded from that name.
            activity = start(started.intent);
            System.out.println("-> " + activity.getClass().getSimpleName());
            // The privacy box is ticked first; without it the sign-in button only shows a toast.
            if (activity instanceof LoginActivity) {
                activity.findViewById(R.id.privacycheckbox).performClick();
                activity.findViewById(R.id.signinbutton).performClick();
            }
            if (started.requestCode >= 0) {
                // a screen started for a result (the sign-in screen) answers at once; its result
                // goes back to the screen that asked
                shadowOf(current).receiveResult(started.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                // The next pass polls current again for what it starts after the result.
                activity = current;
            }
        }

        FeedFragment feed = ((MainActivity) activity).feedFragment;
        // A hidden shimmer is taken as the first page having loaded.
        while (feed.feedShimmer.getVisibility() != View.GONE) {
            idle();
        }
        System.out.println("feed, first page: " + feed.items.size() + " items");
        for (Object item : feed.items) {
            if (item instanceof PostModel) {
                PostModel post = (PostModel) item;
                System.out.println("  " + post.postUuid + " [" + post.category + "] " + post.description + " " + post.imageUrl);
            }
        }
        server.stop();
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Advances the main looper's clock by 50 ms, running due tasks, then sleeps 20 ms so threads
     * off the main looper get real time to post back.
     */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Thread.sleep(20);
    }
}
