/*
 * Lets a list item build its own row view for an adapter.
 */
package com.solsator.cancan.client_side.adapter;

import android.view.View;
import android.view.ViewGroup;

public interface ListItem {
	public View getView(int position, View view, ViewGroup parent);

}
