/*
 * Shows the member's message notices in a pull-to-refresh list, loads them from the server a page
 * at a time, and opens a detail screen when a row is tapped. getData posts the member id and page.
 * It then either builds a new adapter or appends to the existing one, and isMore decides which;
 * reload and onLoadMore set page and isMore before they call it. An edit mode, switched by the
 * edit text, shows a checkbox on each row. The checked state is stored on each ClientMessageInfo,
 * so select-all and delete act on items, not views. Deletes go to the server as a JSON id list,
 * and the list is then reloaded or trimmed.
 */
package com.solsator.cancan.client_side.activity;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solsator.cancan.R;
import com.solsator.cancan.client_side.adapter.ListItem;
import com.solsator.cancan.client_side.adapter.ListItemObjAdapter;
import com.solsator.cancan.client_side.domain.ClientMessageInfo;
import com.solsator.cancan.client_side.httputil.HttpCallBackListener;
import com.solsator.cancan.client_side.httputil.HttpParams;
import com.solsator.cancan.client_side.utils.Constants;
import com.solsator.cancan.client_side.utils.LocalDataUtil;
import com.solsator.cancan.client_side.utils.LogUtil;
import com.solsator.cancan.client_side.utils.MUtils;
import com.solsator.cancan.client_side.view.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 信息通知界面
 */
public class ClientSideMessageActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, XListView.IXListViewListener {
	/**
	 * Filled by ViewUtils.inject in setContentView, so it stays null until that call runs after
	 * the layout is set.
	 */
	@ViewInject(R.id.lv_message)
	private XListView xListView;
	TextView tv_message_delete;
	TextView tv_message_select_all;
	private RelativeLayout rl_buttom;
	/**
	 * Flips on each deleteBtnClick call and decides which delFlag value that call writes.
	 */
	private boolean deleteBtnFlag = false;
	/**
	 * Read by every row bind: in edit mode the checkbox is shown and the unread dot is hidden.
	 */
	private boolean mIsEditMode = false;
	private TextView tv_message_edit;
	private ImageView iv_message_back_img;
	private MyListItem myListItem;
	private ListItemObjAdapter<ClientMessageInfo> adapter;
	private Resources resource;
	private LayoutInflater inflater;
	/**
	 * Zero-based page index sent as PageIndx; reload resets it to 0 and onLoadMore raises it.
	 */
	private int page = 0;
	private int pagesize = 10;
	/**
	 * Has two roles: when getData runs, it says whether the response is appended (true) or
	 * replaces the rows (false); after a response, it says whether another full page may exist,
	 * which turns pull-to-load on.
	 */
	private boolean isMore = false;
	/**
	 * Every loaded row in order, kept beside the adapter so clicks and deletes can find items by
	 * position.
	 */
	private List<ClientMessageInfo> listData = new ArrayList<ClientMessageInfo>();
	private static final String TAG = "ClientSideMessageActivity";
	
	/**
	 * Per-position selection flags that deleteBtnClick reads through getList; misSelcetPosition
	 * collects the ids of the positions flagged true.
	 */
	List<Boolean> list = new ArrayList<Boolean>();
	List<String> misSelcetPosition = new ArrayList<String>();

	@Override
	public void setContentView() {
		setContentView(R.layout.client_activity_message);
		resource = getResources();
		// Must run after the layout is set so the @ViewInject fields find their views.
		ViewUtils.inject(this);
		inflater = LayoutInflater.from(this);

	}

	@Override
	public void initView() {
		iv_message_back_img = (ImageView) findViewById(R.id.iv_message_back_img);
		tv_message_edit = (TextView) findViewById(R.id.tv_message_edit);
		rl_buttom = (RelativeLayout) findViewById(R.id.rl_buttom);
		tv_message_select_all = (TextView) findViewById(R.id.tv_message_select_all);
		tv_message_delete = (TextView) findViewById(R.id.tv_message_delete);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		xListView.setPullLoadEnable(isMore);
		xListView.setRefreshTime(MUtils
				.getFriendlyTime(this, TAG));
	}

