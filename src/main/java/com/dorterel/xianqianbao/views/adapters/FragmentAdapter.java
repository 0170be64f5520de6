/*
 * Supplies a list of fragments and their tab titles to a ViewPager through FragmentPagerAdapter,
 * and lets a caller swap both lists at once.
 */
package com.dorterel.xianqianbao.views.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;
	private List<String> titles;

	public FragmentAdapter(FragmentManager fragmentManager, List<Fragment> fragments, List<String> titles) {
		super(fragmentManager);
		this.fragments = fragments;
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments != null ? fragments.size() : 0;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Titles may be fewer than fragments; a page without a title shows "N/A".
		if ( position < titles.size() ) {
			return titles.get(position);
		}
		return "N/A";
	}

	/**
	 * 更新当前FragmentAdapter中fragment集合
	 */
	public void setFragmentsAndTitles(List<Fragment> frags, List<String> newTitles) {
		if (fragments == null) {
			fragments = new ArrayList<>();
		}
		if (titles == null) {
			titles = new ArrayList<>();
		}
		// The stored lists are emptied and refilled in place. When they are the lists passed to
		// the constructor, the caller sees those lists change too.
		fragments.clear();
		titles.clear();
		fragments.addAll(frags);
		titles.addAll(newTitles);
		this.notifyDataSetChanged();
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
