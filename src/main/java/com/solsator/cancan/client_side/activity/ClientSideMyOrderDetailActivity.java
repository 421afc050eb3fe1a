/*
 * Shows the detail screen for one order, named by the "OrdNo" and "State" intent extras. initData
 * parses State into the int status and calls setStepview with type 0 to draw the step bar and set
 * widget visibility before any data arrives. It then calls getData, which posts the order number,
 * parses the reply with Gson into memInfo and calls setStepview again with type 1 to fill the text
 * fields and the dish list. The status value decides which buttons, panels and label set are
 * shown. The pay and settle actions do nothing until memInfo has loaded.
 */
package com.solsator.cancan.client_side.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solsator.cancan.R;
import com.solsator.cancan.client_side.adapter.ListItem;
import com.solsator.cancan.client_side.adapter.ListItemObjAdapter;
import com.solsator.cancan.client_side.domain.ClientSideOrderDetailListInfo;
import com.solsator.cancan.client_side.domain.ClientSideSelectByMemInfo;
import com.solsator.cancan.client_side.httputil.HttpCallBackListener;
import com.solsator.cancan.client_side.httputil.HttpParams;
import com.solsator.cancan.client_side.utils.ChosePicDialog;
import com.solsator.cancan.client_side.utils.Constants;
import com.solsator.cancan.client_side.utils.MUtils;
import com.solsator.cancan.client_side.view.CommonTitleLayout;
import com.solsator.cancan.client_side.view.MyListView;
import com.solsator.cancan.client_side.view.stepsview.StepsView;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields marked with ViewInject stay null until ViewUtils.inject runs in initView, so no method
 * here may touch them earlier.
 */
public class ClientSideMyOrderDetailActivity extends BaseActivity {

	@ViewInject(R.id.title_myorder_collection)
	private CommonTitleLayout titelLayout;
	/**
	 * These two title areas are looked up inside titelLayout rather than injected, so they can
	 * only be found once titelLayout itself has been injected.
	 */
	private RelativeLayout rl_titleLayout_back,rl_titleLayout_right;

	@ViewInject(R.id.tv_myorder_nickname)
	private TextView tvNickname;
	@ViewInject(R.id.tv_myorde_orderno)
	private TextView tvOrderNo;
	@ViewInject(R.id.tv_myorde_ordertime)
	private TextView tvOrderTime;
	@ViewInject(R.id.tv_myorder_eattime)
	private TextView tvEatTime;
	@ViewInject(R.id.tv_myorder_address)
	private TextView tvAddress;
	@ViewInject(R.id.lv_myorder_menu)
	private MyListView listView;
	@ViewInject(R.id.tv_myorder_amount)
	private TextView tvAmount;

	@ViewInject(R.id.btn_myoder_pay)
	private Button btnPay;
	@ViewInject(R.id.btn_myoder_settle)
	private Button btnSettle;
	@ViewInject(R.id.ll_myordere_comment)
	private LinearLayout llComment;
	@ViewInject(R.id.et_order_comment)
	private EditText etComment;
	@ViewInject(R.id.rb_myorder_star)
	private RatingBar rbStar;
	@ViewInject(R.id.tv_merchant_phone)
	private TextView tv_merchant_phone;

	@ViewInject(R.id.rl_myorder_bottom)
	private RelativeLayout rlBotton;
	@ViewInject(R.id.tv_myorder_warn_conent)
	private TextView tvConent;
	@ViewInject(R.id.tv_myorder_warn_close)
	private TextView tvClose;
	/**
	 * Holds four label arrays in a fixed order; setStepview picks one by index: 0 is the normal
	 * flow, 1 the refund flow, and 2 and 3 the two closed variants.
	 */
	private List<String[]> labList = new ArrayList<String[]>();

	@ViewInject(R.id.stepsView0)
	private StepsView stepsView;
	
	/**
	 * completed is the index of the last finished step given to StepsView, and position is the
	 * index into labList; the status switch sets both, and only the type 0 branch reads them.
	 */
	private int completed = 0;
	private int position = 0;
	
