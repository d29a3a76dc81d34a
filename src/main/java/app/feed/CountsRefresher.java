package app.feed;

import app.util.AppUtils;

import d.c.a.e_2;
import d.c.a.j_2;
import d.c.f.a;

/**
 * Runnable posted once from onCreateView. It reloads the first page of posts and requests the
 * user's follower, following and like counts.
 */
public class CountsRefresher implements Runnable {
    public final ProfileFragment fragment;

    public CountsRefresher(ProfileFragment profileFragment) {
        this.fragment=profileFragment;
    }

    @Override
    public void run() {
        ProfileFragment profileFragment=fragment;
        profileFragment.loadPosts(0);

        // fetch follower, following and like counts for the current user
        String url= AppUtils.countsForUserUrl;
        e_2.f_2 request;
        request= new e_2.f_2(url);
        request.a("x-access-token",AppUtils.accessToken);
        request.b("user_uuid",((d.h.d.l.e0.c0) profileFragment.currentUser).c.b);
        request.d_5="get counts";

        // Both requests are asynchronous. The counts reply goes to CountsResponseListener, which
        // fills the three count views.
        e_2 jsonRequest=new e_2(request);
        CountsResponseListener jsonResponseListener =new CountsResponseListener(profileFragment);
        jsonRequest.g = j_2.JSON_OBJECT;
        jsonRequest.A = jsonResponseListener;
        a.b().a(jsonRequest);
    }
}
