/*
 * Shows, in a three-column grid, the posts the current user commented on, each paired with the
 * text of that comment, fetched from the server one page at a time. onCreateView sets up
 * swipe-to-refresh, the shimmer placeholder, the adapter and tap handling, then calls loadComments
 * for the first page. The response listener parses each row into a CommentModel and adds it to the
 * items list that was handed to the adapter. offset decides whether a response replaces the list
 * or extends it, and adapter.loading is reset to false when a request ends. Tapping an entry opens
 * PostActivity for a result, and an OK result that carries a post uuid removes the matching entry.
 */
package app.feed;

import static android.content.ContentValues.TAG;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapters.CommentAdapter;
import app.helpers.RecyclerItemClickListener;
import app.model.CommentModel;
import app.model.ImageExifData;
import app.model.PostModel;
import app.util.AppUtils;

import com.allalia.fhotons.Activities.PostActivity;
import com.allalia.fhotons.R;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.ResponseType;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.internal.ANRequestQueue;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentsFragment extends Fragment {

    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public TextView noDataView;

    public CommentAdapter adapter;
    /**
     * Passed to the adapter at creation, and changes made here are shown after
     * notifyDataSetChanged. It holds only CommentModel objects, and the tap and result handlers
     * cast each entry to that type.
     */
    public List<Object> items = new ArrayList<>();
    /**
     * Sent as the offset query parameter, next to a fixed limit of 30. A value of 0 means a fresh
     * first page, which the first load and a refresh both use. Nothing in this class raises it,
     * because the public field is written from outside.
     */
    public int offset = 0;
    public ShimmerFrameLayout shimmerLayout;

    /**
     * Passed to startActivityForResult; onActivityResult acts only on results that come back with
     * this same code, 100.
     */
    public int requestCode = 100;

    public CommentsFragment() {
        // Required empty public constructor
    }

    /**
     * Builds an authenticated GET for one page and queues it, then returns at once; the listener
     * runs later. Every outcome ends the same way: a parsed page, an error flag of true, malformed
     * JSON and a failed request all stop the spinner and the shimmer and set adapter.loading to
     * false.
     */
    public void loadComments() {

        // Request the posts the user commented on, 30 per page starting at offset
        ANRequest.GetRequestBuilder requestBuilder = new ANRequest.GetRequestBuilder<>(AppUtils.userCommentedPostsUrl);
        requestBuilder.addHeaders("x-access-token", AppUtils.accessToken);
        requestBuilder.addQueryParameter("limit", "30");
        requestBuilder.addQueryParameter("offset", String.valueOf(offset));
        requestBuilder.mTag = "get liked posts";
        ANRequest request = new ANRequest<>(requestBuilder);
        JSONObjectRequestListener listener = new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, "onResponse: commented " + response);
                        /**
                         * parse json for list items
                         */
                        try {
                            // When the error field is true, the parsing is skipped and only the
                            // clean-up after the try block runs. A missing error field throws
                            // JSONException and ends in the catch.
                            if (!response.getBoolean("error")) {
                                JSONArray data = response.getJSONArray("data");

                                Log.d(TAG, "onResponse: Commented length " + data.length());

                                // Only a first page with no rows shows the empty message; an empty
                                // later page leaves the current list untouched. At offset 0 with
                                // rows, the old entries are dropped, so the first page replaces
                                // them instead of being appended.
                                if ((offset == 0) && (data.length() == 0)) {
                                    noDataView.setVisibility(View.VISIBLE);
                                    noDataView.setText("No data to show");

                                } else {

                                    if (offset == 0) {
                                        items.clear();
                                    }
                                    noDataView.setVisibility(View.INVISIBLE);

                                }

                                // A pull-to-refresh also empties the list here, before the new
                                // rows are appended.
                                if (refreshLayout.isRefreshing()) {
                                    items.clear();
                                }
                                // Each row needs a post object that contains an imageexif object.
                                // A missing key or a wrong type throws JSONException, which
                                // abandons the rest of the page; rows added before it stay in
                                // items.
                                for (int i = 0; i < data.length(); i++) {

                                    CommentModel commentModel = new CommentModel();

                                    JSONObject dataObject = data.getJSONObject(i);
                                    JSONObject postObject = dataObject.getJSONObject("post");
                                    JSONObject exifObject = postObject.getJSONObject("imageexif");

                                    commentModel.setText(dataObject.getString("comment"));

                                    PostModel postModel = new PostModel();

                                    // The image URL is the media base URL followed by the photo
                                    // key, and the key is also stored on its own.
                                    postModel.setImageUrl(AppUtils.mediaBaseUrl + postObject.getString("photo_key"));
                                    postModel.setCategory(postObject.getString("category"));
                                    postModel.setLikeCount(postObject.getString("like_count"));
                                    // The value is discarded, so this call only throws if
                                    // comment_count is missing. The same holds for created_on,
                                    // imageExif_uuid and make below.
                                    postObject.getString("comment_count");

                                    String description = postObject.getString("desc");
                                    // Removes brackets and quotes and turns commas into spaces.
                                    // For example, ["sky","sea"] becomes sky sea.
                                    postModel.setDescription(description.replace("[", "").replace("]", "").replace("\"", "").replace(",", " "));
                                    postModel.setPhotoKey(postObject.getString("photo_key"));
                                    postModel.setPostUuid(postObject.getString("post_uuid"));
                                    postModel.setUserUuid(postObject.getString("user_uuid"));
                                    postObject.getString("created_on");
                                    boolean isReported = postObject.getBoolean("reported");
                                    postModel.setReported(isReported);

                                    String dynamicLink = postObject.getString("dynamic_link");
                                    postModel.setDynamicLink(dynamicLink);

                                    // The liked state is read from the outer row, not from the
                                    // post object.
                                    boolean isliked = dataObject.getBoolean("isliked");
                                    postModel.setLiked(isliked);


                                    ImageExifData imageExifData = new ImageExifData();
                                    imageExifData.setAperture(exifObject.getString("aperture"));
                                    imageExifData.setFocalLength(exifObject.getString("focal_length"));
                                    exifObject.getString("imageExif_uuid");
                                    imageExifData.setIso(exifObject.getString("iso"));
                                    imageExifData.setLatitude(exifObject.getString("latitude"));
                                    imageExifData.setLongitude(exifObject.getString("longitude"));
                                    exifObject.getString("make");
                                    imageExifData.setModel(exifObject.getString("model"));
                                    imageExifData.setShutterSpeed(exifObject.getString("shutter_speed"));
                                    imageExifData.setSize(exifObject.getString("size"));

                                    postModel.setImageExif(imageExifData);


                                    commentModel.setPost(postModel);

                                    items.add(commentModel);

                                }
                                // The spinner is stopped before the adapter redraws, and the
                                // shared clean-up below stops it again on every path.
                                refreshLayout.setRefreshing(false);
                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // After a parse failure the empty message appears only when nothing is
                            // listed, so entries from earlier pages stay visible.
                            Toast.makeText(getContext(), "Error fetching data", Toast.LENGTH_SHORT).show();
                            if(items.size() == 0){
                                noDataView.setVisibility(View.VISIBLE);
                                noDataView.setText("No data to show");

                            }
                        }
                        refreshLayout.setRefreshing(false);
                        shimmerLayout.stopShimmer();
                        shimmerLayout.setVisibility(View.GONE);
                        adapter.loading = false;

                    }

                    @Override
                    public void onError(ANError error) {
                        // A network or HTTP failure gets the same clean-up as a response. The
                        // empty message is shown only when the list is empty, so a failed later
                        // page keeps the earlier entries.
                        Log.d(TAG, "onError: comment " + error.getMessage());
                        Toast.makeText(getContext(), "Error fetching data", Toast.LENGTH_SHORT).show();
                        refreshLayout.setRefreshing(false);
                        if (items.size() == 0) {
                            noDataView.setVisibility(View.VISIBLE);
                            noDataView.setText("No data to show");
                        }
                        shimmerLayout.stopShimmer();
                        shimmerLayout.setVisibility(View.GONE);
                        adapter.loading = false;

                    }
                };
        request.mResponseType = ResponseType.JSON_OBJECT;
        request.mJSONObjectRequestListener = listener;
        ANRequestQueue.getInstance().addRequest(request);


    }

    /**
     * The order matters. The views and the adapter are assigned before loadComments runs, because
     * its listener uses refreshLayout, noDataView, shimmerLayout and adapter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_comments, container, false);

        refreshLayout = rootView.findViewById(R.id.refreshlayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts from the first page, and the response then clears the old
                // entries before adding the new ones.
                offset = 0;
                loadComments();
            }
        });
        noDataView = rootView.findViewById(R.id.nodata);
        shimmerLayout = rootView.findViewById(R.id.shimmerFrameLayout);
        // The shimmer runs until the first request finishes, whether that request succeeds or
        // fails.
        shimmerLayout.startShimmer();
        recyclerView = rootView.findViewById(R.id.rvlist);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new CommentAdapter(getActivity(), items, recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                        Intent intent = new Intent(getActivity(), PostActivity.class);

                        // The tapped entry's post is passed on, not the comment itself. position
                        // indexes items directly.
                        intent.putExtra("post", ((CommentModel) (items.get(position))).getPost());
                        startActivityForResult(intent, requestCode);
                    }
                })
        );

        adapter.loadMoreListener = new CommentsScreenLoadMore(this);
        loadComments();
        return rootView;
    }




    /**
     * These argument keys are read in onCreate, but the values read are not kept.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString(ARG_PARAM1);
            getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result from this fragment's own PostActivity launch is handled, and data is
        // expected to carry a post_uuid extra.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {

            String postUuid = data.getStringExtra("post_uuid");

            if (items.size() > 0) {

                // Removes the first entry whose post uuid equals the returned one. If no entry
                // matches, the list and the view stay unchanged.
                for (Object commentModel : items) {
                    if (((CommentModel) commentModel).getPost().getPostUuid().equals(postUuid)) {
                        items.remove(items.indexOf(commentModel));
                        // Removing the last entry brings back the same empty message that an empty
                        // first page shows.
                        if (items.size() == 0) {
                            noDataView.setVisibility(View.VISIBLE);
                            noDataView.setText("No data to show");

                        }
                        adapter.notifyDataSetChanged();
                        // The list was modified, so the iteration must stop here
                        break;
                    }

                }

            }


        }
    }

    /**
     * The adapter's load-more listener. CommentAdapter reads fragment from it to set the offset and
     * load the next page.
     */
    public static class CommentsScreenLoadMore implements CommentAdapter.CommentLoadMoreListener {
        /**
         * Set once at construction, and onCreateView creates a new instance each time it runs.
         */
        public final CommentsFragment fragment;

        public CommentsScreenLoadMore(CommentsFragment fragment) {
            this.fragment = fragment;
        }
    }
}
