/*
 * Binds a mixed feed of posts and native ads, and turns gestures on a post image into swipes or
 * like toggles. Each post row gets a touch listener. A horizontal move longer than swipeThreshold
 * is passed as a left or right swipe to the screen behind the action listener. A shorter move
 * counts as a tap, and two taps on the same post within 300 ms send an add-like or delete-like
 * request. The reply goes to LikeAddListener or LikeRemoveListener, which update the PostModel at
 * the tapped position. Gesture and tap state live in adapter fields shared by every row.
 */
package app.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.allalia.fhotons.R;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.ResponseType;
import com.androidnetworking.internal.ANRequestQueue;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import app.ads.AdHolder;
import app.feed.PostScreen.PostScreenListener;
import app.model.PostModel;
import app.util.AppUtils;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Feed adapter with two row kinds in one list. Items that are UnifiedNativeAd instances get the ad layout and
 * every other item is cast to PostModel, so the list may hold nothing else. The list is kept by
 * reference, so the caller's changes show on the next bind.
 */
public class PostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<Object> items;
    public Context context;
    /**
     * When set, it must be a PostScreenListener, since swipes cast it to reach its screen. While
     * it is null, swipes do nothing.
     */
    public PostActionListener listener;
    /**
     * Zero means no tap is pending. Starting from 0, the first tap's time difference is far above
     * 300, so that tap only opens a pair.
     */
    public long lastTapTime = 0;
    /** The post whose tap opened the pending pair; a tap on another post starts a new pair. */
    public PostModel lastTapPost;

    /**
     * Shared by every post row. Each ACTION_DOWN overwrites touchDownX, and the following
     * ACTION_UP reads it and stores touchUpX.
     */
    public float touchDownX;
    public float touchUpX;
    /**
     * Compared with the difference of touch x values. A press at 100 released at 300 differs by
     * 200 > 150 and is a right swipe, released at 0 it is a left swipe, and a 100 move is treated
     * as a tap.
     */
    public float swipeThreshold = 150;

    @Override
    public int getItemCount() {
        // items must not be null here.
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (items.get(position) instanceof UnifiedNativeAd) {
            return 1;
        }
        return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1){
            // Ad rows inflate native_ad_layout, and AdHolder exposes its UnifiedNativeAdView.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ad_layout, parent, false);
            return new AdHolder(v);
        }else{

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.post_layout, parent, false);
            return new PostViewHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 1){
            UnifiedNativeAd nativeAd = (UnifiedNativeAd) items.get(position);

            // the native ad view comes from native_ad_layout
            UnifiedNativeAdView adView = ((AdHolder) holder).adView;

            // Headline, body and call to action are always set. Each optional asset below is also
            // either filled and shown or hidden on every bind, so a recycled ad view keeps no
            // value from a previous ad.
            String headline = nativeAd.getHeadline();
            ((TextView) adView.getHeadlineView()).setText(headline);

            String body = nativeAd.getBody();
            ((TextView) adView.getBodyView()).setText(body);

            String callToAction = nativeAd.getCallToAction();
            ((Button) adView.getCallToActionView()).setText(callToAction);

            // optional assets are hidden when missing
            NativeAd.Image icon = nativeAd.getIcon();

            if (icon == null) {
                // INVISIBLE rather than GONE keeps the icon's space, so the ad's layout does not
                // shift when an asset is absent.
                adView.getIconView().setVisibility(View.INVISIBLE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(
                        icon.getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }

            if (nativeAd.getPrice() == null) {
                adView.getPriceView().setVisibility(View.INVISIBLE);
            } else {
                adView.getPriceView().setVisibility(View.VISIBLE);
                ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
            }

            if (nativeAd.getStore() == null) {
                adView.getStoreView().setVisibility(View.INVISIBLE);
            } else {
                adView.getStoreView().setVisibility(View.VISIBLE);
                ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
            }

            if (nativeAd.getStarRating() == null) {
                adView.getStarRatingView().setVisibility(View.INVISIBLE);
            } else {
                ((RatingBar) adView.getStarRatingView())
                        .setRating(nativeAd.getStarRating().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }

            if (nativeAd.getAdvertiser() == null) {
                adView.getAdvertiserView().setVisibility(View.INVISIBLE);
            } else {
                ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            }

            // Called last, after every asset view is filled, to register this view with the ad.
            adView.setNativeAd(nativeAd);
        }else {
            PostModel model = (PostModel) items.get(position);
            PostViewHolder current = (PostViewHolder) holder;
            Log.d("PostAdapter", "onBindViewHolder: " + model.imageUrl);
            Glide.with(context).load(model.imageUrl).into(current.image);
            // A new listener replaces the previous one on every bind and captures this bind's
            // model and position.
            current.image.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only down and up are handled. Move and cancel events do nothing here but are
                    // still consumed by the return below.
                    switch (event.getAction()){
                        case MotionEvent.ACTION_DOWN:
                            Log.d("PostAdapter", "onTouch: down " +event.getX());
                            touchDownX = event.getX();
                            break;


                        case MotionEvent.ACTION_UP:
                            Log.d("PostAdapter", "onTouch: up y"+event.getX());
                            Log.d("PostAdapter", "onTouch: up y"+event.getY());
                            touchUpX = event.getX();

                            // A move longer than swipeThreshold is a swipe, and its direction
                            // comes from whether the finger ended right or left of where it went
                            // down.
                            if (Math.abs(touchUpX - touchDownX)>swipeThreshold){
                                if (touchUpX>touchDownX){
                                    if (listener!=null){
                                        ((PostScreenListener) listener).screen.onSwipeRight();
                                    }

                                }else {
                                    if (listener!=null){
                                        ((PostScreenListener) listener).screen.onSwipeLeft();
                                    }
                                }
                            }else {
                                // two taps within 300 ms toggle the like
                                long time = System.currentTimeMillis();
                                // The second tap must come within 300 ms of the first, on the same
                                // post. Resetting to 0 makes a third quick tap start a new pair
                                // instead of toggling again.
                                if (time - lastTapTime < 300 && lastTapPost == model) {
                                    lastTapTime = 0;

                                    Log.d("PostAdapter", "onClick: "+model.postUuid);
                                    // The current liked flag picks the endpoint. A liked post
                                    // sends a delete-like request with post_uuid, and an unliked
                                    // one sends an add-like request that also carries the post's
                                    // owner uuid.
                                    if (model.liked) {
                                        String url = AppUtils.deleteLikeUrl;
                                        Toast.makeText(context, "processing...", Toast.LENGTH_SHORT).show();
                                        // The builder's body map and tag are filled directly, and
                                        // the request is then queued on the shared ANRequestQueue.
                                        // The reply arrives in the listener set on the request.
                                        ANRequest.PostRequestBuilder builder = new ANRequest.PostRequestBuilder<>(url);
                                        builder.addHeaders("x-access-token", AppUtils.accessToken);
                                        builder.mBodyParameterMap.put("post_uuid", model.postUuid);
                                        builder.mTag = "delete like";
                                        ANRequest request = new ANRequest<>(builder);
                                        // The listener receives this adapter and the bound
                                        // position, and it changes the PostModel found at that
                                        // position when the reply reports no error.
                                        LikeRemoveListener likeRemoveListener = new LikeRemoveListener(PostAdapter.this, position);
                                        request.mResponseType = ResponseType.JSON_OBJECT;
                                        request.mJSONObjectRequestListener = likeRemoveListener;
                                        ANRequestQueue.getInstance().addRequest(request);

                                    } else {
                                        String url = AppUtils.addLikesUrl;
                                        Toast.makeText(context, "adding like...", Toast.LENGTH_SHORT).show();
                                        ANRequest.PostRequestBuilder builder = new ANRequest.PostRequestBuilder<>(url);
                                        builder.addHeaders("x-access-token", AppUtils.accessToken);
                                        builder.mBodyParameterMap.put("post_uuid", model.postUuid);
                                        builder.mBodyParameterMap.put("owner_uuid", model.userUuid);
                                        builder.mTag = "add comment";
                                        ANRequest request = new ANRequest<>(builder);
                                        LikeAddListener likeAddListener = new LikeAddListener(PostAdapter.this, position);
                                        request.mResponseType = ResponseType.JSON_OBJECT;
                                        request.mJSONObjectRequestListener = likeAddListener;
                                        ANRequestQueue.getInstance().addRequest(request);

                                    }

                                } else {
                                    // Any tap that is not the second of a pair opens a new pair:
                                    // the first tap, a tap after more than 300 ms, or a tap on a
                                    // different post.
                                    lastTapTime = System.currentTimeMillis();
                                    lastTapPost = model;
                                }
                            }

                            break;
                    }
                    // Returning true consumes the event, so the view's own click handling does not
                    // run and the click listener below is not invoked.
                    return true;
                }
            });
            current.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // taps are handled by the touch listener above
                }
            });
            // Both branches are needed because holders are recycled. Without the else, a post that
            // is not reported could keep the indicator left by an earlier reported one.
            if (model.reported){
                current.reportImage.setVisibility(View.VISIBLE);
            }else {
                current.reportImage.setVisibility(View.INVISIBLE);
            }


        }
    }

    public class PostViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public ImageView reportImage;
        public PostViewHolder(@NonNull View itemView) {
            super(itemView);
            // postmv receives the gestures, and reportmv is the report indicator toggled on each
            // bind.
            image =  itemView.findViewById(R.id.postmv);
            reportImage = itemView.findViewById(R.id.reportmv);
        }
    }


    public interface PostActionListener {
    }

    /**
     * No action listener is set here. Swipes are ignored until listener is assigned.
     */
    public PostAdapter(Context context, List<Object> posts) {
        this.context = context;
        this.items = posts;
    }
}
