/*
 * Shows the merchant's shop comments in a paged pull-to-refresh list, ten per page, and lets the
 * merchant reply to a comment that has no shop reply yet. initData and refreshData both fetch page
 * 1, loadMoreData fetches the next page, and all three share the adapter field and the pagerNo
 * counter. ViewHolder.setData fills each row. When the reply button of a comment without a reply
 * is tapped, it stores that comment in forReplyBean and shows the reply bar; confirmRemark then
 * sends the bar's text for that comment. Tapping a thumbnail in a row's image grid opens a
 * full-screen pager dialog over all of that comment's images.
 */
package com.solsator.cancan.merchant.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solsator.cancan.R;
import com.solsator.cancan.app.MyApp;
import com.solsator.cancan.client_side.httputil.HttpCallBackListener;
import com.solsator.cancan.client_side.httputil.HttpParams;
import com.solsator.cancan.client_side.utils.Constants;
import com.solsator.cancan.client_side.utils.ImageLoderUtil;
import com.solsator.cancan.client_side.utils.MUtils;
import com.solsator.cancan.merchant.entity.ShopRemarkBean;
import com.solsator.cancan.merchant.wiget.RefreshListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**商户评论界面
 */
public class MerchantShopRemark extends com.solsator.cancan.client_side.activity.BaseActivity {

	private ImageView iv_header_back;
	private RefreshListView rlv_remark;
	private LinearLayout ll_remark;
	private EditText et_reply_content;
	private ImageView iv_send_img;
	private ShopRemarkAdapter adapter;
	private TextView tv_no_data;
	private ImageLoader mLoader;
	private DisplayImageOptions headRoundedImageOptions;
	/**
	 * Last page merged into the list: loadMoreData raises it before its request and lowers it
	 * again on failure, and a successful refreshData resets it to 1.
	 */
	private int pagerNo = 1;// 初始化评论数据的页码
	private final int pagerSize = 10; //默认每页10条数据
	/**
	 * Display width in pixels, used to size the image grids, which take two thirds of it.
	 */
	private int screenWidth;
	private DisplayImageOptions options;
	/**
	 * Comment that the reply bar will answer; it stays null until a reply button is tapped, and
	 * confirmRemark refuses to send while it is null.
	 */
	private ShopRemarkBean forReplyBean = null;
	
	@Override
	public void setContentView() {
		// This must come before setContentView, because a window feature cannot be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_remark);
		mLoader = ImageLoader.getInstance();
		headRoundedImageOptions = ImageLoderUtil.getHeadRoundedImageOptions(R.drawable.user_icon);
		options = ImageLoderUtil.getImageOptions();
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
	}

	@Override
	public void initView() {
		iv_header_back = (ImageView)findViewById(R.id.iv_header_back);
		((TextView)findViewById(R.id.tv_header_title)).setText("店铺评价");
		tv_no_data = (TextView)findViewById(R.id.tv_no_data);
		rlv_remark = (RefreshListView)findViewById(R.id.rlv_remark);
		ll_remark = (LinearLayout)findViewById(R.id.ll_remark);
		et_reply_content = (EditText)findViewById(R.id.et_reply_content);
		iv_send_img = (ImageView)findViewById(R.id.iv_send_img);
		// The reply bar stays hidden, while keeping its space in the layout, until a row's reply
		// button is tapped.
		ll_remark.setVisibility(View.INVISIBLE);
	}

