/*
 * Binds a list of comments into a RecyclerView, where null entries become loading rows drawn with
 * a progress bar. The constructor attaches a scroll listener that calls loadMoreListener once the
 * last visible row comes within loadThreshold of the end. It then sets loading, so later scrolls
 * do nothing until something clears the flag; PostCommentsCallback does this after each reply.
 * Rows written by the current user, or on the current user's post, get a menu. Its delete flow
 * runs through CommentMenuListener, DeleteConfirmListener and CommentDeleteCallback, which report
 * back through commentsListener.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allalia.fhotons.R;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import app.model.CommentModel;
import com.skydoves.powermenu.PowerMenuItem;

import java.util.List;

public class CommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Called from the scroll listener, and when it is null, scrolling still sets loading to true.
     */
    public OnLoadMoreListener loadMoreListener;
    /**
     * Guards against repeated load requests: it is true from the moment a load is triggered until
     * the loader resets it.
     */
    public boolean loading;

    public Activity activity;
    /**
     * The list is held by reference, so changes the caller makes show up after
     * notifyDataSetChanged.
     */
    public List<CommentModel> comments;
    public Context context;
    public int itemCount, lastVisibleItem;

    /**
     * This is notified when a delete starts and again when it succeeds.
     */
    public CommentsListener commentsListener;


    /**
     * The user is read once when the adapter is created, and onBindViewHolder compares each
     * comment's owner ids against this user's uid.
     */
    public FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();



    //default threshold for loading items when the user scroll to end. 10 items
    public int loadThreshold = 10;

   /**
    * context must be an Activity and recyclerView must already have a LinearLayoutManager, because
    * both are cast here; the layout manager is read only this once.
    */
   public CommentsAdapter(Context context, List<CommentModel> comments, RecyclerView recyclerView) {
        this.context = context;
        this.comments = comments;
        this.activity = (Activity) context;
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        /*
         *  initializing a scroll listener for the Recycler view.
         *  we takes some values for determining whether to load a new data
         *  when the current data set of the Arraylist reaches certain threshold.
         * */

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // This count includes any null loading placeholder in the list.
                itemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();



                Log.d("ContentValues", "onScrolled: "+lastVisibleItem);

                // With 25 items and the last visible position at 15, 25 <= 15 + 10 holds and a
                // load starts; at position 14 it does not.
                if (!loading && itemCount <= lastVisibleItem + loadThreshold) {

                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();

                    }


                   // The flag is set even when no listener exists, so it stays true until cleared
                   // from outside.
                   loading = true;

                }


            }
        });

    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is the null placeholder (a progress row) and type 0 is a real comment. onCreateViewHolder and
        // onBindViewHolder depend on exactly these two values.
        return comments.get(position) == null ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType 0 gives a comment row and 1 gives a loading row, matching the values from
        // getItemViewType.
        if (viewType == 0) {
            View postList = LayoutInflater.from(activity).inflate(R.layout.comment_layout, parent, false);
            return new CommentViewHolder(postList);
        } else if (viewType == 1) {
            View load = LayoutInflater.from(activity).
                    inflate(R.layout.item_progressbar, parent, false);
            return new LoadingViewHolder(load);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CommentsAdapter.CommentViewHolder) {
            // The entry is non-null here, since only type-0 positions get a CommentViewHolder.
            CommentModel comment = comments.get(position);
            CommentViewHolder viewHolder = (CommentViewHolder) holder;
            viewHolder.userName.setText(comment.userName);
            viewHolder.text.setText(comment.text);
            viewHolder.date.setText(comment.date);
            // Images are cached on disk but the memory cache is skipped.
            com.bumptech.glide.Glide.with(context).load(comment.photoUrl)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).skipMemoryCache(true)
                    .into(viewHolder.userPhoto);



            // The menu appears for the comment's author or the post's author, which requires a
            // signed-in user and non-null uuids on the comment.
            if(comment.userUuid.equals(currentUser.getUid()) ||
                    comment.postUserUuid.equals(currentUser.getUid())) {
                viewHolder.menuButton.setVisibility(View.VISIBLE);
                // A new item and listener are created on every bind, so a recycled row always acts
                // on the comment it currently shows.
                PowerMenuItem deleteItem = new PowerMenuItem("Delete", R.drawable.ic_baseline_delete_outline_24, false);


                viewHolder.menuButton.setOnClickListener(new CommentMenuListener(this,deleteItem,comment));

            }


            else
                viewHolder.menuButton.setVisibility(View.GONE);

        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            // An indeterminate spinner is used because the loading row has no progress value.
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    public class CommentViewHolder extends RecyclerView.ViewHolder {
        public TextView userName, text, date;
        public ImageView userPhoto;
        public ImageView menuButton;


        public CommentViewHolder(View v) {
            super(v);
            userPhoto = v.findViewById(R.id.commentlogo);
            text = v.findViewById(R.id.comment);
            date = v.findViewById(R.id.commentdate);
            userName = v.findViewById(R.id.profilenamecomment);
            menuButton = v.findViewById(R.id.commentmenu);



        }


    }

    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.itemProgressbar);
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface CommentsListener{
       void onDeleteStarted();
       /**
        * CommentDeleteCallback passes the list size left after the removal.
        */
       void onCommentDeleted(int position);
    }

}
