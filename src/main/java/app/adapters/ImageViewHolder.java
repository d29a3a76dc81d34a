/*
 * Holds one row's image view, looked up once by id so binding code can set a picture without
 * searching the row again.
 */
package app.adapters;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.allalia.fhotons.R;

public class ImageViewHolder extends RecyclerView.ViewHolder {

    public ImageView image;

    public ImageViewHolder(View v ) {
        super(v);

        image = v.findViewById(R.id.imagecontent);
    }

}
