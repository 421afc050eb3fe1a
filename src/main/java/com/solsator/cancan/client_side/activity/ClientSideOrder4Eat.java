/*
 * Shows the signed-in member's orders that are waiting to be eaten or are being eaten, and lets
 * the member rate a shop with stars, text and photos. Orders are fetched by member id, filtered by
 * pickData and bound through MyPayAdapter. Tapping a row opens the order detail, and a row's
 * confirm button opens the rating dialog. Photos come from the camera (then cropped) or from an
 * image chooser, collect in RemarkPicAdapter, and can be previewed and deleted in a full-screen
 * pager. UploadThread sends them with the rating as one multipart POST and reports back through
 * handler messages on the main thread. A successful rating, or a returned ORDER_REFRESH result,
 * reloads the list through refreshData.
 */
package com.solsator.cancan.client_side.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solsator.cancan.R;
import com.solsator.cancan.client_side.domain.ClientSideSelectByMemInfo;
import com.solsator.cancan.client_side.httputil.HttpCallBackListener;
import com.solsator.cancan.client_side.httputil.HttpParams;
import com.solsator.cancan.client_side.utils.Constants;
import com.solsator.cancan.client_side.utils.ImageLoderUtil;
import com.solsator.cancan.client_side.utils.MUtils;
import com.solsator.cancan.client_side.utils.MyImageUtils;
import com.solsator.cancan.merchant.util.CommonSPUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 待就餐（订单：待就餐，就餐中）
 */
public class ClientSideOrder4Eat extends BaseActivity {
	/**
	 * Result code the detail screen can return; onActivityResult checks it before any request
	 * code, so any started activity returning it reloads the list.
	 */
	private static final int ORDER_REFRESH = 2111;
	private ImageView iv_back;
	private ListView lv_order_list;
	private TextView tv_header_title,tv_no_data;
	private ImageLoader mLoader;
	/**
	 * Display size in pixels, read in setContentView; screenWidth sizes the photo grid cells and
	 * the photo-source dialog.
	 */
	private int screenWidth,screenHeight;
	/**
	 * Created only when the first load returns at least one order; refreshData refills this same
	 * instance.
	 */
	private MyPayAdapter adapter;
	private DisplayImageOptions imageOptions;
	
