/*
 * Binds a list of Picture objects to a RecyclerView: each row inflates image_item_list and Glide
 * loads the picture path center-cropped into the row's image. A click reaches the FeedMarker
 * passed in here, through ImageClickListener, with the position and the whole list.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Picture;

import com.allalia.fhotons.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class ImageAdapter extends RecyclerView.Adapter {
    public ArrayList<Picture> images;
    public Context context;
    public final FeedMarker listener;

    public ImageAdapter(ArrayList<Picture> images, Context context,FeedMarker listener) {
        this.images = images;
        this.context = context;
        this.listener=listener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_item_list, parent, false);
        return  new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageViewHolder imageHolder=(ImageViewHolder)holder;
        Picture picture = images.get(position);
        Glide.with(context).load(picture.path).apply(new RequestOptions().centerCrop()).into(imageHolder.image);
        // The transition name is the position plus a suffix, so position 3 gives 3_image and each
        // row gets a distinct name for shared-element transitions.
        ViewCompat.setTransitionName(imageHolder.image, String.valueOf(position)+"_image");

        // A new listener is set on every bind, replacing the one left from the holder's previous
        // position when the row is recycled.
        imageHolder.image.setOnClickListener(new ImageClickListener(this,imageHolder,position));
    }

    @Override
    public int getItemCount() {
        return images.size();
    }
}
