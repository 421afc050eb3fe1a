/*
 * Shows the orders awaiting acceptance for the logged-in merchant's shop in a pull-to-refresh
 * list, loaded page by page from one server API that takes ShopId, PageSize and PageNo. The
 * initial load, pull refresh and result code 222 from the detail screen all replace the adapter's
 * rows with page 1 and reset pagerNo, while load-more appends the next page and advances pagerNo.
 * Each row counts down from its OrderExpired seconds, driven by a Handler that decrements every
 * row once a second and redraws until no row stays positive. The accept and reject buttons post to
 * their own APIs and then reload page 1, and reject first asks for a reason in a bottom dialog.
 */
package com.solsator.cancan.merchant.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solsator.cancan.R;
import com.solsator.cancan.app.MyApp;
import com.solsator.cancan.client_side.httputil.HttpCallBackListener;
import com.solsator.cancan.client_side.httputil.HttpParams;
import com.solsator.cancan.client_side.httputil.HttpRequest;
import com.solsator.cancan.client_side.utils.Constants;
import com.solsator.cancan.client_side.utils.ImageLoderUtil;
import com.solsator.cancan.client_side.utils.MUtils;
import com.solsator.cancan.merchant.entity.MerchantOrderBean;
import com.solsator.cancan.merchant.wiget.RefreshListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * @描述: 待接单页面
 */
public class MerchantOrder4Recv extends com.solsator.cancan.client_side.activity.BaseActivity {
    /**
     * Page number of the last page held. Full loads reset it to 1, loadMoreData pre-increments it
     * before sending, and a failed load-more rolls it back. For example, after two successful
     * load-mores it is 3.
     */
    private int pagerNo = 1;
    /**
     * Sent as PageSize with each list request.
     */
    private final int pagerSize = 10;
    private RefreshListView rlv_order_list;
    private OrderRecvAdapter adapter;
    private TextView tv_no_data;
    /**
     * Message code for one countdown tick. Each handled tick decrements every row once and, if
     * needed, schedules the next tick.
     */
    private static final int COUNT_DOWN = 11;//倒计时
    private ImageView iv_header_back;
    /**
     * Result code that the detail screen returns when the list must be reloaded. It is checked
     * against resultCode, not requestCode.
     */
    private static final int UPDATE_FROM_DETAIL = 222;//从订单详情页面更新
    private ImageLoader mLoader;
    /**
     * Built once in setContentView and read by ViewHolder.setData for avatars, so it must exist
     * before any row is bound.
     */
    private DisplayImageOptions headRoundedImageOptions;

    @Override
    public void setContentView() {
        // The no-title feature must be requested before the layout is set, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.merchant_all_state_order);
        mLoader = ImageLoader.getInstance();
        headRoundedImageOptions = ImageLoderUtil.getHeadRoundedImageOptions(R.drawable.user_icon);
    }

    @Override
    public void initView() {
        iv_header_back = (ImageView) findViewById(R.id.iv_header_back);
        ((TextView) findViewById(R.id.tv_header_title)).setText("\u5f85\u63a5\u5355");
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        rlv_order_list = (RefreshListView) findViewById(R.id.rlv_order_list);
    }

