/*
 * Shows comments in a grid, each row holding the commented post's image, that post's like count
 * and the comment text, and requests the next page when the user scrolls to the bottom. A null
 * entry in the list stands for a loading row and gets a spinner instead. The constructor attaches
 * a scroll listener to the given RecyclerView. When scrolling stops at the bottom, the listener
 * compares the layout manager's counts with threshold and, through the load-more listener, sets
 * the owning fragment's offset and calls its loadComments. The loading flag keeps a second request
 * from starting while one is pending.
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

import app.feed.CommentsFragment;
import app.feed.CommentsFragment.CommentsScreenLoadMore;
import app.model.CommentModel;
import com.bumptech.glide.Glide;

import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Activity activity;
    /**
     * Kept by reference. Non-null entries must be CommentModel, and null entries show the progress
     * row.
     */
    public List<Object> items;
    /**
     * Both are refreshed from the layout manager each time scrolling comes to rest at the bottom.
     */
    public int itemCount, lastVisibleItem;
    /**
     * A load starts when the total item count is at most lastVisibleItem + threshold. With 25
     * items and the last visible at position 20, 25 <= 30, so it loads.
     */
    public int threshold = 10;

    /**
     * The adapter only ever sets this to true. Another load can start only after something outside
     * this class sets it back to false.
     */
    public boolean loading;
    /**
     * When set, it must be a CommentsScreenLoadMore, because the scroll listener casts it to reach
     * the fragment. When it is null, a load attempt only sets loading.
     */
    public CommentLoadMoreListener loadMoreListener;
    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are shown.
        return (items == null) ? 0 : items.size();

    }

    @Override
    public int getItemViewType(int position) {
        // Null entries become type 1 (progress row), and every other entry becomes type 0 (comment
        // row).
        return items.get(position) == null ? 1 : 0;
    }

    public CommentAdapter( Context context, List<Object> items, RecyclerView recyclerView){
        // The context must be an Activity, or this cast throws ClassCastException. It is used for
        // inflating rows and for Glide.
        activity = (Activity) context;
        this.items = items;
        // This is read once here, so the RecyclerView must already have a GridLayoutManager. A
        // manager set later is not seen by the listener.
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {

                // canScrollVertically(1) is false when the list cannot move further down, so
                // everything below runs only once scrolling has stopped at the bottom.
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
                            // the next page starts after the comments already loaded
                            CommentsScreenLoadMore loadMore = (CommentsScreenLoadMore) loadMoreListener;
                            CommentsFragment fragment = loadMore.fragment;
                            fragment.offset = fragment.items.size();
                            loadMore.fragment.loadComments();
                        }
                        // This is set even when no listener is attached, which blocks later loads
                        // until loading is cleared from outside.
                        loading = true;
                    }


                    Log.d("ContentValues", "onScrollStateChanged: "+pastVisibleItems);
                    // This check only logs and triggers nothing.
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
            View view = LayoutInflater.from(activity).inflate(R.layout.image_list_layout_comments, parent, false);
            return new CommentViewHolder(view);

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
        if (holder instanceof CommentViewHolder){
            // Only type 0 rows reach here, so the entry is a non-null CommentModel.
            CommentModel model = (CommentModel) items.get(position);
            CommentViewHolder current = (CommentViewHolder) holder;
            // Every field is rebound on each call, overwriting what a recycled holder showed for
            // its previous comment.
            Glide.with(activity).load(model.post.imageUrl).into(current.imageView);
            current.likeCountView.setText(model.post.likeCount);
            current.commentView.setText(model.text);
        }else if (holder instanceof ProgressViewHolder){
            ProgressViewHolder current = (ProgressViewHolder) holder;
            // Progress rows carry no data, so binding only sets the spinner to indeterminate.
            current.progressBar.setIndeterminate(true);
        }
    }

    public class CommentViewHolder extends RecyclerView.ViewHolder {
        public TextView likeCountView;
        public ImageView imageView;
        public TextView commentView;

        public CommentViewHolder(@NonNull View itemView) {
            super(itemView);
            likeCountView = itemView.findViewById(R.id.lcount);
            commentView = itemView.findViewById(R.id.commenttext);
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

    public interface CommentLoadMoreListener {
    }
}
