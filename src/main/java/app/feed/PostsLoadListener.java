/*
 * Parses a page of posts from the server into PostModel entries on the fragment's items list and
 * refreshes the pager. A pull-to-refresh replaces the list and returns the pager to the first
 * item, while other loads append. Both callbacks clear isLoading and hide the progress bar and
 * feed shimmer, so a new page request can follow. Once more than five items are held, native ads
 * are requested.
 */
package app.feed;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model.ImageExifData;
import app.model.PostModel;
import app.util.AppUtils;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

public class PostsLoadListener implements JSONObjectRequestListener {
    public final FeedFragment fragment;

    public PostsLoadListener(FeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(ANError error) {
        Log.d("Constraints", "onError: " + error.errorDetail);
        fragment.progressBar.setVisibility(View.INVISIBLE);
        Toast.makeText(fragment.getContext(), "Error loading post try later", Toast.LENGTH_SHORT).show();
        // Clearing isLoading on failure too keeps a failed page from blocking later loads.
        fragment.isLoading = false;
        if (fragment.feedShimmer.isShimmerVisible()) {
            fragment.feedShimmer.stopShimmer();
            fragment.feedShimmer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        Log.d("Constraints", "onResponse: " + response);
        try {
            boolean error = response.getBoolean("error");
            if (!error) {
                // While refreshLayout is refreshing, the page replaces the list. Otherwise it is
                // appended.
                if (fragment.refreshLayout.isRefreshing()) fragment.items.clear();
                JSONArray jsonArray = response.getJSONArray("data");

                // A post missing any key read below throws JSONException, which abandons the rest
                // of the page. Posts already added stay in items.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject data = jsonArray.getJSONObject(i);
                    JSONObject imageexif = data.getJSONObject("imageexif");

                    PostModel feedModel = new PostModel();

                    feedModel.category = data.getString("category");
                    // The value is discarded, but reading it still requires the key to be present.
                    data.getString("created_on");
                    // Strips brackets, quotes and commas from the stored description. For example,
                    // ["sunset","beach"] becomes sunset,beach after the first three replacements
                    // and sunset beach after the last.
                    feedModel.description = data.getString("desc").replace("[", "").replace("]", "").replace("\"","").replace(",", " ");
                    feedModel.likeCount = data.getString("like_count");
                    feedModel.photoKey = data.getString("photo_key");
                    feedModel.postUuid = data.getString("post_uuid");
                    // The full image URL is the media base URL with the photo key appended
                    // directly, with no separator added here.
                    feedModel.imageUrl = AppUtils.mediaBaseUrl + data.getString("photo_key");
                    feedModel.userUuid = data.getString("user_uuid");
                    feedModel.dynamicLink = data.getString("dynamic_link");
                    feedModel.reported = data.getBoolean("reported");
                    feedModel.liked = data.getBoolean("isliked");

                    ImageExifData imageExifData = new ImageExifData();
                    imageExifData.aperture = imageexif.getString("aperture");
                    imageExifData.focalLength = imageexif.getString("focal_length");
                    // This value and make below are read and discarded, and each read still throws
                    // if its key is absent.
                    imageexif.getString("imageExif_uuid");
                    imageExifData.iso = imageexif.getString("iso");
                    imageExifData.latitude = imageexif.getString("latitude");
                    imageExifData.longitude = imageexif.getString("longitude");
                    imageexif.getString("make");
                    imageExifData.model = imageexif.getString("model");
                    imageExifData.shutterSpeed = imageexif.getString("shutter_speed");
                    imageExifData.size = imageexif.getString("size");

                    feedModel.imageExif = imageExifData;

                    fragment.items.add(feedModel);
                }

                // notify the adapter's observers that the data changed
                fragment.pagerAdapter.notifyDataSetChanged();

                // This check must run before setRefreshing(false) below, because that call would
                // make a refresh look like an append. An empty appended page is reported to the
                // user as no more posts.
                if (!fragment.refreshLayout.isRefreshing()) {
                    if (jsonArray.length() == 0) {
                        Toast.makeText(fragment.getContext(), "no more posts", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    fragment.viewPager.setCurrentItem(0);
                }

                Log.d("Constraints", "onResponse: " + fragment.items.size());

                // The threshold counts the whole list, not just this page. For example, a first
                // page of 6 posts calls loadNativeAds with 6, while a page of 5 does not.
                if (fragment.items.size() > 5) {
                    FeedFragment.loadNativeAds(fragment, fragment.items.size());
                }

                Log.d("Constraints", "onResponse: notified");
                fragment.refreshLayout.setRefreshing(false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Posts read before the faulty one stay, so the pager is told of them.
            fragment.pagerAdapter.notifyDataSetChanged();
            Toast.makeText(fragment.getContext(), "Error loading post try later", Toast.LENGTH_SHORT).show();
        }
        // This cleanup runs after every response, whatever its content. Clearing isLoading lets
        // another page request start.
        fragment.isLoading = false;
        fragment.progressBar.setVisibility(View.INVISIBLE);
        fragment.refreshLayout.setRefreshing(false);
        if (fragment.feedShimmer.isShimmerVisible()) {
            fragment.feedShimmer.stopShimmer();
            fragment.feedShimmer.setVisibility(View.GONE);
        }
    }
}
