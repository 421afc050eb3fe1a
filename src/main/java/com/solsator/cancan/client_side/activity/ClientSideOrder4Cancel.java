/*
 * Shows the signed-in member's cancelled orders. It posts the stored member id to the order query
 * endpoint and parses the JSON reply with Gson into ClientSideSelectByMemInfo objects. It keeps
 * only orders whose numeric state lies from 11 to 15 and binds them to the list through the inner
 * adapter. Tapping a row opens ClientSideOrderDetailWebActivity with that order's number and
 * state, and the header back icon finishes the screen. The adapter field stays null until a
 * successful reply contains at least one cancelled order, so rows and item clicks exist only after
 * that.
 */
package com.solsator.cancan.client_side.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solsator.cancan.R;
import com.solsator.cancan.client_side.domain.ClientSideSelectByMemInfo;
import com.solsator.cancan.client_side.httputil.HttpCallBackListener;
import com.solsator.cancan.client_side.httputil.HttpParams;
import com.solsator.cancan.client_side.utils.Constants;
import com.solsator.cancan.client_side.utils.ImageLoderUtil;
import com.solsator.cancan.client_side.utils.MUtils;
import com.solsator.cancan.merchant.util.CommonSPUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 已取消
 */
public class ClientSideOrder4Cancel extends BaseActivity {
    private ImageView iv_back;//返回按钮
    private TextView tv_header_title;//标题头
    private ListView lv_order_list;
    private TextView tv_no_data;//暂无数据
    /**
     * Created only in requestSuccess when the filtered list is non-empty; the item click listener
     * reads rows through this instance.
     */
    private MyCancelAdapter adapter;//list集合适配器
    private ImageLoader mLoader;
    private DisplayImageOptions imageOptions;

    @Override
    public void setContentView() {
        // Window features must be requested before content is set, so this line has to come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.client_activity_for_orders);
        // One shared loader plus one set of rounded display options, reused by every row bound in
        // getView.
        mLoader = ImageLoader.getInstance();
        imageOptions = ImageLoderUtil.getHeadRoundedImageOptions(R.drawable.user_icon);
    }

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_header_back);
        tv_header_title = (TextView) findViewById(R.id.tv_header_title);
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        lv_order_list = (ListView) findViewById(R.id.lv_order_list);
        tv_header_title.setText("已取消");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        lv_order_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes straight into the adapter's filtered list, so it
                // matches the row the user sees.
                ClientSideSelectByMemInfo memInfo = adapter.getItem(position);
                Intent intent = new Intent(ClientSideOrder4Cancel.this, ClientSideOrderDetailWebActivity.class);
                // Order number and state travel to the detail screen under the keys OrdNo and
                // State.
                intent.putExtra("OrdNo", memInfo.getOrdNo());
                intent.putExtra("State", memInfo.getState());
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The dialog is dismissed in both the success callback and the failure callback.
        MUtils.showLoadDialog(this, R.string.load_text);
        HttpParams params = new HttpParams();
        // The member id is read from the loginInfo preferences under key Id, with an empty string
        // as the default.
        params.putParams("MemId", CommonSPUtils.getString(this, "loginInfo", "Id", ""));
        request.doQuestByPostMethod(Constants.API_NAME_GET_RESTAURANT_ORDER_SELECTBYMEN, params, new HttpCallBackListener() {
            @Override
            public void requestSuccess(String data) {
                MUtils.dismissProgressDialog();
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // ClientSideSelectByMemInfo objects rather than generic maps.
                Type listType = new TypeToken<ArrayList<ClientSideSelectByMemInfo>>() {
                }.getType();
                Gson gson = new Gson();
                ArrayList<ClientSideSelectByMemInfo> arrayList = gson.fromJson(data, listType);
                // The reply holds all of the member's orders; pickData narrows them to the
                // cancelled states.
                ArrayList<ClientSideSelectByMemInfo> newDataList = pickData(arrayList);

                // An empty result only reveals the no-data text; no adapter is set, so the list
                // stays blank.
                if (newDataList.size() <= 0) {
                    tv_no_data.setVisibility(View.VISIBLE);
                } else {
                    adapter = new MyCancelAdapter(newDataList);
                    lv_order_list.setAdapter(adapter);
                }
            }

            @Override
            public void requestFailed(String errorNo, String errorMsg) {
                MUtils.dismissProgressDialog();
                // Only failure code "200" shows the no-data text; any other code just closes the
                // dialog and leaves the screen blank.
                if ("200".equals(errorNo)) {
                    tv_no_data.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 筛选已取消数据
     */
    protected ArrayList<ClientSideSelectByMemInfo> pickData(ArrayList<ClientSideSelectByMemInfo> arrayList) {
        // Always returns a new list, never null, so a null parse result gives an empty list and
        // the caller shows the no-data text.
        ArrayList<ClientSideSelectByMemInfo> newData = new ArrayList<>();
        if (arrayList == null) return newData;
        for (ClientSideSelectByMemInfo clientSideSelectByMemInfo : arrayList) {
            // The state is parsed as an int, so a null or non-numeric state throws
            // NumberFormatException and stops the whole filter. For example, "12" is kept, while
            // "4" and "16" fall outside 11 to 15 and are dropped.
            int orderStat = Integer.parseInt(clientSideSelectByMemInfo.getState());
            if (11 <= orderStat && orderStat <= 15) {
                newData.add(clientSideSelectByMemInfo);
            }
        }
        return newData;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_header_back:
                finish();
                break;
        }
    }

    /**
     * Serves the filtered orders to the ListView and stores the given list reference as its data.
     */
    class MyCancelAdapter extends BaseAdapter {
        ArrayList<ClientSideSelectByMemInfo> arrayList;

        public MyCancelAdapter(ArrayList<ClientSideSelectByMemInfo> newDataList) {
            arrayList = newDataList;
        }

        @Override
        public int getCount() {
            return arrayList.size();
        }

        @Override
        public ClientSideSelectByMemInfo getItem(int position) {
            return arrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Views are inflated and looked up only for fresh rows; a recycled row reuses the
            // ViewHolder stored in its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(ClientSideOrder4Cancel.this, R.layout.item_order_4_cancel, null);
                holder.iv_user_icon = (ImageView) convertView.findViewById(R.id.iv_user_icon);
                holder.tv_merchant_name = (TextView) convertView.findViewById(R.id.tv_merchant_name);
                holder.tv_order_time = (TextView) convertView.findViewById(R.id.tv_order_time);
                holder.tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ClientSideSelectByMemInfo memInfo = getItem(position);
            holder.tv_merchant_name.setText(memInfo.getShopName());
            holder.tv_order_time.setText("下单时间：" + memInfo.getDateTime());
            // Concatenating with an empty string makes setText receive a String, whatever type
            // getAmount returns.
            holder.tv_amount.setText("" + memInfo.getAmount());
            // The merchant picture is requested again on each bind, so a recycled row's icon is
            // replaced by the current order's.
            mLoader.displayImage(memInfo.getMerPicImg(), holder.iv_user_icon, imageOptions);

            return convertView;
        }
    }

    /**
     * Caches one row's child views so that getView can skip findViewById on recycled rows.
     */
    class ViewHolder {
        TextView tv_merchant_name;
        TextView tv_order_time;
        TextView tv_amount;
        ImageView iv_user_icon;
    }
}
