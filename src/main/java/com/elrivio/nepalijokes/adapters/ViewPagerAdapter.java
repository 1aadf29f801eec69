/*
 * Supplies one page per joke in a plain list. Each page is a SinglePageFragment that receives only
 * the joke's id and loads the joke itself. Because the base class is FragmentStatePagerAdapter,
 * pages away from the current one are destroyed with their state saved, so only a few page
 * fragments exist at once.
 */
package com.elrivio.nepalijokes.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.elrivio.nepalijokes.fragments.SinglePageFragment;
import com.elrivio.nepalijokes.models.JokeData;

import java.util.ArrayList;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<JokeData> itemList;

    public ViewPagerAdapter(FragmentManager fm, ArrayList<JokeData> itemList) {
        super(fm);
        this.itemList = itemList;
    }

    @Override
    public Fragment getItem(int position) {
        SinglePageFragment singlePageFragment = new SinglePageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", itemList.get(position).getId());
        singlePageFragment.setArguments(bundle);
        return singlePageFragment;
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }
}
