/*
 * Shows an about screen whose three buttons each open a fixed web address, and keeps that screen
 * immersive. After creation and after every window focus change, scheduleHide queues
 * autoHideRunnable on the shared handler. It then runs hideChrome, which hides the action bar and
 * 300 ms later runs hideSystemUiRunnable to set the full-screen flags on mainLayout. mainLayout
 * must be assigned in onCreate before any of this runs.
 */
package com.allalia.fhotons.Activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.allalia.fhotons.R;

public class AboutActivity extends AppCompatActivity {


    /**
     * Built with the no-argument constructor during construction, so it posts to the main thread;
     * sharing it lets removeCallbacks cancel what another method queued.
     */
    public final Handler handler = new Handler();
    public View mainLayout;

    /**
     * Dims and hides the status and navigation bars; the sticky immersive flag lets a swipe show
     * them only briefly, and it reads mainLayout, so it must not run before onCreate.
     */
    public final Runnable hideSystemUiRunnable = new Runnable() {
        @SuppressLint("InlinedApi")
        @Override
        public void run() {
            mainLayout.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LOW_PROFILE
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // Hide navigation bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);            // Hide status bar
        }
    };
    /**
     * Shows the action bar again only if the theme provides one; hideChrome removes it from the
     * queue.
     */
    public final Runnable showActionBarRunnable = new Runnable() {
        @Override
        public void run() {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.show();
            }
        }
    };
    public final Runnable autoHideRunnable = new Runnable() {
        @Override
        public void run() {
            hideChrome(AboutActivity.this);
        }
    };

    /**
     * Cancels a pending showActionBarRunnable so it cannot run after this, then delays the system
     * UI flags by 300 ms.
     */
    public static void hideChrome(AboutActivity activity) {
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        activity.handler.removeCallbacks(activity.showActionBarRunnable);
        activity.handler.postDelayed(activity.hideSystemUiRunnable, 300);
    }

    /**
     * Removing before posting keeps at most one pending hide, so the last call's delay wins; with
     * 100 ms the bars are gone about 400 ms after the call (100 here plus 300 in hideChrome).
     */
    public final void scheduleHide(int delayMillis) {
        handler.removeCallbacks(autoHideRunnable);
        handler.postDelayed(autoHideRunnable, delayMillis);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);

        // Must be set here, before onPostCreate schedules the hide, since hideSystemUiRunnable
        // dereferences it.
        mainLayout = findViewById(R.id.mainlayout);

        Button contactButton = findViewById(R.id.contactus);
        // ACTION_VIEW limited to browsable handlers; if no installed app can open the link,
        // startActivity throws ActivityNotFoundException, and the same holds for both buttons
        // below.
        contactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse("https://t.me/example_channel"));
                startActivity(intent);
            }
        });


        Button privacyPolicyButton = findViewById(R.id.privacypolicy);
        privacyPolicyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse("https://vendor.example/privacy/policy.html"));
                startActivity(intent);

            }
        });


        ImageButton websiteButton = findViewById(R.id.bogarsoftwebsite);
        websiteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse("https://vendor.example"));
                startActivity(intent);
            }
        });
    }



    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        scheduleHide(100);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Fires on both gaining and losing focus, so closing a dialog or the notification shade
        // hides the bars again.
        scheduleHide(100);
    }

}
