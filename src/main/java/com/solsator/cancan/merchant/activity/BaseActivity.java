/*
 * Merchant activity base that adds nothing to BaseAct.
 */
package com.solsator.cancan.merchant.activity;

import com.solsator.cancan.app.BaseAct;

public class BaseActivity extends BaseAct {}
