/*
 * Shows the shop's in-progress orders in a RefreshExpandable list, with OrderStateBean groups and
 * InnerStateBean rows, all fetched by POST from Constants.API_NAME_PROCESS_ORDER with StartDate,
 * ShopId and EndDate. onCreateView sets up the list and calls initView, whose success callback
 * parses the JSON array with Gson and builds the adapter; until that happens adapter is null.
 * Pull-to-refresh runs refreshData, which replaces the adapter's data, and load-more runs
 * loadMoreData, which steps through month windows using mCurrentDelta and appends them. Tapping a
 * row opens OrderPlace for its OrdNo, and expanding a group collapses the others.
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
import com.solsator.cancan.merchant.activity.OrderPlace;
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
 * 描述：进行中状态的Fragment
 */
public class jinxing_Fragment extends Fragment {
    private View mview;
    /**
     * Set only by a successful initView and handed to the new adapter; refreshData and
     * loadMoreData pass their lists to the adapter and never reassign this field.
     */
    private java.util.ArrayList<OrderStateBean> mDataList;
    private RefreshExpandable elv_order;
    private TextView tv_show_orders;
    /**
     * Null until the first successful initView. The refresh and load-more callbacks test it: if it
     * is set they update it in place, and if it is null they fall back to a full initView.
     */
    private OrderExpandableAdapter adapter;
    private ImageLoader imageLoader;
    /**
     * Rounded-avatar options with user_icon as the placeholder, used by getChildView when a member
     * picture URL is present.
     */
    private DisplayImageOptions mOptionIcon;
    /**
     * Month offset passed as the second argument to CalendarUtils.getMonthFirst/getMonthLast in
     * loadMoreData. Each load-more lowers it by one, and successful initView or refreshData resets
     * it to 0. For example, after two successful load-mores it is -2; a refresh sets it to 0, so
     * the next load-more asks for -1 again.
     */
    private int mCurrentDelta = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mview = inflater.inflate(R.layout.jinxing_fragment, container, false);
        tv_show_orders = (TextView) mview.findViewById(R.id.tv_show_orders);
        elv_order = (RefreshExpandable) mview.findViewById(R.id.elv_order);
        //不显示分组指示器
        elv_order.setGroupIndicator(null);
        // 去掉分隔线
        elv_order.setDivider(null);

        imageLoader = ImageLoader.getInstance();
        mOptionIcon = ImageLoderUtil.getHeadRoundedImageOptions(R.drawable.user_icon);

        // Builds the adapter only inside its success callback, so the listeners below are attached
        // while adapter may still be null.
        initView();
        // 内容被点击
        elv_order.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                boolean isRet = false;
                // While the list reports clicks disabled, the tap is not handled and false is
                // returned, so the list's default click handling applies.
                if (!elv_order.isClickDisable()) {

                    // 当前被点击child的实例，可以用于解析和处理
                    OrderStateBean.InnerStateBean child = adapter.getChild(groupPosition, childPosition);
                    // 跳转到订单详情页面
                    Intent intent = new Intent(getActivity(),
                            OrderPlace.class);
                    intent.putExtra("OrdNo", child.OrdNo);
                    // Opens the order screen with request code 0, passing the row's OrdNo under
                    // the key "OrdNo".
                    startActivityForResult(intent, 0);
                    isRet = true;
                }

