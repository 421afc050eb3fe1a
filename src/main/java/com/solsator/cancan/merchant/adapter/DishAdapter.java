/*
 * Lists dishes from the given list, one row per DishItem showing its name and its price followed
 * by "元".
 */
package com.solsator.cancan.merchant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solsator.cancan.R;
import com.solsator.cancan.bean.DishItem;

import java.util.ArrayList;

public class DishAdapter extends BaseAdapter{
	private ArrayList<DishItem> dashList = null;
	private Context context;
	
	public DishAdapter(ArrayList<DishItem> dishList,Context context) {
		dashList = dishList;
		this.context=context;
	}
	@Override
	public int getCount() {
		return dashList.size();
	}

	@Override
	public Object getItem(int position) {
		return dashList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so rows are not reused
		// while scrolling.
		View layout=View.inflate(context, R.layout.dish_item, null);
		TextView nameText=(TextView) layout.findViewById(R.id.name);
		TextView priceText=(TextView) layout.findViewById(R.id.price);
		DishItem dish=dashList.get(position);
		nameText.setText(dish.getName());
		priceText.setText(dish.getPrice()+"元");
		return layout;
	}

}
