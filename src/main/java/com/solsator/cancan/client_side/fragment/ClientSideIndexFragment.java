/*
 * Sidebar home page: it POSTs for the category list, parses the JSON into CategoryBean objects and
 * inflates one card per item into ll_category_content. Clicking a card routes by CatagoryType to a
 * discover, special-activity, shop, activity-detail or article screen. The header icon shows the
 * saved user avatar and is refreshed on each onStart. Tapping it opens the host's drawer for a
 * logged-in user, or the login screen otherwise. The host activity must be a ClientSideCategory,
 * because it is cast to that type.
 */
package com.solsator.cancan.client_side.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solsator.cancan.R;
import com.solsator.cancan.client_side.activity.ClientSide2Activity;
import com.solsator.cancan.client_side.activity.ClientSide2ActivityDetail;
import com.solsator.cancan.client_side.activity.ClientSideArticle;
import com.solsator.cancan.client_side.activity.ClientSideCategory;
import com.solsator.cancan.client_side.activity.ClientSideDiscoverActivity;
import com.solsator.cancan.client_side.activity.ClientSideLoginActivity;
import com.solsator.cancan.client_side.activity.ClientSideShopDetail;
import com.solsator.cancan.client_side.domain.CategoryBean;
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

/** ClientSideIndexFragment.java的描述：  侧边栏主页内容界面
 */
