/*
 * Callback interface that receives the index of a chosen wheel item.
 */
package com.solsator.cancan.client_side.view.wheelview;

public interface LoopListener
{
  public abstract void onItemSelect(int position);
}
