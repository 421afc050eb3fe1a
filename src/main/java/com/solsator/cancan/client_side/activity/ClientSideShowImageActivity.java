/*
 * Lets the user pick up to a given number of pictures from one folder and hands their paths back
 * to the caller. initData reads the "folderPath" extra, lists the folder's .jpg, .png and .jpeg
 * files as ImageInfo records and gives them to ImageAdapter. The adapter draws square thumbnails
 * one third of the screen wide, decodes them at reduced size through scaleImage and caches them in
 * lruCache by path. Tapping a cell toggles it in the adapter's selectedImages list, capped by the
 * "remain_number" extra. The preview button pages through that list in a full-screen dialog, and
 * the confirm button returns the paths in tap order. setContentView must run before the grid
 * binds, because it sets screenWidth and lruCache.
 */
package com.solsator.cancan.client_side.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solsator.cancan.R;
import com.solsator.cancan.client_side.domain.ImageInfo;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

public class ClientSideShowImageActivity extends BaseActivity {

	// 数据
	private ImageAdapter adapter;
	/**
	 * These are filled in setContentView from the display metrics. screenWidth / 3 is both the
	 * cell size and the decode target passed to scaleImage.
	 */
	private int screenWidth, screenHeight;
	/**
	 * This is the most images that can be selected. When the "remain_number" extra is missing it
	 * is 0, and every attempt to select is refused with a toast.
	 */
	private int remainNumber;
	
	// 缓存
	private LruCache<String, Bitmap> lruCache;
	
	// 组件
	private ImageView iv_header_back;
	private TextView tv_select_ok;
	
	private TextView tv_select_review;
	private TextView tv_select_number;
	
	private GridView gv_show_image;

