/*
 * Counts a fixed 600-second window down once per second for an accepted bill. A java.util.Timer
 * task posts message 1 from the timer's background thread, and a Handler created on the UI thread
 * decrements duration and cancels the timer once duration drops below zero. The view fields are
 * looked up in init but never written here. onDestroy stops the timer and drops queued ticks so
 * none arrive after the activity is gone.
 */
package com.solsator.cancan.merchant.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solsator.cancan.R;
import com.solsator.cancan.merchant.util.FormatUtil;

import java.util.Timer;
import java.util.TimerTask;

public class BillTreatActivity_Accept extends Activity{
	
	private ProgressBar porgress = null;			// 剩余餐位时间的进度条
	
	private TextView dishName = null;				// 菜名
	
	private TextView billCode = null;				// 订单号
	
	private TextView billCount = null;				// 菜数

	private TextView billTime = null;				// 下单时间
	
	private TextView remainderTime = null;			// 到餐时间
	
	private TextView eatTime = null;					// 剩余餐位时间
	
	private int duration;
	
	private Timer timer = null;				// 用于计算时间的计时器
	
	private TimerTask task = null;			// 用于计算时间的任务
	
	private Handler handler = null;			// 用于接收task发过来的消息
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bill_treat_accept);
		
		// 初始化各个控件
		init();
	}
	
	// 初始化各个控件
	private void init() {
		
		duration = 600;
		
		porgress = (ProgressBar) findViewById(R.id.progressBar);
		dishName = (TextView) findViewById(R.id.Dish);
		billCode = (TextView) findViewById(R.id.billCode);
		billCount = (TextView) findViewById(R.id.billCount);
		billTime = (TextView) findViewById(R.id.billTime);
		eatTime = (TextView) findViewById(R.id.eatTime);
		remainderTime = (TextView) findViewById(R.id.remainder);
		
		// 时间计算
		timer = new Timer();
		// The task reads handler only when it runs, so handler must be assigned before
		// timer.schedule below.
		task = new TimerTask() {
			
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		};
		
		handler = new Handler(){
			
			@Override
			public void handleMessage(Message msg) {
				
				if (msg.what == 1) {
					// 每次减少一秒，格式化的结果未被使用
					FormatUtil.secToTime(duration--);
					// Starting at 600, the handler formats 600 down to 0, which is 601 ticks.
					// After the 0 tick, duration is -1 and the timer stops.
					if (duration < 0) {
						timer.cancel();
					}
		        }
				super.handleMessage(msg);
			}
		};
		
		// A delay of zero makes the first tick run at once, and then one runs every 1000 ms.
		timer.schedule(task, 0, 1000);
	}
	
	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		if (handler != null) {
			handler.removeMessages(1);
		}
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		
	}

}
