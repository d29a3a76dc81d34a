/*
 * Shows the user's notifications in a paged, pull-to-refresh list and opens what each one points
 * to. loadNotifications asks for up to 30 items starting at offset. The refresh listener resets
 * offset to 0, and the adapter's load-more listener sets it to the number of notifications already
 * held. notifications is the one list that the adapter draws and that every callback edits. A
 * follow notification opens the profile, and other post notifications fetch the post through
 * PostFetchCallback, which opens it with requestCode. When an activity started with that code
 * returns RESULT_OK, notifications whose postUuid equals the returned post_uuid are removed.
 */
package app.feed;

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
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.allalia.fhotons.Activities.ProfileActivity;
import com.allalia.fhotons.R;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.ResponseType;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.internal.ANRequestQueue;
import com.facebook.shimmer.ShimmerFrameLayout;

import app.adapters.NotificationAdapter;
import app.helpers.RecyclerItemClickListener;
import app.model.NotificationItem;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class NotificationsFragment extends Fragment{

  public RecyclerView recyclerView;
  /**
   * Handed to the adapter when it is created, then only cleared, appended to and pruned in place,
   * so the adapter always reads the current contents.
   */
  public List<NotificationItem> notifications = new ArrayList<>();
  public NotificationAdapter adapter;
  public TextView noDataView;
  public ShimmerFrameLayout shimmerLayout;
  public SwipeRefreshLayout refreshLayout;
  /**
   * Request code for activities opened from a notification; onActivityResult checks it, and
   * PostFetchCallback starts PostActivity with it.
   */
  public int requestCode = 100;

  /**
   * Index of the first notification of the next page: 0 on the first load and on refresh,
   * notifications.size() on load more.
   */
  public int offset = 0;

  /**
   * Checked before a post fetch is sent; PostFetchCallback sets it back to false when that fetch
   * ends either way.
   */
  public boolean loading = false;

  public NotificationsFragment() {

  }

  /**
   * Builds a GET with the access token header and offset and limit query parameters, then queues
   * it; the reply reaches the listener below, which updates notifications and the views. Example:
   * with 30 items held, load more sends offset=30 and limit=30.
   */
  public void loadNotifications(){
    ANRequest.GetRequestBuilder builder = new ANRequest.GetRequestBuilder(AppUtils.userNotificationsUrl);
    builder.addHeaders("x-access-token", AppUtils.accessToken);
    builder.addQueryParameter("offset",String.valueOf(offset));
    builder.addQueryParameter("limit","30");
    builder.mTag = "get Notifications";
    ANRequest request = new ANRequest(builder);

    JSONObjectRequestListener listener = new JSONObjectRequestListener() {
      @Override
      public void onError(ANError error) {
        Log.d("notifications", "onError: "+error.getMessage());

        Toast.makeText(getContext(), "Error fetching data try later", Toast.LENGTH_SHORT).show();
        // The empty message shows only if nothing is held yet, so a failed load-more leaves the
        // existing list on screen.
        if(notifications.size() == 0)
        {
          noDataView.setVisibility(View.VISIBLE);
          noDataView.setText("No data to show");
        }
        refreshLayout.setRefreshing(false);
        shimmerLayout.stopShimmer();
        shimmerLayout.setVisibility(View.GONE);
        // Every outcome ends by stopping the spinner and shimmer and clearing adapter.loading.
        adapter.loading = false;
      }

      @Override
      public void onResponse(JSONObject response) {
        Log.d("notifications", "onResponse: "+response);

        try {
          // A reply with error true changes neither the list nor the empty message; only the
          // shimmer and adapter.loading are reset after the try.
          if(!response.getBoolean("error"))
          {
            JSONArray jArray = response.getJSONArray("data");

            // An empty first page shows the empty message, and any other page hides it; the first
            // page replaces the list rather than adding to it. Example: offset 0 with 5 items
            // leaves exactly those 5; offset 30 with 0 items leaves the list as it was.
            if(offset == 0 && jArray.length() == 0) {
              noDataView.setVisibility(View.VISIBLE);
              noDataView.setText("No data to show");
            } else {
              if(offset == 0)
              {
                notifications.clear();
              }
              noDataView.setVisibility(View.INVISIBLE);
            }
            // While refreshLayout is refreshing, the list is cleared again before appending, whatever
            // the offset.
            if(refreshLayout.isRefreshing())
            {
              notifications.clear();
            }
            // Each array entry becomes one NotificationItem; a missing key makes getString throw
            // JSONException, which ends the loop and goes to the catch.
            for(int i=0;i<jArray.length();i++)
            {
              JSONObject jsonObject = jArray.getJSONObject(i);
              NotificationItem item = new NotificationItem();

              item.type = jsonObject.getString("notification_type");
              item.comment = jsonObject.getString("comment");
              String uuid = jsonObject.getString("owner_uuid");
              // The photo key is joined to mediaBaseUrl to give a full URL, while user_photo_url
              // is used as sent.
              item.postImageUrl = AppUtils.mediaBaseUrl + jsonObject.getString("photo_key");
              item.postUuid = jsonObject.getString("post_uuid");
              item.profileName = jsonObject.getString("user_name");
              item.profileImageUrl = jsonObject.getString("user_photo_url");
              item.userUuid = jsonObject.getString("user_uuid");
              item.reportMessage = jsonObject.getString("report");

              notifications.add(item);
            }
            refreshLayout.setRefreshing(false);
            // The whole data set is reported as changed because one page may both clear and
            // append.
            adapter.notifyDataSetChanged();
          }
        } catch (JSONException e) {
          e.printStackTrace();
          if(notifications.size() == 0)
          {
            noDataView.setVisibility(View.VISIBLE);
            noDataView.setText("No data to show");
          }

          refreshLayout.setRefreshing(false);

          Toast.makeText(getContext(), "Error fetching data try later", Toast.LENGTH_SHORT).show();
        }
        // Reached after success, an error reply and a parse failure alike.
        shimmerLayout.stopShimmer();
        shimmerLayout.setVisibility(View.GONE);
        adapter.loading = false;
      }

  };

    request.mResponseType = ResponseType.JSON_OBJECT;
    request.mJSONObjectRequestListener = listener;

    // The response type and listener are set on the request before it is queued, so the reply
    // arrives as a JSONObject at listener.
    ANRequestQueue.getInstance().addRequest(request);
}

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // ProfileActivity and PostActivity are both started with this code, so an OK result from
    // either one that carries post_uuid prunes the list.
    if(requestCode == this.requestCode && resultCode == Activity.RESULT_OK)
    {
      String postUuid = data.getStringExtra("post_uuid");

      if(notifications.size() > 0)
      {
        // Removal goes through the iterator so the list can shrink while it is walked; several
        // notifications can share a post, and all of them go, with the adapter refreshed after
        // each removal.
        Iterator<NotificationItem> iterator = notifications.iterator();
        while(iterator.hasNext())
        {
          NotificationItem notif = iterator.next();
          if(notif.postUuid.equals(postUuid))
          {
            iterator.remove();
            if(notifications.size() == 0) {
              noDataView.setVisibility(View.VISIBLE);
              noDataView.setText("No data to show");
            }
            adapter.notifyDataSetChanged();
          }
        }
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The arguments are read into locals and not kept.
    if (getArguments() != null) {
      String mParam1 = getArguments().getString("param1");
      String mParam2 = getArguments().getString("param2");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_notifications, container, false);

    refreshLayout = v.findViewById(R.id.refreshlayout);
    // Pull to refresh restarts at offset 0; because isRefreshing is still true when the reply
    // comes, the listener clears the list before adding the new page.
    refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        offset = 0;
        loadNotifications();
      }
    });

    noDataView = v.findViewById(R.id.nodata);

    shimmerLayout = v.findViewById(R.id.shimmerFrameLayout);
    // The shimmer runs until the first reply or error, and every listener path stops it.
    shimmerLayout.startShimmer();

    recyclerView = v.findViewById(R.id.rvlist);
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),
            RecyclerView.VERTICAL, false));
    // The adapter gets the very list instance that the load callbacks and onActivityResult change.
    adapter = new NotificationAdapter(getActivity(),notifications, recyclerView);

    recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), RecyclerView.VERTICAL));
    recyclerView.setAdapter(adapter);
    recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(),
    new RecyclerItemClickListener.OnItemClickListener()
    {
      @Override
      public void onItemClick(View view, int position) {

        // position indexes notifications directly, so it follows the adapter's order.
        final NotificationItem notif = notifications.get(position);

        // type decides the action: follow opens the profile for userUuid, account reported only
        // shows a message, and any other type fetches the post by postUuid.
        if(notif.type.equals("follow"))
        {
          Intent profileIntent = new Intent(getActivity(), ProfileActivity.class);

          profileIntent.putExtra("user_uuid", notif.userUuid);
          startActivityForResult(profileIntent, requestCode);
        } else if(notif.type.equals("account reported"))
        {
          Toast.makeText(getContext(), "Report is being reviwed", Toast.LENGTH_SHORT).show();
        } else {
          // A fetch is sent only while loading is false.
          if(!loading)
          {
            //fetch post and open post intent
            final String postUuid = notif.postUuid;
            Toast.makeText(getContext(), "Loading...", Toast.LENGTH_SHORT).show();

            ANRequest.GetRequestBuilder requestBuilder = new ANRequest.GetRequestBuilder(AppUtils.postByUuidUrl);
            requestBuilder.addHeaders("x-access-token", AppUtils.accessToken);
            requestBuilder.addQueryParameter("post_uuid", postUuid);
            requestBuilder.mTag = "get post";

            ANRequest request = new ANRequest(requestBuilder);
            // PostFetchCallback keeps this fragment so it can reset loading and open PostActivity
            // when the reply comes.
            JSONObjectRequestListener postFetchListener = new PostFetchCallback(NotificationsFragment.this);

            request.mResponseType = ResponseType.JSON_OBJECT;
            request.mJSONObjectRequestListener = postFetchListener;

            ANRequestQueue.getInstance().addRequest(request);
          }
        }
      }
    }));
    // Set before the first load so the adapter can ask for the next page through LoadMoreListener.
    adapter.onLoadMoreListener = new LoadMoreListener();

    loadNotifications();
    return v;
  }

  /**
   * The adapter's load-more listener: the next page starts after the notifications already held.
   */
  public class LoadMoreListener implements NotificationAdapter.OnLoadMoreListener {
    public void onLoadMore() {
      offset = notifications.size();
      loadNotifications();
    }
  }
}
