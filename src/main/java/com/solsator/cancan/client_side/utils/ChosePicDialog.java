/*
 * Builds AlertDialogs for picking from a list, confirming an action, editing a text value,
 * choosing sex and choosing a meal time, and reports the user's choice through one of two callback
 * interfaces. The list and time dialogs pass back the chosen index, the confirm dialog passes a
 * fixed code for the pressed button, and showRadioDialog switches on type between a text field and
 * a sex choice. Each method only builds and shows; no dialog state is kept between calls.
 */
package com.solsator.cancan.client_side.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import java.util.List;

/**
 * 选择类对话框：拍照/相册、取消订单确认、昵称与性别修改、用餐时段。
 */
public class ChosePicDialog {

	/** 性别单选项，与 SEX_VALUES 一一对应 */
	private static final String[] SEX_ITEMS = { "男", "女" };
	/** 上传给服务端的性别值：2 男，1 女 */
	private static final int[] SEX_VALUES = { 2, 1 };

	/**
	 * 列表对话框的回调，position 为所选项的下标。
	 */
	public interface MyDialogItemClickPositonListener {
		void confirm(int position);
	}

	/**
	 * showRadioDialog 的回调。
	 */
	public interface DialogClickListener {
		/** 性别单选：选中项对应的性别值（2 男，1 女） */
		void selectItem(int item);

		/** 编辑框：点确定时的输入内容 */
		void editContent(String content);

		void confirm();

		void cancel();
	}

	/**
	 * 列表对话框，点选某项即回调其下标并关闭。
	 */
	public static void showListDialog(Activity activity, String[] items,
			final MyDialogItemClickPositonListener listener) {
		// AlertDialog dismisses itself after an item is clicked, so the listener does not have to
		// close it.
		new AlertDialog.Builder(activity)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the index into items, so the caller maps it back onto its own
						// array.
						listener.confirm(which);
					}
				}).show();
	}

	/**
	 * 确认对话框：items[0] 为标题，items[1] 为否定按钮（回调 1），items[2] 为肯定按钮（回调 2）。
	 */
	public static void showListDialog1(Activity activity, String[] items,
			final MyDialogItemClickPositonListener listener) {
		new AlertDialog.Builder(activity)
				.setTitle(items[0])
				.setNegativeButton(items[1], new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Fixed codes 1 and 2 are sent rather than the button constant in which,
						// so callers compare against these two codes.
						listener.confirm(1);
					}
				})
				.setPositiveButton(items[2], new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.confirm(2);
					}
				}).show();
	}

	/**
	 * @param type
	 *            1：编辑框，初始内容为 content，确定时先回调 editContent 再回调 confirm；
	 *            0：性别单选，选中时回调 selectItem，确定时回调 confirm
	 */
	public static void showRadioDialog(Activity activity, String title, String content,
			final DialogClickListener listener, int type) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title);
		// Any type other than 1, not only 0, shows the sex choice.
		if (type == 1) {
			final EditText editText = new EditText(activity);
			editText.setSingleLine(true);
			editText.setText(content);
			// Puts the cursor after the existing text so the user can continue typing at the end.
			editText.setSelection(editText.getText().length());
			builder.setView(editText);
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// editContent always runs before confirm, so confirm can act on the value just
					// received.
					listener.editContent(editText.getText().toString());
					listener.confirm();
				}
			});
		} else {
			// Passing -1 starts with nothing selected; if the user presses confirm without
			// choosing, selectItem is never called.
			builder.setSingleChoiceItems(SEX_ITEMS, -1, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Maps the chosen row to the server value: picking 男 at index 0 sends 2,
					// picking 女 at index 1 sends 1.
					listener.selectItem(SEX_VALUES[which]);
				}
			});
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					listener.confirm();
				}
			});
		}
		// The cancel button is added for both types, so cancel can follow either kind of dialog.
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.cancel();
			}
		});
		builder.show();
	}

	/**
	 * 用餐时段选择，items 为 "HH:mm" 文本，回调所选下标。
	 */
	public static void showTime(Context context, List<String> items,
			final MyDialogItemClickPositonListener listener) {
		new AlertDialog.Builder(context)
				.setTitle("选择用餐时间")
				.setItems(items.toArray(new String[items.size()]),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								listener.confirm(which);
							}
						}).show();
	}
}
