/*
 * Adapter for a list of unlisted dishes, built on the view-holder pattern. Each row layout is
 * inflated once, and its image and four text views are looked up once and kept in a ViewHolder
 * stored as the row's tag.
 */
package com.solsator.cancan.merchant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsator.cancan.R;

import java.util.List;

/**
 * 下架菜
 */
public class MyListviewAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<String> xiajialist;
	public MyListviewAdapter(Context context) {
		this.mInflater = LayoutInflater.from(context);// 创建布局填充器
	}

	@Override
	public int getCount() {// 从此可以拿到总共有多少条目
		// xiajialist is not set in the constructor; while it is null the list reports zero rows.
		return xiajialist == null ? 0 : xiajialist.size();
	}

	@Override
	public Object getItem(int position) {
		return xiajialist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// convertView是复用的，new这个ViewHolder可以复用
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.xiajia_list_item, null);
			holder.xiajiaMenu_img = (ImageView) convertView.findViewById(R.id.xiajiaMenu_img);
			holder.Menu_name_tv = (TextView) convertView.findViewById(R.id.Menu_name_tv);
			holder.Menu_num_text = (TextView) convertView.findViewById(R.id.Menu_num_text);
			holder.Menu_kucun_text = (TextView) convertView.findViewById(R.id.Menu_kucun_text);
			holder.Menu_money_text = (TextView) convertView.findViewById(R.id.Menu_money_text);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries its holder in its tag, so neither inflation nor
			// findViewById is repeated.
			holder = (ViewHolder) convertView.getTag();
		}
		return convertView;
	}

	static class ViewHolder {
		public ImageView xiajiaMenu_img;// 菜图片的控件
		public TextView Menu_name_tv;// 菜名称
		public TextView Menu_num_text;// 点菜数量
		public TextView Menu_kucun_text;// 库存数量
		public TextView Menu_money_text;// 金钱数
	}
}
