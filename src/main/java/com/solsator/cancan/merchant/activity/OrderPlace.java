/*
 * Shows the order number from the "OrdNo" string extra as the only content; without that extra the
 * text ends in null.
 */
package com.solsator.cancan.merchant.activity;

import android.os.Bundle;
import android.widget.TextView;

/**
 * 商家查看一笔预订订单，订单号由 extra "OrdNo" 传入。
 */
public class OrderPlace extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView orderNo = new TextView(this);
		orderNo.setText("订单号：" + getIntent().getStringExtra("OrdNo"));
		setContentView(orderNo);
	}
}
