/*
 * Builds the client-side left drawer menu: it inflates the layout, keeps its views, and sends taps
 * to the coupon, collection or settings screens, the dialer, or the switch to the merchant side.
 * setLeftDrawerData fills the name and avatar from stored login values, then posts a request whose
 * reply sets the coupon and collection badges; clearData resets the same views. Switching to the
 * merchant side needs a stored mobile number, which is posted with device ids, and the reply's
 * RegisterState picks the merchant screen to open. onCreateView must run before the public
 * methods, because they use the views and the request object it sets up.
 */
package com.solsator.cancan.client_side.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solsator.cancan.R;
import com.solsator.cancan.app.MyApp;
import com.solsator.cancan.client_side.activity.ClientSideCollectActivity;
import com.solsator.cancan.client_side.activity.ClientSideCouponActivity;
import com.solsator.cancan.client_side.activity.ClientSideSettingActivity;
import com.solsator.cancan.client_side.httputil.HttpCallBackListener;
import com.solsator.cancan.client_side.httputil.HttpParams;
import com.solsator.cancan.client_side.httputil.HttpRequest;
import com.solsator.cancan.client_side.utils.Constants;
import com.solsator.cancan.client_side.utils.ImageLoderUtil;
import com.solsator.cancan.client_side.utils.MUtils;
import com.solsator.cancan.client_side.utils.SPUtil;
import com.solsator.cancan.merchant.activity.MainActivity;
import com.solsator.cancan.merchant.activity.MerchantGuideResult;
import com.solsator.cancan.merchant.activity.MerchantGuideStepTwo;
import com.solsator.cancan.merchant.util.CommonSPUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：左侧Fragment
 */ 
public class ClientSideLeftDrawerFragment extends Fragment implements View.OnClickListener{
	
	//视图
	private ImageView iv_member_icon;

	private TextView tv_member_name;

	/**
	 * Badge for the coupon count, shown only when the server returns a non-empty value other than
	 * "0".
	 */
	private TextView tv_favourable_number;

	/**
	 * Badge for the shop collection count, with the same show or hide rule as the coupon badge.
	 */
	private TextView tv_collection_number;

	private TextView tv_cancan_phone;

	private TextView tv_swtich_2_merchant;
	
	private LinearLayout ll_favourable;

	private LinearLayout ll_collection;

	private LinearLayout ll_setting;

	//网络请求
	private HttpRequest httpRequest;

	//设置圆角头像
	private ImageLoader mLoad;
	/**
	 * Rounded head options, passed with mLoad whenever the avatar is loaded from a URL.
	 */
	private DisplayImageOptions mOptionIcon;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Because null is passed as the parent, the layout's own root comes back unattached and is
		// returned as the fragment's view.
		View viewRoot = inflater.inflate(R.layout.left_drawer, null);  
		MyApp app = MyApp.getInstance();
		// Shared request object used by getPersonalCenterCount; the merchant check builds its own
		// HttpRequest instead.
		httpRequest = app.GetReQuest();
		mLoad = ImageLoader.getInstance();
		mOptionIcon = ImageLoderUtil.getHeadRoundedImageOptions();
		
