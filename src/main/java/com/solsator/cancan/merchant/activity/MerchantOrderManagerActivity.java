/*
 * Merchant order management screen showing six order categories, each with a count badge; tapping
 * a tile opens the list screen for that category. The counts come from a POST carrying the
 * logged-in merchant's shop id, are parsed into OrderCountInnerBean, and are written to the badges
 * by upDateUi. getDataFromServer is called from both initData and onStart, so counts are fetched
 * again whenever the screen returns to the foreground.
 */
package com.solsator.cancan.merchant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsator.cancan.R;
import com.solsator.cancan.app.MyApp;
import com.solsator.cancan.client_side.httputil.HttpCallBackListener;
import com.solsator.cancan.client_side.httputil.HttpParams;
import com.solsator.cancan.client_side.httputil.HttpRequest;
import com.solsator.cancan.client_side.utils.Constants;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家_订单管理 <br>
 * 	显示所有的订单类型列表和每种类型下的订单数量，<br>
 *  让商家直观的看到每一种类型下的订单数量 <br>
 */

public class MerchantOrderManagerActivity extends com.solsator.cancan.client_side.activity.BaseActivity {
	
	/**
	 * 待确认，待付款 		餐中，已完成
	 * 			取消和退款
	 */
	private RelativeLayout rl_4_recv, rl_4_pay, rl_4_eat, rl_4_finish,rl_4_cancel,rl_4_retreat;
	
	/**
	 * One count badge per tile, in the same order as the layouts above; a badge is shown only when
	 * its count is above zero.
	 */
	private TextView tv_num_4_recv, tv_num_4_pay, tv_num_4_eat, tv_num_4_finish, tv_num_4_cancel ,tv_num_4_retreat;
	//添加返回图标
	private ImageView iv_header_back;
	
