/*
 * Shows a fixed palette of twelve colors as swatch rows and passes a tapped swatch's color to a
 * listener. The constructor resolves each color resource to an int once, so each position in
 * colors maps to exactly one row. onCreateViewHolder inflates a row, onBindViewHolder paints it,
 * and the click handler in ColorViewHolder reads the color back by adapter position. Taps only
 * have an effect after the caller assigns listener.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.allalia.fhotons.R;

import java.util.ArrayList;
import java.util.List;

public class ColorPickerAdapter extends RecyclerView.Adapter {

    /**
     * The order of the adds sets the row order, and getItemCount, binding and the click lookup all
     * read this one list.
     */
    public List<Integer> colors = new ArrayList<>();
    public LayoutInflater inflater;

    /**
     * The Context is used both to resolve the colors and to build the inflater that
     * onCreateViewHolder reuses for every row.
     */
    public ColorPickerAdapter(Context context){
        colors.add(ContextCompat.getColor(context, R.color.blue_color_picker));
        colors.add(ContextCompat.getColor(context, R.color.brown_color_picker));
        colors.add(ContextCompat.getColor(context, R.color.green_color_picker));
        colors.add(ContextCompat.getColor(context, R.color.orange_color_picker));
        colors.add(ContextCompat.getColor(context, R.color.red_color_picker));
        colors.add(ContextCompat.getColor(context, R.color.black));
        colors.add(ContextCompat.getColor(context, R.color.red_orange_color_picker));
        colors.add(ContextCompat.getColor(context, R.color.sky_blue_color_picker));
        colors.add(ContextCompat.getColor(context, R.color.violet_color_picker));
        colors.add(ContextCompat.getColor(context, R.color.white));
        colors.add(ContextCompat.getColor(context, R.color.yellow_color_picker));
        colors.add(ContextCompat.getColor(context, R.color.yellow_green_color_picker));

        inflater = LayoutInflater.from(context);

    }

    /**
     * This stays null until the caller assigns it, and taps are ignored while it is null.
     */
    public OnColorSelectedListener listener;
    public class ColorViewHolder extends RecyclerView.ViewHolder{

        public View colorView;

        public ColorViewHolder(View v) {
            super(v);

            colorView = v.findViewById(R.id.color_picker_view);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener!=null){
                        // The color is read by the row's current position, so it matches the value
                        // onBindViewHolder painted at that position.
                        listener.onColorSelected(colors.get(getAdapterPosition()));
                    }
                }
            });
        }
    }

    public interface OnColorSelectedListener{
        public void onColorSelected(int colorCode);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ColorViewHolder)holder).colorView.setBackgroundColor(colors.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot leaves adding the view to RecyclerView itself.
        View v = inflater.inflate(R.layout.color_picker_item_list, parent, false);
        return new ColorViewHolder(v);
    }



    @Override
    public int getItemCount() {
        return colors.size();
    }
}
