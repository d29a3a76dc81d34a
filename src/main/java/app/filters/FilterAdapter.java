/*
 * Supplies the rows of a filter picker from a fixed list that pairs asset paths with PhotoFilter
 * values, built once in the constructor. Binding loads each row's preview bitmap from assets and
 * derives the row's label from the enum name. A tap looks up the pair at the holder's adapter
 * position and applies its filter through the photoEditor of the callback. That callback must be
 * an EditActivity.
 */
package app.filters;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allalia.fhotons.Activities.EditActivity;
import com.allalia.fhotons.R;

import ja.burhanrashid52.photoeditor.PhotoFilter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Filter picker: each row shows a preview image from assets and a label built from its PhotoFilter constant.
 */
public class FilterAdapter extends RecyclerView.Adapter {
    /**
     * Each pair holds an asset path in first and the PhotoFilter applied on tap in second; an
     * entry's index in the list is its adapter position.
     */
    public List<Pair<String,PhotoFilter>> filters = new ArrayList<>();
    /**
     * Declared as FilterCallback but cast to EditActivity on click, so any callback that is not an
     * EditActivity throws ClassCastException on the first tap.
     */
    public FilterCallback listener;

    public FilterAdapter(FilterCallback callback){
        listener = callback;

        // List order is display order, and the first entry pairs the original preview with PhotoFilter.NONE.
        // Asset names need not match constant names, e.g. dual_tone.png pairs with DUE_TONE.
        filters.add(new Pair<>("filters/original.jpg", PhotoFilter.NONE));
        filters.add(new Pair<>("filters/auto_fix.png", PhotoFilter.AUTO_FIX));
        filters.add(new Pair<>("filters/brightness.png", PhotoFilter.BRIGHTNESS));
        filters.add(new Pair<>("filters/contrast.png", PhotoFilter.CONTRAST));
        filters.add(new Pair<>("filters/documentary.png", PhotoFilter.DOCUMENTARY));
        filters.add(new Pair<>("filters/dual_tone.png", PhotoFilter.DUE_TONE));
        filters.add(new Pair<>("filters/fill_light.png", PhotoFilter.FILL_LIGHT));
        filters.add(new Pair<>("filters/fish_eye.png", PhotoFilter.FISH_EYE));
        filters.add(new Pair<>("filters/grain.png", PhotoFilter.GRAIN));
        filters.add(new Pair<>("filters/gray_scale.png", PhotoFilter.GRAY_SCALE));
        filters.add(new Pair<>("filters/lomish.png", PhotoFilter.LOMISH));
        filters.add(new Pair<>("filters/negative.png", PhotoFilter.NEGATIVE));
        filters.add(new Pair<>("filters/posterize.png", PhotoFilter.POSTERIZE));
        filters.add(new Pair<>("filters/saturate.png", PhotoFilter.SATURATE));
        filters.add(new Pair<>("filters/sepia.png", PhotoFilter.SEPIA));
        filters.add(new Pair<>("filters/sharpen.png", PhotoFilter.SHARPEN));
        filters.add(new Pair<>("filters/temprature.png", PhotoFilter.TEMPERATURE));
        filters.add(new Pair<>("filters/tint.png", PhotoFilter.TINT));
        filters.add(new Pair<>("filters/vignette.png", PhotoFilter.VIGNETTE));
        filters.add(new Pair<>("filters/cross_process.png", PhotoFilter.CROSS_PROCESS));
        filters.add(new Pair<>("filters/b_n_w.png", PhotoFilter.BLACK_WHITE));
        filters.add(new Pair<>("filters/flip_horizental.png", PhotoFilter.FLIP_HORIZONTAL));
        filters.add(new Pair<>("filters/flip_vertical.png", PhotoFilter.FLIP_VERTICAL));
        filters.add(new Pair<>("filters/rotate.png", PhotoFilter.ROTATE));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.row_filter_view, parent, false);
        return new FilterHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only ever returns a FilterHolder, so this cast holds for every holder
        // this adapter binds.
        FilterHolder fHolder = (FilterHolder) holder;
        Pair<String, PhotoFilter> filter = filters.get(position);

        Context context = fHolder.itemView.getContext();

        String fileName = filter.first;
        AssetManager assetManager = context.getAssets();

        Bitmap bitmap = null;

        // The asset is opened, decoded and closed on every bind. On IOException the bitmap stays
        // null and the row shows no image.
        try (InputStream inputStream = assetManager.open(fileName)) {
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Every bind sets either a fresh bitmap or null, so a reused holder whose asset fails to
        // load shows no image rather than the previous row's preview.
        fHolder.image.setImageBitmap(bitmap);
        // The label comes from the enum name with underscores turned into spaces, e.g. GRAY_SCALE
        // shows as GRAY SCALE and DUE_TONE as DUE TONE, whatever the asset file is called.
        fHolder.label.setText(filter.second.name().replace("_", " "));
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    /**
     * An inner class, so its click handler can read the enclosing adapter's filters list and
     * listener.
     */
    public class FilterHolder extends RecyclerView.ViewHolder{
        public ImageView image;
        public TextView label;

        public FilterHolder(View view){
            super(view);

            image = view.findViewById(R.id.imgFilterView);
            label = view.findViewById(R.id.txtFilterName);

            // The click listener is attached once when the holder is created, not on each bind, so
            // it must look up the position at tap time.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the row's current position when tapped, so the
                    // filter applied matches the row shown; e.g. tapping the SEPIA row calls
                    // setFilterEffect(SEPIA) on the activity's photoEditor.
                    PhotoFilter type = filters.get(FilterHolder.this.getAdapterPosition()).second;
                    ((EditActivity) listener).photoEditor.setFilterEffect(type);
                }
            });
        }
    }
}