public class ClientSideIndexFragment extends Fragment implements View.OnClickListener{
 
	
	private LinearLayout ll_category_content;
	private ImageLoader mLoader;
	private DisplayImageOptions options,roundedImageOptions;
	private int screemWidth;
	private ArrayList<CategoryBean> arrayList;
	private ImageView iv_icon;
	private ClientSideCategory categoryActivity;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View viewRoot = inflater.inflate(R.layout.cate_index, null);
		// The cast throws ClassCastException under any other host. The reference serves as intent
		// context and to open the drawer.
		categoryActivity = (ClientSideCategory) getActivity();
		// Screen width in pixels, used to size each card's image height and divider width.
		screemWidth = ((WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		mLoader = ImageLoader.getInstance();
		options = ImageLoderUtil.getImageOptions();
		roundedImageOptions = ImageLoderUtil.getHeadRoundedImageOptions(R.drawable.user_icon_background);
		// The loader, options and ll_category_content must all be set before initData, because the
		// request callback uses them to build and append cards.
		initHeader(viewRoot);
		initData();
		return viewRoot;
	}

	private void initHeader(View viewRoot) {
		iv_icon = (ImageView) viewRoot.findViewById(R.id.iv_header_back);
		TextView tv_title = (TextView) viewRoot.findViewById(R.id.tv_header_title);
		tv_title.setText("参餐");
		iv_icon.setOnClickListener(this);
		ll_category_content = (LinearLayout) viewRoot.findViewById(R.id.ll_category_content);
	}

	/**
	 * 请求分类列表并生成分类条目
	 */
	private void initData() {
		MUtils.showLoadDialog(getActivity(), R.string.load_text);
		HttpRequest request = new HttpRequest(getActivity());
		HttpParams params = new HttpParams();
		request.doQuestByPostMethod(Constants.API_NAME_GET_CATEGORY, params, new HttpCallBackListener() {
			@Override
			public void requestSuccess(String data) {
				MUtils.dismissProgressDialog();
				Type listType = new TypeToken<ArrayList<CategoryBean>>() {}.getType();
				Gson gson = new Gson();
				// Gson returns null for empty input, and then no cards are added. Each successful
				// response appends cards without clearing any already present.
				ArrayList<CategoryBean> arrayList = gson.fromJson(data, listType);
				if (arrayList != null) {
					createCategoryItems(arrayList);
				}
			}
			
			@Override
			public void requestFailed(String errorNo, String errorMsg) {
				MUtils.dismissProgressDialog();
				// The toast shows the error number and message joined by a colon.
				Toast.makeText(getActivity(), errorNo + ":" +errorMsg, Toast.LENGTH_SHORT).show();
				
				
			}
		});
		
	}

	private void createCategoryActivity(CategoryBean activityBean) {
		View view = View.inflate(getActivity(), R.layout.category_item_activity, null);
		ImageView iv_background = (ImageView) view.findViewById(R.id.iv_background);
		ViewGroup.LayoutParams params = iv_background.getLayoutParams();
		params.height = (int) (screemWidth*0.618f+0.5f);
		TextView tv_category_name = (TextView) view.findViewById(R.id.tv_category_name);
		TextView tv_category_detail = (TextView) view.findViewById(R.id.tv_category_detail);
		mLoader.displayImage(activityBean.ImageUrl, iv_background, options);
		tv_category_name.setText(activityBean.Name);
		tv_category_detail.setText(activityBean.Description);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),ClientSide2Activity.class));
			}
	});
		
		ll_category_content.addView(view);
		
	}

	protected void createCategoryItems(ArrayList<CategoryBean> arrayListItems) {
		// Builds one card per element in list order. An empty list adds nothing.
		for(int i = 0;i<arrayListItems.size();i++){
			View view = View.inflate(getActivity(), R.layout.category_item_category, null);
			ImageView iv_background = (ImageView) view.findViewById(R.id.iv_background);
			ViewGroup.LayoutParams params = iv_background.getLayoutParams();
			// Height is 0.618 of the screen width, rounded to nearest: a width of 1080 gives
			// 667.44 + 0.5 = 667.94, truncated to 667. The params object is changed in place
			// before the card is added and laid out.
			params.height = (int) (screemWidth*0.618f+0.5f);
			TextView tv_category_name = (TextView) view.findViewById(R.id.tv_category_name);
			View view_category_line = view.findViewById(R.id.view_category_line);
			TextView tv_category_detail = (TextView) view.findViewById(R.id.tv_category_detail);
			// Declared final so the click listener below captures this iteration's bean.
			final CategoryBean categoryBean = arrayListItems.get(i);
			// With no URL, no image is loaded into the background view.
			if(!TextUtils.isEmpty(categoryBean.ImageUrl)){
				mLoader.displayImage(categoryBean.ImageUrl, iv_background, options);
			}
			// isEmpty also covers null, so a missing name shows as blank text.
			tv_category_name.setText(TextUtils.isEmpty(categoryBean.Name)?"":categoryBean.Name);
			// Without a description, both the divider and the detail text are GONE, so they take
			// no space in the card.
			if(TextUtils.isEmpty(categoryBean.Description)){
				view_category_line.setVisibility(View.GONE);
				tv_category_detail.setVisibility(View.GONE);
			}else{
				tv_category_detail.setVisibility(View.VISIBLE);
				view_category_line.setVisibility(View.VISIBLE);
				LinearLayout.LayoutParams line_params = (LinearLayout.LayoutParams) view_category_line.getLayoutParams();
				// The divider is 60% of the screen width, truncated: 1080 gives 648.
				line_params.width = (int) (screemWidth*0.6f);
				view_category_line.setLayoutParams(line_params);
				tv_category_detail.setText(categoryBean.Description);
			}
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The type chooses both the target screen and which id is sent. Types 1
						// and 2 pass Id, and type 1 also passes Name as CatagoryTitle. Types 3 to
						// 5 pass RelationId under ShopId, aid and article_url. Any other type
						// ignores the click.
						switch (categoryBean.CatagoryType) {
						case 1:
							Intent intent = new Intent(categoryActivity,ClientSideDiscoverActivity.class);
							intent.putExtra("Catagories", categoryBean.Id);
							intent.putExtra("CatagoryTitle", categoryBean.Name);
							startActivity(intent);
							break;
							//跳转到专题活动 
						case 2:
							Intent intent2 = new Intent(categoryActivity,ClientSide2Activity.class);
							intent2.putExtra("aid", categoryBean.Id);
							startActivity(intent2);
							break;
							//跳转到商家 
						case 3:
							Intent intent3 = new Intent(categoryActivity,ClientSideShopDetail.class);
							intent3.putExtra("ShopId", categoryBean.RelationId);
							startActivity(intent3);
							break;
							//跳转到活动
						case 4:
							Intent intent4 = new Intent(categoryActivity,ClientSide2ActivityDetail.class);
							intent4.putExtra("aid", categoryBean.RelationId);
							startActivity(intent4);
							break;
							//跳转到详情页
						case 5:
							Intent intent5 = new Intent(categoryActivity,ClientSideArticle.class);
							intent5.putExtra("article_url", categoryBean.RelationId);
							startActivity(intent5);
							break;

						default:
							break;
						}
						//点击跳转到相对应的页面
					}
			});
			
			ll_category_content.addView(view);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_header_back:
			// Opens the drawer only for a logged-in user. Otherwise it starts login with no
			// page_type extra and no request code.
			if(UserLoginInfoShared.hasLogin(getActivity())){
				categoryActivity.openDrawerLayout();
			}else{
				startActivity(new Intent(getActivity(),ClientSideLoginActivity.class));
			}
			break;

		default:
			break;
		}
		
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so an avatar changed while another screen was in front shows on
		// return.
		setUserIcon();
	}

	public void setUserIcon() {
		// Reads PicImg from the loginInfo store with "" as the default, so a missing value shows
		// the placeholder drawable.
		String PicImg = CommonSPUtils.getString(getActivity(), "loginInfo", "PicImg", "");
		if (TextUtils.isEmpty(PicImg)) {
			iv_icon.setImageResource(R.drawable.user_icon_background);
		}else{
			mLoader.displayImage(PicImg, iv_icon, roundedImageOptions);
		}
		
	}

}
