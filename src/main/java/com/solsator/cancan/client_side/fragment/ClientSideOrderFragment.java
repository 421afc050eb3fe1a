/*
 * Shows a member's order summary screen, with one tappable row and one count badge per order
 * state, plus a user avatar that opens the drawer or the login screen. Views are looked up in
 * onCreateView, then listeners are attached, and these must run in that order because the
 * listeners use the fields the lookup fills. Each onStart either sends a logged-out user back to
 * the index or posts the member id to the server. The returned order list is tallied by numeric
 * state into the badges, and a failed request hides every badge.
 */
package com.solsator.cancan.client_side.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solsator.cancan.R;
import com.solsator.cancan.client_side.activity.ClientSideCategory;
import com.solsator.cancan.client_side.activity.ClientSideLoginActivity;
import com.solsator.cancan.client_side.activity.ClientSideOrder4Cancel;
import com.solsator.cancan.client_side.activity.ClientSideOrder4Eat;
import com.solsator.cancan.client_side.activity.ClientSideOrder4Finish;
import com.solsator.cancan.client_side.activity.ClientSideOrder4Pay;
import com.solsator.cancan.client_side.activity.ClientSideOrder4Recv;
import com.solsator.cancan.client_side.activity.ClientSideOrder4RemarkList;
import com.solsator.cancan.client_side.activity.ClientSideOrder4Retreat;
import com.solsator.cancan.client_side.domain.ClientSideSelectByMemInfo;
import com.solsator.cancan.client_side.httputil.HttpCallBackListener;
import com.solsator.cancan.client_side.httputil.HttpParams;
import com.solsator.cancan.client_side.httputil.HttpRequest;
import com.solsator.cancan.client_side.utils.Constants;
import com.solsator.cancan.client_side.utils.ImageLoderUtil;
import com.solsator.cancan.client_side.utils.MUtils;
import com.solsator.cancan.client_side.utils.UserLoginInfoShared;
import com.solsator.cancan.merchant.util.CommonSPUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ClientSideOrderFragment extends Fragment implements View.OnClickListener {
	
	/**
	 * Tappable rows, one per order state; each opens its own order list activity in onClick.
	 */
	private RelativeLayout rl_4_recv;
	private RelativeLayout rl_4_pay;
	private RelativeLayout rl_4_eat;
	private RelativeLayout rl_4_remark;
	private RelativeLayout rl_4_finish;
	private RelativeLayout rl_4_cancel;
	private RelativeLayout rl_4_retreat;
	
	/**
	 * Count badges matching the rows above; initOrderNumber fills them and resetNumber hides them.
	 */
	private TextView tv_num_4_recv;
	private TextView tv_num_4_pay;
	private TextView tv_num_4_eat;
	private TextView tv_num_4_remark;
	private TextView tv_num_4_finish;
	private TextView tv_num_4_cancel;
	private TextView tv_num_4_retreat;
	
	private ImageLoader mLoader;
	private DisplayImageOptions roundedImageOptions;
	private ImageView iv_icon;
	
	/**
	 * Host activity, set in initView and used later by onClick and onStart; it is always assigned
	 * before onStart, because onCreateView runs first.
	 */
	private ClientSideCategory categoryActivity;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the layout's root layout parameters are not applied against
		// a container.
		View viewRoot = inflater.inflate(R.layout.cate_order, null);
		
		initView(viewRoot);
		initListener();
		
		return viewRoot;
	}

	private void initView(View viewRoot) {
		// The fragment must be hosted by ClientSideCategory, or this cast throws a
		// ClassCastException.
		categoryActivity = (ClientSideCategory) getActivity();
		
		mLoader = ImageLoader.getInstance();
		roundedImageOptions = ImageLoderUtil.getHeadRoundedImageOptions(R.drawable.user_icon_background);
		
		iv_icon = (ImageView) viewRoot.findViewById(R.id.iv_header_back);
		// Called only after mLoader, roundedImageOptions and iv_icon are set, since setUserIcon
		// reads all three.
		setUserIcon();
		
		TextView tv_header_title = (TextView) viewRoot.findViewById(R.id.tv_header_title);
		tv_header_title.setText("订单");
		
		rl_4_recv = (RelativeLayout) viewRoot.findViewById(R.id.rl_4_recv);
		rl_4_pay = (RelativeLayout) viewRoot.findViewById(R.id.rl_4_pay);
		rl_4_eat = (RelativeLayout) viewRoot.findViewById(R.id.rl_4_eat);
		
		rl_4_remark = (RelativeLayout) viewRoot.findViewById(R.id.rl_4_remark);
		rl_4_finish = (RelativeLayout) viewRoot.findViewById(R.id.rl_4_finish);
		rl_4_cancel = (RelativeLayout) viewRoot.findViewById(R.id.rl_4_cancel);
		rl_4_retreat = (RelativeLayout) viewRoot.findViewById(R.id.rl_4_retreat);
		
		tv_num_4_recv = (TextView) viewRoot.findViewById(R.id.tv_num_4_recv);
		tv_num_4_pay = (TextView) viewRoot.findViewById(R.id.tv_num_4_pay);
		tv_num_4_eat = (TextView) viewRoot.findViewById(R.id.tv_num_4_eat);
		
		tv_num_4_remark = (TextView) viewRoot.findViewById(R.id.tv_num_4_remark);
		tv_num_4_finish = (TextView) viewRoot.findViewById(R.id.tv_num_4_finish);
		tv_num_4_cancel = (TextView) viewRoot.findViewById(R.id.tv_num_4_cancel);
		tv_num_4_retreat = (TextView) viewRoot.findViewById(R.id.tv_num_4_retreat);
	}
	
	public void setUserIcon() {
		// Reads the avatar URL from the "loginInfo" preferences; a missing or empty value falls
		// back to the default drawable instead of starting an image load.
		String PicImg = CommonSPUtils.getString(getActivity(), "loginInfo", "PicImg", "");
		if (TextUtils.isEmpty(PicImg)) {
			iv_icon.setImageResource(R.drawable.user_icon_background);
		} else {
			mLoader.displayImage(PicImg, iv_icon, roundedImageOptions);
		}
	}

	private void initListener() {
		iv_icon.setOnClickListener(this);
		rl_4_recv.setOnClickListener(this);
		rl_4_pay.setOnClickListener(this);
		rl_4_eat.setOnClickListener(this);
		
		rl_4_remark.setOnClickListener(this);
		rl_4_finish.setOnClickListener(this);
		rl_4_cancel.setOnClickListener(this);
		rl_4_retreat.setOnClickListener(this);
	}  
	
	public void getData() {
		// The load dialog opened here is dismissed in both callbacks, so each path must keep its
		// dismiss call.
		HttpRequest request = new HttpRequest(getActivity());
		MUtils.showLoadDialog(getActivity(), R.string.load_text);
		HttpParams params = new HttpParams();
		// A missing login id is sent as an empty MemId rather than skipping the request.
		params.putParams("MemId", CommonSPUtils.getString(getActivity(), "loginInfo", "Id", ""));
		request.doQuestByPostMethod(Constants.API_NAME_GET_RESTAURANT_ORDER_SELECTBYMEN, 
				params, new HttpCallBackListener() {
			
			public void requestSuccess(String data) {
				MUtils.dismissProgressDialog();
				
				Type listType = new TypeToken<ArrayList<ClientSideSelectByMemInfo>>(){}.getType();
				Gson gson=new Gson();
				// If the response body is empty, Gson returns null rather than an empty list, so an
				// empty list is used instead and every count is zero.
				ArrayList<ClientSideSelectByMemInfo> arrayList = gson.fromJson(data, listType);
				if (arrayList == null) {
					arrayList = new ArrayList<ClientSideSelectByMemInfo>();
				}
				initOrderNumber(arrayList);
			}
			
			public void requestFailed(String errorNo, String errorMsg) {
				MUtils.dismissProgressDialog();
				Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
				// On failure every badge is hidden, so counts from an earlier load are not left on
				// screen.
				resetNumber();
			}
		});
	}
	
	protected void resetNumber() {
		// INVISIBLE rather than GONE keeps each badge's space in the layout, so the rows do not
		// shift.
		tv_num_4_recv.setVisibility(View.INVISIBLE);
		tv_num_4_pay.setVisibility(View.INVISIBLE);
		tv_num_4_eat.setVisibility(View.INVISIBLE);
		
		tv_num_4_remark.setVisibility(View.INVISIBLE);
		tv_num_4_finish.setVisibility(View.INVISIBLE);
		tv_num_4_cancel.setVisibility(View.INVISIBLE);
		tv_num_4_retreat.setVisibility(View.INVISIBLE);
	}

	protected void initOrderNumber(
			ArrayList<ClientSideSelectByMemInfo> arrayList) {
		int numberRecv = 0;
		int numberPay = 0;
		int numberEat = 0;
		
		int numberFinish = 0;
		int numberCancel = 0;
		int numberRetreat = 0;
		int numberRemarkList = 0;
	
		// 按订单状态分类计数
		for (ClientSideSelectByMemInfo memInfo : arrayList) {
			// A null or non-numeric state makes parseInt throw NumberFormatException, which stops
			// the whole tally. For example, states [1, 1, 3, 21, 12, 7, 16, 99] give recv 2, eat
			// 2, cancel 1, retreat 1 and remark 1; 99 matches no branch and is not counted.
			int orderState = Integer.parseInt(memInfo.getState());
			if (orderState == 1) { // 待收
				numberRecv += 1;
			} else if (orderState == 2) { // 待付
				numberPay += 1;
			} else if (orderState == 3 || orderState == 21) {
				numberEat += 1;
			} else if (orderState == 4) { // 已完成
				numberFinish += 1;
			} else if (11 <= orderState && orderState <= 15) { // 取消
				numberCancel += 1;
			} else if (5 <= orderState && orderState <= 10) { // 退单
				numberRetreat += 1;
			} else if (orderState == 16) { // 待评
				numberRemarkList += 1;
			}
		}
		
		// A zero count gets empty text, and the visibility calls below also hide it, so a badge
		// never shows "0".
		tv_num_4_recv.setText(numberRecv==0 ? "" : ""+ numberRecv);
		tv_num_4_pay.setText(numberPay==0 ? "" : ""+numberPay);
		tv_num_4_eat.setText(numberEat==0 ? "" : ""+numberEat);
		
		tv_num_4_remark.setText(numberRemarkList==0 ? "" : ""+numberRemarkList);
		tv_num_4_finish.setText(numberFinish==0 ? "" : ""+numberFinish);
		tv_num_4_cancel.setText(numberCancel==0 ? "" : ""+numberCancel);
		tv_num_4_retreat.setText(numberRetreat==0 ? "" : ""+numberRetreat);
		
		// Collects the badges that will be squared; only recv, pay, eat and remark are added, so
		// the finish, cancel and retreat badges keep their layout size.
		ArrayList<TextView> needUpdateSize = new ArrayList<TextView>();
		
		tv_num_4_recv.setVisibility(numberRecv > 0 ? View.VISIBLE : View.INVISIBLE);
		tv_num_4_pay.setVisibility(numberPay > 0 ? View.VISIBLE : View.INVISIBLE);
		tv_num_4_eat.setVisibility(numberEat > 0 ? View.VISIBLE : View.INVISIBLE);
		
		tv_num_4_remark.setVisibility(numberRemarkList > 0 ? View.VISIBLE : View.INVISIBLE);
		tv_num_4_finish.setVisibility(numberFinish > 0 ? View.VISIBLE : View.INVISIBLE);
		tv_num_4_cancel.setVisibility(numberCancel > 0 ? View.VISIBLE : View.INVISIBLE);
		tv_num_4_retreat.setVisibility(numberRetreat > 0 ? View.VISIBLE : View.INVISIBLE);
		
		if (numberRecv > 0) {
			needUpdateSize.add(tv_num_4_recv);
		}
		if (numberPay > 0) {
			needUpdateSize.add(tv_num_4_pay);
		}
		if (numberEat > 0) {
			needUpdateSize.add(tv_num_4_eat);
		}
		
		if (numberRemarkList > 0) {
			needUpdateSize.add(tv_num_4_remark);
		}
		
		// updateSize is skipped when no squared badge has a count above zero.
		if (needUpdateSize.size() > 0) {
			updateSize(needUpdateSize);
		}
	}
	
	// 将角标设为正方形，边长取宽高中较大者
	private void updateSize(ArrayList<TextView> needUpdateSize) {
		for (TextView textView : needUpdateSize) {
			
			// Passing 0 for both specs is MeasureSpec.UNSPECIFIED, so the view reports its natural
			// size for its current text. For example, a measured 30 by 40 gives a side of 40, so
			// the layout params become 40 by 40.
			textView.measure(0,0);
			int w = textView.getMeasuredWidth();
			int h = textView.getMeasuredHeight();
			int side = h >= w ? h : w;			
			
			// The view's existing LayoutParams object is changed in place rather than replaced.
			ViewGroup.LayoutParams params = textView.getLayoutParams();
			params.width = side;
			params.height = side;
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_header_back:  // 打开抽屉
			// A logged-in user gets the host's drawer; anyone else is sent to the login screen.
			if (UserLoginInfoShared.hasLogin(getActivity())) {
				categoryActivity.openDrawerLayout();
			} else {
				startActivity(new Intent(getActivity(), ClientSideLoginActivity.class));
			}
			break;
			
		case R.id.rl_4_recv:
			startActivity(new Intent(getActivity(), ClientSideOrder4Recv.class));
			break;
			
		case R.id.rl_4_pay:
			startActivity(new Intent(getActivity(), ClientSideOrder4Pay.class));
			break;
			
		case R.id.rl_4_eat:
			startActivity(new Intent(getActivity(), ClientSideOrder4Eat.class));
			break;
			
		case R.id.rl_4_remark:
			startActivity(new Intent(getActivity(), ClientSideOrder4RemarkList.class));
			break;
			
		case R.id.rl_4_finish:
			startActivity(new Intent(getActivity(), ClientSideOrder4Finish.class));
			break;
			
		case R.id.rl_4_cancel:
			startActivity(new Intent(getActivity(), ClientSideOrder4Cancel.class));
			break;
			
		case R.id.rl_4_retreat:
			startActivity(new Intent(getActivity(), ClientSideOrder4Retreat.class));
			break;

		default:
			break;
		}
	}
	
	public void onStart() {
		super.onStart();
		// Runs on every start, so the counts reload whenever the user returns from an order
		// screen. A logged-out user is sent to the index and no request is made.
		if (!UserLoginInfoShared.hasLogin(getActivity())) {
			categoryActivity.goToIndex();
		} else {
			getData();
		}
		Log.e("CCC", "ClientSideOrderFragment.onStart()..................");
	}
}
