/*
 * Base adapter for grouped orders. Each OrderStateBean is a group row showing its date, order
 * count and total, and its Orders list supplies the children. Subclasses supply getChildView.
 * refreshData swaps in a new list and addMoreData appends more groups.
 */
package com.solsator.cancan.merchant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.solsator.cancan.R;
import com.solsator.cancan.merchant.entity.OrderStateBean;

import java.util.ArrayList;

/**
 * 用于主界面订单显示
 */
public abstract class OrderExpandableAdapter extends BaseExpandableListAdapter
{
	private ArrayList<OrderStateBean> mDataList = null;// 数据集合
	protected Context context = null;// 上下文

	public OrderExpandableAdapter(Context context, ArrayList<OrderStateBean> dataList)
	{
		super();
		this.mDataList = dataList;
		this.context = context;
	}

	@Override
	public int getGroupCount()
	{
		return mDataList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		return mDataList.get(groupPosition).Orders.size();
	}

	@Override
	public OrderStateBean getGroup(int groupPosition)
	{
		return mDataList.get(groupPosition);
	}

	@Override
	public OrderStateBean.InnerStateBean getChild(int groupPosition, int childPosition)
	{
		return mDataList.get(groupPosition).Orders.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		return childPosition;
	}

	@Override
	public boolean hasStableIds()
	{
		// Ids are positions, which shift when data is refreshed or appended, so they are not
		// reported as stable.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		// Group rows are recycled: only a missing convertView is inflated, and all three texts are
		// set on every call, so a reused row never shows old values.
		if (convertView == null)
		{
			convertView = View.inflate(context, R.layout.groups, null);
		}

		// 赋值
		TextView tv_time = (TextView) convertView.findViewById(R.id.customer_time_xiadan);// 时间
		TextView tv_count = (TextView) convertView.findViewById(R.id.customer_num_shuliang_text);// 数量
		TextView tv_total = (TextView) convertView.findViewById(R.id.customer_money_text);// 金钱

		// 赋值
		OrderStateBean groupBean = getGroup(groupPosition);

		tv_time.setText(groupBean.OrderDate);
		tv_count.setText(groupBean.Count + "");
		// The total gets a ￥ prefix, so an Amnount of 2000 shows as ￥2000.
		tv_total.setText("￥" + groupBean.Amnount);

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}

	@Override
	public abstract View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent);

	/**
	 * 刷新
	 * 
	 * @param refreshListData
	 */
	public void refreshData(ArrayList<OrderStateBean> refreshListData)
	{
		// The old list is emptied and then replaced by the given one. If no list is held, the call
		// does nothing, and addMoreData behaves the same way.
		if (mDataList != null)
		{
			mDataList.clear();
			mDataList = null;

			mDataList = refreshListData;
		}
	}

	/**
	 * 加载更多
	 * 
	 * @param loadMoreListData
	 */
	public void addMoreData(ArrayList<OrderStateBean> loadMoreListData)
	{
		if (mDataList != null)
		{
			mDataList.addAll(loadMoreListData);
		}
	}
}
