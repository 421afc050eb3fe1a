/*
 * Supplies four menu-management pages, each a MenuManagerDetailFragment built with its page index
 * 0 to 3. The adapter keeps a reference to each page's fragment so refreshFragment can rebuild
 * that page's view on request.
 */
package com.solsator.cancan.merchant.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.solsator.cancan.merchant.fragmnent.MenuManagerDetailFragment;

public class MenuManagerFragmentPagerAdapter extends FragmentPagerAdapter
{
	public static final int TAB_COUNT = 4;
	FragmentManager fm = null;
	private MenuManagerDetailFragment fragmentXiaJa = null,fragmentTeSe = null,fragmentPuTong = null,fragmentTaoCan = null;

	public MenuManagerFragmentPagerAdapter(FragmentManager fm)
	{
		super(fm);	
		this.fm = fm;
	}

	@Override
	public Fragment getItem(int id)
	{
		Fragment fragment = null;

		// FragmentPagerAdapter calls getItem only when a page's fragment is not already in the
		// FragmentManager. instantiateItem therefore records each page's fragment, created or restored.
		switch (id)
		{
			case 0:
				fragmentXiaJa = new MenuManagerDetailFragment(0);
				fragment = fragmentXiaJa;
				break;

			case 1:
				fragmentTeSe = new MenuManagerDetailFragment(1);
				fragment = fragmentTeSe;
				break;

			case 2:
				fragmentPuTong = new MenuManagerDetailFragment(2);
				fragment = fragmentPuTong;
				break;
				
			case 3:
				fragmentTaoCan = new MenuManagerDetailFragment(3);
				fragment = fragmentTaoCan;
				break;
		}

		return fragment;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		Object item = super.instantiateItem(container, position);
		switch (position)
		{
			case 0:
				// The cast holds because getItem creates only MenuManagerDetailFragment pages.
				fragmentXiaJa = (MenuManagerDetailFragment) item;
				break;

			case 1:
				fragmentTeSe = (MenuManagerDetailFragment) item;
				break;

			case 2:
				fragmentPuTong = (MenuManagerDetailFragment) item;
				break;

			case 3:
				fragmentTaoCan = (MenuManagerDetailFragment) item;
				break;
		}
		return item;
	}

	@Override
	public int getCount()
	{
		return TAB_COUNT;
	}
	
	//刷新某个Fragment
	public void refreshFragment(int id)
	{
		switch (id)
		{
			case 0:
				fm.beginTransaction().detach(fragmentXiaJa).attach(fragmentXiaJa).commit();
				break;

			case 1:
				fm.beginTransaction().detach(fragmentTeSe).attach(fragmentTeSe).commit();
				break;

			case 2:
				fm.beginTransaction().detach(fragmentPuTong).attach(fragmentPuTong).commit();
				break;

			case 3:
				fm.beginTransaction().detach(fragmentTaoCan).attach(fragmentTaoCan).commit();
				break;
		}
	}

}
