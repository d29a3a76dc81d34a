/*
 * Shows a paged list of notifications in a RecyclerView and asks for more as the user nears the
 * end. A null entry in the list stands for a loading row: getItemViewType maps it to type 1, which
 * inflates a progress bar, while non-null entries get type 0 and a notification row. The scroll
 * listener added in the constructor compares the last visible position with the item count, calls
 * the load-more listener once and then sets loading; this class never clears that flag, so later
 * scrolls do nothing until it is reset from outside. Binding picks texts and images from the
 * item's type string.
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
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allalia.fhotons.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.firebase.auth.FirebaseAuth;

import app.feed.NotificationsFragment;
import app.model.NotificationItem;

import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "ContentValues";

    /**
     * True once a load-more call has fired, and it blocks any further call from the scroll
     * listener.
     */
    public boolean loading;
    /**
     * Both values are refreshed from the layout manager on each scroll event.
     */
    public int lastVisibleItem,itemCount;
    /**
     * How many rows from the end of the list the load-more call may fire.
     */
    public int loadThreshold=10;
    public Activity activity;
    public List<NotificationItem> items;
    public OnLoadMoreListener onLoadMoreListener;

    /**
     * The context must be an Activity, and the RecyclerView must already have a
     * LinearLayoutManager set, since both are cast here and the manager is read on every scroll.
     */
    public NotificationAdapter(Context context, List<NotificationItem> items,RecyclerView recyclerView){
        this.items = items;
        activity=(Activity) context;

        // Captured once, so a layout manager set later is not seen by this listener.
        final LinearLayoutManager layoutManager=(LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                itemCount=layoutManager.getItemCount();
                lastVisibleItem=layoutManager.findLastVisibleItemPosition();
                Log.d(TAG, "onScrolled: "+lastVisibleItem);

                // Fires only while loading is false. Example with loadThreshold 10:
                // itemCount 30 and lastVisibleItem 15 gives 30 <= 25, which is false, so
                // nothing loads.
                if(!loading&&itemCount<=lastVisibleItem+loadThreshold){
                    // With no listener the flag is still set below, so no later scroll tries again
                    // until loading is reset.
                    if(onLoadMoreListener!=null){
                        ((NotificationsFragment.LoadMoreListener) onLoadMoreListener).onLoadMore();
                    }
                    loading=true;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null placeholder item gives type 1, the progress row; every other item gives type 0.
        return items.get(position) == null ? 1:0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only types 0 and 1 come from getItemViewType, so the final null return is not reached
        // for this adapter's own types.
        if(viewType==0){
            View view = LayoutInflater.from(activity).inflate(R.layout.user_notification_layout, parent, false);
            return new NotificationViewHolder(view);
        }
        else if (viewType == 1){
            View v = LayoutInflater.from(activity).inflate(R.layout.item_progressbar, parent, false);
            return new ProgressViewHolder(v);
        }
        return null;

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Checking the holder class rather than reading the item keeps progress rows, whose items
        // are null, away from item.type.
        if(holder instanceof NotificationViewHolder) {
            NotificationItem item=items.get(position);
            Log.d(TAG, "onBindViewHolder: "+item.type);
            NotificationViewHolder notificationHolder=(NotificationViewHolder)holder;
            // Each case sets the scale type before loading, because a recycled holder may still
            // carry the other scale type from its previous row. A type outside these five leaves
            // the row showing whatever the recycled holder last displayed.
            switch (item.type) {
                case "comment":
                    notificationHolder.postImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Profile images are kept only in Glide's disk cache, with the memory cache
                    // skipped.
                    Glide.with(activity).load(item.profileImageUrl)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .skipMemoryCache(true)
                            .into(notificationHolder.profileImage);
                    Glide.with(activity).load(item.postImageUrl).into(notificationHolder.postImage);
                    notificationHolder.profileName.setText(item.profileName);
                    notificationHolder.middleText.setText(item.comment);
                    break;
                case "like":
                    notificationHolder.postImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    Glide.with(activity).load(item.profileImageUrl)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .skipMemoryCache(true)
                            .into(notificationHolder.profileImage);
                    Glide.with(activity).load(item.postImageUrl).into(notificationHolder.postImage);
                    notificationHolder.profileName.setText(item.profileName);
                    notificationHolder.middleText.setText("liked your post");
                    break;
                case "follow":
                    notificationHolder.postImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    Glide.with(activity).load(item.profileImageUrl)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .skipMemoryCache(true)
                            .into(notificationHolder.profileImage);
                    // For follows there is no post, so the post image slot shows the signed-in
                    // user's own photo instead.
                    Glide.with(activity).load(FirebaseAuth.getInstance().getCurrentUser().getPhotoUrl())
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .skipMemoryCache(true)
                            .into(notificationHolder.postImage);
                    notificationHolder.profileName.setText(item.profileName);
                    notificationHolder.middleText.setText("Following you");
                    break;
                case "report":
                    // Report rows put a warning icon in the post slot, and FIT_CENTER keeps the
                    // whole drawable visible instead of cropping it, while the profile slot shows
                    // the current user's photo.
                    notificationHolder.postImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    Glide.with(activity).load(FirebaseAuth.getInstance().getCurrentUser().getPhotoUrl())
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .skipMemoryCache(true)
                            .into(notificationHolder.profileImage);
                    notificationHolder.postImage.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.ic_baseline_report_problem_24));
                    // The heading is fixed text, and the middle line carries the item's report
                    // message.
                    notificationHolder.profileName.setText("Your Post got Reported");
                    notificationHolder.middleText.setText(item.reportMessage);
                    break;
                case "account reported":
                    notificationHolder.postImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    Glide.with(activity).load(FirebaseAuth.getInstance().getCurrentUser().getPhotoUrl())
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .skipMemoryCache(true)
                            .into(notificationHolder.profileImage);
                    notificationHolder.postImage.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.ic_baseline_report_problem_24));
                    notificationHolder.profileName.setText("Your account got reported");
                    notificationHolder.middleText.setText(item.reportMessage);
                    break;
            }
        }
        else if (holder instanceof ProgressViewHolder) {
            ProgressViewHolder loadingViewHolder = (ProgressViewHolder) holder;
            // Set on every bind so a recycled progress row spins without a known amount.
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    /**
     * Holds the four views of one notification row, looked up once when the row is inflated.
     */
    public class NotificationViewHolder extends RecyclerView.ViewHolder{

        public TextView profileName,middleText;
        public ImageView profileImage,postImage;

        public NotificationViewHolder(@NonNull View itemView) {
            super(itemView);
            profileName=itemView.findViewById(R.id.profilename);
            middleText=itemView.findViewById(R.id.middletext);
            profileImage=itemView.findViewById(R.id.profileview);
            postImage=itemView.findViewById(R.id.imagemv);
        }

    }

    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.itemProgressbar);
        }
    }

    /**
     * Empty marker type; the scroll listener casts it to NotificationsFragment.LoadMoreListener to
     * call onLoadMore, so any value assigned must be of that type.
     */
    public interface OnLoadMoreListener {
    }
}
