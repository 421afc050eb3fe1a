/*
 * Loads the items and total of the order named by the "OrderNo" extra, lets the user pick Alipay
 * or WeChat, and starts the chosen payment. Paying first asks the server for signing data through
 * GetOrderSign. The response is kept in payData and handed to doAliPay or doWeixinPay, depending
 * on the PaySource sent (0 or 2). Alipay runs on a worker thread and reports back through
 * mHandler, which shows the outcome and posts a record through SavePayInfo. The WeChat path signs
 * a PayReq locally, sends it to the WeChat app and leaves values in the "wei_xin_pay_values"
 * preferences; onStart closes the screen when it finds a success flag there.
 */
package com.solsator.cancan.client_side.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.solsator.cancan.R;
import com.solsator.cancan.client_side.domain.ClientSideOrderDetailListInfo;
import com.solsator.cancan.client_side.domain.ClientSideSelectByMemInfo;
import com.solsator.cancan.client_side.domain.PayResult;
import com.solsator.cancan.client_side.httputil.HttpCallBackListener;
import com.solsator.cancan.client_side.httputil.HttpParams;
import com.solsator.cancan.client_side.utils.CommonUtils;
import com.solsator.cancan.client_side.utils.Constants;
import com.solsator.cancan.client_side.utils.LogUtil;
import com.solsator.cancan.client_side.utils.MD5;
import com.solsator.cancan.merchant.util.CommonSPUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.util.LogUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 用户端有关支付的Activity<br>
 * <br>
 * 支付的的方式有：支付宝、微信<br>
 * <br>
 */
public class ClientSideNewPayActivity extends BaseActivity {

	/**
	 * Message what-code that tags the Alipay result posted from the worker thread to mHandler.
	 */
	private static final int SDK_PAY_FLAG = 0x111;
	/**
	 * mCurrentPay holds one of these two codes and toPay dispatches on them; any other value would
	 * make the pay button do nothing.
	 */
	private static final int PAY_ALI = 0x1001;
	private static final int PAY_WEIXIN = 0x1002;
	/**
	 * WeChat API handle used by setContentView and doWeixinPay, both of which register APP_ID on
	 * it before use.
	 */
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";

	// 微信支付的密钥
	private static final String WEIXIN_PAY_KEY = "YOUR_WECHAT_PAY_API_KEY";

	/**
	 * Used as PayReq.partnerId, so it appears as partnerid in the signed string.
	 */
	private static final String MER_ID = "YOUR_WECHAT_MERCHANT_ID";

	/**
	 * Read from the OrderNo extra in initData and sent as OrdNo in the detail, signing and save
	 * requests; also passed on to the success screen.
	 */
	private String orderNo;
	private ImageView iv_header_back;
	private ImageView iv_ali_pay;
	private ImageView iv_weixin_pay;
	private LinearLayout ll_menu_list;
	private TextView tv_pay_amount;
	private TextView tv_to_pay;
	private LinearLayout ll_ali_pay;
	private LinearLayout ll_weixin_pay;
	/**
	 * Set when the detail request fails; while true, the pay button only shows a toast. Only
	 * setContentView sets it back to false, so once set it stays for this activity instance.
	 */
	private boolean has_info_error;

	private int mCurrentPay;

