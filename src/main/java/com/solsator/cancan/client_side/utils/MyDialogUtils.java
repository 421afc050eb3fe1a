/*
 * Builds, sizes and shows dialogs from a layout resource, either anchored to the bottom, centered,
 * or filling the window. Each method creates the Dialog, inflates the layout, and passes both to
 * the caller's listener before the view becomes the content. It then applies the window size and
 * gravity and shows the dialog. Width and height are given as fractions of the screen's pixel
 * size, and a value outside the accepted range keeps whatever size the dialog style already gives.
 */
package com.solsator.cancan.client_side.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.solsator.cancan.R;

/**
 * 用于对话框显示
 *
 */
public class MyDialogUtils {

	/***
	 * bottom dialog window
	 * 
	 * @param activity
	 * @param layout
	 * @param widthScale
	 * @param heiScale
	 * @param listener
	 */
	public static void showBottomDialog(Activity activity, int layout,
			float widthScale, float heiScale, bottomDialogListener listener) {
		// A dialog opened through this overload is never cancelled by a touch outside it.
		showBottomDialog(activity, layout, widthScale, heiScale, false,listener);
	}
	
	/***
	 * bottom Dialog window
	 * @param activity
	 * @param layout
	 * @param width_rate
	 * @param hei_rate
	 * @param isCancelOutSide
	 * @param listener
	 */

	public static void showBottomDialog(Activity activity, int layout,
			float width_rate, float hei_rate, boolean isCancelOutSide, bottomDialogListener listener) {

		Dialog dialog = new Dialog(activity, R.style.MyDialog);
		View dialog_view = View.inflate(activity, layout, null);
		// The listener runs before setContentView and show, so it can bind views and keep the
		// dialog for dismissing later. It must not be null, because it is called unconditionally.
		listener.dialogListener(dialog, dialog_view);
		dialog.setContentView(dialog_view);
		dialog.setCanceledOnTouchOutside(isCancelOutSide);

		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;

		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		// Width is applied only for a rate in (0, 1) or within 0.0001 of 1, so 1.0 means full
		// width. For example, a 1080-pixel screen and rate 0.8 give 864 pixels, while 0 or 1.5
		// keep the style's width.
		if ((width_rate < 1 && width_rate > 0)
				|| (Math.abs(width_rate - 1) < 0.0001))
			p.width = (int) (width * (width_rate));
		// Unlike width, a height rate of exactly 1 is ignored, so the height can't be set to the
		// full screen here.
		if (hei_rate < 1 && hei_rate > 0)
			p.height = (int) (height * (hei_rate));

		p.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		dialogWindow.setWindowAnimations(R.style.dialogAnim);
		dialogWindow.setAttributes(p);

		dialog.show();
	}

	/***
	 * center Dialog window
	 * @param activity
	 * @param layout
	 * @param width_rate
	 * @param listener
	 */

	public static void showCenterDialog(Activity activity, int layout,
			float width_rate, bottomDialogListener listener) {

		Dialog dialog = new Dialog(activity, R.style.MyDialog);
		View dialog_view = View.inflate(activity, layout, null);
		listener.dialogListener(dialog, dialog_view);
		dialog.setContentView(dialog_view);
		dialog.setCanceledOnTouchOutside(false);
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		// Uses the same width rule as the bottom dialog; no height or animation is set, and
		// outside touches never cancel it.
		if ((width_rate < 1 && width_rate > 0)
				|| (Math.abs(width_rate - 1) < 0.0001))
			p.width = (int) (width * (width_rate));
		p.gravity = Gravity.CENTER;
		dialogWindow.setAttributes(p);

		dialog.show();
	}

	public interface bottomDialogListener {
		public void dialogListener(Dialog dialog, View view);
	}

	/***
	 * full window dialog
	 * 
	 * @param context
	 * @param layout
	 * @param listener
	 */
	public static void showFullWindowDialog(Context context,
			int layout, FullWindowDialogListener listener) {
		Dialog dialog = new Dialog(context, R.style.dialogfull);
		View dialog_view = View.inflate(context, layout, null);
		listener.dialogListener(dialog, dialog_view);
		// Every back-key event dismisses the dialog and returns true, so the default back handling
		// of the dialog never runs.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				boolean result = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
					result = true;
				}
				return result;
			}
		});
		dialog.setContentView(dialog_view);
		dialog.setCanceledOnTouchOutside(false);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);
		dialogWindow.setGravity(Gravity.FILL);
		dialog.show();
	}

	public interface FullWindowDialogListener {

		public void dialogListener(Dialog dialog, View view);
	}
}
