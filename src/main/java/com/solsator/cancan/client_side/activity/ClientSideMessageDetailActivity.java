/*
 * Shows one message passed in by the list screen and lets the user delete it. initData reads the
 * title, content, read date and id from the intent extras. The title's right button calls
 * delectMsg, which posts the id as a one-element JSON list and, on success, sets result code 45
 * and closes.
 */
package com.solsator.cancan.client_side.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsator.cancan.R;
import com.solsator.cancan.client_side.httputil.HttpCallBackListener;
import com.solsator.cancan.client_side.utils.Constants;
import com.solsator.cancan.client_side.utils.MUtils;
import com.solsator.cancan.client_side.view.CommonTitleLayout;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息详情界面
 */
public class ClientSideMessageDetailActivity extends BaseActivity {

	@ViewInject(R.id.rl_titleLayout_back)
	private RelativeLayout rl_titleLayout_back;
	
	@ViewInject(R.id.rl_titleLayout_right)
	private RelativeLayout rl_titleLayout_right;
	
	@ViewInject(R.id.title_message_detail)
	private CommonTitleLayout titleLayout;
	@ViewInject(R.id.tv_msg_detail_title)
	private TextView tvTitle;
	@ViewInject(R.id.tv_msg_detail_content)
	private TextView tvContent;
	@ViewInject(R.id.tv_msg_detail_time)
	private TextView tvTime;
	private String id;
	private LayoutInflater inflater;
	private Resources resource;
	
	private boolean isDeleteSuccess = false;
	
	@Override
	public void setContentView() {
		setContentView(R.layout.client_activity_message_detail);
		resource = getResources();
		// Must follow setContentView so the @ViewInject fields are set before initListener and
		// initData use them.
		ViewUtils.inject(this);
		inflater = LayoutInflater.from(this);
	}

	@Override
	public void initView() {

	}

	@Override
	public void initListener() {
		rl_titleLayout_back.setOnClickListener(this);
		rl_titleLayout_right.setOnClickListener(this);
		
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		titleLayout.settitle(resource.getString(R.string.message_detail));
		titleLayout.setRightImageVisibility(View.VISIBLE);
		Intent intent = getIntent();
		// Expects the extras the list screen puts in; getExtras returns null when none were given.
		Bundle bundle = intent.getExtras();
		String readDate = bundle.getString("ReadDate");
		// Kept for delectMsg, the only later use of it.
		id = bundle.getString("Id");
		String content = bundle.getString("Content");
		String title = bundle.getString("Title");
		String contentType = bundle.getString("ContentType");
		tvTitle.setText(title);
		tvContent.setText(content);
		// The read date fills the time field.
		tvTime.setText(readDate);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_titleLayout_back:
			finish();
			break;
		// 删除信息
		case R.id.rl_titleLayout_right:
			delectMsg();
			break;
		default:
			break;
		}
	}
	public void delectMsg() {
		Map<String, List<String>> map = new HashMap<String, List<String>>();
		List<String> list = new ArrayList<String>();
		list.add(id);
		map.put("Id", list);

		String bodyParams = "";

		Gson gson = new Gson();
		// For id "a" the body is {"Id":["a"]}.
		bodyParams = gson.toJson(map);
		request.doQuestByPostMethod(
				Constants.API_NAE_GET_MEMBER_DELETMESSAGE, bodyParams,
				new HttpCallBackListener() {

					@Override
					public void requestSuccess(String data) {
						MUtils.toast(context, "删除成功");
						// Result code 45 is set before finishing; the list screen reloads in its
						// onStart either way.
						setResult(45);
						finish();
						
					}

					@Override
					public void requestFailed(String errorNo, String errorMsg) {
						// Error number "200" is handled like success; any other failure only shows
						// the message and keeps the screen open.
						if ("200".equals(errorNo)) {
							MUtils.toast(context, "删除成功");
							setResult(45);
							finish();
						}else {
							MUtils.toast(context, errorMsg);
						}
						
					}
				});
	}

}
