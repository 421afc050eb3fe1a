/*
 * Shows the shop's completed orders in a RefreshExpandable list, fetched by POST from
 * Constants.API_NAME_FINISH_ORDER as a Gson-parsed list of OrderStateBean groups. onCreateView
 * calls initData, which requests the current month (getCurrentMonthFirst to getCurrentMonthLast)
 * and builds the adapter in its success callback. Pull-to-refresh requests the same range again
 * and replaces the adapter's data. Load-more lowers mCurrentDelta and appends the matching month
 * window. Tapping a row opens OrderCompleteDetailActivity for its OrdNo without waiting for a
 * result, and expanding a group collapses the others.
 */
package com.solsator.cancan.merchant.fragmnent;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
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
import com.solsator.cancan.merchant.activity.OrderCompleteDetailActivity;
import com.solsator.cancan.merchant.adapter.OrderExpandableAdapter;
import com.solsator.cancan.merchant.entity.OrderStateBean;
import com.solsator.cancan.merchant.util.CalendarUtils;
import com.solsator.cancan.merchant.wiget.RefreshExpandable;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 描述：完成状态的Fragment
 */
public class wancheng_Fragment extends Fragment {
    private View mview;
    private RefreshExpandable elv_order;
    private ImageLoader imageLoader;
    private DisplayImageOptions mOptions;
    private TextView tv_show_orders;
    /**
     * Holds the list from the last successful initData only; refresh and load-more results go
     * straight to the adapter.
     */
    ArrayList<OrderStateBean> mDataList = null;
    /**
     * Stays null until initData succeeds, so both network callbacks below fall back to initData
     * when it is missing.
     */
    private OrderExpandableAdapter adapter = null;
    // 当前要请求的月份偏移
    private int mCurrentDelta = 0;
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mview = inflater.inflate(R.layout.wancheng_fragment, container, false);
        tv_show_orders = (TextView) mview.findViewById(R.id.tv_show_orders);

        imageLoader = ImageLoader.getInstance();
        mOptions = ImageLoderUtil.getHeadRoundedImageOptions(R.drawable.user_icon);

        elv_order = (RefreshExpandable) mview.findViewById(R.id.elv_order);
        //不显示分组指示器
        elv_order.setGroupIndicator(null);

