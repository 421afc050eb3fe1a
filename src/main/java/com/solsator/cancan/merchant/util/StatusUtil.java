/*
 * Maps the integer Code field of server JSON replies to a Status, showing a toast for some codes.
 * The String overload parses Code and delegates to the Integer overload; parseStatus only parses,
 * returning null on failure with no toast.
 */
package com.solsator.cancan.merchant.util;

import android.content.Context;
import android.util.Log;

import com.solsator.cancan.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于操作服务端返回的状态码
 * 
 */
public class StatusUtil {
	public static enum Status {
		/** 成功 */
		STATUS_SUCCESS,
		/** 不成功，不显示任何信息 */
		STATUS_FAIL,
		/** 未处理 */
		STATUS_UNHANDLE,
		/**关闭转动图片 */
		STATUS_CLOSEIMG;
	}

	/**
	 * 根据状态码弹出不同的信息及处理
	 * 
	 * @param context
	 * @param statusCode
	 */
	public static Status handleStatus(Context context, Integer statusCode) {
		Status status;
		// A null code, as from a failed parse, is handled like -1: the busy toast and STATUS_FAIL.
		if (statusCode == null) {
			Utils.showToast(
					context,
					context.getResources().getString(R.string.msg_sys_busy));
			status = Status.STATUS_FAIL;
			return status;
		}
		switch (statusCode) {
		case 200:
			status = Status.STATUS_SUCCESS;
			break;

		// Shows a parameter-error toast but returns STATUS_UNHANDLE, the same result as an unknown
		// code.
		case 500:
			Utils.showToast(
					context,
					context.getResources()
							.getString(R.string.msg_sys_param_error));
			status = Status.STATUS_UNHANDLE;
			break;
		case -1:
			Utils.showToast(context,context.getResources().getString(R.string.msg_sys_busy));
			status=Status.STATUS_FAIL;
			break;
			
		// For example, 404 returns STATUS_UNHANDLE with no toast.
		default:// 滤掉非200及500以外的状态码
			status = Status.STATUS_UNHANDLE;
			break;
		}
		return status;
	}

	/**
	 * handleStatus：操作服务端返回的josn字符串的 Code
	 * 
	 * @param context
	 * @param result
	 * @return
	 */
	public static Status handleStatus(Context context, String result) {
		Integer status = null;
		try {
			JSONObject object = new JSONObject(result);
			// getInt throws when Code is missing or not convertible to int, leaving status null,
			// so the busy toast follows.
			status = object.getInt("Code");
		} catch (JSONException e) {
			Log.e("cancan", "状态吗解析错误！" + result);
			e.printStackTrace();
		}
		Log.i("cancan", "status==:" + status);
		return handleStatus(context, status);
	}

	/**
	 * parseStatus：单纯的操作服务端返回的josn字符串 中的 Code
	 * 
	 * @param result
	 * @return
	 */
	public static Integer parseStatus(String result) {
		Integer status = null;
		JSONObject object;
		try {
			object = new JSONObject(result);
			status = object.getInt("Code");
		} catch (JSONException e) {
			Log.i("cancan", "状态吗解析错误！" + result);
			status=null;
			e.printStackTrace();
		}
		return status;
	}

}