	@Override
	public void initListener() {
		iv_message_back_img.setOnClickListener(this);
		tv_message_edit.setOnClickListener(this);
		xListView.setOnItemClickListener(this);
		xListView.setOnItemLongClickListener(this);
		xListView.setXListViewListener(this);
		tv_message_select_all.setOnClickListener(this);
		tv_message_delete.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		// Reloads on every start, so coming back from the detail screen after a delete shows the
		// server's current list.
		reload();
		super.onStart();
	}

	/** Asks for the first page again, so the response replaces the rows shown. */
	private void reload() {
		// Page 0 with isMore false makes getData treat the response as a first page and replace
		// the rows.
		page = 0;
		isMore = false;
		getData();
	}

	@Override
	public void onRefresh() {
		xListView.setRefreshTime(MUtils
				.getFriendlyTime(this, TAG));
		reload();
	}

	@Override
	public void onLoadMore() {
		// isMore is still true here from the previous full page, so the response is appended.
		page++;
		getData();
	}

	public void stopLoad() {
		// Stores the load time under TAG, the same key given to getFriendlyTime when the refresh
		// time label is set; both indicators are stopped because either may be running.
		LocalDataUtil.saveTime(this, TAG);
		xListView.stopRefresh();
		xListView.stopLoadMore();
	}

	private void getData() {
		HttpParams params = new HttpParams();
		params.putParams("MemId", clientsideLoingInfo.getId());
		params.putParams("PageIndx", page);
		params.putParams("PageSize", pagesize);
		request.doQuestByPostMethod(Constants.API_NAME_GET_MESSAGE_LIST,
				params, new HttpCallBackListener() {

					@Override
					public void requestSuccess(String data) {
						try {
							List<ClientMessageInfo> list = new ArrayList<ClientMessageInfo>();
							if (list.size() > 0) {
								list.clear();
							}
							Gson gson = new Gson();
							List<ClientMessageInfo> list2 = gson.fromJson(
									data, new TypeToken<List<ClientMessageInfo>>() {
									}.getType());
							// A null or empty response changes neither the rows nor isMore;
							// pull-to-load is only reset below from the current isMore.
							if (list2 != null && list2.size() > 0) {
								// 第一页时列表会被替换,点击位置需与新数据对应
								if (!isMore) {
									listData.clear();
								}
								listData.addAll(list2);
								// 加载下一页数据
								if (isMore) {
									if (adapter != null) {
										adapter.add(list2);
									}
								} else {
									// 加载第一页数据
									myListItem = new MyListItem(list2);
									adapter = new ListItemObjAdapter<ClientMessageInfo>(
											context, list2, myListItem);
									xListView.setAdapter(adapter);
								}

								// A full page means more may follow: with pagesize 10, a page of
								// 10 sets isMore and turns load-more on, while a page of 4 clears
								// it.
								if (list2 != null && list2.size() >= pagesize) {
									isMore = true;
								} else {
									isMore = false;
								}
							}

						} catch (Exception e) {
							// A parse failure keeps the rows as they were and turns load-more off.
							e.printStackTrace();
							isMore = false;
						}
						// Reached on every success path, including empty and unparsable responses,
						// so the indicators always stop.
						xListView.setPullLoadEnable(isMore);
						stopLoad();
					}

					@Override
					public void requestFailed(String errorNo, String errorMsg) {
						LogUtil.e("test_i", String.valueOf(errorNo) + " : "
								+ errorMsg);
						MUtils.toast(context, String.valueOf(errorNo) + " : "
								+ errorMsg);
						isMore = false;
						xListView.setPullLoadEnable(isMore);
						stopLoad();
					}
				});

	}
	
	public List<Boolean> getList() {
        return list;
    }

