/*
 * Shows two tabbed lists of jokes: the first built from type "all" and the second from type "new".
 * initViews connects a sliding tab strip to a ViewPager. The pager's adapter creates a
 * RecyclerFragment for each tab and takes the tab titles from the tab_names string array.
 */
package com.elrivio.nepalijokes.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrivio.nepalijokes.Constants;
import com.elrivio.nepalijokes.R;
import com.elrivio.nepalijokes.slidingtab.SlidingTabLayout;

public class ContentsDisplayFragment extends Fragment {

    ViewPager viewPager;
    SlidingTabLayout slidingTab;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View baseView = inflater.inflate(R.layout.fragment_all_contents, container, false);
        initViews(baseView);
        return baseView;
    }

    public void initViews(View baseView) {
        slidingTab = (SlidingTabLayout) baseView.findViewById(R.id.sliding_tab);
        slidingTab.setSelectedIndicatorColors(Color.parseColor(Constants.COLOR_TEAL));
        slidingTab.setDistributeEvenly(true);
        viewPager = (ViewPager) baseView.findViewById(R.id.pager_all_and_new);
        // Titles are read from tab_names by position, so that array needs at least two entries to
        // match the fixed count of two pages.
        viewPager.setAdapter(new MyPagerAdapter(getActivity().getSupportFragmentManager(), getResources().getStringArray(R.array.tab_names)));
        // This runs after setAdapter, so the pager handed to the tab strip already has its pages
        // and titles.
        slidingTab.setViewPager(viewPager);
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {

        String[] data;

        MyPagerAdapter(FragmentManager fm, String[] data) {
            super(fm);
            this.data = data;
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 gives the "all" list, and every other position gives the "new" list.
            return RecyclerFragment.newInstance(position == 0 ? "all" : "new");
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return data[position];
        }
    }
}
