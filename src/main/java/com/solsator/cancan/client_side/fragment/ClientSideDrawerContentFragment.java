/*
 * Sidebar fragment with three radio buttons (home, orders, messages) that swaps the matching
 * content fragment into the host activity's fl_content_welcome container. onCreateView finds the
 * views, then sets the listener, then creates the three fragments and checks home, so the
 * listener's first call loads the home page. Each check change recolors the labels. For orders or
 * messages it also needs a login; without one it opens the login screen and re-checks home. The
 * public methods let the host check an item, show or hide the group, or pass on a message reset.
 */
package com.solsator.cancan.client_side.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.solsator.cancan.R;
import com.solsator.cancan.client_side.activity.ClientSideLoginActivity;
import com.solsator.cancan.client_side.utils.UserLoginInfoShared;

/**
 * 主页侧边栏内容
 */
public class ClientSideDrawerContentFragment extends Fragment{
	
	/**
	 * Tags passed to replace() so each content fragment can later be found by tag in the fragment
	 * manager.
	 */
	private static final String TAG_INDEX = "tag_index";
	private static final String TAG_ORDER = "tag_order";
	private static final String TAG_MESSAGE = "tag_message";
	
	//UI-RadioGroup
	private RadioGroup rg_radios;
	private RadioButton rb_index;
	private RadioButton rb_order;
	private RadioButton rb_message;
	
	//content fragment
	private ClientSideIndexFragment indexFragment;
	private ClientSideOrderFragment orderFragment;
	private ClientSideMessageFragment messageFragment;
	
	/**
	 * This is the activity's support manager, not the child manager, so the content replaces a
	 * container in the host activity's layout.
	 */
	private FragmentManager fragmentManager;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { //容器内容
		View viewRoot = inflater.inflate(R.layout.draw_content, null);
		initView(viewRoot);
		initListener();
		// Must run after initListener, because the setChecked call inside it is what starts the
		// first fragment transaction.
		initData();
		return viewRoot;
	}


	private void initView(View viewRoot) { 
		fragmentManager = getActivity().getSupportFragmentManager();
		
		rg_radios = (RadioGroup)viewRoot.findViewById(R.id.rg_radios);
		rb_index = (RadioButton)viewRoot.findViewById(R.id.rb_index);
		rb_order = (RadioButton)viewRoot.findViewById(R.id.rb_order);
		rb_message = (RadioButton)viewRoot.findViewById(R.id.rb_message);
	}

	private void initListener() { 
		rg_radios.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() { //单选按钮监听
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				updataCheckUI(checkedId);
			}
		});
	}
	
	public void hideRadioGroup() {
		if(View.GONE != rg_radios.getVisibility()) {
			rg_radios.setVisibility(View.GONE);
		} 
	}
	
	public void showRadioGroup() {
		if(rg_radios.getVisibility() != View.VISIBLE) {
			rg_radios.setVisibility(View.VISIBLE);
		} 
		
	} 


	private void initData() { 
		//实例化 content fragment
		indexFragment = new ClientSideIndexFragment();
		orderFragment = new ClientSideOrderFragment();
		messageFragment = new ClientSideMessageFragment();
		// The fragments are created before this check because the listener it fires reads
		// indexFragment at once.
		rb_index.setChecked(true);	
	}


	private void updataCheckUI(int checkedId) {
		setRadioTextColor(checkedId);
		switch (checkedId) {
		case R.id.rb_index: //主页
			fragmentManager.beginTransaction().replace(R.id.fl_content_welcome, indexFragment, TAG_INDEX).commit();  //添加fragment
			break;
		case R.id.rb_order: //全城个人会员中心----订单界面
			if(UserLoginInfoShared.hasLogin(getActivity())){
				fragmentManager.beginTransaction().replace(R.id.fl_content_welcome, orderFragment, TAG_ORDER).commit();  //添加fragment
			}else{ 
				Intent intent = new Intent(getActivity(), ClientSideLoginActivity.class); 
				intent.putExtra("page_type", 301);
				startActivityForResult(intent, 301); 
				//未登录时回到主页 item
				setDrawerContentCheckIndex();
			}
			break;
		case R.id.rb_message: //全城个人会员中心----消息界面  
			if(UserLoginInfoShared.hasLogin(getActivity())){
				fragmentManager.beginTransaction().replace(R.id.fl_content_welcome, messageFragment, TAG_MESSAGE).commit();
			}else{ 
				// Same path as orders, using 302 for both the extra and the request code.
				Intent intent = new Intent(getActivity(), ClientSideLoginActivity.class); 
				intent.putExtra("page_type", 302);
				startActivityForResult(intent, 302); 
				//未登录时回到主页 item
				setDrawerContentCheckIndex();
			}
			break;
		}
	}

  
	
	/**  
	 * 设置被点击的字体的颜色 
	 * @param checkedId  被点击的radioButton的id
	 */
	private void setRadioTextColor(int checkedId) {
		// The checked button gets 24,65,107 and the other two get 102,102,102. Any other id leaves
		// all colors unchanged.
		if(checkedId == R.id.rb_index) { //点击了主页
			rb_index.setTextColor(Color.rgb(24, 65, 107));
			rb_order.setTextColor(Color.rgb(102, 102, 102));
			rb_message.setTextColor(Color.rgb(102, 102, 102));
		}else if(checkedId == R.id.rb_order) { //点击了全城个人会员中心--订单界面
			rb_index.setTextColor(Color.rgb(102, 102, 102));
			rb_order.setTextColor(Color.rgb(24, 65, 107));
			rb_message.setTextColor(Color.rgb(102, 102, 102));
		}else if(checkedId == R.id.rb_message) { //点击了全城个人会员中心--消息界面
			rb_index.setTextColor(Color.rgb(102, 102, 102));
			rb_order.setTextColor(Color.rgb(102, 102, 102));
			rb_message.setTextColor(Color.rgb(24, 65, 107));
		}
	}
	
	
	/**
	 * 侧边栏 主页 item 被选中
	 */
	public void setDrawerContentCheckIndex(){
		// setChecked fires the listener only when the button was not already checked, so calling
		// this while home is selected does nothing.
		rb_index.setChecked(true);
	}
	
	/**
	 * 侧边栏 订单  item 被选中
	 */
	public void setDrawerContentCheckOrder(){
		rb_order.setChecked(true);
	}
	
	/**
	 * 侧边栏 消息 item 被选中
	 */
	public void setDrawerContentCheckMessage(){
		rb_message.setChecked(true);
	}
	
	/**
	 * 
	 *@MethodName: deleteMessage 
	 *@Description: 删除消息标记   以便刷新消息
	 */
	public void deleteMessage(){
		// messageFragment is set only in initData, so calling this before the view is created
		// throws a NullPointerException.
		messageFragment.deleteMessageData();
	}
 

}
