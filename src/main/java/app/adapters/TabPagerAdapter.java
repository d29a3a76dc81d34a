package app.adapters;

import androidx.fragment.app.Fragment;

import c.m.d.q;
import c.m.d.v;

import java.util.ArrayList;

/**
 * The page count always equals the size of fragments, which starts empty.
 */
public class TabPagerAdapter  extends v {

    public ArrayList<Fragment> fragments;

    public TabPagerAdapter(q fm) {
        super(fm);

        fragments = new ArrayList<>();
    }

    @Override
    public int c() {
        return fragments.size();
    }

}
