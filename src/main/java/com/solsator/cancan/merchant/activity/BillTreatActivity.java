/*
 * Shows a bill being handled: a dish list of three fixed DishItem entries through DishAdapter, and
 * a countdown in remainderTime. A Timer fires every second on its own thread and posts message 1
 * to a Handler. The Handler updates the text on the thread that created it and decrements
 * duration. Once duration drops below zero, the timer is cancelled and the activity finishes.
 * onDestroy cancels the timer and drops queued ticks.
 */
package com.solsator.cancan.merchant.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solsator.cancan.R;
import com.solsator.cancan.bean.DishItem;
import com.solsator.cancan.merchant.adapter.DishAdapter;
import com.solsator.cancan.merchant.util.FormatUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class BillTreatActivity  extends BaseActivity{
	
	private ProgressBar porgress = null;
	private TextView dishName = null;
	private TextView billCode = null;
	private TextView billCount = null;
	private TextView billTime = null;
	private TextView remainderTime = null;
	private TextView eatTime = null;
	private int duration = 0;
	private Timer timer  = null;
	private TimerTask task = null;
	private Handler handler = null;
	private ListView listDetail = null;  
	private ArrayList<DishItem> dishList = null;
	private DishAdapter dishAdapter = null;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bill_treat);
		init();
	}
	
	//初始化界面
	private void init(){
		// Counted down by one per one-second tick, so the screen closes after about 2700 seconds.
		duration = 2700;
		porgress = (ProgressBar) findViewById(R.id.progressBar);
		dishName = (TextView) findViewById(R.id.Dish);
		billCode = (TextView) findViewById(R.id.billCode);
		billCount = (TextView) findViewById(R.id.billCount);
		billTime = (TextView) findViewById(R.id.billTime);
		eatTime = (TextView) findViewById(R.id.eatTime);
		remainderTime = (TextView) findViewById(R.id.remainder);
		listDetail = (ListView) findViewById(R.id.list_detail);
		dishList = new ArrayList<DishItem>();
		
		DishItem pot1 = new DishItem("羊肉",100);
		DishItem pot2 = new DishItem("米饭",(float) 15.0);
		DishItem pot3 = new DishItem("鸡汤",(float) 12.0);
		dishList.add(pot1);
		dishList.add(pot2);
		dishList.add(pot3);
		dishAdapter = new DishAdapter(dishList,this);
		listDetail.setAdapter(dishAdapter);
		// Runs only after the adapter is set, since updatelist calls notifyDataSetChanged on it.
		updatelist();
		
		timer = new Timer();
		task = new TimerTask() {  
            @Override
            public void run() {  
                Message message = new Message();    
                message.what = 1;    
                handler.sendMessage(message);  
            }    
        };  
        
        // The Handler is built here in onCreate, so it binds to this thread's Looper. It must be
        // assigned before schedule below, because the task reads the field when it runs.
        handler = new Handler(){
        	@Override    
            public void handleMessage(Message msg) {    
                if (msg.what == 1) {    
                	// Post-decrement shows the current value first: the first tick shows 2700, and
                	// the tick that shows 0 leaves -1, which ends the activity after 2701 ticks.
                	remainderTime.setText(FormatUtil.secToTime(duration--));
                	if(duration < 0){
                		timer.cancel();
                		finish();
                	}
                }    
                super.handleMessage(msg);  
            }
        };
        
		// No initial delay, so the first value appears at once; the period is 1000 ms.
		timer.schedule(task, 0, 1000);
	}
	
	//更新dish list
	private void updatelist(){
		// Clears the list and re-adds the same three entries, then tells the adapter so the
		// ListView redraws.
		dishList.clear();
		DishItem pot1 = new DishItem("羊肉",100);
		DishItem pot2 = new DishItem("米饭",(float) 15.0);
		DishItem pot3 = new DishItem("鸡汤",(float) 12.0);
		dishList.add(pot1);
		dishList.add(pot2);
		dishList.add(pot3);
		dishAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// Stops further ticks, and removing message 1 drops any tick already queued, so none
		// reaches the handler after destruction.
		if (timer != null) {
			timer.cancel();
		}
		if (handler != null) {
			handler.removeMessages(1);
		}
		super.onDestroy();
	}
}
