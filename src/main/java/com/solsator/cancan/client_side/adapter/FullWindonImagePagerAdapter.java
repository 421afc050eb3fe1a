/*
 * Shows a list of image URLs full screen inside a dialog, one ImageView per page, built by
 * initCustomerItem whenever the base class creates a page. Each image is loaded asynchronously by
 * the shared Universal-Image-Loader instance with the plain image options, and tapping an image
 * dismisses the dialog.
 */
package com.solsator.cancan.client_side.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solsator.cancan.client_side.utils.ImageLoderUtil;

import java.util.List;

/**
 * 全屏看图：每个地址一页，图片按比例完整显示，点击图片关闭对话框。
 */
public class FullWindonImagePagerAdapter extends ShowOneImageAdapter {

	private Context context;
	private Dialog dialog;
	private ImageLoader mLoad;
	private DisplayImageOptions mOption;

	public FullWindonImagePagerAdapter(Context context, Dialog dialog, List<String> urls) {
		super(urls);
		this.context = context;
		this.dialog = dialog;
		mLoad = ImageLoader.getInstance();
		mOption = ImageLoderUtil.getImageOptions();
	}

	@Override
	public Object initCustomerItem(ViewGroup container, int position) {
		ImageView iv = new ImageView(context);
		iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// FIT_CENTER scales the whole image to fit the page while keeping its aspect ratio.
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		mLoad.displayImage(imagelist.get(position), iv, mOption);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// The view must be added here and returned, because the base class hands it straight back
		// as the page key and removes it in destroyItem.
		container.addView(iv);
		return iv;
	}
}
