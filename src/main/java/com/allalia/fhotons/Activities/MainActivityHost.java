/*
 * Holds only the MainActivity reference, fixed at construction; neither scroll hook changes any
 * state.
 */
package com.allalia.fhotons.Activities;

import app.feed.FeedFragment;

/**
 * FeedFragment's host, installed by MainActivity. FeedFragment casts its hostListener to this type
 * to reach the activity; the scroll callbacks do nothing unless overridden.
 */
public class MainActivityHost implements FeedFragment.FeedHost {
    /**
     * The activity the feed reaches through this host.
     */
    public final MainActivity mainActivity;

    public MainActivityHost(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public void onScrollDown() {
    }

    public void onScrollUp() {
    }
}
