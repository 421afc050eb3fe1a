/*
 * Shows the signed-in member's message list and lets the member read, multi-select and delete
 * messages. Each list load posts the member id from the "loginInfo" preferences with page size 100
 * and parses the JSON reply into an adapter that owns the shown list. Edit mode, toggled from the
 * header, shows row checkboxes and a bottom bar for select-all and delete, and hides the drawer's
 * radio group. Tapping a row outside edit mode marks an unread message read and opens its detail
 * screen. The adapter is created only by the first successful load, so every other action assumes
 * that load has already happened.
 */
package com.solsator.cancan.client_side.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solsator.cancan.R;
import com.solsator.cancan.app.MyApp;
import com.solsator.cancan.client_side.activity.ClientSideCategory;
import com.solsator.cancan.client_side.activity.ClientSideLoginActivity;
import com.solsator.cancan.client_side.activity.ClientSideMessageDetailActivity;
import com.solsator.cancan.client_side.domain.ClientMessageInfo;
import com.solsator.cancan.client_side.httputil.HttpCallBackListener;
import com.solsator.cancan.client_side.httputil.HttpParams;
import com.solsator.cancan.client_side.httputil.HttpRequest;
import com.solsator.cancan.client_side.utils.Constants;
import com.solsator.cancan.client_side.utils.ImageLoderUtil;
import com.solsator.cancan.client_side.utils.MUtils;
import com.solsator.cancan.client_side.utils.UserLoginInfoShared;
import com.solsator.cancan.merchant.util.CommonSPUtils;
import com.solsator.cancan.merchant.wiget.RefreshListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * page 我的消息页面
 * </p>
 *
 */
