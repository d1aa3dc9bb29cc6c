/*
 * Builds a swipeable set of pages, one per category in the given list, where each page is a
 * PageFragment made from that category's id and titled with its name.
 */
package com.belnonor.videoapp.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.belnonor.videoapp.fragments.PageFragment;
import com.belnonor.videoapp.responsemodel.GetCategoryResponse;

import java.util.ArrayList;

public class SampleFragmentPagerAdapter extends FragmentPagerAdapter {
    private Context context;
    ArrayList<GetCategoryResponse> getCategoryResponseArrayList;

    public SampleFragmentPagerAdapter(FragmentManager fm, Context context, ArrayList<GetCategoryResponse> getCategoryResponseArrayList) {
        super(fm);
        this.getCategoryResponseArrayList = getCategoryResponseArrayList;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The page count follows the list size, so an empty list yields no pages.
        return getCategoryResponseArrayList.size();
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when it has no fragment for the position yet.
        return PageFragment.newInstance(getCategoryResponseArrayList.get(position).getId());
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getCategoryResponseArrayList.get(position).getName();
    }

}
