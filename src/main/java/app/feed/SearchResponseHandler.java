/*
 * Turns one search reply into PostModel entries in the fragment's posts list and keeps the
 * empty-state view and paging state in step. A reply with error false carries data.first and
 * data.second arrays. The handler first records the next offsets from the lengths of those arrays.
 * It then appends second-array posts not yet present onto the first array, and converts every
 * first-array entry, with its imageexif object, into a PostModel. After a JSON failure or a
 * network error, the adapter's loading flag is cleared and the empty message shows if the list has
 * no posts.
 */
package app.feed;

import android.util.Log;
import android.view.View;

import app.model.ImageExifData;
import app.model.PostModel;
import app.util.AppUtils;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.content.ContentValues.TAG;

public class SearchResponseHandler implements JSONObjectRequestListener {
    /**
     * The fragment whose public fields (posts, offsets, adapter, empty-state view) the handler
     * reads and writes directly.
     */
    public final SearchFragment fragment;

    public SearchResponseHandler(SearchFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onResponse(JSONObject response) {
        Log.d(TAG, "onResponse: " + response);
        try {
            if(!response.getBoolean("error")) {
                JSONObject data = response.getJSONObject("data");
                JSONArray desc = data.getJSONArray("first");
                JSONArray tags = data.getJSONArray("second");
                Log.d(TAG, "onResponse: array length = " + desc.length());
                Log.d(TAG, "onResponse: array length = " + tags.length());
                // Both offsets at zero mean a first page, so earlier results are dropped before
                // this reply is added.
                if( fragment.descOffset == 0 &&  fragment.tagOffset == 0) {
                    fragment.posts.clear();
                    fragment.adapter.notifyDataSetChanged();
                }
                // The empty message shows only for a first page with both arrays empty. Example:
                // offsets 20 and 8 with two empty arrays keep it hidden and keep the posts already
                // shown.
                if((desc.length() != 0 || tags.length() != 0) || ( fragment.descOffset != 0 ||  fragment.tagOffset != 0 )) {
                    if( fragment.descOffset == 0 &&  fragment.tagOffset == 0){
                        fragment.posts.clear();
                    }
                    fragment.noDataView.setVisibility(View.INVISIBLE);
                }else{
                    fragment.noDataView.setVisibility(View.VISIBLE);
                    fragment.noDataView.setText("No data to show");
                }
                // Taken before merging, because the merge appends to desc. Example: 5 desc and 4
                // tag posts with 2 shared gives desc a length of 7, but nextDescOffset grows by 5.
                fragment.nextDescOffset = fragment.descOffset + desc.length();
                fragment.nextTagOffset = fragment.tagOffset + tags.length();
                // A tag post is appended only if its post_uuid is neither in desc nor already shown.
                for (int i = 0; i < tags.length(); i++) {
                    boolean found = false;
                    JSONObject tagPost = tags.getJSONObject(i);
                    // On a first page the list was just cleared, so only the desc check can match.
                    // On later pages the list check keeps a post from an earlier page from
                    // repeating.
                    for (int j = 0; j < desc.length(); j++) {
                        JSONObject descPost = desc.getJSONObject(j);
                        if (tagPost.getString("post_uuid").equals(descPost.getString("post_uuid"))) {
                            found = true;
                        }
                    }
                    for (PostModel shown : fragment.posts) {
                        if (tagPost.getString("post_uuid").equals(shown.postUuid)) {
                            found = true;
                        }
                    }
                    if (!found) {
                        // Appended entries make desc longer, so later tag posts are also compared
                        // with earlier appended ones, and a uuid repeated within the tag array is
                        // added only once.
                        desc.put(tags.getJSONObject(i));
                    }
                }
                  for (int i = 0; i < desc.length(); i++) {
                    JSONObject obj = desc.getJSONObject(i);
                    // A missing imageexif object or any missing field throws JSONException and
                    // ends the loop, leaving the posts converted so far in the list.
                    JSONObject exif = obj.getJSONObject("imageexif");
                    PostModel post = new PostModel();

                    post.category = obj.getString("category");
                     obj.getString("created_on");

                    // Strips brackets and double quotes and turns commas into spaces: the text
                    // ["a","b"] becomes a,b after stripping and then a b.
                    post.description = obj.getString("desc").replace("[","").replace("]","").replace("\"","").replace(","," ");

                    post.likeCount = obj.getString("like_count");
                    post.photoKey = obj.getString("photo_key");
                    post.postUuid = obj.getString("post_uuid");
                    // The full image address is the media base URL followed directly by photo_key,
                    // with nothing added between them.
                    post.imageUrl = AppUtils.mediaBaseUrl + obj.getString("photo_key");
                    post.userUuid = obj.getString("user_uuid");
                    post.reported = obj.getBoolean("reported");
                    post.liked = obj.getBoolean("isliked");
                    ImageExifData exifdata = new ImageExifData();
                    exifdata.aperture = exif.getString("aperture");
                    exifdata.focalLength = exif.getString("focal_length");
                    exif.getString("imageExif_uuid");
                    exifdata.iso = exif.getString("iso");
                    exifdata.latitude = exif.getString("latitude");
                    exifdata.longitude = exif.getString("longitude");
                    exif.getString("make");
                    exifdata.model = exif.getString("model");
                    exifdata.shutterSpeed = exif.getString("shutter_speed");
                    exifdata.size = exif.getString("size");
                    post.imageExif = exifdata;
                    fragment.posts.add(post);
                }
                Log.d("Constraints", "onResponse: " + fragment.posts.size());
                // refresh data
                 fragment.adapter.notifyDataSetChanged();
                fragment.adapter.loading = false;

            }
        } catch (JSONException e) {
            // Posts added before the failing item stay in the list and are shown. The message
            // shows only if nothing was added.
            if(fragment.posts.size() == 0){
                fragment.noDataView.setVisibility(View.VISIBLE);
                fragment.noDataView.setText("No data to show");
            }
            fragment.adapter.notifyDataSetChanged();
            fragment.adapter.loading = false;
            e.printStackTrace();
        }
    }

    @Override
    public void onError(ANError anError) {
        // Posts already shown stay. The next offsets are not touched, so once a success has been
        // adopted, a later end event asks for the same page again.
        if(fragment.posts.size() == 0){
            fragment.noDataView.setVisibility(View.VISIBLE);
            fragment.noDataView.setText("No data to show");
        }
        Log.d(TAG, "onError: " + anError.errorDetail);
        fragment.adapter.loading = false;
    }
}
