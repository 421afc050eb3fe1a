/*
 * Merchant registration screen that only inflates the merchant_register layout when created.
 */
package com.solsator.cancan.merchant.activity;

import android.os.Bundle;

import com.solsator.cancan.R;

/**
 * 商家_注册页面 <br>
 */

public class MerchantRegister extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merchant_register);
	}
}
