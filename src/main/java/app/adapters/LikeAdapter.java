/*
 * Shows liked posts in a grid, each row holding the post image, its category and its like count,
 * and asks for more likes when the user scrolls to the bottom. A null entry in the list is a
 * loading row and gets a spinner. The constructor hooks a scroll listener onto the RecyclerView.
 * Once scrolling rests at the bottom within threshold items of the end, the listener sets the
 * likes fragment's offset to its current item count and calls loadLikes. The loading flag then
 * stays true, so no further load starts until it is cleared elsewhere.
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

import app.feed.LikesFragment;
import app.feed.LikesFragment.LikesScreenLoadMore;
import app.model.PostModel;
import com.bumptech.glide.Glide;

import java.util.List;

public class LikeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Activity activity;
    /**
     * Shared by reference with the caller. Non-null entries must be PostModel, and a null entry
     * marks the progress row.
     */
    public List<Object> items;
    /**
     * Both are overwritten from the layout manager each time scrolling stops at the bottom.
     */
    public int itemCount, lastVisibleItem;
    /**
     * With 40 items and the last visible position at 29, 40 <= 39 is false, so nothing loads. At
     * position 30, 40 <= 40 is true, so a load starts.
     */
    public int threshold = 10;

    /**
     * Only set to true inside this class. It must be reset to false from outside before another
     * page can be requested.
     */
    public boolean loading;
    /**
     * When set, it must be a LikesScreenLoadMore, since the scroll listener casts it to reach its
     * fragment.
     */
    public LikeLoadMoreListener loadMoreListener;
    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return (items == null) ? 0 : items.size();

    }

    @Override
    public int getItemViewType(int position) {
        // Null means progress row (type 1). Any other object is a post row (type 0).
        return items.get(position) == null ? 1 : 0;
    }

    public LikeAdapter( Context context, List<Object> items, RecyclerView recyclerView){
        // The caller must pass an Activity, or this cast fails with ClassCastException.
        activity = (Activity) context;
        this.items = items;
        // Captured once for the listener, so the RecyclerView needs its GridLayoutManager before
        // this adapter is built.
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {

                // The listener acts only when the list is idle and cannot scroll further down, not
                // while a fling is still moving.
                if (!recyclerView.canScrollVertically(1) && newState ==
                        RecyclerView.SCROLL_STATE_IDLE){
                    Log.d("-----", "end");

                    int visibleItemCount = layoutManager.getChildCount();
                    int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();
                    itemCount = layoutManager.getItemCount();
                    lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    Log.d("ContentValues", "onScrollStateChanged: "+lastVisibleItem);


                    if (!loading && itemCount <= (lastVisibleItem + threshold)) {
                        if (loadMoreListener != null) {
                            // the next page starts after the likes already loaded
                            LikesScreenLoadMore loadMore = (LikesScreenLoadMore) loadMoreListener;
                            LikesFragment fragment = loadMore.fragment;
                            // If the fragment already holds 20 likes, the offset becomes 20 before
                            // loadLikes runs.
                            fragment.offset = fragment.items.size();
                            Log.d("ContentValues", "onLoadMore: " + loadMore.fragment.offset);
                            loadMore.fragment.loadLikes();
                        }
                        // Set whether or not a listener exists, so without one, later bottom
                        // scrolls do nothing until loading is cleared.
                        loading = true;
                    }


                    Log.d("ContentValues", "onScrollStateChanged: "+pastVisibleItems);
                    // Only a log line follows; no action depends on this check.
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

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType==0){
            View view = LayoutInflater.from(activity).inflate(R.layout.image_list_layout_likes, parent, false);
            return new LikeViewHolder(view);

        }else if (viewType==1){
            View view = LayoutInflater.from(activity).inflate(R.layout.item_progressbar, parent, false);
            return new ProgressViewHolder(view);
            //for loading progressbar
        }else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LikeViewHolder){
            // Type 0 guarantees a non-null entry, which must be a PostModel for this cast.
            PostModel model = (PostModel) items.get(position);
            LikeViewHolder current = (LikeViewHolder) holder;
            // All fields are set on every bind, so a recycled holder shows only the current post.
            Glide.with(activity).load(model.imageUrl).into(current.imageView);
            current.categoryView.setText(model.category);
            current.likeCountView.setText(model.likeCount);
            current.categoryView.setSelected(true);
        }else if (holder instanceof ProgressViewHolder){
            ProgressViewHolder current = (ProgressViewHolder) holder;
            current.progressBar.setIndeterminate(true);
        }
    }

    public class LikeViewHolder extends RecyclerView.ViewHolder {
        public TextView likeCountView;
        public ImageView imageView;
        public TextView categoryView;

        public LikeViewHolder(@NonNull View itemView) {
            super(itemView);
            likeCountView = itemView.findViewById(R.id.lcount);
            categoryView = itemView.findViewById(R.id.category);
            imageView = itemView.findViewById(R.id.mvview);

        }
    }

    public class ProgressViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;

        public ProgressViewHolder(@NonNull View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.itemProgressbar);

        }
    }

    public interface LikeLoadMoreListener {
    }
}