	/**
	 * status starts as the parsed State extra; the cancel dialog may change 1 to 11 and 2 to 12
	 * just before the screen closes.
	 */
	private String ordNo,state;
	private int status;
	/**
	 * Stays null until the first successful getData parse; the pay and settle paths return early
	 * while it is null.
	 */
	private ClientSideSelectByMemInfo memInfo;
	
	@ViewInject(R.id.ll_myorder_store)
	private LinearLayout llStore;
	@ViewInject(R.id.ll_order_info)
	private LinearLayout llOrderInfo;
	@ViewInject(R.id.ll_order_refund)
	private LinearLayout llRefund;
	@ViewInject(R.id.tv_myorder_cut_money)
	private TextView tv_myorder_cut_money;
	@ViewInject(R.id.tv_refund_info)
	private TextView tv_refund_info;
	@ViewInject(R.id.tv_myorder_order_money)
	private TextView tv_myorder_order_money;
	@ViewInject(R.id.tv_myorder_pay_money)
	private TextView tv_myorder_pay_money;
	@ViewInject(R.id.tv_myorder_refund_money)
	private TextView tv_myorder_refund_money;
	@ViewInject(R.id.tv_myorder_refund_time)
	private TextView tv_myorder_refund_time;

	@Override
	public void setContentView() {

		setContentView(R.layout.client_activity_myorder_detail);
	}

	@Override
	public void initView() {

		// Injection must come first because the findViewById calls below go through titelLayout,
		// which is null until it is injected.
		ViewUtils.inject(context);
		rl_titleLayout_back = (RelativeLayout) titelLayout
				.findViewById(R.id.rl_titleLayout_back);
		rl_titleLayout_right = (RelativeLayout) titelLayout
				.findViewById(R.id.rl_titleLayout_right);
	}

