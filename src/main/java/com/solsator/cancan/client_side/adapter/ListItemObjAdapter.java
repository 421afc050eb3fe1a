/*
 * Hands all row building to a ListItem callback and itself keeps only the data list, counting rows
 * and mapping positions to items.
 */
package com.solsator.cancan.client_side.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表适配器：行视图交给 ListItem 生成。
 * 适配器持有调用者传入的列表本身（不复制），调用者改动该列表后调用 notifyDataSetChanged 即可刷新。
 */
public class ListItemObjAdapter<T> extends BaseAdapter {

	private List<T> list;
	private ListItem listItem;

	public ListItemObjAdapter(Context context, List<T> list, ListItem listItem) {
		this.list = list;
		this.listItem = listItem;
	}

	/**
	 * 加载更多：把一页数据追加到列表末尾并刷新。
	 */
	public void add(List<T> page) {
		// The caller's own list grows here, because the adapter shares that list instead of
		// holding a copy.
		list.addAll(page);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are plain positions, so an id moves to a different item when rows are inserted
		// or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The ListItem receives only the position and must look up the data itself, for example
		// through getItem.
		return listItem.getView(position, convertView, parent);
	}
}