	@Override
	public void setContentView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.merchant_order_manager);
	}

	@Override
	public void initView() {
		iv_header_back = (ImageView) findViewById(R.id.iv_header_back);
		TextView tv_header_title = (TextView) findViewById(R.id.tv_header_title);
		tv_header_title.setText("订单管理");
		//6个布局
		rl_4_recv = (RelativeLayout) findViewById(R.id.rl_4_recv);
		rl_4_pay = (RelativeLayout) findViewById(R.id.rl_4_pay);
		rl_4_eat = (RelativeLayout) findViewById(R.id.rl_4_eat);
		rl_4_finish = (RelativeLayout) findViewById(R.id.rl_4_finish);
		rl_4_cancel = (RelativeLayout) findViewById(R.id.rl_4_cancel);
		rl_4_retreat = (RelativeLayout) findViewById(R.id.rl_4_retreat);
		//显示数量的
		tv_num_4_recv = (TextView) findViewById(R.id.tv_num_4_recv);
		tv_num_4_pay = (TextView) findViewById(R.id.tv_num_4_pay);
		tv_num_4_eat = (TextView) findViewById(R.id.tv_num_4_eat);
		tv_num_4_finish = (TextView) findViewById(R.id.tv_num_4_finish);
		tv_num_4_cancel = (TextView) findViewById(R.id.tv_num_4_cancel);
		tv_num_4_retreat = (TextView) findViewById(R.id.tv_num_4_retreat);
	}

	@Override
	public void initListener() {
		iv_header_back.setOnClickListener(this);
		//6个布局的点击
		rl_4_recv.setOnClickListener(this);
		rl_4_pay.setOnClickListener(this);
		rl_4_eat.setOnClickListener(this);
		rl_4_finish.setOnClickListener(this);
		rl_4_cancel.setOnClickListener(this);
		rl_4_retreat.setOnClickListener(this);
	}

	@Override
	/**
	 *  1.更新每种订单的数量
	 */
	public void initData(Bundle savedInstanceState) {
		getDataFromServer();
	}
	
	private void getDataFromServer(){
		HttpRequest httpRequest = new HttpRequest(this);
		HttpParams httpParams = new HttpParams();
		// Reads the shop id from static login info, so a merchant must be logged in before this
		// screen opens.
		httpParams.putParams("ShopId", MyApp.merchantLoginInfo.getShopId());
		httpRequest.doQuestByPostMethod(Constants.API_NAME_MERCHANT_ORDER_NUM, httpParams, new HttpCallBackListener() {
			
			@Override
			public void requestSuccess(String data) {
				Gson gson = new Gson();
				OrderCountInnerBean innerBean = gson.fromJson(data, OrderCountInnerBean.class);
				upDateUi(innerBean);
			}
			
			// Failure is ignored, so the badges keep whatever counts they last showed.
			@Override
			public void requestFailed(String errorNo, String errorMsg) {

			}
		});
	}
	
	/**
	 * 更新每种订单类型对应的数量<br>
	 * 	1.设置数量文字，数量为0时隐藏 <br>
	 * 	2.调整当作圆点的 TextView 的大小<br>
	 * @param innerBean 带着6种订单的数量来的 <br>
	 */
	protected void upDateUi(OrderCountInnerBean innerBean) {
		// Concatenating with "" turns the int count into text; for example, 3 becomes "3".
		tv_num_4_recv.setText("" + innerBean.ToConfirmOrderCount);
		tv_num_4_pay.setText("" + innerBean.ToPayOrderCount);
		tv_num_4_eat.setText("" + innerBean.ToMealOrderCount);
		tv_num_4_finish.setText("" + innerBean.FinishOrderCount);
		tv_num_4_cancel.setText("" + innerBean.CloseOrderCount);
		tv_num_4_retreat.setText("" + innerBean.RetreatOrderCount);
		
		// INVISIBLE rather than GONE keeps each tile's layout unchanged when its count drops to
		// zero.
		tv_num_4_recv.setVisibility(innerBean.ToConfirmOrderCount > 0 ? View.VISIBLE : View.INVISIBLE);
		tv_num_4_pay.setVisibility(innerBean.ToPayOrderCount > 0 ? View.VISIBLE : View.INVISIBLE);
		tv_num_4_eat.setVisibility(innerBean.ToMealOrderCount > 0 ? View.VISIBLE : View.INVISIBLE);
		tv_num_4_finish.setVisibility(innerBean.FinishOrderCount > 0 ? View.VISIBLE : View.INVISIBLE);
		tv_num_4_cancel.setVisibility(innerBean.CloseOrderCount > 0 ? View.VISIBLE : View.INVISIBLE);
		tv_num_4_retreat.setVisibility(innerBean.RetreatOrderCount > 0 ? View.VISIBLE : View.INVISIBLE);
		updateSize();
	}
	
	/**
	 * 把每个TextView  变成 正方形 <br>
	 * 边长取测量出的宽度和高度中较大的值<br>
	 */
	private void updateSize() {
		List<TextView> alt = new ArrayList<TextView>();
		//添加了3个TextView
		alt.add(tv_num_4_recv);
		alt.add(tv_num_4_pay);
		alt.add(tv_num_4_eat);
		for (TextView textView : alt) {
			// measure(0, 0) uses UNSPECIFIED for both dimensions, which gives the text's natural
			// size. For example, a badge measured at 40×52 gets a 52×52 square.
			textView.measure(0, 0);
			int w = textView.getMeasuredWidth();
			int h = textView.getMeasuredHeight();
			w = Math.max(w, h);
			ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
			layoutParams.width = w;
			layoutParams.height = w;
		}
		Log.e("WWW", "OK");
	}
	
	
	/**
	 * Refreshes the counts each time the screen becomes visible, for example after returning from
	 * an order list where orders may have changed.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		getDataFromServer();
	}

	@Override
	public void onClick(View v) {
		// Each tile opens its own list activity, and the back icon closes this screen.
		switch (v.getId()) {
		case R.id.iv_header_back:
			finish();
			break;
		case R.id.rl_4_recv:
			Intent recvIntent = new Intent(this, MerchantOrder4Recv.class);
			startActivity(recvIntent);
			break;
		case R.id.rl_4_pay:
			Intent payIntent = new Intent(this, MerchantOrder4Pay.class);
			startActivity(payIntent);
			break;
		case R.id.rl_4_eat:
			Intent eatIntent = new Intent(this, MerchantOrder4Eat.class);
			startActivity(eatIntent);
			break;
		case R.id.rl_4_finish:
			Intent finishIntent = new Intent(this, MerchantOrder4Finish.class);
			startActivity(finishIntent);
			break;
		case R.id.rl_4_cancel:
			Intent cancelIntent = new Intent(this, MerchantOrder4Cancel.class);
			startActivity(cancelIntent);
			break;
		case R.id.rl_4_retreat:
			Intent retreatIntent = new Intent(this, MerchantOrder4Retreat.class);
			startActivity(retreatIntent);
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Gson fills these fields by matching JSON keys to the exact field names; keys absent from the
	 * response leave the field at 0.
	 */
	class OrderCountInnerBean{
		//待确定
		int ToConfirmOrderCount;
		//待付款
		int ToPayOrderCount;
		//待就餐
		int ToMealOrderCount;
		//已完成待评价
		int ToEvaluationOrderCount;
		//已完成
		int FinishOrderCount;
		//已关闭（取消）
		int CloseOrderCount;
		//退款
		int RetreatOrderCount;
	}

}
