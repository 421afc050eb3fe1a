/*
 * Shows an order's payment screen and hands the payment to the Alipay SDK. initData reads the
 * order number and coupon count from the launching Intent, then sends two requests through
 * request: one fills the totals and the item list, the other stores the signed order string in
 * payData. Tapping pay runs PayTask.pay with payData on a background thread and posts the raw
 * result string to mHandler. mHandler reads the status on the activity's thread and opens
 * ClientSidePaySuccess on "9000". payData is the state shared between the sign request and pay();
 * until that request succeeds, pay only re-sends it.
 */
package com.solsator.cancan.client_side.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.solsator.cancan.R;
import com.solsator.cancan.client_side.adapter.ListItem;
import com.solsator.cancan.client_side.adapter.ListItemObjAdapter;
import com.solsator.cancan.client_side.domain.ClientSideOrderDetailListInfo;
import com.solsator.cancan.client_side.domain.ClientSideSelectByMemInfo;
import com.solsator.cancan.client_side.domain.PayResult;
import com.solsator.cancan.client_side.httputil.HttpCallBackListener;
import com.solsator.cancan.client_side.httputil.HttpParams;
import com.solsator.cancan.client_side.utils.Constants;
import com.solsator.cancan.client_side.utils.LogUtil;
import com.solsator.cancan.client_side.view.MyListView;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 客户端--支付
 */
public class ClientSidePayActivity extends BaseActivity{
	@ViewInject(R.id.iv_btn_left)
	private ImageView ivBack;

	@ViewInject(R.id.tv_content_title)
	private TextView tvTitle;

	/**
	 * 支付
	 */
	@ViewInject(R.id.btn_pay)
	private Button btnPay;
	
	@ViewInject(R.id.lv_pay_detail)
	private MyListView lv;
	
	@ViewInject(R.id.tv_pay_amount)
	private TextView tvAmount;
	
	@ViewInject(R.id.tv_pay_money)
	private TextView tvMoney;
	
	/**
	 * Hidden or shown in initData depending on the CouponCount extra.
	 */
	@ViewInject(R.id.rl_pay_coupon)
	private RelativeLayout rl_pay_coupon;
	
	@ViewInject(R.id.tv_coupon)
	private TextView tv_coupon;

	/**
	 * Read from the Intent, sent as OrdNo in both requests and passed on to the success screen
	 * under the same OrderNo key.
	 */
	private String orderNo;
	/**
	 * Whole response of the sign request; pay() will not start the SDK while it is null or empty.
	 */
	private String payData;
	private String couponCount;

	@Override
	public void setContentView() {
		setContentView(R.layout.client_activity_pay);
	}
	
	@Override
	public void initView() {
		// Fills the annotated fields from the layout set in setContentView, so it only finds the
		// views once that layout is in place.
		ViewUtils.inject(context);
	}

	@Override
	public void initListener() {
		ivBack.setOnClickListener(this);
		btnPay.setOnClickListener(this);
		tvTitle.setText("提交订单");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.btn_pay:
			pay();
			break;
			
		case R.id.iv_btn_left:
			finish();
			break;
			
		default:
			break;
		}
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		orderNo = getIntent().getStringExtra("OrderNo");
		
		String couponCount = getIntent().getStringExtra("CouponCount");
		
		// A missing or empty extra leaves both coupon views as the layout defines them; "0" hides
		// them and any other value, for example "2", shows them.
		if(!TextUtils.isEmpty(couponCount)){
			if(couponCount.equals("0")){
				rl_pay_coupon.setVisibility(View.GONE);
				tv_coupon.setVisibility(View.GONE);
			}else {
				rl_pay_coupon.setVisibility(View.VISIBLE);
				tv_coupon.setVisibility(View.VISIBLE);
			}
		}
		