	@Override
	public void setContentView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.client_activity_pay_new);
		// Alipay is the selected method until the user taps the WeChat row.
		mCurrentPay = PAY_ALI;
		has_info_error = false;
		msgApi.registerApp(APP_ID);
	}

	@Override
	public void initView() {
		iv_header_back = (ImageView) findViewById(R.id.iv_header_back);
		TextView tv_header_title = (TextView) findViewById(R.id.tv_header_title);
		tv_header_title.setText("支付");

		// pay method
		ll_ali_pay = (LinearLayout) findViewById(R.id.ll_ali_pay);
		ll_weixin_pay = (LinearLayout) findViewById(R.id.ll_weixin_pay);

		// icon
		iv_ali_pay = (ImageView) findViewById(R.id.iv_ali_pay);
		iv_weixin_pay = (ImageView) findViewById(R.id.iv_weixin_pay);

		// amount
		tv_pay_amount = (TextView) findViewById(R.id.tv_pay_amount);
		tv_to_pay = (TextView) findViewById(R.id.tv_to_pay);

		// menu's list view
		ll_menu_list = (LinearLayout) findViewById(R.id.ll_menu_list);
	}

	@Override
	public void initListener() {
		iv_header_back.setOnClickListener(this);
		ll_ali_pay.setOnClickListener(this);
		ll_weixin_pay.setOnClickListener(this);
		tv_to_pay.setOnClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// Must be read before SelectOrderDetail runs, because that request sends it as OrdNo.
		orderNo = getIntent().getStringExtra("OrderNo");
		// 请求数据
		SelectOrderDetail();
	}

	// 第三方支付的需要处理的业务代码
	private String payData = null;

	@Override
	protected void onStart() {
		super.onStart();
		// 表明 微信处理完毕以后返回时要关闭的操作
		boolean isPaySuccess = CommonSPUtils.getBoolean(this, "wei_xin_pay_values", "isPaySuccess", false);
		// The flag is removed before it is acted on, so a stored success closes the screen once
		// and a later return here does not.
		CommonSPUtils.removeItem(this, "wei_xin_pay_values", "isPaySuccess");
		if (isPaySuccess) {
			finish();
		}
	}

	// 进行接口调用
	public void SelectOrderDetail() {
		// Fetches the order detail. On success it shows the amount and rebuilds the item list; on
		// failure it shows zero and blocks payment.
		HttpParams params = new HttpParams();
		params.putParams("OrdNo", orderNo);
		request.doQuestByPostMethod(Constants.API_NAME_GET_ORDER_SELECTORDERDETAIL, params,
				new HttpCallBackListener() {
					@Override
					public void requestSuccess(String data) {
						Gson gson = new Gson();
						// Gson maps the reply object; getOrderDetailList must be non-null for
						// initMenuList's loop.
						ClientSideSelectByMemInfo info = gson.fromJson(data, ClientSideSelectByMemInfo.class);
						tv_pay_amount.setText('￥' + "" + info.getAmount());

						initMenuList(info.getOrderDetailList());

					}

					@Override
					public void requestFailed(String errorNo, String errorMsg) {
						LogUtil.e("test_i", "errorNo -->" + errorNo + "  errorMsg  --> " + errorMsg);
						tv_pay_amount.setText('￥' + "0");
						// 表示缺少必要的字段
						has_info_error = true;

					}
				});
	}

	private void initMenuList(List<ClientSideOrderDetailListInfo> orderDetailList) {
		// 删除先前的所有项目
		ll_menu_list.removeAllViews();

		float price;
		int count;
		// Each entry adds an item row and then a divider, so n entries give 2n child views, the
		// last of them a divider; removeAllViews above keeps a repeated call from duplicating
		// rows.
		for (int i = 0; i < orderDetailList.size(); i++) {
			ClientSideOrderDetailListInfo detailListInfo = orderDetailList.get(i);

			View view = View.inflate(this, R.layout.pay_item_menus, null);
			// 初始化View的三个内容
			TextView tv_menu_name = (TextView) view.findViewById(R.id.tv_menu_name);
			TextView tv_menu_amount = (TextView) view.findViewById(R.id.tv_menu_amount);
			TextView tv_menu_count = (TextView) view.findViewById(R.id.tv_menu_count);

			// The line total is price times count: a price of "12.5" with a count of "3" passes
			// 37.5 to formatDouble. Non-numeric strings make these parses throw
			// NumberFormatException.
			price = Float.parseFloat(detailListInfo.getMePrice());
			count = Integer.parseInt(detailListInfo.getCount());

			tv_menu_name.setText(detailListInfo.getMeName());
			tv_menu_count.setText("" + detailListInfo.getCount());
			tv_menu_amount.setText('￥' + "" + CommonUtils.formatDouble((double) (price * count)));

			ll_menu_list.addView(view);

			// 每一项之后加一条分割线
			View view_line = View.inflate(this, R.layout.view_line, null);
			ll_menu_list.addView(view_line);

		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_header_back:
			finish();
			break;

		case R.id.tv_to_pay:
			// Blocks payment whenever the detail request has failed on this screen.
			if (has_info_error) {
				Toast.makeText(this, "信息有误，无法支付", Toast.LENGTH_SHORT).show();
				return;
			}
			toPay();
			break;

		case R.id.ll_ali_pay:
			chooseAli();
			break;

		case R.id.ll_weixin_pay:
			chooseWeixin();
			break;

		default:
			break;
		}
	}

	/**
	 * Records WeChat as the choice and swaps the two indicator images so that pay_background marks
	 * the WeChat row.
	 */
	private void chooseWeixin() {
		mCurrentPay = PAY_WEIXIN;
		iv_ali_pay.setImageResource(R.drawable.circle);
		iv_weixin_pay.setImageResource(R.drawable.pay_background);

	}

	/**
	 * Mirror of chooseWeixin: records Alipay and moves pay_background to the Alipay icon.
	 */
	private void chooseAli() {
		mCurrentPay = PAY_ALI;
		iv_ali_pay.setImageResource(R.drawable.pay_background);
		iv_weixin_pay.setImageResource(R.drawable.circle);

	}

	private void toPay() {
		switch (mCurrentPay) {
		case PAY_ALI:
			toAliPay();
			break;
		case PAY_WEIXIN:
			Toast.makeText(this, "等待跳转...", Toast.LENGTH_SHORT).show();
			toWeixinPay();
			break;
		}

	}

	/**
	 * 请求阿里支付 签名信息
	 */
	private void toAliPay() {
		// PaySource 0 makes the GetOrderSign callback route the response to doAliPay.
		GetOrderSign(0);
	}

	/**
	 * 请求接口 获取支付签名
	 *
	 */
	public void GetOrderSign(final int paySource) {
		// The callback sends paySource 0 to doAliPay and any other value to doWeixinPay; this
		// class sends 0 for Alipay and 2 for WeChat.
		HttpParams params = new HttpParams();
		params.putParams("OrdNo", orderNo);
		params.putParams("PaySource", "" + paySource);
		request.doQuestByPostMethod(Constants.API_NAME_GET_PAY_GETORDERSIGN, params,
				new HttpCallBackListener() {

					@Override
					public void requestSuccess(String data) {
						LogUtils.e("data--->   " + data);

						// Stored before dispatch because doAliPay, doWeixinPay and mHandler read
						// payData instead of taking it as an argument; each later signing reply
						// overwrites it.
						payData = data;
						if (paySource == 0) {
							doAliPay();
						} else {
							doWeixinPay();
						}
					}

					@Override
					public void requestFailed(String errorNo, String errorMsg) {
						LogUtil.e("test_i", "errorNo -->" + errorNo + "  errorMsg  --> " + errorMsg);
						Toast.makeText(ClientSideNewPayActivity.this, "获取支付信息失败", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * 支付宝支付相关的代码 完成 付完钱报结果
	 */
	public void doAliPay() {
		// PayTask.pay blocks until the Alipay flow ends, so it runs on its own thread, and the
		// result string is posted to mHandler for UI work on the main thread.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask alipay = new PayTask(context);
				String result = alipay.pay(payData);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * Created on the main thread during activity construction, so handleMessage runs there and may
	 * show toasts and start activities.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// PayResult splits the raw result string, and resultStatus alone decides which
				// branch runs.
				PayResult payResult = new PayResult((String) msg.obj);
				String resultInfo = payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
					// On success the order number goes to ClientSidePaySuccess, and this screen
					// stays open underneath it.
					Intent intent = new Intent(ClientSideNewPayActivity.this, ClientSidePaySuccess.class);
					intent.putExtra("OrderNo", orderNo);
					startActivity(intent);
				} else if (TextUtils.equals(resultStatus, "8000")) {
					// Status 8000 gets its own pending message; every other status that is not
					// 9000 is shown as failed.
					Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
				}

				// 表明不管支付成功还是失败 都要保存记录
				SavePayInfo(payData, (String) msg.obj, "0");
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * 保存支付的记录
	 */

	public void SavePayInfo(String RequestCode, String ResponseCode, String PaySource) {

		// Sends ActionType "1" with the order number, the request and response strings and the
		// source code; mHandler passes "0" for Alipay.
		HttpParams params = new HttpParams();
		params.putParams("ActionType", "1");
		params.putParams("OrdNo", orderNo);
		params.putParams("RequestCode", RequestCode);
		params.putParams("ResponseCode", ResponseCode);
		params.putParams("PaySource", PaySource);
		request.doQuestByPostMethod(Constants.API_NAME_GET_PAY_SAVAPAYINFO, params,
				new HttpCallBackListener() {

					@Override
					public void requestSuccess(String data) {
						Toast.makeText(ClientSideNewPayActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void requestFailed(String errorNo, String errorMsg) {
						// A failure callback carrying errorNo "200" is still reported to the user
						// as saved.
						if ("200".equals(errorNo)) {
							Toast.makeText(ClientSideNewPayActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
						} else {

							Toast.makeText(ClientSideNewPayActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * 进行微信支付相关的业务逻辑
	 */
	private void toWeixinPay() {
		// PaySource 2 makes the GetOrderSign callback choose doWeixinPay.
		GetOrderSign(2);
	};

	// 获取支付签名接口返回的微信下单数据
	private class WeixinInnerBean {
		/**
		 * Gson fills these fields by matching JSON names; doWeixinPay reads prepay_id from them
		 * and takes the app id and partner id from the constants.
		 */
		public String return_code;
		public String return_msg;
		public String appid;
		public String mch_id;
		public String nonce_str;
		public String sign;
		public String result_code;
		public String prepay_id;
		public String trade_type;
	}

	/**
	 * 微信支付相关的代码 完成
	 */
	private void doWeixinPay() {
		// Saves the order number under wei_xin_pay_values before sending, so it is stored before
		// control passes to the WeChat app.
		CommonSPUtils.putString(this, "wei_xin_pay_values", "OrdNo", orderNo);
		try {
			Gson gson = new Gson();
			WeixinInnerBean weixinInnerBean = gson.fromJson(payData, WeixinInnerBean.class);
			PayReq req = new PayReq();
			req.appId = APP_ID;
			req.partnerId = MER_ID;
			// This is null if the reply lacks prepay_id; the request is still built and signed.
			req.prepayId = weixinInnerBean.prepay_id;
			req.packageValue = "Sign=WXPay";
			req.nonceStr = genNonceStr();
			req.timeStamp = String.valueOf(genTimeStamp());

			// 生成签名
			List<NameValuePair> signParams = new LinkedList<NameValuePair>();
			// Names are added in ascending order and genAppSign joins them in list order, so
			// reordering these lines changes the signed string.
			signParams.add(new BasicNameValuePair("appid", req.appId));
			signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
			signParams.add(new BasicNameValuePair("package", req.packageValue));
			signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
			signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
			signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));

			req.sign = genAppSign(signParams);

			// 这下面是 sendReq
			msgApi.registerApp(APP_ID);
			msgApi.sendReq(req);

		} catch (Exception e) {
			// Any exception, such as payData that Gson cannot map or a null bean, ends here after
			// printing, and no request reaches WeChat.
			e.printStackTrace();
		}
	}

	/**
	 * Joins the pairs as name=value&, appends key= and WEIXIN_PAY_KEY, saves that plain string as
	 * RequestCode in wei_xin_pay_values and returns its uppercased MD5. For pairs a=1 and b=2, the
	 * digest input is a=1&b=2&key= followed by the key.
	 */
	private String genAppSign(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < params.size(); i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append(WEIXIN_PAY_KEY);
		CommonSPUtils.putString(this, "wei_xin_pay_values", "RequestCode", sb.toString());

		String appSign = MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
		return appSign;
	}

	/**
	 * The nonce is the MD5 digest string of a random number from 0 to 9999 written in decimal, for
	 * example of the string "42".
	 */
	private String genNonceStr() {
		Random random = new Random();
		return MD5.getMessageDigest(String.valueOf(random.nextInt(10000)).getBytes());
	}

	/**
	 * Whole seconds since the epoch; 1234567 ms gives 1234.
	 */
	private long genTimeStamp() {
		return System.currentTimeMillis() / 1000;
	}

}