		// initView has to run before initListener, which sets listeners on the fields it fills; in
		// the other order those fields would still be null.
		initView(viewRoot);
		initListener();
		return viewRoot;
	}
	
	/**
	 * 初始化视图
	 * @param viewRoot
	 */
	private void initView(View viewRoot) {
		iv_member_icon = (ImageView) viewRoot.findViewById(R.id.iv_member_icon);
		tv_member_name = (TextView) viewRoot.findViewById(R.id.tv_member_name);
		ll_favourable = (LinearLayout) viewRoot.findViewById(R.id.ll_favourable);
		ll_collection = (LinearLayout) viewRoot.findViewById(R.id.ll_collection);
		ll_setting = (LinearLayout) viewRoot.findViewById(R.id.ll_setting);
		tv_favourable_number = (TextView) viewRoot.findViewById(R.id.tv_favourable_number);
		tv_collection_number = (TextView) viewRoot.findViewById(R.id.tv_collection_number);
		tv_cancan_phone = (TextView) viewRoot.findViewById(R.id.tv_cancan_phone);
		tv_swtich_2_merchant = (TextView) viewRoot.findViewById(R.id.tv_swtich_2_merchant);
	}
	
	/**
	 * 初始化监听器
	 */
	private void initListener() {
		iv_member_icon.setOnClickListener(this);
		ll_favourable.setOnClickListener(this);
		ll_collection.setOnClickListener(this);
		ll_setting.setOnClickListener(this);
		tv_cancan_phone.setOnClickListener(this);
		tv_swtich_2_merchant.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// The avatar and the settings row both open the same settings screen.
		switch(v.getId()) {
			case R.id.iv_member_icon://头像
				startActivity(new Intent(getActivity(), ClientSideSettingActivity.class));
				break;
			case R.id.ll_favourable://优惠券
				startActivity(new Intent(getActivity(), ClientSideCouponActivity.class));
				break;
			case R.id.ll_collection://收藏
				startActivity(new Intent(getActivity(), ClientSideCollectActivity.class));
				break;
			case R.id.ll_setting://设置
				startActivity(new Intent(getActivity(), ClientSideSettingActivity.class));
				break;
			case R.id.tv_cancan_phone://打电话
				// ACTION_DIAL only opens the dialer with the number filled in, and the user still
				// places the call.
				Intent dialIntent = new Intent(Intent.ACTION_DIAL);
				Uri data = Uri.parse("tel:021-12345678");
				dialIntent.setData(data);
				startActivity(dialIntent);  
				break;
			case R.id.tv_swtich_2_merchant://切换到商家端
				checkMerchantLogin();
				break;
			default:
				break;
		}
	}
	
	
	/**
	 * 清空显示的用户数据
	 */
	public void clearData() {
		// Puts back the placeholder avatar and blanks the name, so nothing from the earlier data
		// stays on screen.
		iv_member_icon.setImageResource(R.drawable.user_icon);
		tv_member_name.setText("");
		// INVISIBLE hides the badges but keeps their space in the layout, which matches how the
		// count reply hides them.
		tv_favourable_number.setVisibility(View.INVISIBLE);
		tv_favourable_number.setText("");
		tv_collection_number.setVisibility(View.INVISIBLE);
		tv_collection_number.setText("");
		tv_cancan_phone.setText("021-12345678");
	}
	
	/**
	 * 设置左侧菜单栏显示的内容
	 */
	public void setLeftDrawerData() {
		//名字
		String nickName = CommonSPUtils.getString(getActivity(), "loginInfo", "NickName", "");
		// A missing or empty nickname shows placeholder text instead of a blank name.
		tv_member_name.setText(TextUtils.isEmpty(nickName) ? "暂无昵称" : nickName);
		//头像
		String imageUrl = CommonSPUtils.getString(getActivity(), "loginInfo", "PicImg", "");
		// With no stored URL the avatar is left unchanged, for example the placeholder set by
		// clearData.
		if (!TextUtils.isEmpty(imageUrl)) {
			mLoad.displayImage(imageUrl, iv_member_icon,mOptionIcon);
		}
		//获取优惠券，收藏
		getPersonalCenterCount();
	}
	
	/**
	 * 获取优惠券，收藏数
	 */
	public void getPersonalCenterCount() {
		HttpParams params = new HttpParams();
		// Member id from the stored login values, with an empty string if none is stored.
		params.putParams("MemId", CommonSPUtils.getString(getActivity(), "loginInfo", "Id", ""));
		
		httpRequest.doQuestByPostMethod(Constants.API_NAME_GET_RESTAURANT_MEMBER_GETPERSONALCENTERCOUNT, params, new HttpCallBackListener() {
			
			@Override
			public void requestSuccess(String data) {
				try {
					JSONObject obj = new JSONObject(data);
					// getString throws if the key is missing, which skips the rest of the parsing,
					// so the collection badge is also left unchanged.
					String couponCount = obj.getString("CouponCount");
					// Empty and "0" both hide the badge; a value such as "3" is shown as "3".
					if (!TextUtils.isEmpty(couponCount) && !couponCount.equals("0")) {
						tv_favourable_number.setText(couponCount);
						tv_favourable_number.setVisibility(View.VISIBLE);
					} else {
						tv_favourable_number.setVisibility(View.INVISIBLE);
					}
					
					String shopCollectCount = obj.getString("ShopCollectCount");
					if (!TextUtils.isEmpty(shopCollectCount) && !shopCollectCount.equals("0")) {
						tv_collection_number.setText(shopCollectCount);
						tv_collection_number.setVisibility(View.VISIBLE);
					} else {
						tv_collection_number.setVisibility(View.INVISIBLE);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			// On failure the badges keep whatever state they already had.
			@Override
			public void requestFailed(String errorNo, String errorMsg) {
				
			}
		});
	}
	
	
	/**  start 判断是否需要登录  **/
	/**
	 * 切换到商家端时判断是否有收到登录数据
	 */
	private void checkMerchantLogin() {
		String clientMobile = CommonSPUtils.getString(getActivity(), "loginInfo", "Mobile", "");
		// Without a stored mobile number the switch stops here with a toast and no request is
		// sent.
		if (TextUtils.isEmpty(clientMobile)) {
			Toast.makeText(getActivity(), "数据过期，请重新登录", Toast.LENGTH_SHORT).show();
		} else {
			// The phone is stored in the shared merchant login info, and the request below reads
			// it back from there.
			MyApp.merchantLoginInfo.setPhone(clientMobile);
			try {
				String geTuiChannelId = SPUtil.getStringContent(getActivity(), SPUtil.NAME_SPLASH1, "channelId");
				String jPushChannelId = SPUtil.getStringContent(getActivity(), SPUtil.NAME_SPLASH1, "registerId");
				
				MUtils.showLoadDialog(getActivity(), R.string.load_text);
				HttpRequest request = new HttpRequest(getActivity());
				HttpParams params = new HttpParams();
				params.putParams("MobileNo", MyApp.merchantLoginInfo.getPhone());
				// The same joined string goes into both DeviceToken and DeviceBuildId; for
				// example, ids "a" and "b" give "a#b".
				params.putParams("DeviceToken", geTuiChannelId + "#" + jPushChannelId);//格式：个推通道Id # 极光通道Id
				params.putParams("DeviceBuildId", geTuiChannelId + "#" + jPushChannelId);
				params.putParams("DeviceType", 2);//设备类型 Android=2
				request.doQuestByPostMethod(Constants.API_NAME_GET_MERCHANT_INFO, params, new HttpCallBackListener() {
					@Override
					public void requestSuccess(String data) {
						// The loading dialog shown above is closed in both callbacks before any
						// navigation.
						MUtils.dismissProgressDialog();
						merchantGuide2(data);
					}
					@Override
					public void requestFailed(String errorNo, String errorMsg) {
						MUtils.dismissProgressDialog();
						Log.e("MainActivity", "errorNo:" + errorNo + ",errorMsg" + errorMsg);
						// A failure whose errorNo is "200" is handled like an empty reply and
						// opens the second guide step; any other failure is only logged.
						if ("200".equals(errorNo)) {
							merchantGuide2(null);
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 商户引导
	 */
	private void merchantGuide2(String data) {
		// The literal string "null" and empty data both count as no merchant record, so the second
		// guide step opens.
		if("null".equals(data) || TextUtils.isEmpty(data)) {
			startActivity(new Intent(getActivity(), MerchantGuideStepTwo.class));
		} else {
			merchantGuide(data);
		}
	}

	
	/**
	 * 商户引导
	 * @param jsonStr
	 */
	private void merchantGuide(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			// RegisterState must be present and non-empty; it comes as a string and is parsed, so
			// "2" selects case 2.
			if(jsonObject.has("RegisterState") && !TextUtils.isEmpty(jsonObject.getString("RegisterState"))) {
				int registerState = Integer.parseInt(jsonObject.getString("RegisterState"));
				Intent intent  = null;
				switch(registerState) {
					// State 1 opens the merchant main screen and passes the whole reply JSON under
					// login_info.
					case 1:
						intent = new Intent(getActivity(), MainActivity.class);
						intent.putExtra("login_info", jsonStr);
						startActivity(intent);
						break;
					// States 2 and 3 both open the result screen with the state; only state 3 also
					// adds a refusal reason.
					case 2:
						intent = new Intent(getActivity(), MerchantGuideResult.class);
						intent.putExtra("registerState", registerState);
						startActivity(intent);
						break;
					case 3:
						intent = new Intent(getActivity(), MerchantGuideResult.class);
						intent.putExtra("registerState", registerState);
						intent.putExtra("refuseReason", "期待下次合作");
						startActivity(intent);
						break;
					// Any other number shows a merchant-state error toast and does not navigate.
					default:
						Toast.makeText(getActivity(), "商户状态异常", Toast.LENGTH_SHORT).show();
						break;
				}
			} else {
				// A missing or empty RegisterState is reported as a server-state error.
				Toast.makeText(getActivity(), "服务器状态异常", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**  end 判断是否需要登录  **/
	
}
