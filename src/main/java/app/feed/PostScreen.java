/*
 * Gives PostAdapter's listener interface a concrete type: PostScreenListener adds no methods of
 * its own and only carries the PostScreen that receives the adapter's swipe calls.
 */
package app.feed;

import app.adapters.PostAdapter;

/**
 * Receives the horizontal swipes that PostAdapter detects on a post image. Nothing in the app
 * gives a swipe a meaning, so both do nothing.
 */
public class PostScreen {

    public void onSwipeRight() {
    }

    public void onSwipeLeft() {
    }

    /**
     * The listener FeedFragment installs on its PostAdapter. The adapter casts its listener to this
     * type and calls the swipes on screen.
     */
    public static class PostScreenListener implements PostAdapter.PostActionListener {
        /**
         * The screen the adapter reaches through this listener, fixed at construction.
         */
        public final PostScreen screen;

        public PostScreenListener(PostScreen screen) {
            this.screen = screen;
        }
    }
}