        // Sends the first request before the listeners are attached; the adapter only appears when
        // that request succeeds.
        initData();
        // 内容被点击
        elv_order.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // While clicks are disabled, false hands the tap back to the list's default
                // handling.
                if (elv_order.isClickDisable()) {
                    return false;
                } else {
                    OrderStateBean.InnerStateBean child =
                            adapter.getChild(groupPosition, childPosition);
                    // 跳转到完成订单详情页面
                    Intent intent = new Intent(getActivity(),
                            OrderCompleteDetailActivity.class);
                    intent.putExtra("OrdNo", child.OrdNo);
                    // Uses startActivity, so no result comes back to this fragment.
                    startActivity(intent);

                    return true;
                }

            }
        });

        // 设置组打开监听，同时收起其他组
        elv_order.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                // An expand while clicks are disabled is undone at once, so groups stay shut.
                if (elv_order.isClickDisable()) {
                    elv_order.collapseGroup(groupPosition);
                } else {
                    // Closes every other group, so only the one just tapped remains expanded.
                    for (int i = 0; i < adapter.getGroupCount(); i++) {
                        if (i != groupPosition) {
                            elv_order.collapseGroup(i);
                        }
                    }
                }

            }
        });

        // 设置下拉刷新监听器
        elv_order.setOnRefreshListener(new RefreshExpandable.OnRefreshListener() {

            @Override
            public void refresh() {
                refreshData();
            }

            @Override
            public void loadMore() {
                loadMoreData();
            }
        });

        return mview;
    }

    /**
     * Reloads the current month for pull-to-refresh, using the same date range as initData but
     * without the loading dialog.
     */
    private void refreshData() {

        HttpRequest request=MyApp.getInstance().GetReQuest();
        HttpParams params=new HttpParams();
        params.putParams("StartDate", CalendarUtils.formatDate(CalendarUtils.getCurrentMonthFirst(),"yyyy-MM-dd"));
        params.putParams("ShopId",MyApp.merchantLoginInfo.getShopId());
        params.putParams("EndDate",CalendarUtils.formatDate(CalendarUtils.getCurrentMonthLast(),"yyyy-MM-dd"));
        request.doQuestByPostMethod(Constants.API_NAME_FINISH_ORDER, params, new HttpCallBackListener() {
            @Override
            public void requestSuccess(String json) {
                // 解析json
                java.lang.reflect.Type listType = new TypeToken<ArrayList<OrderStateBean>>() {
                }.getType();
                Gson gson = new Gson();
                ArrayList<OrderStateBean> refreshListData = gson.fromJson(json, listType);

                // With no adapter yet, the refresh state is closed first and initData takes over.
                // The early return skips the success toast and the offset reset here, but initData
                // resets the offset itself when it succeeds.
                if (adapter == null) {
                    elv_order.onRefreshCompleted(true);
                    initData();
                    return;
                }
                // Replaces the adapter's data, then ends the refresh state before the list is
                // notified.
                adapter.refreshData(refreshListData);
                elv_order.onRefreshCompleted(true);

                // 数据改变时记得更新
                adapter.notifyDataSetChanged();
                Toast.makeText(getActivity(), "刷新成功", Toast.LENGTH_SHORT).show();
                // Moves the next load-more back to offset -1.
                mCurrentDelta=0;

            }

            @Override
            public void requestFailed(String errorNo, String errorMsg) {
                Toast.makeText(getActivity(), "刷新失败", Toast.LENGTH_SHORT).show();
                // Passes false so the list ends its refresh state as a failed one; adapter
                // contents and offset are kept.
                elv_order.onRefreshCompleted(false);
                System.out.println("errorNo:"+errorNo+",errorMsg:"+errorMsg);
            }
        });
    }

    private void loadMoreData(){
        // Lowered before the request and restored when the request fails other than with an empty
        // month (200), so after a failed call the next load-more asks for the same offset again.
        mCurrentDelta--;
        HttpRequest request=MyApp.getInstance().GetReQuest();
        HttpParams params=new HttpParams();
        // Worked case: from offset 0 this requests window -1. A failure whose errorNo is not "200"
        // raises the offset back to 0, so the next try asks for -1 again. A "200" failure leaves
        // it at -1, so the next try asks for -2.
        params.putParams("StartDate",CalendarUtils.formatDate(CalendarUtils.getMonthFirst(2,mCurrentDelta),"yyyy-MM-dd"));
        params.putParams("ShopId",MyApp.merchantLoginInfo.getShopId());
        params.putParams("EndDate",CalendarUtils.formatDate(CalendarUtils.getMonthLast(2,mCurrentDelta),"yyyy-MM-dd"));
        request.doQuestByPostMethod(Constants.API_NAME_FINISH_ORDER, params, new HttpCallBackListener() {
            @Override
            public void requestSuccess(String json) {
                // 解析json
                java.lang.reflect.Type listType = new TypeToken<ArrayList<OrderStateBean>>() {
                }.getType();
                Gson gson = new Gson();
                ArrayList<OrderStateBean> loadMoreListData = gson.fromJson(json, listType);
                // Closes the load-more state whether or not an adapter exists.
                elv_order.onLoadMoreDataCompleted();
                // Without an adapter the loaded page is discarded and initData rebuilds from the
                // current month.
                if (adapter == null) {
                    initData();
                    return;
                }
                adapter.addMoreData(loadMoreListData);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void requestFailed(String errorNo, String errorMsg) {
                // Checking the literal first means a null errorNo also restores the offset.
                if (!"200".equals(errorNo)) {
                    mCurrentDelta++;
                }
                elv_order.onLoadMoreDataCompleted();
                System.out.println("errorNo:"+errorNo+",errorMsg:"+errorMsg);
            }
        });

    }

    /**
     * Shows the loading dialog and fetches the current month. Success builds a new adapter and
     * sets it on the list; failure closes the dialog and reveals tv_show_orders, leaving adapter
     * unchanged.
     */
    private void initData() {

        MUtils.showLoadDialog(getActivity(),R.string.load_text);

        HttpRequest request=MyApp.getInstance().GetReQuest();
        HttpParams params=new HttpParams();
        params.putParams("StartDate", CalendarUtils.formatDate(CalendarUtils.getCurrentMonthFirst(),"yyyy-MM-dd"));
        params.putParams("ShopId",MyApp.merchantLoginInfo.getShopId());
        params.putParams("EndDate",CalendarUtils.formatDate(CalendarUtils.getCurrentMonthLast(),"yyyy-MM-dd"));

        request.doQuestByPostMethod(Constants.API_NAME_FINISH_ORDER, params, new HttpCallBackListener() {
            @Override
            public void requestSuccess(String json) {
                MUtils.dismissProgressDialog();

                java.lang.reflect.Type listType = new TypeToken<ArrayList<OrderStateBean>>() {
                }.getType();
                Gson gson = new Gson();

                mDataList=gson.fromJson(json,listType);
                // A rebuilt list starts from the first window, so offsets count back from 0 again.
                mCurrentDelta=0;

                // Anonymous OrderExpandableAdapter that only supplies the child row layout;
                // grouping and data updates come from the base adapter.
                adapter = new OrderExpandableAdapter(getActivity(),mDataList){
                    @Override
                    public View getChildView(int groupPosition,int childPosition,boolean isLastChild,View v,ViewGroup parent){
                        ViewHolder holder;
                        // The row views are looked up once per inflated view, and recycled views
                        // reuse the holder kept in their tag.
                        if(v==null){
                            v=View.inflate(context,R.layout.merchant_order_item,null);
                            holder=new ViewHolder();
                            holder.tv_name=(TextView)v.findViewById(R.id.tv_merchant_order_item_name);
                            holder.tv_mealtime=(TextView)v.findViewById(R.id.tv_merchant_order_item_eattime);
                            holder.tv_ordertime=(TextView)v.findViewById(R.id.tv_merchant_order_item_ordertime);
                            holder.tv_total=(TextView)v.findViewById(R.id.tv_merchant_order_item_price);
                            holder.iv_photo=(ImageView)v.findViewById(R.id.iv_merchant_order_item_photo);
                            v.setTag(holder);
                        }else {
                            holder=(ViewHolder)v.getTag();
                        }
                        OrderStateBean.InnerStateBean child=getChild(groupPosition,childPosition);
                        holder.tv_name.setText(child.MemNickName);
                        holder.tv_mealtime.setText("就餐时间："+child.MealDate);
                        holder.tv_ordertime.setText("下单时间："+child.DateTime);
                        // Always shows the amount, with no check on State.
                        holder.tv_total.setText("￥"+child.Amount);
                        // A null or empty MemPicImg shows user_icon; otherwise ImageLoader fetches
                        // the picture with the rounded options.
                        if(TextUtils.isEmpty(child.MemPicImg)){
                            holder.iv_photo.setImageResource(R.drawable.user_icon);
                        }else {
                            imageLoader.displayImage(child.MemPicImg,holder.iv_photo,mOptions);
                        }
                        return v;
                    }
                };
                //设置下拉列表的布局adapter
                elv_order.setAdapter(adapter);
            }

            @Override
            public void requestFailed(String errorNo, String errorMsg) {
                MUtils.dismissProgressDialog();
                // Shows tv_show_orders when the first load fails.
                tv_show_orders.setVisibility(View.VISIBLE);
                System.out.println("errorNo:" + errorNo);
                System.out.println("errorMsg:" + errorMsg);
            }
        });
    }

    /**
     * Per-row view cache stored in the row's tag by getChildView.
     */
    static class ViewHolder{
        TextView tv_name;
        TextView tv_mealtime;
        TextView tv_ordertime;
        TextView tv_total;
        ImageView iv_photo;
    }
}
