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

import h.a.a.p;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Filter picker: each row shows a preview image from assets and a label built from its p constant.
 */
public class FilterAdapter extends RecyclerView.Adapter {
    public List<Pair<String,p>> filters = new ArrayList<>();
    public FilterCallback listener;

    public FilterAdapter(FilterCallback callback){
        listener = callback;

        // List order is display order, and the first entry pairs the original preview with p.NONE.
        // Asset names need not match constant names, e.g. dual_tone.png pairs with DUE_TONE.
        filters.add(new Pair<>("filters/original.jpg", p.NONE));
        filters.add(new Pair<>("filters/auto_fix.png", p.AUTO_FIX));
        filters.add(new Pair<>("filters/brightness.png", p.BRIGHTNESS));
        filters.add(new Pair<>("filters/contrast.png", p.CONTRAST));
        filters.add(new Pair<>("filters/documentary.png", p.DOCUMENTARY));
        filters.add(new Pair<>("filters/dual_tone.png", p.DUE_TONE));
        filters.add(new Pair<>("filters/fill_light.png", p.FILL_LIGHT));
        filters.add(new Pair<>("filters/fish_eye.png", p.FISH_EYE));
        filters.add(new Pair<>("filters/grain.png", p.GRAIN));
        filters.add(new Pair<>("filters/gray_scale.png", p.GRAY_SCALE));
        filters.add(new Pair<>("filters/lomish.png", p.LOMISH));
        filters.add(new Pair<>("filters/negative.png", p.NEGATIVE));
        filters.add(new Pair<>("filters/posterize.png", p.POSTERIZE));
        filters.add(new Pair<>("filters/saturate.png", p.SATURATE));
        filters.add(new Pair<>("filters/sepia.png", p.SEPIA));
        filters.add(new Pair<>("filters/sharpen.png", p.SHARPEN));
        filters.add(new Pair<>("filters/temprature.png", p.TEMPERATURE));
        filters.add(new Pair<>("filters/tint.png", p.TINT));
        filters.add(new Pair<>("filters/vignette.png", p.VIGNETTE));
        filters.add(new Pair<>("filters/cross_process.png", p.CROSS_PROCESS));
        filters.add(new Pair<>("filters/b_n_w.png", p.BLACK_WHITE));
        filters.add(new Pair<>("filters/flip_horizental.png", p.FLIP_HORIZONTAL));
        filters.add(new Pair<>("filters/flip_vertical.png", p.FLIP_VERTICAL));
        filters.add(new Pair<>("filters/rotate.png", p.ROTATE));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.row_filter_view, parent, false);
        return new FilterHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FilterHolder fHolder = (FilterHolder) holder;
        Pair<String, p> filter = filters.get(position);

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

        fHolder.image.setImageBitmap(bitmap);
        // The label comes from the constant name with underscores turned into spaces, e.g.
        // FILL_LIGHT shows "FILL LIGHT".
        fHolder.label.setText(filter.second.name().replace("_", " "));
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    public class FilterHolder extends RecyclerView.ViewHolder{
        public ImageView image;
        public TextView label;

        public FilterHolder(View view){
            super(view);

            image = view.findViewById(R.id.imgFilterView);
            label = view.findViewById(R.id.txtFilterName);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback given to the constructor must be an EditActivity, or this cast
                    // throws ClassCastException on click.
                    p type = filters.get(FilterHolder.this.getAdapterPosition()).second;
                    ((EditActivity) listener).photoEditor.c.setFilterEffect(type);
                }
            });
        }
    }
}