	@Override
	public void setContentView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.client_activity_for_orders);
		// Shared image loader; imageOptions makes shop pictures round, with user_icon as the
		// placeholder.
		mLoader = ImageLoader.getInstance();
		imageOptions = ImageLoderUtil.getHeadRoundedImageOptions(R.drawable.user_icon);
		
		DisplayMetrics outMetrics = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics); 
		screenWidth = outMetrics.widthPixels;
		screenHeight = outMetrics.heightPixels;
	}

	@Override
	public void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_header_back);
		tv_header_title = (TextView) findViewById(R.id.tv_header_title);
		tv_no_data = (TextView) findViewById(R.id.tv_no_data);
		lv_order_list = (ListView) findViewById(R.id.lv_order_list);
		
		tv_header_title.setText("待就餐");
	}

	@Override
	public void initListener() {
		iv_back.setOnClickListener(this);
		
		// Opens the order detail for the tapped row with its number and state; onActivityResult
		// reloads the list if that screen returns ORDER_REFRESH.
		lv_order_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ClientSideSelectByMemInfo memInfo = adapter.getItem(position);
				Intent intent=new Intent(ClientSideOrder4Eat.this,ClientSideOrderDetailWebActivity.class);
				intent.putExtra("OrdNo", memInfo.getOrdNo());
				intent.putExtra("State", memInfo.getState());
				startActivityForResult(intent, 0);
			}
		});
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// The loading dialog is dismissed in both callbacks.
		MUtils.showLoadDialog(this, R.string.load_text);
		
		HttpParams params=new HttpParams();
		// The member id comes from the "loginInfo" preferences, with "" when no login is stored.
		params.putParams("MemId", CommonSPUtils.getString(this, "loginInfo", "Id", ""));
		request.doQuestByPostMethod(Constants.API_NAME_GET_RESTAURANT_ORDER_SELECTBYMEN, params, new HttpCallBackListener() {
			@Override
			public void requestSuccess(String data) {
				MUtils.dismissProgressDialog();
				// The body is a JSON array of orders; the TypeToken gives Gson the generic list
				// type it cannot get from the class alone.
				Type type=new TypeToken<ArrayList<ClientSideSelectByMemInfo>>(){}.getType();
				Gson gson=new Gson();
				ArrayList<ClientSideSelectByMemInfo> arrayList = gson.fromJson(data, type);
				ArrayList<ClientSideSelectByMemInfo> newDataList = pickData(arrayList);
				
				// pickData never returns null, so an empty or fully filtered response only shows
				// the empty message and sets no adapter.
				if(newDataList.size() <= 0){
					tv_no_data.setVisibility(View.VISIBLE);
				}else{
					adapter = new MyPayAdapter(newDataList);
					lv_order_list.setAdapter(adapter);
				}
			}
			
			@Override
			public void requestFailed(String errorNo, String errorMsg) {
				MUtils.dismissProgressDialog();
				// Error number "200" in the failure callback is treated as "no orders"; any other
				// failure only closes the dialog.
				if("200".equals(errorNo)){
					tv_no_data.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * 刷新数据
	 */
	protected void refreshData() {
		// Sends the same request as initData but refills the existing adapter instead of creating
		// one, and also hides the empty message when orders come back.
		MUtils.showLoadDialog(this, R.string.load_text);
		
		HttpParams params=new HttpParams();
		params.putParams("MemId", CommonSPUtils.getString(this, "loginInfo", "Id", ""));
		request.doQuestByPostMethod(Constants.API_NAME_GET_RESTAURANT_ORDER_SELECTBYMEN, params, new HttpCallBackListener() {
			@Override
			public void requestSuccess(String data) {
				MUtils.dismissProgressDialog();
				Type type=new TypeToken<ArrayList<ClientSideSelectByMemInfo>>(){}.getType();
				Gson gson=new Gson();
				ArrayList<ClientSideSelectByMemInfo> arrayList = gson.fromJson(data, type);
				ArrayList<ClientSideSelectByMemInfo> newDataList = pickData(arrayList);
				
				if(newDataList.size() <= 0){
					tv_no_data.setVisibility(View.VISIBLE);
					// Clearing the list removes the rows from the previous load.
					adapter.clearData();
					adapter.notifyDataSetChanged();
				}else{
					tv_no_data.setVisibility(View.GONE);
					adapter.setRefreshData(newDataList);
					adapter.notifyDataSetChanged();
				}
			}
			
			@Override
			public void requestFailed(String errorNo, String errorMsg) {
				MUtils.dismissProgressDialog();
				if("200".equals(errorNo)){
					tv_no_data.setVisibility(View.VISIBLE);
					adapter.clearData();
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Keeps only orders whose state is "3" (shown as 待就餐) or "21" (就餐中), in server order; e.g.
	 * states 1, 3, 21, 4 yield the middle two. A null list, which Gson gives for an empty body,
	 * yields an empty list.
	 */
	protected ArrayList<ClientSideSelectByMemInfo> pickData(ArrayList<ClientSideSelectByMemInfo> arrayList) {
		ArrayList<ClientSideSelectByMemInfo> newData=new ArrayList<ClientSideSelectByMemInfo>();
		if (arrayList == null) return newData;
		for(ClientSideSelectByMemInfo clientSideSelectByMemInfo : arrayList){
			if("3".equals(clientSideSelectByMemInfo.getState()) || "21".equals(clientSideSelectByMemInfo.getState())){
				newData.add(clientSideSelectByMemInfo);
			}
		}
		return newData;
	}

	/**
	 * Binds the filtered orders to item_order_4_eat rows and hands them to the row click handler
	 * through getItem.
	 */
	class MyPayAdapter extends BaseAdapter{
		ArrayList<ClientSideSelectByMemInfo> arrayList;

		public MyPayAdapter(ArrayList<ClientSideSelectByMemInfo> newDataList) {
			arrayList = newDataList;
		}
		
		/**
		 * The old list is emptied, then the reference moves to newDataList, so only the new orders
		 * are held afterwards.
		 */
		public void setRefreshData(ArrayList<ClientSideSelectByMemInfo> newDataList){
			arrayList.clear();
			arrayList = newDataList;
		}
		
		public void clearData(){
			arrayList.clear();
		}
		
		@Override
		public int getCount() {
			return arrayList.size();
		}

		@Override
		public ClientSideSelectByMemInfo getItem(int position) {
			return arrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are recycled through the ViewHolder kept in the view tag. Every text, the image and
		 * the confirm listener are set again on each bind, so a reused row never shows or acts on
		 * an earlier order.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder=null;
			if(convertView==null){
				holder=new ViewHolder();
				convertView=View.inflate(ClientSideOrder4Eat.this, R.layout.item_order_4_eat, null);
				holder.iv_user_icon = (ImageView) convertView.findViewById(R.id.iv_user_icon);
				holder.tv_merchant_name = (TextView) convertView.findViewById(R.id.tv_merchant_name);
				holder.tv_order_time = (TextView) convertView.findViewById(R.id.tv_order_time);
				holder.tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
				holder.tv_eat_time = (TextView) convertView.findViewById(R.id.tv_eat_time);
				holder.tv_eat_confirm = (TextView) convertView.findViewById(R.id.tv_eat_confirm);
				holder.tv_eat_state = (TextView) convertView.findViewById(R.id.tv_eat_state);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			
			final ClientSideSelectByMemInfo memInfo=getItem(position);
			holder.tv_merchant_name.setText(memInfo.getShopName());
			holder.tv_order_time.setText("下单时间："+memInfo.getDateTime());
			holder.tv_amount.setText(""+memInfo.getAmount());
			mLoader.displayImage(memInfo.getMerPicImg(), holder.iv_user_icon, imageOptions);
			holder.tv_eat_time.setText("就餐时间："+memInfo.getMealDate());
			// The listener captures this row's order, so the rating goes out with its order
			// number, merchant, shop and member ids.
			holder.tv_eat_confirm.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showRemarkDialog(memInfo);
				}
			});
			// The state label mirrors the pickData filter; the empty branch covers any other
			// state.
			if("3".equals(memInfo.getState())){
				holder.tv_eat_state.setText("待就餐");
			}else if("21".equals(memInfo.getState())){
				holder.tv_eat_state.setText("就餐中");
			}else{
				holder.tv_eat_state.setText("");
			}
			return convertView;
		}
	}
	
	class ViewHolder{
		ImageView iv_user_icon;
		TextView tv_merchant_name,tv_order_time,tv_amount,tv_eat_time,tv_eat_confirm,tv_eat_state;
	}

	/**
	 * 商家评价
	 */
	private void showRemarkDialog(final ClientSideSelectByMemInfo memInfo){
		// The dialog is 90% of the screen width and 80% of its height, anchored at the bottom.
		// widthScale is also passed to the photo grid, so cell sizes follow the dialog's width.
		Dialog dialog=new Dialog(this,R.style.MyDialog);
		View dialogView=View.inflate(this, R.layout.item_dialog_remark, null);
		float widthScale=0.9f;
		initDialogViewListener(dialog,dialogView,memInfo,widthScale);
		dialog.setContentView(dialogView);
		dialog.setCanceledOnTouchOutside(false);
		
		
		Window window=dialog.getWindow();
		LayoutParams layoutParams = window.getAttributes();
		WindowManager manager=(WindowManager)getSystemService(WINDOW_SERVICE);
		// The display size is read again here rather than from the fields; e.g. a 1080×1920 screen
		// gives a 972×1536 dialog.
		int screenWidth = manager.getDefaultDisplay().getWidth();
		int screenHeight = manager.getDefaultDisplay().getHeight();
		layoutParams.width=(int)(screenWidth*widthScale);
		layoutParams.height=(int)(screenHeight*0.8f);
		layoutParams.gravity=Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
		window.setWindowAnimations(R.style.dialogAnim);
		window.setAttributes(layoutParams);
		dialog.show();
	}
	
	private RemarkPicAdapter remarkPicAdapter;
	/**
	 * Wires cancel and confirm, and gives the grid a new RemarkPicAdapter that replaces any left
	 * from an earlier dialog; the pickers and the preview use this field.
	 */
	private void initDialogViewListener(final Dialog dialog,
			View dialogView,final ClientSideSelectByMemInfo memInfo,float widthScale) {
		TextView tv_dialog_cancel = (TextView) dialogView.findViewById(R.id.tv_dialog_cancel);
		TextView tv_dialog_confirm = (TextView) dialogView.findViewById(R.id.tv_dialog_confirm);
		final GridView gv_select_image = (GridView) dialogView.findViewById(R.id.gv_select_image);
		final RatingBar rb_dialog_star = (RatingBar) dialogView.findViewById(R.id.rb_dialog_star);
		final EditText et_dialog_content = (EditText) dialogView.findViewById(R.id.et_dialog_content);
		
		tv_dialog_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		tv_dialog_confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				float rating = rb_dialog_star.getRating();
				// A RatingBar left untouched reports 0, so this blocks a rating with no stars; any
				// value of 0.4 or more, such as half a star at 0.5, is sent.
				if(rating < 0.4f){
					Toast.makeText(ClientSideOrder4Eat.this, "请评星级", Toast.LENGTH_SHORT).show();
				}else{
					dialog.dismiss();
					String remarkContent = et_dialog_content.getText().toString().trim();
					// The dialog closes first; the upload then runs on UploadThread with the
					// trimmed text, and its result arrives through handler.
					finishOrder2(memInfo.getOrdNo(), memInfo.getMerId(), memInfo.getShoId(), memInfo.getMemId(), rating, remarkContent);
				}
			}
		});
		remarkPicAdapter = new RemarkPicAdapter(this, widthScale);
		gv_select_image.setAdapter(remarkPicAdapter);
	}

	/**
	 * Holds the chosen photo paths followed by one last entry, the add button's drawable id as a
	 * string. insertData, getImageList and getView all rely on that trailing entry.
	 */
	class RemarkPicAdapter extends BaseAdapter{
		private ArrayList<String> imageArrayList;
		private BitmapUtils bitmapUtil;
		private float widthScale;

		public RemarkPicAdapter(Context myContext, float widthScale) {
			imageArrayList = new ArrayList<String>();
			// 末尾的“添加”按钮图片的资源ID
			imageArrayList.add(String.valueOf(R.drawable.add_pic));
			bitmapUtil = new BitmapUtils(myContext);
			this.widthScale = widthScale;
		}
		
		public void insertData(String imagePath){
			// Inserting at getCount()-1 places the path just before the add-button entry, e.g. [a,
			// add] becomes [a, b, add].
			imageArrayList.add(getCount()-1, imagePath);
		}
		
		/**
		 * Builds a new list of the photo paths without the trailing add-button entry, so callers
		 * can change it without touching the adapter.
		 */
		public ArrayList<String> getImageList() {
			ArrayList<String> tempArray = new ArrayList<String>();
			for(int i=0;i<imageArrayList.size()-1;i++){
				tempArray.add(imageArrayList.get(i));
			}
			return tempArray;
		}

		public void removeImage(String currentImageUrl) {
			// Removes the first entry equal to the given path.
			imageArrayList.remove(currentImageUrl);
		}

		@Override
		public int getCount() {
			return imageArrayList.size();
		}

		@Override
		public String getItem(int position) {
			return imageArrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new cell is inflated on every call. Cells are squares of screenWidth × widthScale
			// / 4 − 20 pixels, e.g. 1080 × 0.9 / 4 − 20 = 223.
			View view = View.inflate(ClientSideOrder4Eat.this, R.layout.item_gridview_image, null);
			ImageView iv_show = (ImageView) view.findViewById(R.id.iv_show);
			RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) iv_show.getLayoutParams();
			params.width=(int) (screenWidth * widthScale / 4 - 20);
			params.height=(int) (screenWidth * widthScale / 4 - 20);
			iv_show.setLayoutParams(params);
			
			final String item = getItem(position);
			
			// The last position is the add button. It shows only while position is below 9, that
			// is, with fewer than nine photos; with nine photos at 0–8, the button at 9 is hidden.
			if(position == getCount()-1){
				if(position < 9){
					// The item here is the add button's id string, parsed back into a resource id.
					iv_show.setImageResource(Integer.parseInt(item));
					iv_show.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							showChooseDialog();
						}
					});
				}else{
					iv_show.setVisibility(View.GONE);
				}
			}else{
				bitmapUtil.display(iv_show, item);
				iv_show.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The grid index equals the index in getImageList because the add button
						// is always last, so the preview opens on this photo.
						shopFullImageDialog(position);
					}
				});
			}
			
			return view;
		}
	}
	
	/**
	 * The preview works on a copy from getImageList; deletions there are carried back into
	 * remarkPicAdapter by path.
	 */
	protected void shopFullImageDialog(int position) {
		ArrayList<String> imageList = remarkPicAdapter.getImageList();
		
		Dialog dialog=new Dialog(this, R.style.dialogfull);
		View dialogView=View.inflate(this, R.layout.item_dialog_image_with_head,null);
		initTopWindowDialogListener(dialog,dialogView,imageList,position);
		dialog.setContentView(dialogView);
		dialog.setCanceledOnTouchOutside(false);
		Window window=dialog.getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		dialog.show();
	}

	/**
	 * Sets up the full-screen preview. The back button, the back key and a tap on an image close
	 * it, the dots follow the page, and delete removes the current photo from the pager, the dots
	 * and the grid.
	 */
	private void initTopWindowDialogListener(final Dialog dialog, View dialogView,
			final ArrayList<String> images, int position) {
		ImageView iv_header_back = (ImageView) dialogView.findViewById(R.id.iv_header_back);
		iv_header_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		TextView tv_header_delete = (TextView) dialogView.findViewById(R.id.tv_header_delete);
		final ViewPager vp_show_image = (ViewPager) dialogView.findViewById(R.id.vp_show_image);
		final LinearLayout ll_dot_indicator = (LinearLayout) dialogView.findViewById(R.id.ll_dot_indicator);
		
		// Consumes only the back key, closing the dialog; other keys return false and get default
		// handling.
		dialog.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				boolean flag = false;
				
				if(keyCode == KeyEvent.KEYCODE_BACK){
					dialog.dismiss();
					flag = true;
				}
				
				return flag;
			}
		});
		
		// Dots appear only for two or more photos; the first starts gray and the rest red,
		// matching page 0 as the starting page.
		if(images.size() > 1){
			ll_dot_indicator.removeAllViews();
			for(int i=0;i<images.size();i++){
				ImageView iv = new ImageView(this);
				LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				if(i != 0){
					params.leftMargin=15;
					iv.setImageResource(R.drawable.circle_guide_red);
				}else{
					iv.setImageResource(R.drawable.circle_guide_gray);
				}
				ll_dot_indicator.addView(iv,params);
			}
			
			vp_show_image.setOnPageChangeListener(new OnPageChangeListener() {
				@Override
				public void onPageSelected(int arg0) {
					// 更新指示点：当前页为灰色，其余为红色
					int childCount = ll_dot_indicator.getChildCount();
					for(int i=0;i<childCount;i++){
						ImageView iv = (ImageView) ll_dot_indicator.getChildAt(i);
						if(i == arg0){
							iv.setImageResource(R.drawable.circle_guide_gray);
						}else{
							iv.setImageResource(R.drawable.circle_guide_red);
						}
					}
				}
				
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}
				
				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});
		}else{
			ll_dot_indicator.setVisibility(View.INVISIBLE);
		}
		
		final TopImageAdapter topImageAdapter = new TopImageAdapter(images,dialog);
		vp_show_image.setAdapter(topImageAdapter);
		// Page 0 is already current after setAdapter, so only a later starting page needs to be
		// set.
		if(position > 0){
			vp_show_image.setCurrentItem(position);
		}
		
		tv_header_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example with three photos and page 1 deleted: two remain and 1 < 2, so the pager
				// stays at index 1, which now shows the former third photo. Deleting the last page
				// moves back one, and deleting the only photo closes the preview.
				int currentItem = vp_show_image.getCurrentItem();
				
				// The dot is removed before the page so that the dot count matches the remaining
				// pages.
				deleteIndicatorDot(ll_dot_indicator,currentItem);
				//删除ImageUrl，获得返回值。
				String currentImageUrl = topImageAdapter.deleteImageUrl(currentItem);
				// An empty result means the index was out of range, and nothing is changed.
				if(!TextUtils.isEmpty(currentImageUrl)){
					if(currentItem < topImageAdapter.getCount()){
						topImageAdapter.notifyDataSetChanged();
						vp_show_image.setCurrentItem(currentItem);
					}else{
						if(currentItem-1 < 0){
							dialog.dismiss();
							topImageAdapter.notifyDataSetChanged();
						}else{
							topImageAdapter.notifyDataSetChanged();
							vp_show_image.setCurrentItem(currentItem-1);
						}
					}
					
					// The grid drops the same path and redraws, so the add button returns if nine
					// photos had hidden it.
					remarkPicAdapter.removeImage(currentImageUrl);
					remarkPicAdapter.getImageList();
					remarkPicAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Pages over the preview's copy of the photo paths; each page is an ImageView that closes the
	 * dialog when tapped.
	 */
	class TopImageAdapter extends PagerAdapter{
		private ArrayList<String> selectedImages;
		private BitmapUtils bitmapUtils;
		private Dialog dialog;

		public TopImageAdapter(ArrayList<String> selectedImages, Dialog dialog) {
			this.selectedImages = selectedImages;
			bitmapUtils = new BitmapUtils(ClientSideOrder4Eat.this);
			this.dialog = dialog;
		}

		public String getImageUrl(int position){
			// Out-of-range indexes return "" instead of throwing.
			return position < selectedImages.size() && position >=0 ? selectedImages.get(position) : "";
		}
		
		public String deleteImageUrl(int position){
			// Uses the same range check as getImageUrl but removes the path and returns it; the
			// delete handler passes it on to the grid.
			return position < selectedImages.size() && position >=0 ? selectedImages.remove(position) : "";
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
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			container.removeView((View)object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iv = new ImageView(ClientSideOrder4Eat.this);
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT);
			iv.setLayoutParams(params);
			
			String imageInfo = selectedImages.get(position);
			
			bitmapUtils.display(iv, imageInfo);
			container.addView(iv);
			
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			
			return iv;
		}
		
		
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the ViewPager destroy and rebuild every page on
			// notifyDataSetChanged, so a deleted photo's page does not stay on screen.
			return PagerAdapter.POSITION_NONE;
		}
	}

	/**
	 * 从网络返回的订单临时号，结算订单。
	 * @param orderNo 订单临时号。
	 * @param merId 商家ID。
	 * @param shopId 店面ID。
	 * @param memId 会员ID。
	 * @param score 星级
	 * @param scoreRemark 评论
	 */
	private void finishOrder(String orderNo,String merId,String shopId,String memId,String score,String scoreRemark){
		// Posts the rating fields without photos. Success, or a failure whose error number is
		// "200", is reported as settled and reloads the list.
		MUtils.showLoadDialog(this, R.string.load_text);
		
		HttpParams params = new HttpParams();
		params.putParams("OrderNo", orderNo);
		params.putParams("MerId", merId);
		params.putParams("ShopId", shopId);
		params.putParams("MemId", memId);
		params.putParams("Score", score);
		params.putParams("ScoreRemark", scoreRemark);
		
		request.doQuestByPostMethod(Constants.API_NAME_ORDER_EVALUATION, params, new HttpCallBackListener() {
			@Override
			public void requestSuccess(String data) {
				MUtils.dismissProgressDialog();
				Toast.makeText(ClientSideOrder4Eat.this, "结账成功", Toast.LENGTH_SHORT).show();
				refreshData();
			}
			
			@Override
			public void requestFailed(String errorNo, String errorMsg) {
				MUtils.dismissProgressDialog();
				if("200".equals(errorNo)){
					Toast.makeText(ClientSideOrder4Eat.this, "结账成功", Toast.LENGTH_SHORT).show();
					refreshData();
				}else{
					Toast.makeText(ClientSideOrder4Eat.this, "结账失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * Removes one dot after a deletion: the dot after the current page if there is one, or else
	 * the current (last) dot. E.g. with three dots, page 1 current removes index 2, and page 2
	 * current also removes index 2. An index at or past the dot count changes nothing.
	 */
	private void deleteIndicatorDot(LinearLayout ll_dot_indicator,
			int currentItem) {
		int count = ll_dot_indicator.getChildCount();
		if(currentItem < count){
			if(currentItem+1 < count){
				ll_dot_indicator.removeViewAt(currentItem+1);
			}else{
				ll_dot_indicator.removeViewAt(currentItem);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// Only the header back button is routed here, and it closes the screen.
		switch (v.getId()) {
		case R.id.iv_header_back:
			finish();
			break;
		}
	}
	
	/**
	 * Codes UploadThread posts to show and close the loading dialog; 1001 carries the response
	 * body, and 1002 marks a network or HTTP failure.
	 */
	private final int CONNECT_START = 4001,CONNECT_END = 4002;
	/**
	 * Bound to the looper of the thread that builds the activity, so UploadThread's messages can
	 * safely touch dialogs, toasts and the list.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(1001 == msg.what){
				MUtils.dismissProgressDialog();
				
				try {
					// The body must be JSON with Code and Message. A null or malformed body throws
					// and is shown as a failure, with the dialog already dismissed.
					JSONObject json = new JSONObject((String)msg.obj);
					String code = json.getString("Code");
					String message = json.getString("Message");
					
					// A body Code of "200" means success; otherwise the body's Code and Message
					// are shown in the toast.
					if("200".equals(code)){
						Toast.makeText(ClientSideOrder4Eat.this,  "评价成功", Toast.LENGTH_SHORT).show();
						refreshData();
					}else{
						Toast.makeText(ClientSideOrder4Eat.this, "评价失败："+code+":"+message, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(ClientSideOrder4Eat.this, "评价失败", Toast.LENGTH_SHORT).show();
				}
			}else if(1002 == msg.what){
				MUtils.dismissProgressDialog();
				Toast.makeText(ClientSideOrder4Eat.this, "访问网络失败", Toast.LENGTH_SHORT).show();
			}else if(CONNECT_START == msg.what){
				//显示加载对话框
				MUtils.showLoadDialog(ClientSideOrder4Eat.this, R.string.load_text);
			}else if(CONNECT_END == msg.what){
				//结束加载对话框
				MUtils.dismissProgressDialog();
			}
		};
	};
	
	/**
	 * 上传评论
	 * @param imageList 图片集合
	 * @param rating 星级
	 * @param remark 评价内容
	 * @param orderNo 订单编号
	 * @param merId 商家编号
	 * @param shopId 商铺编号
	 * @param memId 用户编号
	 */
	class UploadThread extends Thread{

		private ArrayList<String> imageList;
		private float rating;
		private String remark;
		private String orderNo, merId, shopId, memId;

		public UploadThread(ArrayList<String> imageList, float rating,String remark,String orderNo, String merId, String shopId, String memId) {
			this.imageList = imageList;
			this.rating = rating;
			this.remark = remark;
			this.orderNo = orderNo;
			this.merId = merId;
			this.shopId = shopId;
			this.memId = memId;
		}

		@Override
		public void run() {
			String path = Constants.API_NAME_FORM_REMARK;
			// A random boundary is unlikely to appear in field values or file bytes; the "----"
			// prefix is part of it everywhere it is written.
			String BOUNDARY = "----" + UUID.randomUUID().toString();
			try {
				// Shows the loading dialog on the main thread; every exit from run posts 1001 or
				// 1002, and both dismiss it.
				handler.sendEmptyMessage(CONNECT_START);
				
				URL url = new URL(path);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setDoInput(true);// 允许输入流
				conn.setDoOutput(true);// 允许输出流
				conn.setUseCaches(false);// 不允许使用缓存
				conn.setRequestMethod("POST");// 请求方式
				conn.setRequestProperty("Connection", "Keep-Alive");// 维持长连接
				conn.setRequestProperty("Charset", "UTF-8");
				conn.setRequestProperty("Content-Type","multipart/form-data;" + "boundary=" + BOUNDARY);

				// HashMap order is unspecified, so the text fields go out in no fixed order;
				// multipart parts are read by name.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("OrderNo", orderNo);
				map.put("MerId", merId);
				map.put("ShopId", shopId);
				map.put("MemId", memId);
				map.put("Score", rating+"");
				map.put("ScoreRemark", remark);

				DataOutputStream dOut = new DataOutputStream(conn.getOutputStream());

				// Each text field is written as a line break, "--" plus the boundary, a
				// Content-Disposition header, an empty line and the value; the leading line break
				// ends the previous part.
				String formdataTemplate = "\r\n" + "--" + BOUNDARY + "\r\n"+ "Content-Disposition: form-data; name=\"%s\";\r\n"+ "\r\n" + "%s";

				for (Map.Entry<String, String> entry : map.entrySet()) {
					dOut.write(String.format(formdataTemplate, entry.getKey(),entry.getValue()).getBytes());
				}

				// This boundary line opens the first file part, or becomes the closing delimiter
				// when no photos are sent.
				dOut.write(("\r\n" + "--" + BOUNDARY).getBytes());

				// Each file part uses the file name as both the field name and the filename, and
				// is followed by a boundary line that opens the next part.
				for (String imageInfo : imageList) {
					String uploadFilePath = imageInfo;
					File tempFile = new File(imageInfo);
					// For a missing file, the size check is skipped and the open below throws,
					// which ends the whole upload with 1002.
					if(tempFile.exists()){
						long length = tempFile.length();
						
						if(length <= 0){
							// Skipping before any header is written keeps the body well formed,
							// since the last boundary line is still in place.
							continue; //空文件，忽略此图片
						}
						
						dOut.write(("\r\n" + String.format("Content-Disposition: form-data; name=\"%s\"; filename=\"%s\"\r\nContent-Type: application/octet-stream\r\n\r\n", tempFile.getName(), tempFile.getName())).getBytes());
						
						// Size in kilobytes; e.g. 819200 bytes gives 800, which is above 400, so
						// the photo is resized, re-encoded as JPEG at quality 80 into a new file,
						// and that file is sent instead. The log shows megabytes above 1024 K,
						// e.g. 2048 K prints 2.0M.
						float kValue = length * 1.0f / 1024;
						Log.e("KKK","文件大小："+((kValue > 1024 ? kValue/1024 : kValue) + (kValue > 1024 ? "M" : "K")));
						if(kValue > 400){
							//进行压缩
							Bitmap resizeImage = MyImageUtils.resizeImage(imageInfo, 1000);
							// The compressed copy goes to the cancan folder on external storage,
							// named by the current time in milliseconds.
							String savePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/cancan/IMG_"+System.currentTimeMillis()+".jpg";
							MyImageUtils.bitmapCompress2File(resizeImage, savePath,CompressFormat.JPEG,80);
							uploadFilePath = savePath;
							Log.e("KKK","文件路径：改变");
						}
					}
					// Streams the chosen file, original or compressed, in 1024-byte chunks; the
					// finally block closes it even if a write fails.
					FileInputStream in = new FileInputStream(uploadFilePath);
					/* 设文件数据逐一读入 */
					try {
						byte[] buf=new byte[1024];
						int len = 0;
						while (-1 != (len=in.read(buf))) {
							dOut.write(buf, 0, len);
						}
					} finally {
						in.close();
					}
					dOut.write(("\r\n" + "--" + BOUNDARY).getBytes());
				}
				// Closes the last boundary to end the body.
				dOut.write("--\r\n".getBytes());

				dOut.flush();
				dOut.close();
				// getResponseCode waits for the server's reply; only a 200 reads the body, whose
				// text goes to handler as msg.obj with what 1001.
				int responseCode = conn.getResponseCode();
				if (responseCode == 200) { // 正常响应
					InputStream inputStream = conn.getInputStream();
					String result = getStringFromStream(inputStream);
					inputStream.close();
					Message msg = Message.obtain();
					msg.what = 1001;
					msg.obj = result;
					handler.sendMessage(msg);
				} else {
					Message msg = Message.obtain();
					msg.what = 1002;
					// The HTTP status travels in arg1.
					msg.arg1 = responseCode;
					handler.sendMessage(msg);
				}
				conn.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception, from connecting to reading files or the reply, posts 1002, so the
				// dialog closes and a network failure toast appears.
				handler.sendEmptyMessage(1002);
			} 
		}
	}
	
	/**
	 * 获取从服务器返回的流信息
	 * @param inputStream 要获取字符信息的输入流。
	 * @return 字符信息。
	 */
	protected String getStringFromStream(InputStream inputStream) {
		// Reads the whole stream into memory and decodes it as UTF-8; the caller closes the
		// stream. On any error it returns null, which the 1001 branch turns into a failure toast.
		try{
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			
			byte[] buf = new byte[1024];
			int len = 0;
			while(-1 != (len=inputStream.read(buf))){
				bos.write(buf, 0, len);
			}
			
			String result = new String(bos.toByteArray(),"UTF-8");
			bos.close();
			return result;
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// ORDER_REFRESH is checked first, for any request code; after it, 111 is the camera, 333
		// the crop, and 222 with result 223 the image chooser.
		if(ORDER_REFRESH == resultCode){
			refreshData();
		}else if(requestCode == 111 && resultCode == RESULT_OK){
			// The camera wrote to the path chosen in the camera click handler, so the path is
			// taken from the field, and the photo is sent to cropping at 200×200.
			if(!TextUtils.isEmpty(imagePathFromCamera)){
				startPhotoZoom(Uri.fromFile(new File(imagePathFromCamera)),200);
			}
		}else if(requestCode == 333){
			// Without a result intent there is no cropped bitmap to save.
			if(data != null){
				getZoomImage(data);
			}
		}else if(requestCode == 222 && resultCode == 223 && data != null){
			// The chooser returns IMAGE_COUNT paths under the keys IMAGE_NO_0, IMAGE_NO_1 and so
			// on; each is inserted before the add button, then the grid redraws once.
			int imageCount = data.getIntExtra("IMAGE_COUNT", 0);
			for(int i=0;i<imageCount;i++){
				String imagePath = data.getStringExtra("IMAGE_NO_"+i);
				remarkPicAdapter.insertData(imagePath);
			}
			remarkPicAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Set when the camera starts and read back when request 111 returns; onActivityResult takes
	 * the path from here, not from the result intent.
	 */
	private String imagePathFromCamera;
	/**
	 * Shows a bottom dialog, 90% of the screen wide, offering camera, album or dismiss.
	 */
	protected void showChooseDialog(){
		Dialog dialog=new Dialog(this, R.style.MyDialog);
		View dialogView=View.inflate(this, R.layout.item_dialog_choose_pic, null);
		initDialogViewListener(dialog,dialogView);
		dialog.setContentView(dialogView);
		dialog.setCanceledOnTouchOutside(false);
		
		Window window=dialog.getWindow();
		LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = (int)(screenWidth*0.9f);
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
		window.setWindowAnimations(R.style.dialogAnim);
		window.setAttributes(layoutParams);
		dialog.show();
	}

	private void initDialogViewListener(final Dialog dialog, View dialogView) {
		TextView tv_dismiss=(TextView) dialogView.findViewById(R.id.tv_dismiss);
		TextView tv_camera=(TextView) dialogView.findViewById(R.id.tv_camera);
		TextView tv_album=(TextView) dialogView.findViewById(R.id.tv_album);
		tv_dismiss.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		tv_camera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				String externalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
				// The photo file is named by the current time in milliseconds under the cancan
				// folder; EXTRA_OUTPUT asks the camera app to write to it.
				imagePathFromCamera = externalPath+"/cancan/IMG_"+System.currentTimeMillis()+".jpg";
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imagePathFromCamera)));
				startActivityForResult(intent, 111);
			}
		});
		
		tv_album.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(ClientSideOrder4Eat.this,ClientSideChooseImageActivity.class);
				// Sends the grid's current count, which includes the add-button entry.
				intent.putExtra("Current_Count", remarkPicAdapter.getCount());
				startActivityForResult(intent, 222);
			}
		});
	}
	
	/**
	 * Asks the system crop action for a square image of outPutSize pixels a side, returned as a
	 * bitmap in the result extras; getZoomImage reads it under "data" when request 333 returns.
	 */
	private void startPhotoZoom(Uri uri,int outPutSize){
		Intent intent = new Intent("com.android.camera.action.CROP");
	    intent.setDataAndType(uri, "image/*");
	    // crop为true是设置在开启的intent中设置显示的view可以剪裁
	    intent.putExtra("crop", "true");
	    
	    // aspectX aspectY 是宽高的比例
	    intent.putExtra("aspectX", 1);
	    intent.putExtra("aspectY", 1);
	    
	    // outputX outputY 是剪裁图片的宽高
	    intent.putExtra("outputX", outPutSize);
	    intent.putExtra("outputY", outPutSize);
	    intent.putExtra("return-data", true);
	    startActivityForResult(intent, 333);
	}
	
	/**
	 * 保存裁剪后的图片并加入评价图片列表
	 */
	private void getZoomImage(Intent data) {
		// The bitmap is saved as JPEG at quality 75 and added to the grid only if compress reports
		// success; the stream is closed either way, and an IOException leaves the grid unchanged.
		Bundle bundle = data.getExtras();
		if(bundle != null){
			Bitmap photo = bundle.getParcelable("data");
			if(photo != null){
				String savePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/cancan/IMG_"+System.currentTimeMillis()+".jpg";
				try {
					FileOutputStream out = new FileOutputStream(new File(savePath));
					boolean compress;
					try {
						compress = photo.compress(CompressFormat.JPEG, 75, out);
					} finally {
						out.close();
					}
					if(compress){
						remarkPicAdapter.insertData(savePath);
						remarkPicAdapter.notifyDataSetChanged();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Takes a copy of the selected photo paths, without the add button, and runs the upload on a
	 * background thread so network and file work stay off the main thread; results return through
	 * handler.
	 */
	private void finishOrder2(String orderNo,String merId,String shopId,String memId,float score,String scoreRemark){
		//拿到图片
		ArrayList<String> imageList = remarkPicAdapter.getImageList();
		UploadThread uploadThread = new UploadThread(imageList,score,scoreRemark,orderNo,merId,shopId,memId);
		uploadThread.start();
	}
}
