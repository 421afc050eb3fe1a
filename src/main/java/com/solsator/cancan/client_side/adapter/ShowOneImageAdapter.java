/*
 * Base pager adapter over a list of image URLs: the page count is the list size, each page key is
 * the View the subclass returns, and the base class removes that View when the pager discards a
 * page. Subclasses must add the view to the container themselves.
 */
package com.solsator.cancan.client_side.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 每页一张图的 PagerAdapter，页面由子类在 initCustomerItem 中生成并加入 container。
 */
public abstract class ShowOneImageAdapter extends PagerAdapter {

	protected List<String> imagelist;

	public ShowOneImageAdapter(List<String> imagelist) {
		this.imagelist = imagelist;
	}

	/**
	 * 生成 position 处的页面，加入 container 并返回它。
	 */
	public abstract Object initCustomerItem(ViewGroup container, int position);

	@Override
	public int getCount() {
		return imagelist.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Holds only while initCustomerItem returns the page View itself as the key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return initCustomerItem(container, position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The cast requires every page key to be a View.
		container.removeView((View) object);
	}
}