    public void setList(List<Boolean> list) {
        this.list = list;
    }
    
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Returning false leaves the long press unconsumed.
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row positions run one ahead of listData indexes, so tapping position 1 opens
		// listData.get(0); readMsg is sent without waiting for its reply.
		if (listData.size() > 0) {
			readMsg(listData.get(position - 1).getId());
			Bundle bundle = new Bundle();
			ClientMessageInfo info = listData.get(position - 1);
			// These keys match the ones ClientSideMessageDetailActivity reads from its extras.
			bundle.putString("ReadDate", info.getReadDate());
			bundle.putString("Id", info.getId());
			bundle.putString("Content", info.getContent());
			bundle.putString("Title", info.getTitle());
			bundle.putString("ContentType", info.getContent());
			MUtils.startActivity(this, ClientSideMessageDetailActivity.class, bundle);
		}
	}

	// 设置Msg为已读状态
	public void readMsg(final String id) {
		// The reply is only logged and failures are ignored; a row's unread dot follows getState,
		// so it changes only after a later reload.
		HttpParams params = new HttpParams();
		params.putParams("MessageId", id);
		request.doQuestByPostMethod(Constants.API_NAME_GET_MEMBER_READMESSAGE,
				params, new HttpCallBackListener() {

					@Override
					public void requestSuccess(String data) {
						LogUtils.e("data-->   " + data);
					}

					@Override
					public void requestFailed(String errorNo, String errorMsg) {
					}
				});
	}

	/**
	 * 内容View
	 */
	class MyListItem implements ListItem {
		/**
		 * The first-page list the adapter was built with; getView indexes it by position and the
		 * edit-mode actions loop over it.
		 */
		private List<ClientMessageInfo> mData;

		@SuppressLint("UseSparseArrays")
		public MyListItem(List<ClientMessageInfo> data) {
			this.mData = data;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder vh = null;
			final ClientMessageInfo info;
			// Row views are recycled, so the child lookups run once per new row and are cached in
			// its tag.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = inflater.inflate(R.layout.client_item_lv_message, null);
				vh.cb_is_checked = (CheckBox) convertView.findViewById(R.id.cb_is_checked);
				vh.iv_reddot = (ImageView) convertView.findViewById(R.id.message_iv_reddot);
				vh.tv_content = (TextView) convertView.findViewById(R.id.tv_message_content);
				
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			//获取data中指定的一个数据
			info = mData.get(position);
			if (info != null) {
				// An empty state leaves the dot as the recycled view had it; state "1" shows the
				// dot only outside edit mode.
				if (!TextUtils.isEmpty(info.getState())) {
					if (info.getState().equals("1") && !mIsEditMode) {
						vh.iv_reddot.setVisibility(View.VISIBLE);
					} else {
						vh.iv_reddot.setVisibility(View.GONE);
					}
				}
				vh.tv_content.setText(info.getContent());
				
				vh.cb_is_checked.setVisibility(mIsEditMode ? View.VISIBLE : View.INVISIBLE);
				// The listener is replaced before setChecked, so the callback that setChecked
				// fires writes into this row's item, not the item last bound to the recycled view.
				vh.cb_is_checked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						info.setChecked(isChecked);
						
					}
				});
				vh.cb_is_checked.setChecked(info.isChecked());
			}

			return convertView;
		}


		/**
		 * 获取内容
		 */
		public List<ClientMessageInfo> getCurrentData() {
			return mData;
		}

	}

	private void changeMode() {
		// Only toasts when no first page has loaded or it came back empty.
		if (myListItem != null && myListItem.getCurrentData().size() > 0) {
			// 切换编辑模式状态
			if (mIsEditMode) {
				rl_buttom.setVisibility(View.GONE);
				tv_message_edit.setText("编辑");
			} else {
				rl_buttom.setVisibility(View.VISIBLE);
				tv_message_edit.setText("取消");
				// Entering edit mode clears every check, so no earlier selection carries into the
				// new session.
				selectAllMessageNot();
			}

			// 通知Adapter数据改变
			adapter.notifyDataSetChanged();
			// 设置编辑模式状态
			mIsEditMode = !mIsEditMode;
		} else {
			Toast.makeText(this, "暂无消息", Toast.LENGTH_SHORT).show();
		}
	}

	private void selectAllMessageNot() {
		List<ClientMessageInfo> data = myListItem.getCurrentData();
		for (ClientMessageInfo info : data) {
			info.setChecked(false);
		}
		adapter.notifyDataSetChanged();
		
	}

	private void selectAllMessage() {
		List<ClientMessageInfo> data = myListItem.getCurrentData();
		for (ClientMessageInfo info : data) {
			info.setChecked(true);
		}

		adapter.notifyDataSetChanged();

	}

	/**
	 * Collects the checked items from the adapter's list and passes their ids and both lists to
	 * delectMsg, so a local removal can follow; with the first and third of three rows checked,
	 * two ids are sent.
	 */
	private void deleteSelect() {
		List<ClientMessageInfo> messageBoxInfos = myListItem.getCurrentData();
		List<ClientMessageInfo> needDeleteMessageBoxInfos = new ArrayList<ClientMessageInfo>();
		for (ClientMessageInfo info : messageBoxInfos) {
			if (info.isChecked()) {
				needDeleteMessageBoxInfos.add(info);
			}
		}

		List<String> data = new ArrayList<String>();
		for (ClientMessageInfo info : needDeleteMessageBoxInfos) {
			data.add(info.getId());
		}

		delectMsg(data, messageBoxInfos, needDeleteMessageBoxInfos);
	}

	/**
	 * Each call flips deleteBtnFlag: from true it sets every row's delFlag to "1"; from false it
	 * sets "0", then appends the listData id of each index whose flag in list is true.
	 */
	private void deleteBtnClick() {
		// 点击一次删除按钮,现实多选按钮,在点击一次可以删除已选的条目
		if (deleteBtnFlag == true) {
			deleteBtnFlag = false;
			for (int i = 0; i < listData.size(); i++) {
				listData.get(i).setDelFlag("1");
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		} else {
			for (int i = 0; i < listData.size(); i++) {
				listData.get(i).setDelFlag("0");
			}
			deleteBtnFlag = true;
			if (adapter != null) {
				adapter.notifyDataSetChanged();

			}

			List<Boolean> list = getList();
			// 选中的位置
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					//判断却是否选中
					if (list.get(i)) {
						misSelcetPosition.add(listData.get(i).getId());
						LogUtils.e("misSelcetPosition  -->  "
								+ misSelcetPosition);
					}
				}
			} else {
				LogUtils.e("misSelcetPosition  ---22-->  "
						+ misSelcetPosition);
			}
		}

	}
	
	public void delectMsg(List<String> data, final List<ClientMessageInfo> currentData, final List<ClientMessageInfo> newData) {
		Map<String, List<String>> map = new HashMap<String, List<String>>();
		map.put("Id", data);

		String bodyParams = "";

		Gson gson = new Gson();
		// The ids become the body {"Id":[...]}, e.g. {"Id":["a","b"]}; on success the whole list
		// is reloaded from page 0.
		bodyParams = gson.toJson(map);

		request.doQuestByPostMethod(
				Constants.API_NAE_GET_MEMBER_DELETMESSAGE, bodyParams,
				new HttpCallBackListener() {

					@Override
					public void requestSuccess(String data) {
						MUtils.toast(context, "删除成功");
						reload();
					}

					@Override
					public void requestFailed(String errorNo, String errorMsg) {
						// Error number "200" is handled as a successful delete: the items are
						// dropped from both local lists, and if the adapter's list is left empty,
						// a reload fetches a fresh first page.
						if ("200".equals(errorNo)) {
							MUtils.toast(context, "删除成功");
							currentData.removeAll(newData);
							listData.removeAll(newData);
							newData.clear();
							adapter.notifyDataSetChanged();
							if(currentData.size() <= 0){
								reload();
							}
						} else {
							MUtils.toast(context, String.valueOf(errorNo) + " : "
									+ errorMsg);
						}

					}
				});
	}

	/**
	 * ViewHolder
	 */
	public class ViewHolder {
		CheckBox cb_is_checked;
		ImageView iv_reddot;
		TextView tv_content;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Each clickable view maps to one action; ids not listed do nothing here.
		switch (v.getId()) {
		case R.id.tv_message_edit:
			changeMode();
			break;
		case R.id.tv_message_select_all:
			selectAllMessage();
			break;
		case R.id.tv_message_delete:
			deleteSelect();
			break;
		case R.id.iv_message_back_img:
			finish();
			break;
		default:
			break;
		}
	}
	
}
