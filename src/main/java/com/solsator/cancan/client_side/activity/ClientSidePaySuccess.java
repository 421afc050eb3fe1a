/*
 * Shows the details of a paid order and lets the user share a meal invitation. initData reads the
 * OrderNo extra, shows a loading dialog and requests the order detail; the callback closes the
 * dialog and either fills the labels through updateView or shows a failure toast. Back, from the
 * header arrow or the hardware key, opens ClientSideCategory and finishes this screen instead of
 * returning to the pay screen. Sharing builds a OnekeyShare title from the nickname and mobile
 * that updateView captured, a link containing the order number, and a logo file copied into app
 * storage on first use.
 */
package com.solsator.cancan.client_side.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.solsator.cancan.R;
import com.solsator.cancan.client_side.httputil.HttpCallBackListener;
import com.solsator.cancan.client_side.httputil.HttpParams;
import com.solsator.cancan.client_side.utils.Constants;
import com.solsator.cancan.client_side.utils.MUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientSidePaySuccess extends BaseActivity{
	/**
	 * 返回
	 */
	private ImageView iv_back;
	/**
	 * 分享
	 */
	private LinearLayout ll_share;
	/**
	 * 厨师姓名
	 */
	private TextView tv_cooker_name;
	/**
	 * 实付金额
	 */
	private TextView tv_pay_amount;
	/**
	 * 订单号
	 */
	private TextView tv_order_number;
	/**
	 * 下单时间
	 */
	private TextView tv_order_time;
	/**
	 * 吃饭时间
	 */
	private TextView tv_meal_time;
	/**
	 * 厨师电话
	 */
	private TextView tv_cooker_phone;
	/**
	 * 吃饭地址
	 */
	private TextView tv_meal_address;
	
	/**
	 * Used for the detail request and appended to the shared link.
	 */
	private String orderNo;//订单号

	@Override
	public void setContentView() {
		setContentView(R.layout.client_activity_pay_success);
	}

	@Override
	public void initView() {
		// The view fields are only looked up here, so initListener and updateView rely on initView
		// having run first.
		iv_back = (ImageView)findViewById(R.id.iv_header_back);
		
		TextView tv_headTitle=(TextView)findViewById(R.id.tv_header_title);
		tv_headTitle.setText("支付成功");
		
		tv_cooker_name = (TextView)findViewById(R.id.tv_cooker_name);
		
		tv_pay_amount = (TextView)findViewById(R.id.tv_pay_amount);
		
		tv_order_number = (TextView)findViewById(R.id.tv_order_number);
		
		tv_order_time = (TextView)findViewById(R.id.tv_order_time);
		
		tv_meal_time = (TextView)findViewById(R.id.tv_meal_time);
		
		tv_cooker_phone = (TextView)findViewById(R.id.tv_cooker_phone);
		
		tv_meal_address = (TextView)findViewById(R.id.tv_meal_address); 
		
		ll_share = (LinearLayout)findViewById(R.id.ll_share);

	}

	@Override
	public void initListener() {
		iv_back.setOnClickListener(this);
		ll_share.setOnClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		orderNo = getIntent().getStringExtra("OrderNo");
		String APIName = Constants.API_NAME_GET_ORDER_SELECTORDERDETAIL;
		HttpParams params = new HttpParams();
		params.putParams("OrdNo", orderNo);
		// The dialog is dismissed in both callbacks, so it closes whether the request succeeds or
		// fails.
		MUtils.showLoadDialog(this, R.string.load_text);
		request.doQuestByPostMethod(APIName, params, new HttpCallBackListener() {
			@Override
			public void requestSuccess(String data) {
				MUtils.dismissProgressDialog();
				try {
					// A malformed body or a missing key throws JSONException and ends up in the
					// same failure toast as a failed request.
					JSONObject orderDetail = new JSONObject(data);
					updateView(orderDetail);
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(ClientSidePaySuccess.this, "获取数据失败", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void requestFailed(String errorNo, String errorMsg) {
				MUtils.dismissProgressDialog();
				Toast.makeText(ClientSidePaySuccess.this, "获取数据失败", Toast.LENGTH_SHORT).show();
			}
		});
		
	}

	private void updateView(JSONObject orderDetail) throws JSONException {
		// Captured here for showShare; until this runs both stay null, so the share title starts
		// with a space and the phone part reads "null".
		nickName = clientsideLoingInfo.getNickName();
		memPhone = clientsideLoingInfo.getMobile();
		
		// Every key is read before any label is set, so a missing key leaves all labels unchanged.
		String cookName = orderDetail.getString("ShopName");
		String payAmount = orderDetail.getString("PayAmount");
		String orderNoTemp = orderDetail.getString("OrdNo");
		String orderTime = orderDetail.getString("DateTime");
		String mealTime = orderDetail.getString("MealDate");
		String merchantPhone = orderDetail.getString("MerMobile");
		String addressDetail = orderDetail.getString("AddressDetail");
		
		tv_cooker_name.setText(cookName);
		tv_pay_amount.setText("￥"+payAmount);
		tv_order_number.setText(orderNoTemp);
		tv_order_time.setText(orderTime);
		tv_meal_time.setText(mealTime);
		tv_cooker_phone.setText(merchantPhone);
		tv_meal_address.setText(addressDetail);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_header_back://返回
			// Same destination as the hardware back key, so both exits skip the pay screen still
			// below this one.
			startActivity(new Intent(ClientSidePaySuccess.this, ClientSideCategory.class));
			finish();
			break;
		case R.id.ll_share://分享
			showShare();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // Returning true consumes the key, so the default back handling that would just finish
		 // this activity does not run.
		 if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(ClientSidePaySuccess.this, ClientSideCategory.class));
			finish();
			 return true;
		 }
		return super.onKeyDown(keyCode, event);
	}




	private String nickName;
	private String memPhone;
	/**
	 * 分享功能的执行
	 */
	private void showShare() {
		// The SDK is initialised on every share tap, before the OnekeyShare is built.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
	
		// title标题
		oks.setTitle((TextUtils.isEmpty(nickName)?" ":nickName)+"("+memPhone+")"+"发起一个饭局邀请");
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://sharesdk.cn");
		// text是分享文本
		oks.setText("您有一个饭局信息，点击查看时间、地址等信息");
		
		// imagePath是图片的本地路径
		String fileName = "cancnnlogo.png";
		// Path inside the app's internal files directory; checkFile makes sure the logo is there
		// before setImagePath uses it.
		String path = getFilesDir().getAbsolutePath() + "/" + fileName;
		checkFile(fileName,path);
		oks.setImagePath(path);
		
		// url是分享内容的链接
		oks.setUrl("http://share.mealshare.example/Order/OrderNo="+orderNo);
		// comment是我对这条分享的评论
		oks.setComment("我是测试评论文本");
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://sharesdk.cn");
		// 启动分享GUI
		oks.show(this);
	}
	
	/**
	 * 检测图片的存在
	 * @param path
	 */
	private void checkFile(String fileName,String path) {
		// The asset is copied only when the file is missing, so later shares reuse the first copy.
		File imageFile = new File(path);
		if(!imageFile.exists()){//文件不存在，则创建文件
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				is = this.getClass().getResourceAsStream("/assets/"+fileName);
				fos = new FileOutputStream(path);
				// Copies in chunks of 1024 bytes until read returns -1 at end of stream.
				byte[] buf = new byte[1024];
				int len = 0;
				while(-1 != (len = is.read(buf))){
					fos.write(buf, 0, len);
				}
			} catch (Exception e) {
				// Any failure, including the NullPointerException from reading a null stream when
				// the asset cannot be found, is only printed, and the share still receives the
				// path.
				e.printStackTrace();
			}finally{
				// Each stream is closed in its own try, so an error closing the input still lets
				// the output be closed.
				if(null != is){
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
				if(null != fos){
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	

}
