/*
 * Runnable that ProfileFragment posts to refresh its data. It reloads the first page of posts,
 * then queues a GET for the current user's follower, following and like counts.
 * CountsResponseListener receives the JSON reply and writes it into the fragment's text views.
 */
package app.feed;

import app.util.AppUtils;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.ResponseType;
import com.androidnetworking.internal.ANRequestQueue;

public class CountsRefresher implements Runnable {
    public final ProfileFragment fragment;

    public CountsRefresher(ProfileFragment profileFragment) {
        this.fragment=profileFragment;
    }

    @Override
    public void run() {
        // Offset 0 makes loadPosts treat this as a refresh, so a non-empty reply replaces the grid
        // instead of appending to it.
        fragment.loadPosts(0);

        // fetch follower, following and like counts for the current user
        String url= AppUtils.countsForUserUrl;
        ANRequest.GetRequestBuilder request;
        request= new ANRequest.GetRequestBuilder(url);
        request.addHeaders("x-access-token",AppUtils.accessToken);
        // currentUser must already be set by onCreateView, because its uid is read here.
        request.addQueryParameter("user_uuid",fragment.currentUser.getUid());
        request.mTag="get counts";

        ANRequest jsonRequest=new ANRequest(request);
        CountsResponseListener jsonResponseListener =new CountsResponseListener(fragment);
        // The response type must be JSON_OBJECT to match the JSON object listener assigned next;
        // the queue then parses the reply and hands it to that listener.
        jsonRequest.mResponseType = ResponseType.JSON_OBJECT;
        jsonRequest.mJSONObjectRequestListener = jsonResponseListener;
        ANRequestQueue.getInstance().addRequest(jsonRequest);
    }
}
