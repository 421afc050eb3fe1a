/*
 * Backs an expandable list of customer orders from fixed arrays held in the adapter. Each group
 * row shows a time, a count and an amount, and its children are the customer names in the matching
 * row of children. Group and child views are inflated fresh on each call. The widgets found in
 * them are stored in shared fields, which always hold the views of the latest call.
 */
package com.solsator.cancan.merchant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.solsator.cancan.R;
import com.solsator.cancan.merchant.wiget.RoundImageViewByXfermode;

/**
 * 用于查看顾客点菜列表页面。显示在手机上的顾客点菜的外部适配器
 */
public class ExpandableAdapter extends BaseExpandableListAdapter {
	private RoundImageViewByXfermode customer_img;//顾客头像
	private TextView customer_money;//顾客点菜信息
	private TextView customer_xiadan_text,customer_jiucan_text;//顾客点菜信息中：点菜人数、点菜时间
	private TextView customer_time_xiadan;//时间
	private TextView customer_num_shuliang_text;//数量
	private TextView customer_money_text;//金钱
	private TextView customer_text;//姓名
	private View mview;	
	//父列表时间
	private String[] groups_time = { "2015-09-07", "2015-09-07",
			"2015-09-07", "2015-09-07" }; 
	//父列表数量
	private String[] groups_orderNum = { "20", "30", "40",
			"50" }; 
	/**
	 * getGroupView indexes groups_orderNum and groups_orderMoney by group position, so each needs
	 * at least as many entries as groups_time, whose length sets the group count.
	 */
	private String[] groups_orderMoney = { "￥2000", "￥2000", "￥2000", "￥2000" };
	
	/**
	 * A jagged array in which row i holds the children of group i: group 0 has four children,
	 * group 1 has two, and groups 2 and 3 have one each. Its row count must match the group count.
	 */
	private String[][] children = { { "陈明", "孙立", "小王子", "吴军" }, { "父亲", "母亲" },
			{ "王五" }, { "票贩子" } };
	
	private Context context = null;

	public ExpandableAdapter(Context context) {
		this.context = context;
	}
	// 子控件
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return children[groupPosition][childPosition];
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}
		//子控件
	
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		mview = LayoutInflater.from(context).inflate(
				R.layout.child, null);
	
		customer_img = (RoundImageViewByXfermode) mview
				.findViewById(R.id.customer_img);//顾客头像

		customer_text = (TextView) mview.findViewById(R.id.customer_text);//姓名
		customer_jiucan_text = (TextView) mview.findViewById(R.id.customer_jiucan_text);//点菜人数
		customer_xiadan_text = (TextView) mview.findViewById(R.id.customer_xiadan_text);//点菜事件
		customer_money = (TextView) mview.findViewById(R.id.customer_money);//点菜金额

		customer_text.setText(children[groupPosition][childPosition]// 姓名
				.toString());
		return mview;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return children[groupPosition].length;
	}
//父控件
	@Override
	public Object getGroup(int groupPosition) {
		// Returns the position itself as the group object, not an entry from the arrays.
		return groupPosition;
	}

	@Override
	public int getGroupCount() {
		return groups_time.length;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}
		//父控件
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		mview = LayoutInflater.from(context).inflate(
				R.layout.groups, null);
		customer_time_xiadan = (TextView) mview
				.findViewById(R.id.customer_time_xiadan);//显示时间
		customer_num_shuliang_text = (TextView) mview
				.findViewById(R.id.customer_num_shuliang_text);//。。数量
		customer_money_text = (TextView) mview
				.findViewById(R.id.customer_money_text);//。。金钱

		customer_time_xiadan.setText(groups_time[groupPosition].toString());//显示时间
		customer_num_shuliang_text.setText(groups_orderNum[groupPosition].toString());//。。数量
		customer_money_text.setText(groups_orderMoney[groupPosition].toString());//。。金钱
		return mview;
	}

	
	@Override
	public boolean hasStableIds() {
		// Ids are positions, and the arrays are never changed after construction, so the ids stay
		// stable.
		return true;
	}
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