                return isRet;
            }
        });

        // 设置组打开监听，同时收起其他组
        elv_order.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                // While clicks are disabled, a group that expands is collapsed right away, so no
                // group can stay open.
                if (elv_order.isClickDisable()) {
                    elv_order.collapseGroup(groupPosition);
                } else {
                    // Collapses every group except the one just opened, so at most one group is
                    // open after each expand.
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
     * Reloads the first page for the pull-to-refresh gesture without the loading dialog. Its
     * EndDate comes from getMonthLast(2, 1), whereas initView uses getMonthFirst(2, 2).
     */
    private void refreshData() {
        HttpRequest request=MyApp.getInstance().GetReQuest();
        HttpParams params=new HttpParams();
        params.putParams("StartDate", CalendarUtils.formatDate(CalendarUtils.getCurrentMonthFirst(),"yyyy-MM-dd"));
        params.putParams("ShopId",MyApp.merchantLoginInfo.getShopId());
        params.putParams("EndDate",CalendarUtils.formatDate(CalendarUtils.getMonthLast(2, 1),"yyyy-MM-dd"));
        request.doQuestByPostMethod(Constants.API_NAME_PROCESS_ORDER, params, new HttpCallBackListener() {
            @Override
            public void requestSuccess(String json) {
                // 解析json
                java.lang.reflect.Type listType = new TypeToken<ArrayList<OrderStateBean>>() {
                }.getType();
                Gson gson = new Gson();
                ArrayList<OrderStateBean> refreshListData = gson.fromJson(json, listType);

                if (adapter != null) {
                    // Replaces the adapter's content with the fresh list. If no adapter exists
                    // yet, the branch below runs the full initView instead.
                    adapter.refreshData(refreshListData);
                } else {
                    initView();
                }
                // Ends the list's refresh state on success. This runs on both branches, even when
                // initView is still building the adapter.
                elv_order.onRefreshCompleted(true);
                // 数据改变时记得更新
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                Toast.makeText(getActivity(), "刷新成功", Toast.LENGTH_SHORT).show();
                // Resets the month window, so the next load-more starts again from offset -1.
                mCurrentDelta=0;
            }

            @Override
            public void requestFailed(String errorNo, String errorMsg) {
                Toast.makeText(getActivity(), "刷新失败", Toast.LENGTH_SHORT).show();
                // Passes false so the list ends its refresh state as a failed one; adapter data
                // and mCurrentDelta are left unchanged.
                elv_order.onRefreshCompleted(false);
                System.out.println("errorNo:"+errorNo+",errorMsg:"+errorMsg);
            }
        });
    }

    private void loadMoreData(){
        // Lowered before the request and restored when the request fails other than with an empty
        // month (200), so a failed month is asked again while an empty one is skipped.
        mCurrentDelta--;
        HttpRequest request=MyApp.getInstance().GetReQuest();
        HttpParams params=new HttpParams();
        // Worked case: right after initView the offset goes from 0 to -1, so this requests
        // getMonthFirst(2,-1) to getMonthLast(2,-1). If that request fails with errorNo "500", the
        // offset goes back to 0 and the next load-more asks for -1 again. If it fails with "200",
        // the offset stays -1 and the next load-more asks for -2.
        params.putParams("StartDate",CalendarUtils.formatDate(CalendarUtils.getMonthFirst(2, mCurrentDelta),"yyyy-MM-dd"));
        params.putParams("ShopId",MyApp.merchantLoginInfo.getShopId());
        params.putParams("EndDate",CalendarUtils.formatDate(CalendarUtils.getMonthLast(2, mCurrentDelta),"yyyy-MM-dd"));
        request.doQuestByPostMethod(Constants.API_NAME_PROCESS_ORDER, params, new HttpCallBackListener() {
            @Override
            public void requestSuccess(String json) {
                // 解析json
                java.lang.reflect.Type listType = new TypeToken<ArrayList<OrderStateBean>>() {
                }.getType();
                Gson gson = new Gson();
                ArrayList<OrderStateBean> loadMoreListData = gson.fromJson(json, listType);
                // Ends the load-more state before the adapter is touched, so the list leaves its
                // loading state on both branches.
                elv_order.onLoadMoreDataCompleted();
                if (adapter != null) {
                    adapter.addMoreData(loadMoreListData);
                    adapter.notifyDataSetChanged();
                } else {
                    // Without an adapter, this page is dropped and a full initView runs, which
                    // also resets mCurrentDelta to 0.
                    initView();
                }
            }

            @Override
            public void requestFailed(String errorNo, String errorMsg) {
                elv_order.onLoadMoreDataCompleted();
                // Calling equals on the literal also handles a null errorNo, which then counts as
                // a failure to retry.
                if (!"200".equals(errorNo)) {
                    mCurrentDelta++;
                }
                System.out.println("errorNo:"+errorNo+",errorMsg:"+errorMsg);
            }
        });

          }

    /**
     * Shows the loading dialog and requests the first page. On success it creates a fresh adapter
     * and sets it on the list, replacing any earlier one. On failure it closes the dialog, shows
     * tv_show_orders and leaves adapter as it was.
     */
    public void initView() {
        MUtils.showLoadDialog(getActivity(),R.string.load_text);
        HttpRequest request=MyApp.getInstance().GetReQuest();
        HttpParams params=new HttpParams();
        params.putParams("StartDate", CalendarUtils.formatDate(CalendarUtils.getCurrentMonthFirst(),"yyyy-MM-dd"));
        params.putParams("ShopId",MyApp.merchantLoginInfo.getShopId());
        params.putParams("EndDate",CalendarUtils.formatDate(CalendarUtils.getMonthFirst(2,2),"yyyy-MM-dd"));
        request.doQuestByPostMethod(Constants.API_NAME_PROCESS_ORDER, params, new HttpCallBackListener() {
            @Override
            public void requestSuccess(String json) {
                MUtils.dismissProgressDialog();

                java.lang.reflect.Type listType = new TypeToken<ArrayList<OrderStateBean>>() {
                }.getType();
                Gson gson = new Gson();

                mDataList=gson.fromJson(json,listType);
                // A fresh adapter starts at the first window, so later load-mores count back from
                // 0.
                mCurrentDelta=0;
                // Anonymous subclass that overrides only the child row view; group views and data
                // handling stay with OrderExpandableAdapter.
                adapter = new OrderExpandableAdapter(getActivity(),mDataList){
                    @Override
                    public View getChildView(int groupPosition,int childPosition,boolean isLastChild,View convertView,ViewGroup parent){
                        ViewHolder holder;
                        // Inflates and caches the row's views only when the list has no recycled
                        // view; a recycled row reuses the ViewHolder stored in its tag.
                        if(convertView==null){
                            convertView=View.inflate(context,R.layout.merchant_order_item,null);
                            holder=new ViewHolder();
                            holder.tv_name=(TextView)convertView.findViewById(R.id.tv_merchant_order_item_name);
                            holder.tv_mealtime=(TextView)convertView.findViewById(R.id.tv_merchant_order_item_eattime);
                            holder.tv_ordertime=(TextView)convertView.findViewById(R.id.tv_merchant_order_item_ordertime);
                            holder.tv_total=(TextView)convertView.findViewById(R.id.tv_merchant_order_item_price);
                            holder.iv_member_photo=(ImageView)convertView.findViewById(R.id.iv_merchant_order_item_photo);
                            convertView.setTag(holder);
                        }else {
                            holder=(ViewHolder)convertView.getTag();
                        }
                        OrderStateBean.InnerStateBean child=getChild(groupPosition,childPosition);
                        holder.tv_name.setText(child.MemNickName);
                        holder.tv_mealtime.setText("就餐时间："+child.MealDate);
                        holder.tv_ordertime.setText("下单时间："+child.DateTime);

                        // The amount field is left blank for State 1 or 2; any other state shows
                        // "￥" followed by Amount.
                        holder.tv_total.setText((child.State==1||child.State==2)?"":"￥"+child.Amount);
                        // Uses the default icon when MemPicImg is null or empty; otherwise
                        // ImageLoader loads the URL with the rounded options.
                        if(TextUtils.isEmpty(child.MemPicImg)){
                            holder.iv_member_photo.setImageResource(R.drawable.user_icon);
                        }else {
                            imageLoader.displayImage(child.MemPicImg,holder.iv_member_photo,mOptionIcon);
                        }
                        return convertView;
                    }
                };
                //设置下拉列表的布局adapter
                elv_order.setAdapter(adapter);
            }

            @Override
            public void requestFailed(String errorNo, String errorMsg) {
                MUtils.dismissProgressDialog();
                // Reveals the tv_show_orders view from the layout; the list keeps whatever adapter
                // it already had, which is none on first load.
                tv_show_orders.setVisibility(View.VISIBLE);
                System.out.println("errorNo:"+errorNo);
                System.out.println("errorMsg:"+errorMsg);
            }
        });
    }

    /**
     * Caches a row's views in the convertView tag so recycled rows skip findViewById.
     */
    static class ViewHolder{
        TextView tv_name;
        TextView tv_mealtime;
        TextView tv_ordertime;
        TextView tv_total;
        ImageView iv_member_photo;
    }
}
