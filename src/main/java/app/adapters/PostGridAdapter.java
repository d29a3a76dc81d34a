/*
 * Shows posts in a grid, each row holding the image, category and like count, and calls an
 * OnEndListener when the user scrolls to the bottom near the end of the list. Null entries in the
 * list become spinner rows. Scroll handling is attached in the constructor and compares the layout
 * manager's counts against a threshold of five. The loading flag then blocks further onEnd calls
 * until something outside this class clears it.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allalia.fhotons.R;

import app.model.PostModel;
import com.bumptech.glide.Glide;

import java.util.List;

public class PostGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * With 30 items and the last visible at position 26, 30 <= 31 triggers onEnd. At position 24,
     * 30 <= 29 fails and nothing happens.
     */
    public int threshold = 5;

    /**
     * Must not be null. Null entries mark progress rows.
     */
    public List<PostModel> items;
    public Activity activity;
    public int itemCount, lastVisibleItem;

    /**
     * The adapter fetches nothing itself. Loading more posts is left entirely to this callback.
     */
    public interface OnEndListener {
        void onEnd();
    }

    /**
     * Set to true right after onEnd is called and never cleared in this class, so each onEnd call
     * needs loading reset before the next one.
     */
    public boolean loading;
    public OnEndListener endListener;

    public PostGridAdapter(Context context, List<PostModel> items, RecyclerView recyclerView) {
        this.items = items;
        // Fails with ClassCastException unless the context is an Activity.
        this.activity = (Activity) context;
        // Read once, so the RecyclerView must have its GridLayoutManager before this adapter is
        // created.
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {

                // Runs only when scrolling has stopped and the list cannot move further down.
                if (!recyclerView.canScrollVertically(1) && newState ==
                        RecyclerView.SCROLL_STATE_IDLE){
                    Log.d("-----", "end");

                    int visibleItemCount = layoutManager.getChildCount();
                    int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();
                    itemCount = layoutManager.getItemCount();
                    lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    Log.d("ContentValues", "onScrollStateChanged: "+lastVisibleItem);


                    if (!loading && itemCount <= (lastVisibleItem + threshold)) {
                        if (endListener != null) {
                            endListener.onEnd();
                        }
                        // Set even with no endListener, which then silences later bottom scrolls
                        // until reset.
                        loading = true;
                    }


                    Log.d("ContentValues", "onScrollStateChanged: "+pastVisibleItems);
                    // Only logs; nothing depends on it.
                    if ((pastVisibleItems + visibleItemCount) >= itemCount){
                        Log.d("ContentValues", "onScrollStateChanged: end of list");
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Null gives the progress row (type 1), and a post gives a post row (type 0).
        return items.get(position) == null ? 1 : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType==0){
            // Post rows use the same layout as liked-post rows, with views lcount, category and
            // mvview.
            View view = LayoutInflater.from(activity).inflate(R.layout.image_list_layout_likes, parent, false);
            return new GridPostViewHolder(view);

        }else if (viewType==1){
            View view = LayoutInflater.from(activity).inflate(R.layout.item_progressbar, parent, false);
            return new GridProgressViewHolder(view);
            //for loading progressbar
        }else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        Log.d("ContentValues", "onScrolled: scrolling");

        if (holder instanceof GridPostViewHolder){
            // Type 0 rows always hold a non-null PostModel, and the list's type makes a cast
            // unnecessary.
            PostModel model = items.get(position);
            GridPostViewHolder current = (GridPostViewHolder) holder;
            // Each field is set on every bind, so a recycled holder shows only this post's values.
            Glide.with(activity).load(model.imageUrl).into(current.imageView);
            current.categoryView.setText(model.category);
            current.likeCountView.setText(model.likeCount);
            current.categoryView.setSelected(true);
        }else if (holder instanceof GridProgressViewHolder){
            GridProgressViewHolder current = (GridProgressViewHolder) holder;
            current.progressBar.setIndeterminate(true);
        }
    }

    public class GridPostViewHolder extends RecyclerView.ViewHolder {
        public TextView likeCountView;
        public ImageView imageView;
        public TextView categoryView;

        public GridPostViewHolder(@NonNull View itemView) {
            super(itemView);
            likeCountView = itemView.findViewById(R.id.lcount);
            categoryView = itemView.findViewById(R.id.category);
            imageView = itemView.findViewById(R.id.mvview);

        }
    }

    public class GridProgressViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;

        public GridProgressViewHolder(@NonNull View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.itemProgressbar);

        }
    }
}