    @Override
    public void initListener() {
        iv_header_back.setOnClickListener(this);
        // The list's pull-down and scroll-to-end callbacks go to the two request paths that share
        // pagerNo.
        rlv_order_list.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void refresh() {
                refreshData();
            }

            @Override
            public void loadMore() {
                loadMoreData();
            }
        });
        //item条目点击事件处理
        rlv_order_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks are ignored while the list reports clicks as disabled.
                if(!rlv_order_list.isClickDisable()){
                    Intent intent=new Intent(MerchantOrder4Recv.this,MerchantOrderDetailWeb4Recv.class);
                    // The list position is shifted down by one before the adapter is indexed, so
                    // list position 1 opens adapter row 0.
                    intent.putExtra("OrderNo",adapter.getItem(position-1).OrdNo);
                    // The request code is not checked later. Only the result code decides whether
                    // onActivityResult reloads.
                    startActivityForResult(intent,0);
                }
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        getDataFromServer();
    }

    /**
     * 从服务器获取数据
     */
    private void getDataFromServer() {
        // Only this full-load path shows the blocking loading dialog, and both callbacks dismiss
        // it.
        MUtils.showLoadDialog(this, R.string.load_text);
        HttpRequest request = new HttpRequest(this);
        HttpParams params = new HttpParams();
        params.putParams("ShopId", MyApp.merchantLoginInfo.getShopId());
        params.putParams("PageSize", pagerSize);
        // Always asks for page 1; pagerNo is reset once that page arrives.
        params.putParams("PageNo", 1);
        request.doQuestByPostMethod(Constants.API_NAME_MERCHANT_ORDER_RECV, params, new HttpCallBackListener() {
            @Override
            public void requestSuccess(String data) {
                tv_no_data.setVisibility(View.GONE);
                MUtils.dismissProgressDialog();
                pagerNo = 1;
                // Pending ticks are dropped before the rows are replaced, so only one tick chain
                // runs. Without this, each reload would start another chain and the countdowns
                // would fall by more than one per second.
                handler.removeCallbacksAndMessages(null);
                Type typeList = new TypeToken<ArrayList<MerchantOrderBean>>() {
                }.getType();
                Gson gson = new Gson();
                ArrayList<MerchantOrderBean> arrayList = gson.fromJson(data, typeList);
                // The adapter is created on the first successful load and reused afterwards, with
                // refreshData swapping in the new list.
                if (adapter == null) {
                    adapter = new OrderRecvAdapter(arrayList);
                    rlv_order_list.setAdapter(adapter);
                } else {
                    adapter.refreshData(arrayList);
                    adapter.notifyDataSetChanged();
                }
                // The tick is sent without delay, so each row loses one second as soon as the
                // message loop runs. A row that arrives with "90" is first drawn as 89 seconds.
                handler.sendEmptyMessage(COUNT_DOWN);
            }

            @Override
            public void requestFailed(String errorNo, String errorMsg) {
                MUtils.dismissProgressDialog();
                // Error code 200 is handled as an empty result rather than a failure, so the
                // no-data view is shown instead of an error toast, and rows of an earlier load go.
                if ("200".equals(errorNo)) {
                    if (adapter != null) {
                        adapter.clearData();
                        adapter.notifyDataSetChanged();
                    }
                    tv_no_data.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(MerchantOrder4Recv.this, "\u83b7\u53d6\u6570\u636e\u5931\u8d25", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 刷新数据
     */
    protected void refreshData() {
        // Sends the same page-1 request as getDataFromServer but without the loading dialog. It
        // also ends the list's refresh state with a success flag in both callbacks.
        HttpRequest request = new HttpRequest(this);
        HttpParams params = new HttpParams();
        params.putParams("ShopId", MyApp.merchantLoginInfo.getShopId());
        params.putParams("PageSize", pagerSize);
        params.putParams("PageNo", 1);
        request.doQuestByPostMethod(Constants.API_NAME_MERCHANT_ORDER_RECV, params, new HttpCallBackListener() {
            @Override
            public void requestSuccess(String data) {
                tv_no_data.setVisibility(View.GONE);
                handler.removeCallbacksAndMessages(null);
                Type typeList = new TypeToken<ArrayList<MerchantOrderBean>>() {
                }.getType();
                Gson gson = new Gson();
                ArrayList<MerchantOrderBean> arrayList = gson.fromJson(data, typeList);
                // The pull-refresh header is closed before the rows are rebound.
                rlv_order_list.onRefreshCompleted(true);
                pagerNo = 1;
                if (adapter == null) {
                    adapter = new OrderRecvAdapter(arrayList);
                    rlv_order_list.setAdapter(adapter);
                } else {
                    adapter.refreshData(arrayList);
                    adapter.notifyDataSetChanged();
                }
                handler.sendEmptyMessage(COUNT_DOWN);

            }

            @Override
            public void requestFailed(String errorNo, String errorMsg) {
                rlv_order_list.onRefreshCompleted(false);
                // As in the initial load, code "200" empties the rows and shows the no-data view
                // instead of a toast.
                if ("200".equals(errorNo)) {
                    if (adapter != null) {
                        adapter.clearData();
                        adapter.notifyDataSetChanged();
                    }
                    tv_no_data.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(MerchantOrder4Recv.this, "\u5237\u65b0\u5931\u8d25", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 加载更多数据
     */
    protected void loadMoreData() {
        HttpRequest request = new HttpRequest(this);
        HttpParams params = new HttpParams();
        params.putParams("ShopId", MyApp.merchantLoginInfo.getShopId());
        params.putParams("PageSize", pagerSize);
        // The counter is incremented before it is sent, so with pagerNo at 1 this requests page 2.
        // Here it is sent as a string, while the full loads send an int.
        params.putParams("PageNo", ++pagerNo + "");
        request.doQuestByPostMethod(Constants.API_NAME_MERCHANT_ORDER_RECV, params, new HttpCallBackListener() {
            @Override
            public void requestSuccess(String data) {
                Type typeList = new TypeToken<ArrayList<MerchantOrderBean>>() {
                }.getType();
                Gson gson = new Gson();
                ArrayList<MerchantOrderBean> arrayList = gson.fromJson(data, typeList);
                // The load-more footer is reset in both callbacks, so the list can trigger
                // load-more again.
                rlv_order_list.OnLoadMoreCompleted();
                // If no full load has succeeded yet, there is no list to append to, so a full
                // refresh runs instead. Its success sets pagerNo back to 1.
                if (adapter == null) {
                    refreshData();
                    return;
                }
                adapter.setLoadMoreData(arrayList);
                adapter.notifyDataSetChanged();
                // A tick chain is started only if none is pending, so appending never doubles the
                // rate. The one-second delay keeps rows already shown from losing an extra second.
                if (!handler.hasMessages(COUNT_DOWN)) {
                    handler.sendEmptyMessageDelayed(COUNT_DOWN, 1000L);
                }
            }

            @Override
            public void requestFailed(String errorNo, String errorMsg) {
                rlv_order_list.OnLoadMoreCompleted();
                // Rolling back the increment makes the next load-more ask for the same page again.
                // Code "200" is reported as no more data rather than as an error.
                --pagerNo;
                if ("200".equals(errorNo)) {
                    Toast.makeText(MerchantOrder4Recv.this, "\u6ca1\u6709\u66f4\u591a\u6570\u636e", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(MerchantOrder4Recv.this, "\u52a0\u8f7d\u66f4\u591a\u6570\u636e\u5931\u8d25", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 点击接单按钮
     * @param bean
     */
    private void confirmRecvOrder(MerchantOrderBean bean) {
        // Uses the app-wide request object from MyApp rather than a new HttpRequest bound to this
        // activity.
        MUtils.showLoadDialog(this,R.string.load_text);
        String apiName = Constants.API_NAME_SET_RESTAURANT_CONFIRM_ORDER;
        HttpRequest httpRequest = MyApp.getInstance().GetReQuest();
        HttpParams params = new HttpParams();
        params.putParams("OrderNo", bean.OrdNo);
        params.putParams("MerId", bean.MerId);
        httpRequest.doQuestByPostMethod(apiName, params, new HttpCallBackListener() {
            @Override
            public void requestSuccess(String data) {
                MUtils.dismissProgressDialog();
                //重新获取列表数据
                getDataFromServer();
            }

            @Override
            public void requestFailed(String errorNo, String errorMsg) {
                MUtils.dismissProgressDialog();
                // Code "200" is handled like success, and the list is reloaded.
                if ("200".equals(errorNo)) {
                    //重新获取列表数据
                    getDataFromServer();
                } else {
                    Toast.makeText(MerchantOrder4Recv.this, "\u63a5\u5355\u5931\u8d25", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 点击拒单
     * @param orderBean
     */
    private void confirmRefuseOrder(MerchantOrderBean orderBean) {
        // The one-argument overload only opens the reason dialog. The network call is the overload
        // that also takes a reason string.
        showAlertDialog(orderBean);
    }

    /*在弹出的Dialog页面进行拒单原因的选择*/
    private void showAlertDialog(MerchantOrderBean orderBean){
        //创建Dialog实例,使用R.style.MyDialog样式
        Dialog dialog = new Dialog(this,R.style.MyDialog);
        //设置对话框显示内容
        View dialogView=View.inflate(this,R.layout.item_dialog_refush_reason,null);
        //设置具体内容
        initDialogViewListener(dialog,dialogView,orderBean);
        //将布局内容填充到dialog中
        dialog.setContentView(dialogView);
        //点击对话框外部不关闭
        dialog.setCanceledOnTouchOutside(false);

        //获取对话框所在的窗体
        Window dialogWindow = dialog.getWindow();
        //获取窗体属性
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        // The dialog width is 90% of the screen width, so a 1080-pixel-wide display gives 972
        // pixels.
        WindowManager manager = (WindowManager)getSystemService(WINDOW_SERVICE);
        //获取屏幕宽度来设置对话框显示的宽
        int screenWidth = manager.getDefaultDisplay().getWidth();
        //设置宽度
        layoutParams.width=(int)(screenWidth*0.9f);
        //设置显示位置(底部居中)
        layoutParams.gravity=Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
        //给对话框设置动画
        dialogWindow.setWindowAnimations(R.style.dialogAnim);
        //将属性设置给窗体
        dialogWindow.setAttributes(layoutParams);
        //显示对话框
        dialog.show();

    }

    /**
     * 设置Dialog中的各个UI具体内容
     * @param dialog
     * @param dialogView
     * @param orderBean
     */
    private void initDialogViewListener(final Dialog dialog, View dialogView, final MerchantOrderBean orderBean) {
        // Each of the three reason views dismisses the dialog and then sends the rejection with a
        // fixed reason string. The cancel view only dismisses.
        TextView tv_no_set= (TextView) dialogView.findViewById(R.id.tv_no_set);
        TextView tv_shop_close= (TextView) dialogView.findViewById(R.id.tv_shop_close);
        TextView tv_vacation= (TextView) dialogView.findViewById(R.id.tv_vacation);
        TextView tv_dismiss= (TextView) dialogView.findViewById(R.id.tv_dismiss);
        //点击"取消"按钮dismiss
        tv_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        //客满
        tv_no_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The two-argument call resolves to the network overload, not to the one that
                // opens this dialog again.
                confirmRefuseOrder("\u5ba2\u6ee1",orderBean);
            }
        });

        //店铺已打烊
        tv_shop_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                confirmRefuseOrder("\u6253\u70ca",orderBean);
            }
        });

        //商户歇业
        tv_vacation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                confirmRefuseOrder("\u6b47\u4e1a",orderBean);
            }
        });
    }

    /**
     * 真正的请求网络,传入拒单原因
     * @param refuseReason
     * @param orderBean
     */
    private void confirmRefuseOrder(String refuseReason,MerchantOrderBean orderBean) {
        // Sends RejectReason along with the OrderNo and MerId that accepting also sends. Success,
        // or code "200", reloads page 1.
        MUtils.showLoadDialog(this,R.string.load_text);
        String apiName = Constants.API_NAME_SET_RESTAURANT_REJECT_ORDER;
        HttpRequest httpRequest = MyApp.getInstance().GetReQuest();
        HttpParams params = new HttpParams();
        params.putParams("OrderNo", orderBean.OrdNo);
        params.putParams("MerId", orderBean.MerId);
        params.putParams("RejectReason", refuseReason);
        httpRequest.doQuestByPostMethod(apiName, params, new HttpCallBackListener() {
            @Override
            public void requestSuccess(String data) {
                MUtils.dismissProgressDialog();
                //重新获取列表数据
                getDataFromServer();
            }

            @Override
            public void requestFailed(String errorNo, String errorMsg) {
                MUtils.dismissProgressDialog();
                if ("200".equals(errorNo)) {
                    //重新获取列表数据
                    getDataFromServer();
                } else {
                    Toast.makeText(MerchantOrder4Recv.this, "\u62d2\u5355\u5931\u8d25", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 根据倒计时秒转换为分秒字符串
     * @param countdown
     * @return
     */
    private String getFormatTimeString(String countdown) {
        // The countdown must be decimal integer text, because Integer.parseInt throws otherwise. A
        // value of zero or below yields the empty string, which setData treats as expired.
        String result="";
        int time=Integer.parseInt(countdown);
        if(time<=0){
            result="";
        }else{
            int minute = time / 60;
            // The minutes part appears only from 60 seconds up. 125 gives 2 minutes plus "05"
            // seconds, and 45 gives only "45" seconds.
            if(minute>0){
                result+=minute+"\u5206";
            }
            int second=time%60;
            // Seconds below 10 get a leading zero, so 5 becomes "05".
            result+=((second>9)?second:("0"+second))+"\u79d2";
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        // Only the header back button is handled, and it closes the screen.
        switch (v.getId()) {
            case R.id.iv_header_back:
                finish();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Queued ticks are removed here, so the handler stops touching the adapter and views once
        // the activity is destroyed.
        if(handler!=null){
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Created during construction on the main thread, so it uses the main looper and can update
     * the list views directly.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case COUNT_DOWN:
                {
                    Log.e("KKK", "\u88ab\u8c03\u7528.....................F");
                    // The ticks change the very beans the adapter holds, writing the decremented
                    // value back as text. This is how getView later shows the new remaining time.
                    ArrayList<MerchantOrderBean> currentData = adapter.getCurrentData();
                    boolean needCountdown=false;
                    for(MerchantOrderBean m:currentData){
                        int countdown=Integer.parseInt(m.OrderExpired);
                        --countdown;
                        m.OrderExpired=countdown+"";
                        // Rows at zero or below keep being decremented while any other row is
                        // still positive, but they display as expired. Once the last row goes from
                        // "1" to "0", no further tick is scheduled.
                        if(countdown>0){
                            needCountdown=true;
                        }
                    }
                    //如果有需要倒计时的继续提交消息,没有的不提交
                    if(needCountdown){
                        handler.sendEmptyMessageDelayed(COUNT_DOWN, 1000L);
                    }
                    //刷新一下显示
                    adapter.notifyDataSetChanged();
                }
                break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //从订单详情页返回需要刷新时
        if(UPDATE_FROM_DETAIL==resultCode){
            if(handler!=null){
                handler.removeCallbacksAndMessages(null);
            }
            getDataFromServer();
        }
    }

    /*-----------------------适配器---------------------------*/
    class OrderRecvAdapter extends BaseAdapter{
        /**
         * The same list is returned by getCurrentData to the countdown handler, so ticks and row
         * binding see the same beans.
         */
        private ArrayList<MerchantOrderBean> adapterArrayList;
        public OrderRecvAdapter(ArrayList<MerchantOrderBean> arrayList) {
            this.adapterArrayList=arrayList;
        }

        public void clearData() {
            adapterArrayList.clear();
        }

        public ArrayList<MerchantOrderBean> getCurrentData() {
            return adapterArrayList;
        }

        /**
         * Appends the new page after the rows already held.
         */
        public void setLoadMoreData(ArrayList<MerchantOrderBean> arrayList) {
            adapterArrayList.addAll(arrayList);
        }

        /**
         * The previous list is emptied and then the field is pointed at the new list, so later
         * appends and ticks act on the new list.
         */
        public void refreshData(ArrayList<MerchantOrderBean> arrayList) {
            adapterArrayList.clear();
            adapterArrayList=arrayList;
        }

        @Override
        public int getCount() {
            return adapterArrayList.size();
        }

        @Override
        public MerchantOrderBean getItem(int position) {
            return adapterArrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions and are not stable across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse the inflated layout and the holder stored in the view's tag. A
            // row is inflated only when no view is offered.
            if (convertView == null) {
                convertView = View.inflate(MerchantOrder4Recv.this, R.layout.item_mechant_order_4_recv, null);
                holder = new ViewHolder();
                holder.initView(convertView);
                convertView.setTag(holder);
            }else{
                holder= (ViewHolder) convertView.getTag();
            }
            MerchantOrderBean orderBean = getItem(position);
            // Every field and listener is rebound on each call, because a recycled view may still
            // hold an earlier order.
            holder.setData(orderBean);
            return convertView;
        }
    }

    /**
     * @描述: 优化的ViewHolder工具类
     */
    class ViewHolder {
        public TextView tv_member_name,tv_order_time,tv_countdown,tv_confirm_refuse,tv_confirm_recv,tv_amount;
        public ImageView iv_user_icon;
        public void initView(View convertView) {
            tv_member_name= (TextView) convertView.findViewById(R.id.tv_member_name);
            iv_user_icon= (ImageView) convertView.findViewById(R.id.iv_user_icon);
            tv_order_time= (TextView) convertView.findViewById(R.id.tv_order_time);
            tv_amount= (TextView) convertView.findViewById(R.id.tv_amount);
            tv_countdown= (TextView) convertView.findViewById(R.id.tv_countdown);
            tv_confirm_refuse= (TextView) convertView.findViewById(R.id.tv_confirm_refuse);
            tv_confirm_recv= (TextView) convertView.findViewById(R.id.tv_confirm_recv);
        }

        public void setData(final MerchantOrderBean orderBean) {
            tv_member_name.setText(orderBean.MemName);
            // The default icon is set first, so a recycled row without MemPicImg does not keep the
            // previous member's avatar while the loader fetches nothing.
            iv_user_icon.setImageResource(R.drawable.user_icon);
            if (!TextUtils.isEmpty(orderBean.MemPicImg)) {
                mLoader.displayImage(orderBean.MemPicImg, iv_user_icon, headRoundedImageOptions);
            }
            tv_order_time.setText("\u5c31\u9910\u65f6\u95f4\uff1a"+orderBean.MealDate);
            tv_amount.setText(orderBean.Amount);
            String showTime=getFormatTimeString(orderBean.OrderExpired);
            // An empty formatted time marks the order as expired. Both buttons become INVISIBLE,
            // which keeps their layout space.
            if(TextUtils.isEmpty(showTime)){
                tv_countdown.setText("\u5df2\u8fc7\u671f");
                tv_confirm_refuse.setVisibility(View.INVISIBLE);
                tv_confirm_recv.setVisibility(View.INVISIBLE);
            }else{
                tv_countdown.setText(showTime);
                tv_confirm_refuse.setVisibility(View.VISIBLE);
                tv_confirm_recv.setVisibility(View.VISIBLE);
                // The click listeners capture this row's bean, so the accept and reject requests
                // use its OrdNo and MerId.
                tv_confirm_recv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmRecvOrder(orderBean);
                    }
                });
                tv_confirm_refuse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmRefuseOrder(orderBean);
                    }
                });
            }
        }
    }
    /*-------------------------------------------------------*/
}
