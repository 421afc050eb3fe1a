/*
 * Opens the dish edit layout and attaches listeners to its two slip switches. The first switch
 * shows a long toast saying whether it was turned on or off; the second does nothing on change.
 */
package com.solsator.cancan.merchant.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solsator.cancan.R;
import com.solsator.cancan.merchant.interfac.OnChangedListener;
import com.solsator.cancan.merchant.wiget.SlipButton;

public class MenuBianJiActivity extends BaseActivity {
	private ImageView Menu_bianji_back_img;
	private TextView menu_bianji_wancheng,menu_bianji_name_text,
	menu_bianji_jiage_text,menu_bianji_kuncun_text;
	private EditText menu_jieshao_text;
	private ImageView menu_bianji_tupian;
	private SlipButton menu_bianji_tese_text_on,menu_bianji_xiaoshou_text_on;
	/**
	 * Set to this activity in onCreate so the anonymous listener can build its toasts.
	 */
	Context context;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.menu_bianji);
		
		// Views are wired only after setContentView, because findViewById needs the inflated
		// layout.
		initview();
		initdata();
	}
	private void initview() {
		menu_bianji_tese_text_on = (SlipButton) findViewById(R.id.menu_bianji_tese_text_on);
		menu_bianji_xiaoshou_text_on = (SlipButton) findViewById(R.id.menu_bianji_xiaoshou_text_on);
		menu_bianji_tese_text_on.SetOnChangedListener(new OnChangedListener() {
			
			@Override
			public void OnChanged(boolean CheckState) {
				if(CheckState==true)
				{
					Toast.makeText(context, "打开了", Toast.LENGTH_LONG).show();
				}
				else 
				{
					Toast.makeText(context, "关闭了", Toast.LENGTH_LONG).show();
				}
			}
		});
		
		menu_bianji_xiaoshou_text_on.SetOnChangedListener(new OnChangedListener() {
			
			@Override
			public void OnChanged(boolean CheckState) {
			}
		});
	}
	private void initdata() {
		
	}
	
}
