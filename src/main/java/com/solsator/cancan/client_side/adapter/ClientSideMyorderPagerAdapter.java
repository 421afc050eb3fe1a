/*
 * Supplies three pages of order lists to a pager, one ClientSiderMyorderFragment per position,
 * with the position 0, 1 or 2 passed to its constructor.
 */
package com.solsator.cancan.client_side.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.solsator.cancan.client_side.fragment.ClientSiderMyorderFragment;

public class ClientSideMyorderPagerAdapter extends FragmentPagerAdapter {

	public ClientSideMyorderPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		// Stays null for any position outside 0 to 2; getCount of 3 keeps the pager from asking
		// for one.
		Fragment fragment = null;
		switch (position) {
		case 0:
			fragment=new ClientSiderMyorderFragment(0);
			break;
		case 1:
			fragment=new ClientSiderMyorderFragment(1);
			break;
		case 2:
			fragment=new ClientSiderMyorderFragment(2);
			break;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return 3;
	}

}
