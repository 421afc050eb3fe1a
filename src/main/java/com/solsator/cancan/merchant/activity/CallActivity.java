/*
 * Shows an order pushed to the merchant, rings a looping sound and gives 45 seconds to accept or
 * refuse it. initData parses the push JSON from the intent and copies customer and order fields
 * into the shared MyApp.merchantLoginInfo and onto the screen, then starts the sound. It relies on
 * init, called from initView, having already found the views and created the player.
 * countdownHandler re-posts itself each second and closes the screen when time runs out. Either
 * button stops the countdown and the sound, then sends the decision through
 * replyBillStateToServer, whose response decides whether the order detail page opens or the screen
 * just closes.
 */
package com.solsator.cancan.merchant.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solsator.cancan.R;
import com.solsator.cancan.app.MyApp;
import com.solsator.cancan.client_side.activity.BaseActivity;
import com.solsator.cancan.client_side.httputil.HttpCallBackListener;
import com.solsator.cancan.client_side.httputil.HttpParams;
import com.solsator.cancan.client_side.utils.Constants;
import com.solsator.cancan.client_side.utils.ImageLoderUtil;
import com.solsator.cancan.client_side.utils.MUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class CallActivity extends BaseActivity implements OnClickListener{
	private MediaPlayer mp;
	private ImageView photo = null;
	private TextView name = null;
	private TextView dinnerTime = null;
	private TextView billIndex = null;
	private Button refuseBtn = null;
	private Button acceptBtn = null;
	private TextView tv_order_amount;
	private TextView tv_order_number;
	private int duration;
	private TextView remainder = null;
	/**
	 * Set before each request and read again inside the response callback, so it chooses both the
	 * API that is called and the branch taken on reply.
	 */
	private boolean isAccept;
	private String mMerId;
	private String mOrderNo;
	
	private ImageLoader mLoad;
	private DisplayImageOptions mOptionIcon;
	
	/**
	 * Each message 1 shows the current value, counts down and schedules the next message one
	 * second later. Stopping the countdown only needs removeCallbacksAndMessages, which the
	 * buttons and onDestroy call.
	 */
	Handler countdownHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==1){
				remainder.setText(duration+"");
				duration--;
				// Starting from 45, the screen shows 45 down to 0, and then duration reaches -1.
				// At that point accept is disabled, the ring stops and the activity finishes
				// without replying to the server.
				if(duration<0){
					acceptBtn.setEnabled(false);
					mp.stop();
					finish();
				}else{
					countdownHandler.sendEmptyMessageDelayed(1, 1000);
					Log.e("NNN", ""+remainder);
				}
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the queue first keeps a pending tick from touching the views or the released
		// player.
		countdownHandler.removeCallbacksAndMessages(null);
		mp.release();
	}
	
	private void init() {
		
		mLoad=ImageLoader.getInstance();
		mOptionIcon=ImageLoderUtil.getHeadRoundedImageOptions(R.drawable.user_icon);
		
		photo = (ImageView) findViewById(R.id.user_photo);
		name = (TextView) findViewById(R.id.name);
		dinnerTime = (TextView) findViewById(R.id.dinner_time);
		billIndex = (TextView) findViewById(R.id.count);
		remainder = (TextView) findViewById(R.id.remainder);
		refuseBtn = (Button) findViewById(R.id.refuse);
		acceptBtn = (Button) findViewById(R.id.accept);
		tv_order_amount = (TextView) findViewById(R.id.tv_order_amount);
		tv_order_number = (TextView) findViewById(R.id.tv_number);
		refuseBtn.setOnClickListener(this);
		acceptBtn.setOnClickListener(this);

		acceptBtn.setEnabled(true);
		
		try {
			// The player loops until a button or the timeout calls stop.
			mp= MediaPlayer.create(this, R.raw.tts);
			mp.setLooping(true);
			mp.setVolume(1, 1);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		
		// Starting value for the countdown in countdownHandler, shown in seconds.
		duration = 45;
		countdownHandler.sendEmptyMessage(1);
	}

	public void playSound() {
		mp.start();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.refuse:
			
			
			// 弹出对话框，选择拒绝原因
			AlertDialog.Builder builder = new AlertDialog.Builder(CallActivity.this);
			builder.setTitle("拒绝理由");
			final String[] reasons = new String[]{"打烊", "客满", "歇业"};
			builder.setItems(reasons, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The countdown stops only once a reason is chosen. Closing the dialog without
					// a choice leaves the timer and the sound running.
					countdownHandler.removeCallbacksAndMessages(null);
					isAccept = false;
					// which indexes the same reasons array shown in the dialog, so the chosen text
					// is what is sent as RejectReason.
					replyBillStateToServer(reasons[which]);
					mp.stop();
					dialog.dismiss();
				}
			});
			
			builder.show();
			break;
		case R.id.accept:
		
			isAccept = true;		// 接受订单
			// Disabling accept at once keeps a second tap from sending the confirmation twice.
			acceptBtn.setEnabled(false);
			replyBillStateToServer("");
			countdownHandler.removeCallbacksAndMessages(null);
			mp.stop();
			break;
		}
	}
	
	/**
	 * 商家对订单的处理情况
	 * @param reason 拒绝理由，接受订单时不使用
	 */
	public void replyBillStateToServer(String reason){
		MUtils.showLoadDialog(this, R.string.submit_tip);
		
		HttpParams params = new HttpParams();	
		params.putParams("MerId", mMerId);
		params.putParams("OrderNo", mOrderNo);
		//商家拒单成功之后，引入系统推送消息中的订单状态，否则显示服务器给出错误提示
		String api_name="";
		if(!isAccept){
			 params.putParams("RejectReason", reason);
			 api_name=Constants.API_NAME_SET_RESTAURANT_REJECT_ORDER;
		}else{
			api_name=Constants.API_NAME_SET_RESTAURANT_CONFIRM_ORDER;
		}
		
		request.doQuestByPostMethod(api_name, params, new HttpCallBackListener() {
			
			@Override
			public void requestSuccess(String data) {
				MUtils.dismissProgressDialog();
			}

			@Override
			public void requestFailed(String errorNo, String errorMsg) {
				MUtils.dismissProgressDialog();
				// The reply is handled here, not in requestSuccess. An errorNo of "200" is taken
				// as the server accepting the decision, and the detail page then opens for the
				// order id that initData stored in merchantLoginInfo.
				if(errorNo.equals("200")){
					MUtils.dismissProgressDialog();
					
					Intent intent = new Intent();
					if(isAccept){
						intent.setClass(CallActivity.this, MerchantOrderDetailWebActivity.class);
					}else{
						intent.setClass(CallActivity.this, MerchantOrderDetailWebActivity.class);
					}
					intent.putExtra("OrderNo", MyApp.merchantLoginInfo.getOrderId());
					startActivity(intent);
					finish();
				}
				else{
					// Any other code shows the server's message and closes the screen, so the
					// merchant cannot retry from here.
					Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		});
	}


	
	@Override
	public void setContentView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.call);
	}

	@Override
	public void initView() {
		init();
		try {
			// Passes the detail page class to appManager.finishActivity before this call is shown.
			// A ClassNotFoundException is only printed.
			appManager.finishActivity(Class.forName("com.solsator.cancan.merchant.activity.MerchantOrderDetailWebActivity"));
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void initListener() {
		
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		
		//接收推送过来的消息
		Intent intent=getIntent();
		Bundle bundle=intent.getExtras();
		String orderContent=bundle.getString(Constants.PUSH_MSG_ORDER);
		// Without a push payload nothing is parsed or shown, but the ring still starts below.
		if(orderContent!=null){
			try {
				JSONObject orderJson=new JSONObject(orderContent);
				// Missing keys are handled two ways. OrderNo, MemPic and OrderIndex keep whatever
				// merchantLoginInfo already held, while MealDate, MemName, Count and Amount fall
				// back to a blank.
				if(orderJson.has("OrderNo")){
					MyApp.merchantLoginInfo.setOrderId(orderJson.getString("OrderNo"));
					mOrderNo=orderJson.getString("OrderNo");
				}
				if(orderJson.has("MemPic")){
					MyApp.merchantLoginInfo.setImgUrl(orderJson.getString("MemPic"));
				}
				if(orderJson.has("MealDate")){
					MyApp.merchantLoginInfo.setDinnerTime(orderJson.getString("MealDate"));
				}else{
					MyApp.merchantLoginInfo.setDinnerTime(" ");
				}
				if(orderJson.has("OrderIndex")){
					MyApp.merchantLoginInfo.setOrderIndex(orderJson.getString("OrderIndex"));
				}
				if(orderJson.has("MemName")){
					MyApp.merchantLoginInfo.setName(orderJson.getString("MemName"));
				}else{
					MyApp.merchantLoginInfo.setName("");
				}
				
				if(orderJson.has("MerId")){
					mMerId=orderJson.getString("MerId");
				}
				if(orderJson.has("Count")){
					tv_order_number.setText(orderJson.getString("Count"));
				}else{
					tv_order_number.setText(" ");
				}
				if(orderJson.has("Amount")){
					tv_order_amount.setText(orderJson.getString("Amount"));
				}else{
					tv_order_amount.setText(" ");

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Runs even after a JSONException, showing whatever fields were stored before parsing
			// stopped.
			updateUI();
		}
		
		playSound();
		
	}
	private void updateUI() {
		// An empty image URL shows the bundled user_icon. Otherwise ImageLoader fetches the image
		// with the rounded options set up in init.
		if(MyApp.merchantLoginInfo.getImgUrl().equals("")){
			photo.setImageDrawable(getResources().getDrawable(R.drawable.user_icon));
		}else{
			mLoad.displayImage(MyApp.merchantLoginInfo.getImgUrl(), photo,mOptionIcon);
		}
		name.setText(MyApp.merchantLoginInfo.getName());
		dinnerTime.setText(MyApp.merchantLoginInfo.getDinnerTime());
		billIndex.setText(" "+MyApp.merchantLoginInfo.getOrderIndex()+" ");

	};
	
}
