/*
 * Serves fragments to a pager from the public fragments list, which the caller fills. The count
 * and each page come straight from that list, so its order is the page order.
 */
package app.adapters;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class TabPagerAdapter  extends FragmentPagerAdapter {

    public ArrayList<Fragment> fragments;

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);

        // The list starts empty, so getCount is 0 until the caller adds fragments.
        fragments = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

}
