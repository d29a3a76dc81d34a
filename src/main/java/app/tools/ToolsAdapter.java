/*
 * Feeds a list of editing tools, each carrying a title, an icon resource and a ToolType. The
 * constructor fills the list, and binding copies the title and icon into the row. A tap reads the
 * ToolType at the holder's position and acts on the callback cast to EditActivity. TEXT opens a
 * text entry dialog and wires a TextAddListener to it; FILTER makes the filter area visible.
 */
package app.tools;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allalia.fhotons.Activities.EditActivity;
import com.allalia.fhotons.R;

import app.callbacks.TextAddListener;
import app.feed.TextEntryDialog;

import java.util.ArrayList;
import java.util.List;

public class ToolsAdapter extends RecyclerView.Adapter {
    /**
     * List order is display order, and each entry's index is its adapter position.
     */
    public List<ToolItem> tools = new ArrayList<>();
    /**
     * ToolsCallback declares no methods, so every use of this field casts it to EditActivity; any
     * other implementation throws ClassCastException on the first tap.
     */
    public ToolsAdapter.ToolsCallback listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.row_editing_tools, parent, false);
        return new ToolHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ToolHolder toolHolder = (ToolHolder) holder;
        ToolItem item = tools.get(position);
        // Text and icon are both set on each bind, so a reused row never keeps the previous tool's
        // values.
        toolHolder.label.setText(item.title);
        toolHolder.image.setImageResource(item.iconRes);
    }

    @Override
    public int getItemCount() {
        return tools.size();
    }

    /**
     * Text is added first and Filter second, so those are their positions 0 and 1 in the list.
     */
    public ToolsAdapter(ToolsCallback callback){
        listener = callback;
        tools.add(new ToolItem("Text", R.drawable.ic_text, ToolType.TEXT));
        tools.add(new ToolItem("Filter", R.drawable.ic_photo_filter, ToolType.FILTER));
    }

    public interface ToolsCallback{

    }

    /**
     * A non-static inner class, so each item keeps a reference to the adapter that created it.
     */
    public class ToolItem{
        public String title;
        public int iconRes;
        public ToolType type;

        public ToolItem(String title, int resId, ToolType type){
            this.title = title;
            this.iconRes = resId;
            this.type = type;
        }
    }

    /**
     * An inner class, so the click handler can read the enclosing adapter's tools list and
     * listener.
     */
    public class ToolHolder extends RecyclerView.ViewHolder{
        public ImageView image;
        public TextView label;

        public ToolHolder(View view){
            super(view);
            image = view.findViewById(R.id.imgToolIcon);
            label = view.findViewById(R.id.txtTool);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at tap time, because the click listener is attached
                    // once per holder rather than on each bind.
                    ToolType type = tools.get(ToolHolder.this.getAdapterPosition()).type;
                    EditActivity activity = (EditActivity) listener;
                    switch (type) {
                        case TEXT:
                            TextEntryDialog dialog = TextEntryDialog.show(activity);
                            // The TextAddListener receives both the activity and the dialog it is
                            // attached to.
                            dialog.textListener = new TextAddListener(activity, dialog);
                            break;
                        case FILTER:
                            // The filter tool sets the tool title before calling setFilterVisible(true).
                            activity.currentToolText.setText(R.string.label_filter);
                            activity.setFilterVisible(true);
                            break;
                    }
                }
            });
        }
    }
}