	@Override 
	public void initListener() {
		iv_header_back.setOnClickListener(this);
		iv_send_img.setOnClickListener(this);
		rlv_remark.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			
			@Override
			public void refresh() {
				refreshData();
			}
			
			@Override
			public void loadMore() {
				loadMoreData();
			}
		});
	}

	/**
	 * Loads page 1. The adapter is created only on success (or by a refresh after an empty first
	 * load), and load-more calls it.
	 */
	@Override
	public void initData(Bundle savedInstanceState) {
		// The progress dialog is dismissed in both callbacks, so any new outcome path must also
		// call dismissProgressDialog.
		MUtils.showLoadDialog(this, R.string.load_text);
		HttpParams params = new HttpParams();
		params.putParams("ShopId", MyApp.merchantLoginInfo.getShopId());
		params.putParams("PageNo", 1);
		params.putParams("PageSize", pagerSize);
		request.doQuestByPostMethod(Constants.API_NAME_GET_RESTAURANT_COMMENT_INFO, params, new HttpCallBackListener() {
			
			@Override
			public void requestSuccess(String data) {
				MUtils.dismissProgressDialog();
				Type typeList = new TypeToken<ArrayList<ShopRemarkBean>>() {}.getType();
				Gson gson = new Gson();
				ArrayList<ShopRemarkBean> arrayList = gson.fromJson(data, typeList);
				adapter = new ShopRemarkAdapter(arrayList);
				rlv_remark.setAdapter(adapter);
			}
			
			@Override
			public void requestFailed(String errorNo, String errorMsg) {
				MUtils.dismissProgressDialog();
				// Error code "200" is handled as an empty result: it shows the no-data text
				// instead of a failure toast.
				if ("200".equals(errorNo)) {
					tv_no_data.setVisibility(View.VISIBLE);
				} else {
					Toast.makeText(MerchantShopRemark.this, "请求数据失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * Fetches page 1 again and swaps it into the adapter, or builds the adapter if the first load
	 * never produced one; the refresh header is told whether the request succeeded.
	 */
	protected void refreshData() {
		HttpParams params = new HttpParams();
		params.putParams("ShopId", MyApp.merchantLoginInfo.getShopId());
		params.putParams("PageNo", 1);
		params.putParams("PageSize", pagerSize);
		request.doQuestByPostMethod(Constants.API_NAME_GET_RESTAURANT_COMMENT_INFO, params, new HttpCallBackListener() {
			
			@Override
			public void requestSuccess(String data) {
				tv_no_data.setVisibility(View.GONE);
				Toast.makeText(MerchantShopRemark.this, "刷新成功", Toast.LENGTH_SHORT).show();
				rlv_remark.onRefreshCompleted(true);
				Type typeList = new TypeToken<ArrayList<ShopRemarkBean>>() {}.getType();
				Gson gson = new Gson();
				ArrayList<ShopRemarkBean> arrayList = gson.fromJson(data, typeList);
				if (adapter == null) {
					adapter = new ShopRemarkAdapter(arrayList);
					rlv_remark.setAdapter(adapter);
				} else {
					adapter.refreshData(arrayList);
					adapter.notifyDataSetChanged();
				}
				// The counter is reset only after a successful refresh, so the next load-more asks
				// for page 2.
				pagerNo = 1;
			}
			
			@Override
			public void requestFailed(String errorNo, String errorMsg) {
				Toast.makeText(MerchantShopRemark.this, "刷新失败", Toast.LENGTH_SHORT).show();
				rlv_remark.onRefreshCompleted(false);
			}
		});
	}
	
	protected void loadMoreData() {
		HttpParams params = new HttpParams();
		params.putParams("ShopId", MyApp.merchantLoginInfo.getShopId());
		// Pre-increment: with pagerNo at 1, this requests page 2 and leaves pagerNo at 2.
		params.putParams("PageNo", ++pagerNo);
		params.putParams("PageSize", pagerSize);
		request.doQuestByPostMethod(Constants.API_NAME_GET_RESTAURANT_COMMENT_INFO, params, new HttpCallBackListener() {
			
			@Override
			public void requestSuccess(String data) {
				rlv_remark.OnLoadMoreCompleted();
				Type typeList = new TypeToken<ArrayList<ShopRemarkBean>>() {}.getType();
				Gson gson = new Gson();
				ArrayList<ShopRemarkBean> arrayList = gson.fromJson(data, typeList);
				// Without an adapter there is nothing to append to, so the page just fetched is
				// dropped and page 1 is reloaded instead, which also resets pagerNo.
				if (adapter == null) {
					refreshData();
					return;
				}
				adapter.loadMoreData(arrayList);
				adapter.notifyDataSetChanged();
			}
			
			@Override
			public void requestFailed(String errorNo, String errorMsg) {
				rlv_remark.OnLoadMoreCompleted();
				// Undoing the increment makes the next attempt request the same page again; error
				// code "200" is reported as no more data.
				pagerNo--;
				if ("200".equals(errorNo)) {
					Toast.makeText(MerchantShopRemark.this, "没有更多数据", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	

	/**
	 * Holds a row's views so that getView can refill a recycled row without looking them up again.
	 */
	class ViewHolder {
		public ImageView iv_icon;
		public TextView tv_member_name;
		public RatingBar rb_score;
		public TextView tv_remark_time;
		public TextView tv_member_remark;
		public ImageView iv_4_click_reply;
		public LinearLayout ll_shop_remark;
		public TextView tv_shop_reply_name;

		public TextView tv_shop_reply_content;
		public GridView gv_show_image;

		/**
		 * Sets each view's content or visibility on every bind, because rows are recycled and a
		 * view left untouched would still show the previous comment.
		 */
		public void setData(final ShopRemarkBean remarkBean) {
			if (TextUtils.isEmpty(remarkBean.MemImg)) {
				iv_icon.setImageResource(R.drawable.user_icon);
			} else {
				mLoader.displayImage(remarkBean.MemImg, iv_icon, headRoundedImageOptions);
			}
			tv_member_name.setText(remarkBean.MemName);
			// Score arrives as a string and must be numeric; otherwise parseFloat throws
			// NumberFormatException.
			rb_score.setRating(Float.parseFloat(remarkBean.Score));
			// Empty text and the literal string "null" both show as a blank remark.
			if (TextUtils.isEmpty(remarkBean.ScoreRemark)) {
				tv_member_remark.setText("");
			} else if ("null".equals(remarkBean.ScoreRemark)) {
				tv_member_remark.setText("");
			} else {
				tv_member_remark.setText(remarkBean.ScoreRemark);
			}
			tv_remark_time.setText(remarkBean.InsertDate);
			//店铺回复内容
			if (TextUtils.isEmpty(remarkBean.MerRe)) {
				ll_shop_remark.setVisibility(View.GONE);
				iv_4_click_reply.setVisibility(View.VISIBLE);
				// The listener captures this row's bean, so a recycled row gets a fresh listener
				// each time it binds a comment without a reply.
				iv_4_click_reply.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Hides an already visible reply bar, then shows it again after 100 ms.
						// The delay runs on a background thread, and the change is posted back
						// through runOnUiThread because views may only be touched on the UI
						// thread.
						if (ll_remark.getVisibility() == View.VISIBLE) {
							ll_remark.setVisibility(View.GONE);
						}
						new Thread(){
							@Override
							public void run() {
								SystemClock.sleep(100);
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										ll_remark.setVisibility(View.VISIBLE);
									}
								});
							}
						}.start();
						// Set at tap time, before the bar reappears; confirmRemark sends its reply
						// for this bean.
						forReplyBean = remarkBean;
					}
				});
			} else {
				iv_4_click_reply.setVisibility(View.INVISIBLE);
				ll_shop_remark.setVisibility(View.VISIBLE);
				String shopName;
				// An empty or literal "null" owner name falls back to a generic label.
				if (TextUtils.isEmpty(remarkBean.ShopOwnerName)) {
					shopName = "商家";
				} else if ("null".equals(remarkBean.ShopOwnerName)) {
					shopName = "商家";
				}else {
					shopName = remarkBean.ShopOwnerName;
				}
				tv_shop_reply_name.setText(shopName + "回复");
				tv_shop_reply_content.setText(remarkBean.MerRe);
			}
			if (null != remarkBean.ImgUrls && remarkBean.ImgUrls.size() > 0) {
				gv_show_image.setVisibility(View.VISIBLE);
				LinearLayout.LayoutParams gvParams = (LinearLayout.LayoutParams)gv_show_image.getLayoutParams();
				
				// Three columns span two thirds of the screen: with a 1080 px width, 1080*2/3/3 =
				// 240 px per cell.
				int cellSize = screenWidth * 2/ 3 / 3;
				
				// 行数 = 图片数除以3，向上取整
				gvParams.height = remarkBean.ImgUrls.size() % 3 == 0? remarkBean.ImgUrls.size()  / 3 :remarkBean.ImgUrls.size()  / 3 + 1;
				// Height is rows times cell size: 4 images give 4/3+1 = 2 rows, or 480 px at 240
				// px per cell, while 3 images give exactly 1 row.
				gvParams.height = gvParams.height * cellSize;
				// The adapter receives the whole grid width, 720 px in the example, and divides it
				// by 3 itself, which matches cellSize.
				ShowImageAdapter showImageAdapter = new ShowImageAdapter(remarkBean.ImgUrls, screenWidth* 2/ 3);
				gv_show_image.setAdapter(showImageAdapter);
			} else {
				gv_show_image.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Owns the list shown by the list view: refreshData swaps in a new list and loadMoreData
	 * appends to the current one. Callers must call notifyDataSetChanged afterwards.
	 */
	class ShopRemarkAdapter extends BaseAdapter {

		private ArrayList<ShopRemarkBean> arrayList;
		
		public ShopRemarkAdapter(ArrayList<ShopRemarkBean> arrayList) {
			this.arrayList = arrayList;
		}

		public void refreshData(ArrayList<ShopRemarkBean> arrayList) {
			// The old list is emptied before the reference moves to the new one.
			this.arrayList.clear();
			this.arrayList = arrayList;
		}

		public void loadMoreData(ArrayList<ShopRemarkBean> loadMoreDataList) {
			arrayList.addAll(loadMoreDataList);
		}
		
		@Override
		public int getCount() {
			return arrayList.size();
		}

		@Override
		public ShopRemarkBean getItem(int position) {
			return arrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Views are inflated and looked up only for a new row; a recycled convertView carries
			// its holder in its tag.
			ViewHolder holder = null;
			if (null == convertView) {
				holder = new ViewHolder();
				convertView = View.inflate(MerchantShopRemark.this, R.layout.shop_remark_item, null);
				holder.iv_icon = (ImageView)convertView.findViewById(R.id.iv_icon);
				holder.tv_member_name = (TextView)convertView.findViewById(R.id.tv_member_name);
				holder.rb_score = (RatingBar)convertView.findViewById(R.id.rb_score);
				holder.tv_member_remark = (TextView)convertView.findViewById(R.id.tv_member_remark);
				holder.tv_remark_time = (TextView)convertView.findViewById(R.id.tv_remark_time);
				holder.iv_4_click_reply= (ImageView)convertView.findViewById(R.id.iv_4_click_reply);
				holder.ll_shop_remark= (LinearLayout)convertView.findViewById(R.id.ll_shop_remark);
				holder.tv_shop_reply_name= (TextView)convertView.findViewById(R.id.tv_shop_reply_name);
				holder.tv_shop_reply_content= (TextView)convertView.findViewById(R.id.tv_shop_reply_content);
				holder.gv_show_image= (GridView)convertView.findViewById(R.id.gv_show_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			holder.setData(getItem(position));
			return convertView;
		}
	}
	


	/**
	 * Feeds one comment's image URLs to its row's grid; measureWidth is the grid width, split into
	 * three square cells.
	 */
	class ShowImageAdapter extends BaseAdapter {
		private ArrayList<String> imgUrls;
		private int measureWidth;

		public ShowImageAdapter(ArrayList<String> imgUrls, int measureWidth) {
			this.imgUrls = imgUrls;
			this.measureWidth = measureWidth;
		}
		public ArrayList<String> getImages() {
			return imgUrls;
		}
		@Override
		public int getCount() {
			return imgUrls.size();
		}

		@Override
		public String getItem(int position) {
			return imgUrls.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int tempPosition, View convertView, ViewGroup parent) {
			// Builds a new square ImageView on every call rather than reusing convertView; the
			// click handler captures the position so the viewer opens at that image.
			ImageView ivTemp = new ImageView(MerchantShopRemark.this);
			ivTemp.setScaleType(ImageView.ScaleType.CENTER_CROP);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(measureWidth / 3, measureWidth/ 3);
			// The 10 px inner padding leaves a gap between neighbouring thumbnails.
			ivTemp.setPadding(10, 10, 10, 10);
			ivTemp.setLayoutParams(params);
			mLoader.displayImage(imgUrls.get(tempPosition), ivTemp, options);
			ivTemp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showImage(tempPosition, ShowImageAdapter.this);
				}
			});
			return ivTemp;
		}

	}

	/**
	 * 展示大图
	 */
	protected void showImage(int tempPosition, ShowImageAdapter showImageAdapter) {
		ArrayList<String> images = showImageAdapter.getImages();
		// Full-screen dialog using the dialogfull style; the listeners and pager are set up on the
		// inflated view before it becomes the dialog's content.
		Dialog dialog = new Dialog(MerchantShopRemark.this, R.style.dialogfull);
		View dialogView = View.inflate(MerchantShopRemark.this, R.layout.item_dialog_image, null);
		initTopWindowDialogListener(dialog, dialogView, images, tempPosition);
		dialog.setContentView(dialogView);
		// Outside touches are ignored, so the dialog closes only through the back key or a tap on
		// an image.
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		// The dialog fills the screen both ways.
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		dialog.show();
	}

	
	/**
	 * Wires the viewer: the back key closes the dialog, a row of dots tracks the current page, and
	 * the pager opens at position.
	 */
	private void initTopWindowDialogListener(final Dialog dialog, View dialogView, final ArrayList<String> images,
			int position) {
		final ViewPager vp_show_image = (ViewPager) dialogView.findViewById(R.id.vp_show_image);
		final LinearLayout ll_dot_indicator = (LinearLayout) dialogView.findViewById(R.id.ll_dot_indicator);
		
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean handled = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
					handled = true;
				}
				return handled;
			}
		});

		if (images.size() > 1) {// 只有图片多余1张才显示导航小圆点
			// One dot is built per image. The first starts gray as the current page and the others
			// red, and each dot after the first gets a 15 px left margin.
			ll_dot_indicator.removeAllViews();
			ImageView iv;
			for (int i = 0; i < images.size(); i++) {
				iv = new ImageView(MerchantShopRemark.this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
						android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
				if (i != 0) {
					params.leftMargin = 15;
					iv.setImageResource(R.drawable.circle_guide_red);
				} else {
					iv.setImageResource(R.drawable.circle_guide_gray);
				}
				ll_dot_indicator.addView(iv, params);
				
			}
			vp_show_image.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int page) {
					// Repaints every dot on each page change, gray for the selected page and red
					// for the rest; this relies on there being one dot per page, since both come
					// from images.
					int childCount = ll_dot_indicator.getChildCount();
					ImageView iv;
					for (int i = 0; i < childCount; i++) {
						iv = (ImageView) ll_dot_indicator.getChildAt(i);
						if (i == page) {
							iv.setImageResource(R.drawable.circle_guide_gray);
						} else {
							iv.setImageResource(R.drawable.circle_guide_red);
						}
					}
				}

				@Override
				public void onPageScrolled(int page, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageScrollStateChanged(int state) {

				}
			});
		} else {
			// With a single image, the dots stay hidden and no page listener is set.
			ll_dot_indicator.setVisibility(View.INVISIBLE);
		}
		vp_show_image.setAdapter(new TopImageAdapter(images, dialog));

		// The pager already starts at page 0, so setCurrentItem is needed only for a later start;
		// it runs after the adapter is set.
		if (position > 0) {// 设置初始条目
			vp_show_image.setCurrentItem(position);
		}
	}
	
	/**
	 * Pages for the viewer: each page is an ImageView added in instantiateItem and returned as its
	 * own key, which is why isViewFromObject compares by identity and destroyItem removes that
	 * same view.
	 */
	class TopImageAdapter extends PagerAdapter {
		private ArrayList<String> selectedImages;
		private BitmapUtils bitmapUtils;
		private Dialog dialog;

		public TopImageAdapter(ArrayList<String> selectedImages, Dialog dialog) {
			this.selectedImages = selectedImages;
			bitmapUtils = new BitmapUtils(MerchantShopRemark.this);
			this.dialog = dialog;
		}

		@Override
		public int getCount() {
			return selectedImages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iv = new ImageView(MerchantShopRemark.this);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
					android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
			iv.setLayoutParams(params);
			String imageInfo = selectedImages.get(position);
			// Full-size images load through xUtils BitmapUtils, while the thumbnails use the
			// Universal Image Loader.
			bitmapUtils.display(iv, imageInfo);
			container.addView(iv);
			iv.setOnClickListener(new View.OnClickListener() {// 点击后关闭
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
			return iv;
		}
	}
	
	/**
	 * Handles the two clicks registered in initListener: sending the reply or leaving the screen.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_send_img://点击确认评价
			confirmRemark();
			break;
		case R.id.iv_header_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 *  确认评论
	 */
	private void confirmRemark() {
		// forReplyBean is set only by a row's reply button, so sending before tapping one is
		// refused.
		if (null == forReplyBean) {
			Toast.makeText(this, "信息不完整", Toast.LENGTH_SHORT).show();
		} else {
			final String replyContent = et_reply_content.getText().toString().trim();
			// The input box is cleared before the empty check, so the typed text is gone whether
			// or not it is sent.
			et_reply_content.setText("");
			if (TextUtils.isEmpty(replyContent)) {
				Toast.makeText(this, "回复内容不能为空", Toast.LENGTH_SHORT).show();
			} else {
				HttpParams params = new HttpParams();
				params.putParams("EvaluationId", forReplyBean.Id);
				params.putParams("MerRe", replyContent);
				request.doQuestByPostMethod(Constants.API_NAME_MECHERANT_REPLY, params, new HttpCallBackListener() {
					@Override
					public void requestSuccess(String data) {
						// The reply is written into the bean locally, so the redraw shows it as a
						// shop reply and hides that row's reply button without reloading the list.
						forReplyBean.MerRe = replyContent;
						ll_remark.setVisibility(View.GONE);
						adapter.notifyDataSetChanged();
						Toast.makeText(context, "您的回复已保存！", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void requestFailed(String errorNo, String errorMsg) {
						Log.i("test_i", "errorMsg   " + errorMsg);
						// Error code "200" is handled here like success, with the same local
						// update.
						if (errorNo.equals("200")) {
							forReplyBean.MerRe = replyContent;
							ll_remark.setVisibility(View.GONE);
							adapter.notifyDataSetChanged();
							Toast.makeText(context, "您的回复已保存！", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(context, "回复失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}
	}
}
