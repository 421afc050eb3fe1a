/*
 * Callback that receives one boolean check state when something changes.
 */
package com.solsator.cancan.merchant.interfac;

public interface OnChangedListener {
	public void OnChanged(boolean checkState);
}
