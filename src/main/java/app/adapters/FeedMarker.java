package app.adapters;

import app.model.Picture;

import java.util.ArrayList;

/**
 * Receives a tap on a gallery image: its position and the adapter's whole image list.
 */
public interface  FeedMarker {
    void onImagePicked(int position, ArrayList<Picture> images);
}
