/*
 * Backs a ViewPager with a list of Fragments: the page count is the list size and page n is
 * element n, so the list order sets the tab order.
 */
package com.solsator.cancan.merchant.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 订单页的标签页，每页是列表中对应位置的 Fragment。
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

	/**
	 * Held by reference, not copied; its size is read on each getCount call.
	 */
	private List<Fragment> list;

	public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}
}
