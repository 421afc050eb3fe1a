/*
 * Abstract base for the client-side screens. onCreate registers the activity with the shared
 * AppManager, reads the saved login info and takes the shared HttpRequest from MyApp. It then
 * calls four abstract hooks in a fixed order: setContentView, initView, initData, initListener.
 * Subclasses depend on that order, because views found in the earlier hooks are used by the later
 * ones. onDestroy hands the activity back to AppManager.
 */
package com.solsator.cancan.client_side.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.solsator.cancan.app.MyApp;
import com.solsator.cancan.client_side.domain.ClientSideLoginInfo;
import com.solsator.cancan.client_side.httputil.HttpRequest;
import com.solsator.cancan.client_side.utils.AppManager;
import com.solsator.cancan.client_side.utils.UserLoginInfoShared;

/**
 * @功能描述:actvity的基类对oncreat方法进行封装
 */
public abstract class BaseActivity extends FragmentActivity implements
		View.OnClickListener {
	public AppManager appManager;
	//登录用户的信息
	public ClientSideLoginInfo clientsideLoingInfo;
	//获取MyApp中的请求
	public HttpRequest request;
	private MyApp app;
	/**
	 * Alias of this, so that anonymous inner classes in subclasses can pass the activity without
	 * qualifying it.
	 */
	public final Activity context = this;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//管理activity
		appManager = AppManager.getAppManager();
		appManager.addActivity(context);
		
		//获取保存的用户登录信息
		clientsideLoingInfo = UserLoginInfoShared.getUserInfo(context);
		
		app = MyApp.getInstance();
		request = app.GetReQuest();
		// 设置布局文件
		setContentView();
		// 初始化View
		initView();
		// 初始化数据
		initData(savedInstanceState);
		// 初始化监听器
		initListener();

	}

	public abstract void setContentView();

	public abstract void initView();

	public abstract void initData(Bundle savedInstanceState);

	public abstract void initListener();

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the addActivity call in onCreate. The field is then cleared, so it is not
		// usable after destruction.
		appManager.finishActivity(context);
		appManager=null;
	}
	
	/**
	 * Empty default, so subclasses that register no click listeners need not override it.
	 */
	@Override
	public void onClick(View v) {
	}

}
