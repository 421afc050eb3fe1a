/*
 * Static helpers shared by screens. A single static slot holds the one progress dialog, so
 * showLoadDialog and dismissProgressDialog must pair up across callers. getFriendlyTime reads the
 * string stored by LocalDataUtil for a key and turns it into relative text. The other helpers are
 * independent one-shot calls: toasts, activity starts, screen-based sizes, a full-screen image
 * pager, async image loading and regex checks of account input.
 */
package com.solsator.cancan.client_side.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solsator.cancan.client_side.adapter.FullWindonImagePagerAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 常用界面工具：加载框、提示、页面跳转、刷新时间、图片尺寸、账号格式校验等。
 */
public class MUtils {

	/** 图片高宽比，与店铺详情页相同 */
	private static final float PIC_HEIGHT_SCALE = 0.618f;

	/** 与 LocalDataUtil.saveTime 的格式相同 */
	private static final String SAVE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Millisecond units that set the bucket edges in getFriendlyTime.
	 */
	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	/**
	 * Eleven digits: a 1, then a digit from 3 to 9, then nine more; a string whose second digit is
	 * 2, or that has ten digits, fails.
	 */
	private static final Pattern MOBILE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern EMAIL_PATTERN = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

	/** 当前显示的加载框，同一时间只有一个 */
	private static ProgressDialog progressDialog;

	/**
	 * 显示模态加载框，已有加载框时先关闭它。
	 * 
	 * @param msgResId
	 *            提示文字的字符串资源
	 */
	public static void showLoadDialog(Activity activity, int msgResId) {
		// Closing any earlier dialog first keeps the single static reference from dropping a
		// dialog that is still shown and could then never be dismissed.
		dismissProgressDialog();
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage(activity.getString(msgResId));
		// Only taps outside are ignored; the back key can still cancel the dialog, and that leaves
		// the static reference set until the next dismiss.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	/**
	 * 关闭加载框；没有加载框时什么也不做。
	 */
	public static void dismissProgressDialog() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Clearing the reference makes repeated dismiss calls do nothing and lets the next
			// show start fresh.
			progressDialog = null;
		}
	}

	public static void toast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 上次刷新时间的友好显示，如 "刚刚"、"5分钟前"；该 key 没有记录时返回 ""。
	 * 
	 * @param key
	 *            页面的 TAG，即 LocalDataUtil.saveTime 用的 key
	 */
	public static String getFriendlyTime(Context context, String key) {
		String time = LocalDataUtil.getTime(context, key);
		if (TextUtils.isEmpty(time)) {
			return "";
		}
		Date saved;
		try {
			// The pattern must match the one used when saving; a string that does not parse gives
			// "" rather than an error.
			saved = new SimpleDateFormat(SAVE_TIME_FORMAT).parse(time);
		} catch (ParseException e) {
			return "";
		}
		long now = System.currentTimeMillis();
		// A saved time later than now gives a negative difference, which lands in the first branch
		// and shows "刚刚".
		long diff = now - saved.getTime();
		if (diff < MINUTE) {
			return "刚刚";
		} else if (diff < HOUR) {
			// Integer division rounds down; e.g. 125,000 ms gives 2, and 59 min 59 s still gives
			// 59 minutes.
			return diff / MINUTE + "分钟前";
		} else if (diff < DAY) {
			return diff / HOUR + "小时前";
		} else {
			return diff / DAY + "天前";
		}
	}

	/**
	 * 整屏宽图片的高度：屏幕宽 × 0.618
	 */
	public static int getPicHeight(Context context) {
		// The cast truncates; e.g. a 1080 px wide screen gives 1080 × 0.618 = 667.44, so 667.
		return (int) (context.getResources().getDisplayMetrics().widthPixels * PIC_HEIGHT_SCALE);
	}

	public static int getScreenWidth(Activity activity) {
		return activity.getResources().getDisplayMetrics().widthPixels;
	}

	public static void startActivity(Activity activity, Class<?> cls) {
		activity.startActivity(new Intent(activity, cls));
	}

	public static void startActivity(Activity activity, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(activity, cls);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	/**
	 * 请求码固定为 0，结果由启动页按 resultCode 区分。
	 */
	public static void startActivityForResult(Activity activity, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(activity, cls);
		intent.putExtras(bundle);
		// Every launch uses request code 0, so onActivityResult cannot tell these launches apart
		// by request code.
		activity.startActivityForResult(intent, 0);
	}

	/**
	 * 全屏看图，从第 position 张开始，可左右滑动，点击图片或返回键关闭。
	 */
	public static void toastPictrueDialog(Activity activity, List<String> urls, int position) {
		Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		ViewPager viewPager = new ViewPager(activity);
		viewPager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		viewPager.setAdapter(new FullWindonImagePagerAdapter(activity, dialog, urls));
		// This must come after setAdapter; before that the pager has no pages to move to.
		viewPager.setCurrentItem(position);
		dialog.setContentView(viewPager);
		dialog.show();
	}

	/**
	 * 异步加载网络图片
	 */
	public static void setAsyncImage(ImageView imageView, String url) {
		// All images share one display-options object from ImageLoderUtil.
		ImageLoader.getInstance().displayImage(url, imageView, ImageLoderUtil.getImageOptions());
	}

	/**
	 * 是否为 11 位手机号
	 */
	public static boolean isMobileNO(String mobiles) {
		// A null input returns false instead of throwing.
		return mobiles != null && MOBILE_PATTERN.matcher(mobiles).matches();
	}

	/**
	 * 是否为邮箱地址
	 */
	public static boolean isEmailNo(String email) {
		return email != null && EMAIL_PATTERN.matcher(email).matches();
	}
}