	@Override
	public void initListener() {

		rl_titleLayout_back.setOnClickListener(this);
		rl_titleLayout_right.setOnClickListener(this);
		btnPay.setOnClickListener(this);
		btnSettle.setOnClickListener(this);
		// The bottom bar always has a listener, but setStepview switches its clickability by
		// status, so taps only arrive in statuses 3, 5 and 6.
		rlBotton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.rl_myorder_bottom://底部状态栏
			// Tapping the bottom bar reloads the order detail and refills the screen.
			getData();
			break;
		case R.id.btn_myoder_pay:
			// Taps are ignored until the detail has loaded; the pay screen receives the order
			// number and coupon amount from memInfo, and this screen finishes so that back
			// navigation skips it.
			if (memInfo != null) {
				Bundle bundleto = new Bundle();
				bundleto.putString("OrderNo", memInfo.getOrdNo());
				bundleto.putString("CouponCount", memInfo.getCouponAmount());
				MUtils.startActivity(context, ClientSideNewPayActivity.class, bundleto);
				
				finish();
			}
			break;
		case R.id.btn_myoder_settle://结算
			finishOrder();
			break;
		case R.id.rl_titleLayout_back:
			finish();
			break;
		case R.id.rl_titleLayout_right:
			String[] items = { "取消订单","取消", "确定" };
			ChosePicDialog.showListDialog1(context, items,
					new ChosePicDialog.MyDialogItemClickPositonListener() {
				
				@Override
				public void confirm(int position) {
					
					// Only the third item, index 2, triggers cancellation. The retreat request is
					// asynchronous, so status is remapped and the activity finishes without
					// waiting for the server's result. Any status other than 1 or 2 keeps its
					// value.
					if (position == 2) {
						MemberOrderRetreat();
						if (status == 1) {
							status = 11;
						} else if (status == 2) {
							status = 12;
						}
						
						Bundle bundle = new Bundle();
						bundle.putString("OrdNo", ordNo);
						bundle.putString("State",status+"");
						finish();
					}
				}
			});
			
			break;
		default:
			break;
		}
		// Runs after every branch, including those that have already called finish.
		super.onClick(v);
	}
	
	/**
	 * Sends the rating and remark for the loaded order; without memInfo the merchant, shop and
	 * member ids are unknown, so it returns at once. The load dialog is dismissed in both
	 * callbacks.
	 */
	private void finishOrder(){
		if (memInfo == null) {
			return;
		}
		String tempRemark = etComment.getText().toString().trim();
		MUtils.showLoadDialog(this, R.string.load_text);
		HttpParams params = new HttpParams();
		params.putParams("OrderNo", ordNo);
		params.putParams("MerId", memInfo.getMerId());
		params.putParams("ShopId", memInfo.getShoId());
		params.putParams("MemId", memInfo.getMemId());
		// getRating returns a float, so three stars is sent as "3.0" and three and a half as
		// "3.5".
		params.putParams("Score", rbStar.getRating() + "");
		// A blank or whitespace-only remark is trimmed and sent as an empty string.
		params.putParams("ScoreRemark", TextUtils.isEmpty(tempRemark) ? "" : tempRemark);
		
		request.doQuestByPostMethod(Constants.API_NAME_ORDER_EVALUATION, params, new HttpCallBackListener() {
			
			@Override
			public void requestSuccess(String data) {
				MUtils.dismissProgressDialog();
				Toast.makeText(ClientSideMyOrderDetailActivity.this, "结账成功", Toast.LENGTH_SHORT).show();
				finish();
			}
			
			@Override
			public void requestFailed(String errorNo, String errorMsg) {
				MUtils.dismissProgressDialog();
				// A failure callback carrying code "200" is handled as success; any other failure
				// only closes the dialog and leaves the screen open, so the user can try again.
				if("200".equals(errorNo)){
					Toast.makeText(ClientSideMyOrderDetailActivity.this, "结账成功", Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		});
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		
		// The order of these adds must match the position values set in setStepview. For example,
		// position 3 selects label4, which has three labels.
		String[] label1 = { "下单", "接单", "支付", "结账" };
		String[] label2 = { "申请退单", "确认退单", "退款" };
		String[] label3 = { "下单", "关闭" };
		String[] label4 = { "下单", "接单", "关闭" };
		// Clearing first keeps the list at exactly four entries if initData runs again on the same
		// instance.
		if (labList.size() > 0) {
			labList.clear();
		}
		labList.add(label1);
		labList.add(label2);
		labList.add(label3);
		labList.add(label4);
		
		Bundle bundle = getIntent().getExtras();
		ordNo = bundle.getString("OrdNo");
		state = bundle.getString("State");
		// State must be a numeric string, because Integer.parseInt throws NumberFormatException
		// otherwise.
		status = Integer.parseInt(state);
		titelLayout.settitle("订单详情");
		titelLayout.setRightTextVisibility(View.VISIBLE);
		// The type 0 call touches neither info nor the detail fields, so passing null is fine
		// here. The later type 1 call does not redraw the step bar.
		setStepview(status, 0, null);
		
		getData();
	}

	/*
	 * 获取数据
	 */
	public void getData() {
		// Failures are ignored, so the screen keeps whatever the step bar and layout already show.
		HttpParams params = new HttpParams();
		params.putParams("OrdNo", ordNo);
		
		request.doQuestByPostMethod(Constants.API_NAME_ORDER_DETAIL, params, new HttpCallBackListener() {
			
			@Override
			public void requestSuccess(String data) {
				Gson gson = new Gson();
				// The whole response body is parsed as one ClientSideSelectByMemInfo. A successful
				// reply replaces memInfo, so the pay and settle actions always use the latest
				// load.
				memInfo = gson.fromJson(data, ClientSideSelectByMemInfo.class);
				if (memInfo != null) {
					// Uses the status from the intent extra, not any state in the reply, so
					// visibility settings are re-applied for the same status before the fields are
					// filled.
					setStepview(status, 1, memInfo);
					tvAmount.setText("价格总计:" + memInfo.getAmount());
				}
			}
			
			@Override
			public void requestFailed(String errorNo, String errorMsg) {
			}
		});
	}
	
	/**
	 * M端主动申请退单
	 */
	public void MemberOrderRetreat() {
		
		HttpParams params = new HttpParams();
		params.putParams("OrdNo", ordNo);
		
		// The outcome is only reported by toast. A failure is also logged with its error code and
		// message, and the screen state is left as it was.
		request.doQuestByPostMethod(Constants.API_NAME_GET_ORDER_MEMBERORDERRETEAT, params, new HttpCallBackListener() {
			
			@Override
			public void requestSuccess(String data) {
				Toast.makeText(ClientSideMyOrderDetailActivity.this, "取消订单成功", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void requestFailed(String errorNo, String errorMsg) {
				LogUtils.e(errorNo + "  :  " + errorMsg);
				Toast.makeText(ClientSideMyOrderDetailActivity.this, "取消订单失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 设置详情
	 */
	public void setData() {
	}

	/**
	 * 设置订单状态
	 * @param status 订单状态
	 * @param type 0：绘制步骤条 其他值：填充订单详情
	 * @param info 订单详情对象
	 */
	public void setStepview(int status, int type,ClientSideSelectByMemInfo info) {

		// Each case sets completed, position and widget visibility. A status outside 1 to 15
		// changes nothing and keeps the previous values, which start at 0 and 0. Example: status 7
		// gives completed 1 and position 1, so the refund labels are drawn with their second step
		// done. Status 12 gives completed 2 and position 3, so label4 is drawn with all three
		// steps done.
		switch (status) {
		case 1://下单
			completed = 0;
			position = 0;
			tvConent.setVisibility(View.GONE);
			btnPay.setVisibility(View.GONE);
			btnSettle.setVisibility(View.GONE);
			tvClose.setVisibility(View.VISIBLE);
			tvClose.setText("30分钟内商家未接单，订单自动取消");
			rlBotton.setClickable(false);
			break;
		case 2://接单
			// Only the step values and clickability change here, so the pay, settle and warning
			// views keep the visibility they already had.
			completed = 1;
			position = 0;
			rlBotton.setClickable(false);
			break;
		case 3://未结账--点击变成结账按钮
			// The only status that shows the comment area, the store section and the settle
			// button, and it makes the bottom bar clickable.
			llComment.setVisibility(View.VISIBLE);
			llStore.setVisibility(View.VISIBLE);
			tvConent.setVisibility(View.GONE);
			btnPay.setVisibility(View.GONE);
			btnSettle.setVisibility(View.VISIBLE);
			completed = 2;
			position = 0;
			rlBotton.setClickable(true);
			break;
		case 4://已完成
			completed = 3;
			position = 0;
			tvConent.setVisibility(View.GONE);
			btnPay.setVisibility(View.GONE);
			btnSettle.setVisibility(View.GONE);
			tvClose.setVisibility(View.VISIBLE);
			tvClose.setText("订单已完成");
			rlBotton.setClickable(false);
			rl_titleLayout_right.setVisibility(View.GONE);
			break;
		case 5://申请退单
			completed = 0;
			position = 1;
			llRefund.setVisibility(View.VISIBLE);// 显示退款信息
			tvConent.setVisibility(View.GONE);
			btnPay.setVisibility(View.GONE);
			btnSettle.setVisibility(View.GONE);
			tvClose.setVisibility(View.VISIBLE);
			tvClose.setText("确定");
			rl_titleLayout_right.setVisibility(View.GONE);
			rlBotton.setClickable(true);
			break;
		case 6:
			completed = 0;
			position = 1;
			llRefund.setVisibility(View.VISIBLE);
			llOrderInfo.setVisibility(View.GONE);
			tvConent.setVisibility(View.GONE);
			btnPay.setVisibility(View.GONE);
			btnSettle.setVisibility(View.GONE);
			tvClose.setVisibility(View.VISIBLE);
			tvClose.setText("确定");
			rl_titleLayout_right.setVisibility(View.GONE);
			rlBotton.setClickable(true);
			break;
		case 7://确认退单
			completed = 1;
			position = 1;
			llRefund.setVisibility(View.VISIBLE);
			llOrderInfo.setVisibility(View.GONE);
			tvConent.setVisibility(View.GONE);
			btnPay.setVisibility(View.GONE);
			btnSettle.setVisibility(View.GONE);
			tvClose.setVisibility(View.VISIBLE);
			tvClose.setText("退款进行中");
			rlBotton.setClickable(false);
			rl_titleLayout_right.setVisibility(View.GONE);
			break;
		case 8:
			completed = 1;
			position = 1;
			llRefund.setVisibility(View.VISIBLE);
			llOrderInfo.setVisibility(View.GONE);
			tvConent.setVisibility(View.GONE);
			btnPay.setVisibility(View.GONE);
			btnSettle.setVisibility(View.GONE);
			tvClose.setVisibility(View.VISIBLE);
			tvClose.setText("退款进行中");
			rlBotton.setClickable(false);
			rl_titleLayout_right.setVisibility(View.GONE);
			break;
		case 9:
			completed = 2;
			position = 1;
			llRefund.setVisibility(View.VISIBLE);
			llOrderInfo.setVisibility(View.GONE);
			tvConent.setVisibility(View.GONE);
			btnPay.setVisibility(View.GONE);
			btnSettle.setVisibility(View.GONE);
			tvClose.setVisibility(View.VISIBLE);
			tvClose.setText("订单已关闭");
			rlBotton.setClickable(false);
			rl_titleLayout_right.setVisibility(View.GONE);
			break;
		case 10:
			completed = 2;
			position = 1;
			llRefund.setVisibility(View.VISIBLE);
			llOrderInfo.setVisibility(View.GONE);
			tvConent.setVisibility(View.GONE);
			btnPay.setVisibility(View.GONE);
			btnSettle.setVisibility(View.GONE);
			tvClose.setVisibility(View.VISIBLE);
			tvClose.setText("订单已关闭");
			rlBotton.setClickable(false);
			rl_titleLayout_right.setVisibility(View.GONE);
			break;
		case 11:// 订单已取消--下单取消
			completed = 1;
			position = 2;
			tvConent.setVisibility(View.GONE);
			btnPay.setVisibility(View.GONE);
			btnSettle.setVisibility(View.GONE);
			tvClose.setVisibility(View.VISIBLE);
			tvClose.setText("订单已关闭");
			rlBotton.setClickable(false);
			rl_titleLayout_right.setVisibility(View.GONE);
			break;
		case 12:
			completed = 2;
			position = 3;
			tvConent.setVisibility(View.GONE);
			btnPay.setVisibility(View.GONE);
			btnSettle.setVisibility(View.GONE);
			tvClose.setVisibility(View.VISIBLE);
			tvClose.setText("订单已关闭");
			rlBotton.setClickable(false);
			rl_titleLayout_right.setVisibility(View.GONE);
			break;
		case 13:
			completed = 1;
			position = 2;
			tvConent.setVisibility(View.GONE);
			btnPay.setVisibility(View.GONE);
			btnSettle.setVisibility(View.GONE);
			tvClose.setVisibility(View.VISIBLE);
			tvClose.setText("订单已关闭");
			rlBotton.setClickable(false);
			rl_titleLayout_right.setVisibility(View.GONE);
			break;
		case 14:
			completed = 1;
			position = 2;
			tvConent.setVisibility(View.GONE);
			btnPay.setVisibility(View.GONE);
			btnSettle.setVisibility(View.GONE);
			tvClose.setVisibility(View.VISIBLE);
			tvClose.setText("订单已关闭");
			rlBotton.setClickable(false);
			rl_titleLayout_right.setVisibility(View.GONE);
			break;
		case 15:
			completed = 2;
			position = 3;
			tvConent.setVisibility(View.GONE);
			btnPay.setVisibility(View.GONE);
			btnSettle.setVisibility(View.GONE);
			tvClose.setVisibility(View.VISIBLE);
			tvClose.setText("订单已关闭");
			rlBotton.setClickable(false);
			rl_titleLayout_right.setVisibility(View.GONE);
			break;
		default:
			break;
		}

		// The else branch dereferences info, so callers must pass a non-null object there; getData
		// does this by checking memInfo first.
		if (type == 0) {
			stepsView.setCompletedPosition(completed).setLabels(labList.get(position))
					.setBarColorIndicator(getResources().getColor(R.color.Gray))
					.setProgressColorIndicator(getResources().getColor(R.color.left_menu_head_bg))
					.setLabelColorIndicator(getResources().getColor(R.color.left_menu_head_bg))
					.drawView();
		} else {
			tvNickname.setText(info.getShopName());
			tvOrderNo.setText("订单号: " + info.getOrdNo());
			tvOrderTime.setText("下单时间: " + info.getDateTime());

			// Statuses 9 to 15 reuse the meal-time and address rows to show the close reason and
			// close date. Otherwise status 3 shows the detailed address and every other status the
			// plain address.
			if(9 <= status && status <= 15){
				tvEatTime.setText("关闭原因: " + info.getCloseReason());
				tvAddress.setText("关闭时间: " + info.getCloseDate());
			}else{
				tvEatTime.setText("就餐时间: " + info.getMealDate());
				if(status == 3){
					tvAddress.setText("就餐地址: " + info.getAddressDetail());
				}else{
					tvAddress.setText("就餐地址: " + info.getAddress());
				}
			}

			List<ClientSideOrderDetailListInfo> list = info.getOrderDetailList();
			// A null or empty dish list leaves the previous adapter in place rather than clearing
			// the list.
			if (list != null && list.size() > 0) {
				ListItemObjAdapter<ClientSideOrderDetailListInfo> adapter = new ListItemObjAdapter<ClientSideOrderDetailListInfo>(
						context, list, new MyListItem(list));
				listView.setAdapter(adapter);
			}
			// Statuses 5 to 10 read getOrderRetreat six times, so for these statuses the reply
			// must include a retreat object.
			if(5<=status && status<=10){
				tv_refund_info.setText(info.getOrderRetreat().getRetreatRuleIdExp()+"");
				tv_myorder_order_money.setText("订单金额："+info.getOrderRetreat().getAmount());
				tv_myorder_pay_money.setText("支付金额："+info.getOrderRetreat().getPayAmount());
				tv_myorder_cut_money.setText("应扣金额："+info.getOrderRetreat().getDeductAmount());
				tv_myorder_refund_money.setText("退款金额："+info.getOrderRetreat().getRefundAmount());
				tv_myorder_refund_time.setText("退款时间："+info.getOrderRetreat().getApplyDate());
			}
			// Only status 3 shows the merchant phone. ACTION_DIAL opens the dialer with the number
			// filled in and lets the user place the call. Other statuses use INVISIBLE, which
			// keeps the row's space in the layout.
			if (status == 3) {
				final String tempPhone = info.getMerMobile();
				tv_merchant_phone.setVisibility(View.VISIBLE);
				tv_merchant_phone.setText("联系店家：" + tempPhone);
				tv_merchant_phone.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						Intent tempIntent = new Intent(Intent.ACTION_DIAL);
						tempIntent.setData(Uri.parse("tel:" + tempPhone));
						startActivity(tempIntent);
					}
				});
			}else{
				tv_merchant_phone.setVisibility(View.INVISIBLE);
			}
		}

	}

	/**
	 * Supplies row views to ListItemObjAdapter for the dish list, reusing recycled rows through
	 * the holder stored in each view's tag.
	 */
	class MyListItem implements ListItem {

		private List<ClientSideOrderDetailListInfo> lists;
		private LayoutInflater inflater;

		public MyListItem(List<ClientSideOrderDetailListInfo> lists) {
			this.lists = lists;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View view, ViewGroup arg2) {
			ViewHolder holder = null;
			if (view == null) {
				// Passing the parent with attachToRoot false gives the row its layout params from
				// the list, while leaving the list to attach the row itself.
				view = inflater.inflate(
						R.layout.client_myorder_detail_menu_list_item, arg2,
						false);
				holder = new ViewHolder(view);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			ClientSideOrderDetailListInfo info = lists.get(position);

			// A null entry skips setData, so a recycled row keeps the text from the dish it showed
			// before.
			if (info != null) {
				holder.setData(info);
			}

			return view;
		}

	}

	/**
	 * Caches the three text views of a row, so findViewById runs once per inflated row instead of
	 * on every bind.
	 */
	class ViewHolder {
		TextView tvName,tvCount,tvAmountList;

		public ViewHolder(View view) {
			tvName = (TextView) view.findViewById(R.id.tv_myoder_detail_list_menuanme);
			tvCount = (TextView) view.findViewById(R.id.tv_myoder_detail_list_count);
			tvAmountList = (TextView) view.findViewById(R.id.tv_myoder_detail_list_amount);
		}

		public void setData(ClientSideOrderDetailListInfo info) {
			tvName.setText(info.getMeName());
			tvCount.setText(info.getCount());
			tvAmountList.setText(info.getAmount()); 
		}

	}

}
