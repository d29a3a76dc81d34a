/*
 * Hosts the user's Likes, Comments and Notifications lists as three swipeable tabs under a
 * SmartTabLayout strip. onCreateView creates a new instance of each list fragment, registers them
 * in order with TabAdapter, sets the adapter on the pager and binds the pager to the tab strip.
 * The page change listener it adds does nothing.
 */
package app.feed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.allalia.fhotons.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.List;

public class FavoritesFragment extends Fragment {


    public ViewPager viewPager;
    public View rootView;
    public TabAdapter pagerAdapter;
    public LikesFragment likesFragment;
    public CommentsFragment commentsFragment;
    public NotificationsFragment notificationsFragment;

    public FavoritesFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_fav, container, false);

        viewPager = rootView.findViewById(R.id.vpager);
        // A limit of 3 keeps up to three pages on each side of the current one, so with three tabs
        // every tab stays created while the user swipes.
        viewPager.setOffscreenPageLimit(3);
        // The child fragment manager ties the tabs to this fragment. With
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible tab is resumed.
        pagerAdapter = new TabAdapter(getChildFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        likesFragment = new LikesFragment();
        commentsFragment = new CommentsFragment();
        notificationsFragment = new NotificationsFragment();
        // The order of these calls sets the tab order: Likes is position 0, Comments is 1 and
        // Notifications is 2. Titles and fragments share the same index.
        pagerAdapter.addFragment(likesFragment, "Likes");
        pagerAdapter.addFragment(commentsFragment, "Comments");
        pagerAdapter.addFragment(notificationsFragment, "Notifications");
        viewPager.setAdapter(pagerAdapter);

        SmartTabLayout viewPagerTab = rootView.findViewById(R.id.viewpagertab);
        // Called after setAdapter, so the strip can read the three titles from the pager.
        viewPagerTab.setViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        return rootView;
    }


    /**
     * Keeps the fragments and their titles in two parallel lists. getItem returns the stored
     * instance instead of creating a new one, and a position past the end of the list throws.
     */
    public class TabAdapter extends FragmentStatePagerAdapter {


        public final List<String> titles = new ArrayList<>();
        public final List<Fragment> fragments = new ArrayList<>();


        public TabAdapter(FragmentManager fm, int behavior) {
            super(fm, behavior);

        }


        @Override

        public int getCount() {

            return fragments.size();

        }


        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }


        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }


        public void addFragment(Fragment fragment, String title) {

            fragments.add(fragment);
            titles.add(title);

        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
