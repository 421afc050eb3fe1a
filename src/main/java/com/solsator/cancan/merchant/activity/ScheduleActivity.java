/*
 * Shows the schedule_main layout and adds no behaviour beyond what BaseActivity provides.
 */
package com.solsator.cancan.merchant.activity;

import android.os.Bundle;

import com.solsator.cancan.R;

public class ScheduleActivity extends BaseActivity
{
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_main);
	}
	
}
