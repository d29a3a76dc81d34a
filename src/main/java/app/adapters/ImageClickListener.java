/*
 * Forwards a click on a feed image to the adapter's FeedMarker, passing the position captured at
 * bind time and the adapter's current image list.
 */
package app.adapters;

import android.view.View;

public class ImageClickListener implements View.OnClickListener {

    public final ImageViewHolder holder;
    public final int position;
    public final ImageAdapter adapter;

    public ImageClickListener(ImageAdapter adapter, ImageViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onImagePicked(position,adapter.images);
    }
}