	@Override
	public void setContentView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.client_activity_pick_image);
		
		// 该类用于描述一般而言有关显示的信息，包括显示指标。它可以通过 Activity.onCreate(Bundle) 或
		// Activity.onWindowFocusChanged(boolean) 中，用 getWindowManager().getDefaultDisplay()
		// 方法获得，或者通过 getResources().getDisplayMetrics() 方法获得。
		DisplayMetrics outMetrics = new DisplayMetrics();
		// WindowManager : 分配并从应用程序中移除顶级窗口的接口。它用来管理窗口的外观和行为。WindowManager
		//                 的真正实现是使用在 Window.setWindowManager(WindowManager, android.os.IBinder, String)
		//                 中创建和支持的 Context.WINDOW_SERVICE 系统服务。
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		screenWidth = outMetrics.widthPixels; // 屏幕的绝对宽度(px)
		screenHeight = outMetrics.heightPixels; // 屏幕的绝对高度(px)
		
		// sizeOf counts each entry in kilobytes of pixel data, so this holds up to 5120 KB of
		// bitmaps.
		lruCache = new LruCache<String, Bitmap>(1024 * 5) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Example: a 360 x 360 ARGB_8888 bitmap has 1440 row bytes, so it counts 1440 *
				// 360 / 1024 = 506 KB. Because of integer division, bitmaps under 1 KB count as 0.
				return value.getRowBytes() * value.getHeight() / 1024;
			}
		};
	}

	@Override
	public void initView() {
		iv_header_back = (ImageView) findViewById(R.id.iv_header_back);
		tv_select_ok = (TextView) findViewById(R.id.tv_select_ok);
		
		tv_select_review = (TextView) findViewById(R.id.tv_select_review);
		tv_select_number = (TextView) findViewById(R.id.tv_select_number);
		gv_show_image = (GridView) findViewById(R.id.gv_show_image);
	}

	@Override
	public void initListener() {
		iv_header_back.setOnClickListener(this);
		tv_select_ok.setOnClickListener(this);
		tv_select_review.setOnClickListener(this);
	}
	
	@Override
	public void initData(Bundle savedInstanceState) {
		String folderPath = getIntent().getStringExtra("folderPath");
		
		remainNumber = getIntent().getIntExtra("remain_number", 0);
		
		String[] images = getFiles(folderPath);
		
		// File.list returns null when the path is not a readable directory. In that case no
		// adapter is created, the grid stays empty, and previewImage and confirmSelect fall back
		// to their nothing-selected toasts.
		if (images != null) {
			ArrayList<ImageInfo> arrayList = new ArrayList<ImageInfo>();
			for (String imageName : images) {
				ImageInfo imageInfo = new ImageInfo();
				imageInfo.imageName = imageName;
				imageInfo.imagePath = folderPath + File.separator + imageName;
				// Every image starts unselected. The cell click handler keeps isSelected in step
				// with membership in the adapter's selectedImages list.
				imageInfo.isSelected = false;
				arrayList.add(imageInfo);
			}
			
			adapter = new ImageAdapter(arrayList);
			gv_show_image.setAdapter(adapter);
		}
		
		// Resets the counter label to 0, even when the folder could not be listed.
		setSelectImageNamber(0);
	}
	
	private void setSelectImageNamber(int number) {
		// Concatenating makes setText receive a String. Passing the int alone would pick the
		// overload that treats it as a string resource id.
		tv_select_number.setText("" + number);
	}

	private String[] getFiles(String folderPath) {
		File imageFile = new File(folderPath);
		String[] images = imageFile.list(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				// The match is by suffix and case-sensitive, so a file named "IMG.JPG" is left
				// out.
				if (filename.endsWith(".jpg")
						|| filename.endsWith(".png")
						|| filename.endsWith(".jpeg")) {
					return true;
				} else {
					return false;
				}
			}
		});
		return images;
	}
	 
	public Bitmap scaleImage(String imagePath, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the image dimensions into opts and allocates no pixel memory.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, opts);
		
		int imageWidth = opts.outWidth;
		int imageHeight = opts.outHeight;
		
		float scaleWidth = imageWidth * 1.0f / width;
		float scaleHeight = imageHeight * 1.0f / height;
		
		float targetScale;
		// The larger of the two ratios is used, so that both sides come out near or below the
		// target. Example: a 4000 x 3000 photo with a 360 x 360 target gives ratios 11.1 and 8.3,
		// and 11.1 is chosen.
		if (scaleWidth > scaleHeight) {
			targetScale = scaleWidth;
		} else {
			targetScale = scaleHeight;
		}
		
		if (targetScale > 1) {
			// Adding 0.5 before truncating rounds to the nearest integer, so in the example 11.1
			// becomes a requested sample size of 11. Ratios of 1 or less keep full resolution.
			opts.inSampleSize = (int) (0.5f + targetScale);
		} else {
			opts.inSampleSize = 1;
		}
		
		opts.inJustDecodeBounds = false;
		// The second pass decodes the pixels at the reduced size. A file that cannot be decoded
		// yields null here; getView then shows an empty cell and does not cache it.
		return BitmapFactory.decodeFile(imagePath, opts);
	}

	/**
	 * Grid adapter over the folder's images. It owns the selection list that previewImage and
	 * confirmSelect read.
	 */
	class ImageAdapter extends BaseAdapter {
		private ArrayList<ImageInfo> images;
		/**
		 * Holds selected entries in the order they were tapped. confirmSelect numbers the returned
		 * paths in this order, and the preview dialog pages through this same list.
		 */
		private ArrayList<ImageInfo> selectedImages; 
		
		public ImageAdapter(ArrayList<ImageInfo> arrayList) {
			this.images = arrayList;
			selectedImages = new ArrayList<ImageInfo>();
		}
		
		public ArrayList<ImageInfo> getSelectedImages() {
			return selectedImages;
		}
		
		@Override
		public int getCount() {
			return images.size();
		}
		
		@Override
		public ImageInfo getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new cell is inflated only when no recycled view is offered, and its thumbnail is
			// sized to a screenWidth / 3 square once here. The cast requires the thumbnail's
			// parent in item_image to be a RelativeLayout.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(ClientSideShowImageActivity.this, R.layout.item_image, null);
				holder.iv_show_image = (ImageView) convertView.findViewById(R.id.iv_show_image);
				
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.iv_show_image.getLayoutParams();
				params.width = screenWidth / 3;
				params.height = screenWidth / 3;
				holder.iv_show_image.setLayoutParams(params);
				holder.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			final ImageInfo info = getItem(position);
			// Thumbnails are looked up by file path, so a decoded image is reused until lruCache
			// evicts it.
			Bitmap bitmap = lruCache.get(info.imagePath);
			if (bitmap == null) {
				// 缩放图片
				bitmap = scaleImage(info.imagePath, screenWidth / 3, screenWidth / 3);
				if (bitmap != null) {
					lruCache.put(info.imagePath, bitmap);
				}
			}
			
			holder.iv_show_image.setImageBitmap(bitmap);
			
			final ImageView iv_check_temp = holder.iv_check;
			// The listener is replaced on every bind because a recycled cell may now show a
			// different ImageInfo. The captured info and iv_check_temp belong to this position.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (info.isSelected) {
						info.isSelected = false;
						iv_check_temp.setImageResource(R.drawable.image_select_no);
						selectedImages.remove(info);
						setSelectImageNamber(selectedImages.size());
					} else {
						// Example: with remainNumber 3 and three images already selected, a fourth
						// tap shows the limit toast and changes nothing. Deselecting one first
						// frees a slot.
						if (selectedImages.size() >= remainNumber) {
							Toast.makeText(ClientSideShowImageActivity.this, "最多只能选" + remainNumber + "张图片", Toast.LENGTH_SHORT).show();
							return;
						} else {
							info.isSelected = true;
							iv_check_temp.setImageResource(R.drawable.image_select_yes);
							selectedImages.add(info);
							setSelectImageNamber(selectedImages.size());
						}
					}
				}
			});
			
			// Sets the check mark from the model, so a recycled cell does not keep the previous
			// item's state.
			if (info.isSelected) {
				holder.iv_check.setImageResource(R.drawable.image_select_yes);
			} else {
				holder.iv_check.setImageResource(R.drawable.image_select_no);
			}
			
			return convertView;
		}
	}
	
	class ViewHolder {
		ImageView iv_show_image, iv_check;
	}
	
	private void previewImage() {		
		ArrayList<ImageInfo> selectedImages = adapter == null ? null : adapter.getSelectedImages();
		
		showTopWindow(selectedImages);
	}

	/**
	 * Opens a full-screen dialog that pages through the selected images, or shows a toast when
	 * there is nothing to preview.
	 */
	private void showTopWindow(ArrayList<ImageInfo> selectedImages) {
		if ((selectedImages != null) && (selectedImages.size() > 0)) {
			Dialog dialog = new Dialog(this , R.style.dialogfull);
		
			View dialogView = View.inflate(this, R.layout.item_dialog_image, null);
			initTopWindowDialogListener(dialog, dialogView, selectedImages);
			
			dialog.setContentView(dialogView);
			
			// 另外还有cancel()方法也可以让对话框消失，不过此时不再处于表象或潜在状态；
			// 创建这个对话框，你永远都必须用dismiss()方法。
			// setCanceledOnTouchOutside(boolean)
			// 如果你让对话框处于潜在状态，如果触屏对话框边界外面，对话框将在消失之前有一次cancel
			// 事件出现，也可以造成对话框在整个屏幕显示的时候不能取消，这个方法将会改变这种行为。
			// 换句话说，如果你将这个属性设置为true，屏幕之外接触的对话框将会消失。(默认属性为true).
			dialog.setCanceledOnTouchOutside(false);
			Window window = dialog.getWindow();
			
			// The layout is set after setContentView and before show, so the dialog window fills
			// the screen.
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			
			dialog.show();
		} else {
			Toast.makeText(this, "没有选中图片", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void initTopWindowDialogListener(final Dialog dialog,
			View dialogView, ArrayList<ImageInfo> selectedImages) {
		ViewPager vp_show_image = (ViewPager) dialogView.findViewById(R.id.vp_show_image);
		final LinearLayout ll_dot_indicator = (LinearLayout) dialogView.findViewById(R.id.ll_dot_indicator);
		
		// Back closes only the dialog, and the key is consumed so the activity stays open.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface interface_, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
					return true;
				}
				return false;
			}
		});
		
		// With two or more images, a dot row is built with one dot per image. The current page's
		// dot uses circle_guide_gray and the others circle_guide_red, starting with the first
		// page. A single image hides the row with INVISIBLE, which keeps its space in the layout.
		if (selectedImages.size() > 1) {
			ll_dot_indicator.removeAllViews();
			for (int i = 0; i < selectedImages.size(); i++) {
				ImageView iv = new ImageView(ClientSideShowImageActivity.this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
						(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				if (i != 0) {
					// This margin is in pixels, so the gap between dots varies with screen
					// density.
					params.leftMargin = 15;
					iv.setImageResource(R.drawable.circle_guide_red);
				} else {
					iv.setImageResource(R.drawable.circle_guide_gray);
				}
				ll_dot_indicator.addView(iv, params);
			}
			
			vp_show_image.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					int childCount = ll_dot_indicator.getChildCount();
					for (int i = 0; i < childCount; i++) {
						ImageView iv = (ImageView) ll_dot_indicator.getChildAt(i);
						if (i == position) {
							iv.setImageResource(R.drawable.circle_guide_gray);
						} else {
							iv.setImageResource(R.drawable.circle_guide_red);
						}
					}
				}
				
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {}
				@Override
				public void onPageScrollStateChanged(int arg0) {}
			});
		} else {
			ll_dot_indicator.setVisibility(View.INVISIBLE);
		}
		vp_show_image.setAdapter(new TopImageAdapter(selectedImages, dialog));
	}

	/**
	 * Pager over the selected images. Each page is a new ImageView that bitmapUtils fills from the
	 * file path, and tapping the image closes the dialog.
	 */
	class TopImageAdapter extends PagerAdapter {
		private ArrayList<ImageInfo> selectedImages;
		private BitmapUtils bitmapUtils;
		private Dialog dialog;
		
		public TopImageAdapter(ArrayList<ImageInfo> selectedImages, Dialog dialog) {
			this.selectedImages = selectedImages;
			// A new BitmapUtils is created each time the preview dialog opens.
			this.bitmapUtils = new BitmapUtils(ClientSideShowImageActivity.this);
			this.dialog = dialog;
		}
		
		@Override
		public int getCount() {
			return selectedImages.size();
		}
		
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages are matched by identity, since instantiateItem returns the ImageView it added
			// to the container.
			return arg0 == arg1;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iv = new ImageView(ClientSideShowImageActivity.this);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
					(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			iv.setLayoutParams(params);
			ImageInfo imageInfo = selectedImages.get(position);
			bitmapUtils.display(iv, imageInfo.imagePath);
			container.addView(iv);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			return iv;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_header_back:
			finish();
			break;
		case R.id.tv_select_ok:
			confirmSelect();
			break;
		case R.id.tv_select_review:
			previewImage();
			break;
		}
	}
	
	private void confirmSelect() {
		ArrayList<ImageInfo> selectedImages = adapter == null ? null : adapter.getSelectedImages();
		// Example: after two images are tapped, the result has IMAGE_COUNT 2, IMAGE_NO_0 with the
		// first tapped path and IMAGE_NO_1 with the second, sent with result code 223. With
		// nothing selected, the activity stays open and shows a toast.
		if ((selectedImages != null) && (selectedImages.size() > 0)) {
			Intent intent = new Intent();
			intent.putExtra("IMAGE_COUNT", selectedImages.size());
			for (int i = 0; i < selectedImages.size(); i++) {
				intent.putExtra("IMAGE_NO_" + i, selectedImages.get(i).imagePath);
			}
			setResult(223, intent);
			finish();
		} else {
			Toast.makeText(this, "还未选择图片", Toast.LENGTH_SHORT).show();
		}
	}

}
