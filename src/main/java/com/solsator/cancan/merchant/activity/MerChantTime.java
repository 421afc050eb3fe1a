/*
 * Lets a merchant edit up to three business-hour ranges. Each range is a begin/end text pair
 * inside one of three rows, and a WorkTime object holds the matching items. initData loads
 * WorkTime from the JSON extra and reveals one row per item. The add and subtract taps change the
 * WorkTime count and the row visibility together. Tapping a time opens a 24-hour TimePickerDialog,
 * and its result is written back through the shared rid, mHour and mMinute fields. The
 * time_wancheng tap copies the row texts into WorkTime and hands a ShopId/BusinessHours JSON
 * object to BusinessTimeThread. httpPost sends JSON and on HTTP 200 closes with result code 0 and
 * the JSON; the back paths close with code 1 and no data.
 */
package com.solsator.cancan.merchant.activity;

import android.annotation.SuppressLint;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.solsator.cancan.R;
import com.solsator.cancan.app.MyApp;
import com.solsator.cancan.bean.WorkTime;
import com.solsator.cancan.client_side.utils.Constants;
import com.solsator.cancan.merchant.thread.BusinessTimeThread;
import com.solsator.cancan.merchant.util.FormatUtil;

import java.io.IOException;
import java.util.Calendar;
import java.util.Queue;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MerChantTime extends com.solsator.cancan.client_side.activity.BaseActivity
		implements View.OnClickListener {

	private TextView Menu_wancheng;
	private ImageView back_img;

	/**
	 * Set to 1, 2 or 3 when a row itself is tapped; stays 0 until then.
	 */
	private int selLayIndex = 0;

	private LinearLayout lay1;
	private LinearLayout lay2;
	private LinearLayout lay3;

	private TextView beginTime_text_1;
	private TextView endTime_text_1;

	private TextView beginTime_text_2;
	private TextView endTime_text_2;

	private TextView beginTime_text_3;
	private TextView endTime_text_3;

	private TextView add_text;
	private TextView substract_text;

	private static final int TIME_DIALOG_ID = 0;
	/**
	 * Working hour and minute shared by updateTime, the picker listener and updateDisplay; seeded
	 * with the current time, then overwritten from the tapped text before each dialog opens.
	 */
	private int mHour;
	private int mMinute;

	private Queue<LinearLayout> queueLay;
	
	/**
	 * Id of the time text whose picker is open; only one target is tracked, so updateDisplay
	 * writes to whichever view opened the latest dialog.
	 */
	private int rid;

	@Override
	public void onClick(View v) {
		// Row taps only record a row index; begin/end taps open a picker; add/substract resize the
		// list; time_wancheng uploads; back_img leaves without saving.
		switch (v.getId()) {
		case R.id.back_img:
			closeActivity_exit();
			break;
		case R.id.time_wancheng:
			setWokTimeToServer();
			break;
		case R.id.meichant_time_layout_1:
			selLayIndex = 1;
			break;
		case R.id.time_begin_1:
			updateTime(R.id.time_begin_1);
			break;
		case R.id.time_end_1:
			updateTime(R.id.time_end_1);
			break;

		case R.id.meichant_time_layout_2:
			selLayIndex = 2;
			break;
		case R.id.time_begin_2:
			updateTime(R.id.time_begin_2);
			break;
		case R.id.time_end_2:
			updateTime(R.id.time_end_2);
			break;
		case R.id.meichant_time_layout_3:
			selLayIndex = 3;
			break;
		case R.id.time_begin_3:
			updateTime(R.id.time_begin_3);
			break;
		case R.id.time_end_3:
			updateTime(R.id.time_end_3);
			break;
		case R.id.add:
			addTimeSection();
			break;
		case R.id.substract:
			substractTimeSection();
			break;

		}

	}
	
	/**
	 * Reads the tapped text as hour:minute, e.g. "09:30" gives index 2, mHour 9 and mMinute 30,
	 * then opens the picker there. The text must contain a colon: with none, indexOf gives -1 and
	 * substring throws.
	 */
	private void updateTime(int rid) {
		// Stored before the dialog opens so the asynchronous onTimeSet callback knows which view
		// to update.
		this.rid = rid;
		String time = ((TextView) findViewById(rid)).getText().toString();
		int index = time.indexOf(':');
		mHour = Integer.parseInt(time.substring(0, index));
		mMinute = Integer.parseInt(time.substring(index + 1));

		new TimePickerDialog(this, mTimeSetListener, mHour, mMinute, true).show();
	}

	/**
	 * Fires only when the user confirms the dialog; cancelling leaves the text unchanged.
	 */
	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			mHour = hourOfDay;
			mMinute = minute;
			updateDisplay();
		}
	};

	private void updateDisplay() {
		// Builds text in the same H:M shape updateTime parses, so a value can be reopened and
		// edited again.
		String time = FormatUtil.unitFormat(mHour) + ":" + FormatUtil.unitFormat(mMinute);
		switch (rid) {
		case R.id.time_begin_1:
			beginTime_text_1.setText(time);
			break;
		case R.id.time_end_1:
			endTime_text_1.setText(time);
			break;
		case R.id.time_begin_2:
			beginTime_text_2.setText(time);
			break;
		case R.id.time_end_2:
			endTime_text_2.setText(time);
			break;
		case R.id.time_begin_3:
			beginTime_text_3.setText(time);
			break;
		case R.id.time_end_3:
			endTime_text_3.setText(time);
			break;

		}

	}

	/**
	 * 添加时间段
	 */
	private void addTimeSection() {

		// The count before adding equals the index of the new item, e.g. with one range num is 1,
		// so the new item is read at index 1 and shown in row 2.
		int num = work_time.getCount();
		if (num >= 3) {
			Toast.makeText(MerChantTime.this, "最多只能有3个时间段！", Toast.LENGTH_SHORT).show();
		} else {
			
			// The item must be added before getBeginTime(num) is read, because the read index is
			// the old count.
			work_time.addTimeItem();
			
			if (num == 0) {
				lay1.setVisibility(View.VISIBLE);
				beginTime_text_1.setText(work_time.getBeginTime(0));
				endTime_text_1.setText(work_time.getEndTime(0));
				
			} else if (1 == num) {
				lay2.setVisibility(View.VISIBLE);
				beginTime_text_2.setText(work_time.getBeginTime(1));
				endTime_text_2.setText(work_time.getEndTime(1));
				
			} else if (2 == num) {
				lay3.setVisibility(View.VISIBLE);
				beginTime_text_3.setText(work_time.getBeginTime(2));
				endTime_text_3.setText(work_time.getEndTime(2));
				
			} else if (3 == num) {
				Toast.makeText(context, "最多只能有3个时间段！", Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * 移除时间段
	 */
	private void substractTimeSection() {

		 // The count before deleting names the last visible row, e.g. 2 hides lay2, then
		 // deleteLastTime drops item 1, keeping rows and items in step.
		 int countSection = work_time.getCount();
		
		switch (countSection) {

		case 1:
			lay1.setVisibility(View.GONE);
			break;
		case 2:
			lay2.setVisibility(View.GONE);
			break;
		case 3:
			lay3.setVisibility(View.GONE);
			break;

		default:
			break;
		}
		
		work_time.deleteLastTime();
	}

	private WorkTime work_time;

	/**
	 * Result code 0 carries the saved JSON under TIME_JASON; closeActivity_exit uses code 1 with
	 * no extra, which lets the caller tell the two apart.
	 */
	public void closeActivity() {
		
		Intent data = new Intent();
		data.putExtra(Constants.TIME_JASON, work_time.getJsonString());
		setResult(0, data);
		finish();
	}

	private void closeActivity_exit() {
		
		Intent data = new Intent();
		setResult(1, data);
		finish();
	}

	/**
	 * 从控件获取时间参数
	 */
	private JSONArray getStringParam_BusinessHours() {
		
		// Picker edits change only the TextViews, so each row's text is copied back into WorkTime
		// here before serialising; without this, edited times would be lost.
		int count = work_time.getCount();
		
		// Indexes at or above 3 fall to default and are ignored, matching the three rows.
		for(int i=0; i<count; i++) {
			
			switch(i) {
			case 0://第1个时间段
				work_time.setBeginTime(0, beginTime_text_1.getText().toString());
				work_time.setEndTime(0, endTime_text_1.getText().toString());
				
				break;
			case 1://第2个时间段
				work_time.setBeginTime(1, beginTime_text_2.getText().toString());
				work_time.setEndTime(1, endTime_text_2.getText().toString());
				break;
			case 2://第3个时间段
				work_time.setBeginTime(2, beginTime_text_3.getText().toString());
				work_time.setEndTime(2, endTime_text_3.getText().toString());
				break;
			default:
				break;
			}
		}
		
		return work_time.getJsonString_Int();
	}
	
	/**
	 * 将营业时间传至服务器.
	 */
	public void setWokTimeToServer() {
		
		JSONObject jsonObj = new JSONObject();
		
		// If a put fails, the exception is only printed and the thread still starts with whatever
		// fields were already put.
		try {
			jsonObj.put("ShopId", MyApp.merchantLoginInfo.getShopId());
			jsonObj.put("BusinessHours", getStringParam_BusinessHours());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		BusinessTimeThread th = new BusinessTimeThread(this, jsonObj);
		th.start();
	}
	
	
	
	/**
	 * The request runs on a new thread so the network call stays off the main thread. The body is
	 * UTF-8 JSON when jsonParam is non-null. Only status 200 shows the toast and closes with the
	 * data; any other status or an IOException leaves the screen open with no message.
	 */
	public void httpPost(final String url, final JSONObject jsonParam) {
		
		new Thread() {
			public void run() {
				
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost method = new HttpPost(url);
				try {
					if (null != jsonParam) {
						StringEntity entity = new StringEntity(jsonParam.toString(), "utf-8");
						entity.setContentEncoding("UTF-8");
						entity.setContentType("application/json");
						method.setEntity(entity);
					}
					HttpResponse result = httpClient.execute(method);
					if (result.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

						// Toast and finish touch the UI, so they are posted back to the main
						// thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(context, "您的修改已保存！", Toast.LENGTH_SHORT).show();
								closeActivity();
							}
						});
					}

				} catch (IOException e) {

				}
			}
		}.start();
		
	}
	
	@SuppressLint("NewApi")
	@Override
	public void setContentView() {

		// Must come before setContentView; Android rejects window features requested after content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.merchant_time);
		
		final Calendar cal = Calendar.getInstance();
		mHour = cal.get(Calendar.HOUR_OF_DAY);
		mMinute = cal.get(Calendar.MINUTE);

		// The thread policy logs every detected violation. The VM policy also ends the process
		// when a leaked SQLite or closable object is found.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectAll().penaltyLog().build();
		StrictMode.setThreadPolicy(policy);

		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().detectLeakedClosableObjects().penaltyLog().penaltyDeath().build());
	}

	@Override
	public void initView() {
		back_img = (ImageView) findViewById(R.id.back_img);
		Menu_wancheng = (TextView) findViewById(R.id.time_wancheng);
		lay1 = (LinearLayout) findViewById(R.id.meichant_time_layout_1);
		lay2 = (LinearLayout) findViewById(R.id.meichant_time_layout_2);
		lay3 = (LinearLayout) findViewById(R.id.meichant_time_layout_3);

		beginTime_text_1 = (TextView) findViewById(R.id.time_begin_1);
		endTime_text_1 = (TextView) findViewById(R.id.time_end_1);

		beginTime_text_2 = (TextView) findViewById(R.id.time_begin_2);
		endTime_text_2 = (TextView) findViewById(R.id.time_end_2);

		beginTime_text_3 = (TextView) findViewById(R.id.time_begin_3);
		endTime_text_3 = (TextView) findViewById(R.id.time_end_3);

		add_text = (TextView) findViewById(R.id.add);
		substract_text = (TextView) findViewById(R.id.substract);

		back_img.setOnClickListener(this);
		Menu_wancheng.setOnClickListener(this);

		add_text.setOnClickListener(this);
		substract_text.setOnClickListener(this);

		lay1.setOnClickListener(this);
		lay2.setOnClickListener(this);
		lay3.setOnClickListener(this);

		beginTime_text_1.setOnClickListener(this);
		endTime_text_1.setOnClickListener(this);

		beginTime_text_2.setOnClickListener(this);
		endTime_text_2.setOnClickListener(this);

		beginTime_text_3.setOnClickListener(this);
		endTime_text_3.setOnClickListener(this);

		// All rows start hidden; initData then reveals one row per loaded item.
		lay1.setVisibility(View.GONE);
		lay2.setVisibility(View.GONE);
		lay3.setVisibility(View.GONE);
	}

	@Override
	public void initListener() {
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// Uses the views found in initView, so it must run after it. The launching intent must
		// carry extras, because a null bundle would throw at getString.
		work_time = new WorkTime();
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		
		String jsonData = bundle.getString(Constants.TIME_JASON);
		 
		work_time.getWorkTimeContent(jsonData);
		int num = work_time.getCount();
		
		// Fills rows in order, so row n is visible only if rows before it are, which
		// addTimeSection and substractTimeSection rely on.
		for(int i=0; i<num; i++) {
			
			switch(i) {
			case 0:
				beginTime_text_1.setText(work_time.getBeginTime(0));
				endTime_text_1.setText(work_time.getEndTime(0));
				lay1.setVisibility(View.VISIBLE);
				break;
			case 1:
				beginTime_text_2.setText(work_time.getBeginTime(1));
				endTime_text_2.setText(work_time.getEndTime(1));
				lay2.setVisibility(View.VISIBLE);
				break;
			case 2:
				beginTime_text_3.setText(work_time.getBeginTime(2));
				endTime_text_3.setText(work_time.getEndTime(2));
				lay3.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Records code 1 and finishes, then still passes the key on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeActivity_exit();
		}

		return super.onKeyDown(keyCode, event);
	}

}
