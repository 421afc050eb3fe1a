/*
 * Lets an item render its own group row and child rows for an expandable list, using adapter-style
 * callback arguments.
 */
package com.solsator.cancan.client_side.adapter;

import android.view.View;
import android.view.ViewGroup;

public interface ExpandableListItem {
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent);

	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent);

}