public class ClientSideMessageFragment extends Fragment implements
        View.OnClickListener {

    /**
     * Image loader used here only for the round avatar in the header.
     */
    private ImageLoader mLoader;
    private ImageView iv_header_back;
    private RelativeLayout rl_buttom;
    private TextView tv_message_edit;
    private TextView tv_message_select_all;
    private TextView tv_message_delete;
    private RefreshListView rlv_message;
    /**
     * Read by getView on every redraw to show checkboxes and hide red dots, so each change is
     * followed by notifyDataSetChanged.
     */
    private boolean isEditState = false;
    /**
     * Stays null until the first successful response in initData or refreshData creates it.
     */
    private MyMessageAdapter adapter;
    /**
     * Host activity, cast in onCreateView, so this fragment only works inside ClientSideCategory.
     */
    private ClientSideCategory clientSideCategory;

    private HttpRequest request;
    private DisplayImageOptions roundedImageOptions;

    private TextView tv_no_data;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cate_message, null);
        clientSideCategory = (ClientSideCategory) getActivity();
        // Shared request object from the application, used for every call this screen makes.
        request = MyApp.getInstance().GetReQuest();
        // Views are bound first because the listeners and the initData callbacks write to these
        // fields.
        initView(view);
        initListener();
        initData();
        return view;
    }

    private void initView(View view) {
        mLoader = ImageLoader.getInstance();
        roundedImageOptions 
                = ImageLoderUtil.getHeadRoundedImageOptions(R.drawable.user_icon_background);
        iv_header_back = (ImageView) view.findViewById(R.id.iv_header_back);
        // Must run after mLoader, roundedImageOptions and iv_header_back are set, since it uses
        // all three.
        setUserIcon();
        rl_buttom = (RelativeLayout) view.findViewById(R.id.rl_buttom);
        tv_message_select_all = (TextView) view.findViewById(R.id.tv_message_select_all);
        tv_message_delete = (TextView) view.findViewById(R.id.tv_message_delete);
        rlv_message = (RefreshListView) view.findViewById(R.id.rlv_message);
        tv_no_data = (TextView) view.findViewById(R.id.tv_no_data);

        tv_message_edit = (TextView) view.findViewById(R.id.tv_message_edit);
        tv_message_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One tap enters edit mode and the next leaves it, with the label switching
                // between cancel and edit.
                isEditState = !isEditState;
                if (isEditState) {
                    tv_message_edit.setText("取消");
                    rl_buttom.setVisibility(View.VISIBLE);
                    clientSideCategory.getDrawerContentFragment().hideRadioGroup();
                    // Redraws rows so checkboxes appear and red dots are hidden.
                    adapter.notifyDataSetChanged();
                } else {
                    tv_message_edit.setText("编辑");
                    rl_buttom.setVisibility(View.GONE);
                    // Leaving edit mode unchecks every item, so the next edit session starts with
                    // nothing selected.
                    selectAll(false);
                    clientSideCategory.getDrawerContentFragment().showRadioGroup();
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // 默认状态不可用
        tv_message_edit.setVisibility(View.INVISIBLE);

        // In edit mode a tap toggles the row checkbox, and otherwise it opens the message.
        rlv_message.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                        View view, int position, long id) {
                // Taps are ignored while the list reports clicks disabled.
                if (!rlv_message.isClickDisable()) {
                    if (isEditState) {
                        CheckBox cb_is_checked = (CheckBox) view.findViewById(R.id.cb_is_checked);
                        // Flipping the checkbox fires the listener attached in getView, which
                        // stores the new state on the item.
                        cb_is_checked.setChecked(!cb_is_checked.isChecked());
                    } else {
                        // List positions run one ahead of adapter data, so tapped position 1 maps
                        // to item 0.
                        ClientMessageInfo messageInfo = adapter.getItem(position-1);
                        // Remembered so deleteMessageData can later drop this message from the
                        // list.
                        maybeDelete = messageInfo;
                        // State "1" is unread. readData is set before readMsg because readMsg
                        // captures it when the request is sent.
                        if ("1".equals(messageInfo.getState())) {
                            readData = messageInfo;
                            readMsg(messageInfo.getId());
                        }
                        //跳转信息详情界面
                        Intent intent = new Intent(getActivity(), ClientSideMessageDetailActivity.class);
                        intent.putExtra("ReadDate", messageInfo.getReadDate());
                        intent.putExtra("Id", messageInfo.getId());
                        intent.putExtra("Content", messageInfo.getContent());
                        intent.putExtra("Title", messageInfo.getTitle());
                        intent.putExtra("ContentType", messageInfo.getContent());
                        startActivityForResult(intent, 11);
                    }
                }
            }
        });

        // Pull-down reloads page 1, and scrolling to the end appends the next page.
        rlv_message.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void refresh() {
                refreshData();
            }

            @Override
            public void loadMore() {
                loadMoreData();
            }
        });
    }

    private void initListener() {
        tv_message_select_all.setOnClickListener(this);
        tv_message_delete.setOnClickListener(this);
        iv_header_back.setOnClickListener(this);
    }

    /**
     * Initial load, with a blocking progress dialog that both callbacks dismiss.
     */
    private void initData() {
        MUtils.showLoadDialog(getActivity(), R.string.load_text);
        HttpParams params = new HttpParams();
        // Member id comes from the "loginInfo" preferences and is an empty string when none is
        // stored.
        params.putParams("MemId", CommonSPUtils.getString(getActivity(),"loginInfo","Id",""));
        params.putParams("PageIndx", 1);
        params.putParams("PageSize", 100);
        request.doQuestByPostMethod(Constants.API_NAME_GET_MESSAGE_LIST, params, new HttpCallBackListener() {
            @Override
            public void requestSuccess(String data) {
                MUtils.dismissProgressDialog();
                Type listType = new TypeToken<ArrayList<ClientMessageInfo>>() {}.getType();
                Gson gson = new Gson();
                // Gson reads the reply as a JSON array of messages.
                ArrayList<ClientMessageInfo> arrayList = gson.fromJson(data, listType);
                adapter = new MyMessageAdapter(arrayList);
                rlv_message.setAdapter(adapter);

                // Any successful reply hides the no-data text and reveals the edit button.
                fixUI(true);
            }

            @Override
            public void requestFailed(String errorNo, String errorMsg) {
                MUtils.dismissProgressDialog();
                Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();

                fixUI(false);
            }
        });
    }

    /**
     * Switches between the empty-state text and the edit button. INVISIBLE keeps the button's
     * space in the header.
     */
    protected void fixUI(boolean hasGetDataFromServer) {
        if (hasGetDataFromServer) {
            tv_no_data.setVisibility(View.GONE);
            tv_message_edit.setVisibility(View.VISIBLE);
        } else {
            tv_no_data.setVisibility(View.VISIBLE);
            tv_message_edit.setVisibility(View.INVISIBLE);
        }

    }


    /**
     * Same request as initData but without a dialog, ending with the list's refresh indicator.
     */
    protected void refreshData() {
        HttpParams params = new HttpParams();
        params.putParams("MemId", CommonSPUtils.getString(getActivity(),"loginInfo","Id",""));
        params.putParams("PageIndx",1);
        params.putParams("PageSize", 100);
        request.doQuestByPostMethod(Constants.API_NAME_GET_MESSAGE_LIST, params, new HttpCallBackListener() {
            @Override
            public void requestSuccess(String data) {
            	Type listType = new TypeToken<ArrayList<ClientMessageInfo>>() {}.getType();
                Gson gson = new Gson();
                ArrayList<ClientMessageInfo> arrayList = gson.fromJson(data, listType);
                // A refresh that succeeds after a failed initial load creates the adapter here
                // instead.
                if (adapter == null) {
                    adapter = new MyMessageAdapter(arrayList);
                    rlv_message.setAdapter(adapter);
                    fixUI(true);
                } else {
                    // Swaps in the new page. The notify below redraws either branch.
                    adapter.setRefreshData(arrayList);
                }
                adapter.notifyDataSetChanged();
                // Resets paging so the next load-more asks for page 2.
                currentPageIndex = 1;
                rlv_message.onRefreshCompleted(true);
            }
            @Override
            public void requestFailed(String errorNo, String errorMsg) {
            	Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
            	rlv_message.onRefreshCompleted(false);
            }
        });
    }

    /**
     * Last page successfully requested. loadMoreData bumps it before sending and rolls it back on
     * failure.
     */
    int currentPageIndex = 1;

    protected void loadMoreData() {
        HttpParams params = new HttpParams();
        params.putParams("MemId", CommonSPUtils.getString(getActivity(),"loginInfo","Id",""));
        // Pre-increment sends the next page, for example "2" after a refresh. This value goes as a
        // string while the other loads send an int.
        params.putParams("PageIndx", "" + (++currentPageIndex));
        params.putParams("PageSize", 100);
        request.doQuestByPostMethod(Constants.API_NAME_GET_MESSAGE_LIST, params, new HttpCallBackListener() {
            @Override
            public void requestSuccess(String data) {
            	Type listType = new TypeToken<ArrayList<ClientMessageInfo>>() {}.getType();
                Gson gson = new Gson();
                ArrayList<ClientMessageInfo> arrayList = gson.fromJson(data, listType);
                // New page is appended to the adapter's current list.
                adapter.setLoadMoreData(arrayList);
                adapter.notifyDataSetChanged();
                rlv_message.OnLoadMoreCompleted();
            }
            @Override
            public void requestFailed(String errorNo, String errorMsg) {
            	// Error code "200" here means the server had no further page.
            	if("200".equals(errorNo)) {
            		Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT).show();
            	}else {
            		Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
            	}
            	// Undoes the increment, so the next load-more asks for the same page again. For
            	// example 1 becomes 2 for the request and returns to 1 on failure.
            	currentPageIndex--;
            	rlv_message.OnLoadMoreCompleted();
            }
        });
    }

    /**
     * Hand-off from the item click to readMsg, holding the message being marked read.
     */
    protected ClientMessageInfo readData = null;

    /**
     * Posts the message id to the read endpoint. On success, or on a failure with code "200", the
     * captured item becomes state "2" and the list redraws grey without a red dot.
     */
    public void readMsg(String id) {
        HttpParams params = new HttpParams();
        params.putParams("MessageId", id);
        final ClientMessageInfo target = readData;
        request.doQuestByPostMethod(Constants.API_NAME_GET_MEMBER_READMESSAGE, params, new HttpCallBackListener() {
            @Override
            public void requestSuccess(String data) {
                LogUtils.e("data-->   "+data);
                // target is the item held in readData when this request was sent, so each answer
                // marks its own message.
                if (target != null) {//将该条数据标记为已读
                    target.setState("2");
                }
                adapter.notifyDataSetChanged();
            }
            @Override
            public void requestFailed(String errorNo, String errorMsg) {
                // Code "200" in the failure path is treated like success.
                if ("200".equals(errorNo)) {
                    if (target != null) {//将该条数据标记为已读
                        target.setState("2");
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_header_back:
            // The avatar opens the drawer for a logged-in member and the login screen otherwise.
            if (UserLoginInfoShared.hasLogin(getActivity())) {
                clientSideCategory.openDrawerLayout();
            } else {
                startActivity(new Intent(getActivity(), ClientSideLoginActivity.class));
            }
            break;

        case R.id.tv_message_select_all:
            selectAll(true);
            break;

        case R.id.tv_message_delete:
            deleteSelect();
            break;
        default:
            break;
        }
    }

    /**
     * Gathers the checked items of the adapter's list. For example, with three messages and two
     * checked, only those two ids are sent. With none checked, an empty id list is still posted.
     */
    private void deleteSelect() {
        ArrayList<ClientMessageInfo> currentData = adapter.getCurrentData();
        ArrayList<ClientMessageInfo> selectData = new ArrayList<>();
        for (ClientMessageInfo clientMessageInfo : currentData) {
            if (clientMessageInfo.isChecked()) {
                selectData.add(clientMessageInfo);
            }
        }
        List<String> deleteIds = new ArrayList<>();
        for (ClientMessageInfo clientMessageInfo : selectData) {
            deleteIds.add(clientMessageInfo.getId());
        }
        // Passes the adapter's own list, so removals in the callback change what the list shows.
        delectMsg(deleteIds, currentData, selectData);
    }

    /**
     * The body is a JSON object holding one id array, for example {"Id":["a","b"]}, built with
     * Gson from the map.
     */
    public void delectMsg(List<String> list, final List<ClientMessageInfo> currentData,
            final List<ClientMessageInfo> deleteData) {

        //参数：以Map包装id列表
        Map<String, List<String>> map = new HashMap<String, List<String>>();
        map.put("Id", list);//参数名   参数值
        //使用gson将map转为json字符串
        Gson gson = new Gson();
        String json = gson.toJson(map);
        //请求
        request.doQuestByPostMethod(Constants.API_NAE_GET_MEMBER_DELETMESSAGE, json, new HttpCallBackListener() {
            @Override
            public void requestSuccess(String data) {
                MUtils.toast(getActivity(), "删除成功");
                // Removes the deleted items from the shown list by object equality, then empties
                // the selection list.
                currentData.removeAll(deleteData);
                deleteData.clear();

                adapter.notifyDataSetChanged();
                // When nothing is left, the list is reloaded and the edit bar is hidden with the
                // drawer's radio group restored.
                if (currentData.size() <= 0){
                	//空页面不需要删除按钮
                	initData();
                	
                    rl_buttom.setVisibility(View.GONE);
                    clientSideCategory.getDrawerContentFragment().showRadioGroup();
                }

            }
            @Override
            public void requestFailed(String errorNo, String errorMsg) {
            	// A failure with code "200" runs the same removal as success.
            	if("200".equals(errorNo)) {
            		MUtils.toast(getActivity(), "删除成功");
                    currentData.removeAll(deleteData);
                    deleteData.clear();
                    adapter.notifyDataSetChanged();
                    if (currentData.size() <= 0){
                    	//空页面不需要删除按钮
                    	initData();
                        rl_buttom.setVisibility(View.GONE);
                        clientSideCategory.getDrawerContentFragment().showRadioGroup();
                    }
            	}
            }
        });
    }

    /**
     * Sets every loaded item to the given checked state. Rows show it after the redraw.
     */
    private void selectAll(boolean isCheck) {
        ArrayList<ClientMessageInfo> currentData = adapter.getCurrentData();
        for (ClientMessageInfo clientMessageInfo : currentData) {
            clientMessageInfo.setChecked(isCheck);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Backs the list with one ArrayList that the fragment also edits directly through
     * getCurrentData.
     */
    class MyMessageAdapter extends BaseAdapter {

        private ArrayList<ClientMessageInfo> arrayList;

        public MyMessageAdapter(ArrayList<ClientMessageInfo> arrayList) {
            super();
            this.arrayList = arrayList;
        }
        public void setLoadMoreData(ArrayList<ClientMessageInfo> moreData) {
            // Appends in place, so earlier references from getCurrentData see the added items.
            this.arrayList.addAll(moreData);
        }

        /**
         * Empties the old list before switching to the new one, so references taken earlier from
         * getCurrentData end up empty.
         */
        public void setRefreshData(ArrayList<ClientMessageInfo> newData){
        	arrayList.clear();
        	this.arrayList = newData;
        }

        @Override
        public int getCount() {
            return arrayList.size();
        }

        @Override
        public ClientMessageInfo getItem(int position) {
            return arrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Log.e("eee", "" + position);
            ViewHolder holder;
            // A recycled row reuses the views cached in its ViewHolder tag instead of looking them
            // up again.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getActivity(), R.layout.client_item_lv_message, null);
                holder.cb_is_checked = (CheckBox) convertView.findViewById(R.id.cb_is_checked);
                holder.iv_reddot = (ImageView) convertView.findViewById(R.id.message_iv_reddot);
                holder.tv_content = (TextView) convertView.findViewById(R.id.tv_message_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final ClientMessageInfo messageInfo = getItem(position);
            // The red dot shows only for unread messages outside edit mode.
            if("1".equals(messageInfo.getState())&&!isEditState) {//若未读 且不处于编辑状态  则显示红点
                holder.iv_reddot.setVisibility(View.VISIBLE);
            }else {
                holder.iv_reddot.setVisibility(View.INVISIBLE);
            }
            if("1".equals(messageInfo.getState())) {//未读信息，内容为黑色字体
                holder.tv_content.setTextColor(Color.rgb(33, 33, 33));
            }else if("2".equals(messageInfo.getState())) {//已读信息，内容为灰色字体
                holder.tv_content.setTextColor(Color.rgb(153, 153, 153));
            }

            holder.tv_content.setText(messageInfo.getContent());
            // Checkboxes keep their space when hidden, so row layout does not shift when edit mode
            // toggles.
            holder.cb_is_checked.setVisibility(isEditState ? View.VISIBLE : View.INVISIBLE);
            // Detaching the old listener first keeps setChecked on a recycled row from writing
            // this state onto the item the row showed before.
            holder.cb_is_checked.setOnCheckedChangeListener(null);
            holder.cb_is_checked.setChecked(messageInfo.isChecked());

            // Each bind attaches a listener tied to this row's current item, so user checks land
            // on the right message.
            holder.cb_is_checked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    messageInfo.setChecked(isChecked);
                }
            });
            return convertView;
        }

        public ArrayList<ClientMessageInfo> getCurrentData() {
            return arrayList;
        }
    }

    /**
     * Caches a row's child views, stored as the row's tag.
     */
    public class ViewHolder {
        CheckBox cb_is_checked;
        ImageView iv_reddot;
        TextView tv_content;
    }

	/**
	 * Message last opened from the list. Cleared after deleteMessageData removes it.
	 */
	private ClientMessageInfo maybeDelete = null;

    /**
     * Drops the last opened message from the list and redraws. Does nothing when none is pending,
     * so a second call has no effect.
     */
    public void deleteMessageData() {
        if (maybeDelete != null) {
            ArrayList<ClientMessageInfo> currentData = adapter.getCurrentData();
            currentData.remove(maybeDelete);
            maybeDelete = null;
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * 设置头像
     */
    public void setUserIcon() {
    	// Avatar URL from the "loginInfo" preferences. An empty value shows the placeholder
    	// drawable instead.
    	String PicImg = CommonSPUtils.getString(getActivity(), "loginInfo", "PicImg", "");
    	if(TextUtils.isEmpty(PicImg)){
    		iv_header_back.setImageResource(R.drawable.user_icon_background);
    	}else{
    		mLoader.displayImage(PicImg, iv_header_back, roundedImageOptions);
    	}
    }

    
    @Override
    public void onStart() {
    	super.onStart();
    	// Checked on every start, so a member who has logged out is sent back to the host's index
    	// page.
    	if(!UserLoginInfoShared.hasLogin(getActivity())) {
			clientSideCategory.goToIndex();
		}
    }
}
