/*
 * Shows the refused-bill screen from layout bill_treat_refuse and looks up its close reason and
 * close time views.
 */
package com.solsator.cancan.merchant.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.solsator.cancan.R;

public class BillTreatAcivity_Refuse extends Activity {
	private TextView closeReason = null;
	private TextView closeTimer = null;
	private TextView bill_code = null;
	private TextView bill_time = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bill_treat_refuse);
		init();
	}
	/**
	 * Must run after setContentView, since findViewById searches the layout already set.
	 */
	private void init(){
		closeReason = (TextView) findViewById(R.id.close_reason_value);
		closeTimer = (TextView) findViewById(R.id.close_time_value);
	}

}
