package com.solsator.cancan.client_side.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solsator.cancan.client_side.domain.ClientSideMenusInfo;

import java.util.List;

/**
 * Base adapter for the Menus list,
 */
public abstract class ClientSideMenuAdapter extends BaseAdapter {
	// list of menu objects
	private List<ClientSideMenusInfo> menusInfoList;

	/*
	 * constructor
	 * @param 	menusInfoList	saved data objects
	 */
	public ClientSideMenuAdapter(List<ClientSideMenusInfo> menusInfoList) {
		// The list is kept by reference, so addData and removeData change the caller's list. A
		// null list makes getCount throw.
		this.menusInfoList = menusInfoList;
	}

	/*
	 * get list to save data
	 * @return	list object
	 */
	public List<ClientSideMenusInfo> getAdapterData() {
		return menusInfoList;
	}

	/*
	 * add objects to list,
	 * @param	obj		menu object to adding
	 */
	public void addData(ClientSideMenusInfo obj) {
		// Does not call notifyDataSetChanged, so the caller must do it.
		menusInfoList.add(obj);
	}

	/*
	 * remove objects from menu list
	 * @param obj	menu object to remove
	 */
	public void removeData(ClientSideMenusInfo obj) {
		// Removes the first element equal by equals. Nothing happens if none matches.
		menusInfoList.remove(obj);
	}

	@Override
	public int getCount() {
		return menusInfoList.size();
	}

	@Override
	public ClientSideMenusInfo getItem(int position) {
		return menusInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift after an add or remove.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	/*
	 * used to make custom view
	 * @param 	position	list position
	 * @param 	convertView	view to convert
	 * @param parent
	 * @return view to display
	 */
	public abstract View getCustomView(int position, View convertView,
			ViewGroup parent);

}
