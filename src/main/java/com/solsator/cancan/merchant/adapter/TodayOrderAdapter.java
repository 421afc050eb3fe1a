/*
 * Abstract single-level list adapter over an order's InnerStateBean entries. It reports the count,
 * item and position-based id, and each subclass builds the row in getView. The list passed in is
 * kept by reference, so the caller's changes show after notifyDataSetChanged.
 */
package com.solsator.cancan.merchant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solsator.cancan.merchant.entity.OrderStateBean;

import java.util.ArrayList;

/**
 * 今日订单数据适配器
 */
public abstract class TodayOrderAdapter extends BaseAdapter
{
	protected ArrayList<OrderStateBean.InnerStateBean> mArrayList = null;// 数据集合
	protected Context mContext = null;

	public TodayOrderAdapter(Context context, ArrayList<OrderStateBean.InnerStateBean> arrayList)
	{
		super();
		this.mArrayList = arrayList;
		this.mContext = context;
	}

	@Override
	public int getCount()
	{
		return mArrayList.size();
	}

	@Override
	public OrderStateBean.InnerStateBean getItem(int position)
	{
		return mArrayList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public abstract View getView(int position, View convertView, ViewGroup parent);
}