		// The two requests are independent and may answer in either order; only pay() depends on
		// GetOrderSign having succeeded.
		SelectOrderDetail();
		GetOrderSign();
	}
	
	/**
	 * 获取支付的相关信息内容
	 */
	public void SelectOrderDetail() {
		HttpParams params = new HttpParams();
		params.putParams("OrdNo",orderNo);
		request.doQuestByPostMethod(Constants.API_NAME_GET_ORDER_SELECTORDERDETAIL, params,new HttpCallBackListener() {
			
			@Override
			public void requestSuccess(String data) {
				Gson gson=new Gson();
				// The same PayAmount fills both the amount and the money label, each prefixed with
				// the yuan sign.
				ClientSideSelectByMemInfo info=gson.fromJson(data, ClientSideSelectByMemInfo.class);
				
				tvAmount.setText("￥"+info.getPayAmount());
				tvMoney.setText("￥"+info.getPayAmount());
				
				List<ClientSideOrderDetailListInfo> list=info.getOrderDetailList();
				
	            // A null or empty detail list leaves the list view without an adapter, so no rows
	            // appear.
	            if(list!=null&&list.size()>0){
					
					// MyListItem gets the same list the adapter holds and builds each row view
					// from it.
					ListItemObjAdapter<ClientSideOrderDetailListInfo> adapter=new ListItemObjAdapter<ClientSideOrderDetailListInfo>(context, list, new MyListItem(list));
					
					lv.setAdapter(adapter);
				}
			}
			
			@Override
			public void requestFailed(String errorNo, String errorMsg) {
				// Failure is only logged; the labels keep their layout text.
				LogUtil.e("test_i", "errorNo -->" + errorNo + "  errorMsg  --> "
						+ errorMsg);
			}
		});
	}

	/**
	 * 获取支付信息
	 */
	public void GetOrderSign() {
		HttpParams params = new HttpParams();
		params.putParams("OrdNo", orderNo);
		request.doQuestByPostMethod(
						Constants.API_NAME_GET_PAY_GETORDERSIGN, params,
						new HttpCallBackListener() {

							@Override
							public void requestSuccess(String data) {
								LogUtils.e("data--->   "+data);
								// Stored unchanged; this whole string is what pay() later hands to
								// PayTask.pay.
								payData=data;
							}

							@Override
							public void requestFailed(String errorNo,
									String errorMsg) {
								// payData stays empty on failure, so the next pay tap sends this
								// request again.
								LogUtil.e("test_i",
										"errorNo -->" + errorNo
												+ "  errorMsg  --> " + errorMsg);
							}
						});
	}

	
	/**
	 * Builds the rows of the order-detail list for ListItemObjAdapter, reusing recycled row views
	 * through a ViewHolder kept in the view's tag.
	 */
	class MyListItem implements ListItem{
		
		private List<ClientSideOrderDetailListInfo> lists;
		private LayoutInflater inflater;
		public MyListItem(List<ClientSideOrderDetailListInfo> lists) {
			this.lists=lists;
			inflater=LayoutInflater.from(context);
		}
		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder holder=null;
			if(convertView==null){
				// Inflated against the parent for its layout params but not attached, because the
				// adapter returns the view for the list to attach.
				convertView=inflater.inflate(R.layout.client_myorder_detail_menu_list_item, arg2,false);
				holder=new ViewHolder(convertView);
				convertView.setTag(holder);
			}else{
				// A recycled view already carries its holder, so findViewById runs once per
				// inflated row, not once per bind.
				holder=(ViewHolder)convertView.getTag();
			}
			ClientSideOrderDetailListInfo info=lists.get(position);
			// A null entry skips the updates, so a reused view keeps the text of the row it showed
			// before.
			if(info!=null){
				holder.tvName.setText(info.getMeName());
				
				holder.tvCount.setText(info.getCount());
				
				holder.tvAmount.setText(info.getAmount());
			}
			return convertView;
		}
		
	}

	/**
	 * Holds the name, count and amount text views of one detail row.
	 */
	class ViewHolder{
		TextView tvName,tvCount,tvAmount;
		public ViewHolder(View view){
			tvName=(TextView)view.findViewById(R.id.tv_myoder_detail_list_menuanme);
			tvCount=(TextView)view.findViewById(R.id.tv_myoder_detail_list_count);
			tvAmount=(TextView)view.findViewById(R.id.tv_myoder_detail_list_amount);
		}
	}

	public String sign(String content) {

		return content;
	}

	/**
	 * Returns the sign-type parameter fragment with the RSA value in double quotes.
	 */
	public String getSignType() {
		return "sign_type=\"RSA\"";
	}
	
    /**
     * Asks a PayTask for the SDK version string and shows it in a short toast.
     */
    public void getSDKVersion() {
    	PayTask payTask = new PayTask(this);
        String version = payTask.getVersion();
        Toast.makeText(this, version, Toast.LENGTH_SHORT).show();
    }
	
	
    /**
     * Values of Message.what that tell mHandler which kind of result it received.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    /**
     * Created with the activity, so handleMessage runs on that thread's looper; the pay thread
     * only posts here, and the toasts and startActivity happen on the activity's thread.
     */
    private Handler mHandler = new Handler(){
    	@Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            	case SDK_PAY_FLAG: {
                    // msg.obj is the raw string returned by PayTask.pay; PayResult splits out the
                    // status and the result text.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
                        
                		// This activity is not finished, so it stays underneath the success
                		// screen.
                		Intent intent=new Intent(ClientSidePayActivity.this, ClientSidePaySuccess.class);
                		intent.putExtra("OrderNo", orderNo);
                		startActivity(intent);
                		
                    } else {
                        // "8000"代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值判断为支付失败
                            Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    Toast.makeText(context, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
            		break;
            }
        };
    };
	
	
    /**
     * 支付宝支付业务
     */
    public void pay() {
        // Before GetOrderSign has succeeded, a tap only shows a wait toast and re-sends the sign
        // request; the user has to tap again once it returns.
        if (TextUtils.isEmpty(payData)) {
            Toast.makeText(context, "支付信息获取中，请稍后重试", Toast.LENGTH_SHORT).show();
            GetOrderSign();
            return;
        }
        // PayTask.pay blocks until the payment flow returns, so it runs on a new thread rather
        // than the activity's thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(context);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payData);

                // The result goes back through mHandler because toasts and activity starts are
                // done on the activity's thread, not on this worker thread.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    
    
    public void SavePayInfo(){
    	String APIName="";
    	HttpParams params = new HttpParams();
		params.putParams("ActionType", "1");//支付app操作类型
		params.putParams("OrdNo", "");
		params.putParams("Remark","");
		params.putParams("RequestCode", "");
		params.putParams("ResponseCode", "");
		APIName=Constants.API_NAME_GET_PAY_SAVAPAYINFO;
		request.doQuestByPostMethod(APIName, params, new HttpCallBackListener() {
			@Override
			public void requestSuccess(String data) {
				
			}
			@Override
			public void requestFailed(String errorNo, String errorMsg) {
				
			}
		});
    }
}
