/*
 * Shows a shop's customer evaluations in a paged XListView with pull-to-refresh and load-more.
 * initData reads the shop id and merchant name from the intent extras, sets up image loading, then
 * calls getCommentData. getCommentData posts PageNo, PageSize, an empty Score and ShopId to the
 * evaluation API, and its callback parses the JSON reply into evaluation objects. The fields page
 * and isMore are shared between the refresh and load-more handlers and that callback: isMore, as
 * it stands when the reply arrives, decides whether rows are appended or the adapter is replaced.
 * MyListItem binds each evaluation to a reused row view.
 */
package com.solsator.cancan.client_side.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.solsator.cancan.R;
import com.solsator.cancan.client_side.adapter.ListItem;
import com.solsator.cancan.client_side.adapter.ListItemObjAdapter;
import com.solsator.cancan.client_side.domain.ClientSideEvaluationListInfo;
import com.solsator.cancan.client_side.httputil.HttpCallBackListener;
import com.solsator.cancan.client_side.httputil.HttpParams;
import com.solsator.cancan.client_side.utils.Constants;
import com.solsator.cancan.client_side.utils.ImageLoderUtil;
import com.solsator.cancan.client_side.utils.LocalDataUtil;
import com.solsator.cancan.client_side.utils.MUtils;
import com.solsator.cancan.client_side.view.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述: 根据ID获取店铺的评价列表
 */
public class ClientSideRestaurantComment_old extends BaseActivity implements XListView.IXListViewListener{
    /**
     * Filled by ViewUtils.inject in initView, so these are null until that call has run.
     */
    @ViewInject(R.id.iv_btn_left)private ImageView ivBack;
    @ViewInject(R.id.tv_content_title)private TextView tvTitle;
    @ViewInject(R.id.lv_restaurant_comment)private XListView xListView;

    private DisplayImageOptions mOptionIcon;
    private ImageLoader mLoad;
    private LayoutInflater inflater;


    /**
     * Zero-based page number sent as PageNo: onRefresh resets it to 0 and onLoadMore advances it
     * by one before each request.
     */
    private int page = 0;
    /**
     * Rows requested per page; a reply shorter than this is taken as the last page.
     */
    private int pagesize = 10;
    /**
     * Serves two purposes: if true when a reply arrives, the rows are appended rather than
     * replacing the list; after a reply it records whether a full page came back, and it is passed
     * to setPullLoadEnable.
     */
    private boolean isMore = false;
    private String shopId,merchantName;
    private ListItemObjAdapter<ClientSideEvaluationListInfo> adapter;
    /**
     * Kept alongside the adapter: replaced on a fresh load and appended to on load-more.
     */
    private List<ClientSideEvaluationListInfo> listData = new ArrayList<>();

    /**
     * Passed to both MUtils.getFriendlyTime and LocalDataUtil.saveTime, so the refresh time shown
     * and the one saved use the same tag.
     */
    private final static String TAG = "ClientSideRestaurantComment";

    @Override
    public void setContentView() {
        setContentView(R.layout.client_activity_restaurant_comment);
    }

    @Override
    public void initView() {
        // Must run before any use of the @ViewInject fields below.
        ViewUtils.inject(context);
        ivBack.setOnClickListener(this);
        tvTitle.setText("店铺评价");
        xListView.setXListViewListener(this);
        // isMore is still false here, so load-more is off until the first full page arrives.
        xListView.setPullLoadEnable(isMore);
        String friendlyTime = MUtils.getFriendlyTime(context, TAG);
        xListView.setRefreshTime(friendlyTime);
        // Replaces the listener set above, because a View keeps only one click listener; the back
        // button therefore just finishes the activity.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mLoad = ImageLoader.getInstance();
        mOptionIcon = ImageLoderUtil.getHeadRoundedImageOptions();
        inflater = LayoutInflater.from(this);
        Bundle bundle = getIntent().getExtras();
        // shopId must be set before getCommentData, which sends it as ShopId; merchantName is used
        // later as the prefix of merchant replies.
        shopId = bundle.getString("ShopId");
        merchantName = bundle.getString("MerchantName");
        getCommentData();
    }

    @Override
    public void initListener() {

    }

    /**获取评论数据*/
    public void getCommentData(){
        HttpParams params = new HttpParams();
        params.putParams("PageNo",page);
        params.putParams("PageSize",pagesize);
        params.putParams("Score", "");
        params.putParams("ShopId", shopId);
        request.doQuestByPostMethod(Constants.API_NAME_GET_SHOP_GETEVALUATION, params, new HttpCallBackListener() {
            @Override
            public void requestSuccess(String data) {
                try {
                    List<ClientSideEvaluationListInfo> list = new ArrayList<>();
                    if(list.size() > 0){
                        list.clear();
                    }
                    Gson gson = new Gson();
                    // Gson returns null for an empty reply, which the next check treats the same
                    // as an empty list.
                    list =  gson.fromJson(data, new TypeToken<List<ClientSideEvaluationListInfo>>() {}.getType());
                    if(list == null || list.size() <= 0){
                        stopLoad();
                    }else{
                        // Example: after onLoadMore, isMore is still true from the last full page,
                        // so page 1 is appended; after onRefresh it is false, so a new adapter
                        // replaces the old rows.
                        if(isMore){
                            listData.addAll(list);
                            if(adapter != null){
                                adapter.add(list);
                            }
                        }else{
                            listData = list;
                            // The new adapter and MyListItem both receive the list from this
                            // reply.
                            adapter = new ListItemObjAdapter<>(context, list, new MyListItem(list));
                            xListView.setAdapter(adapter);
                        }

                        // With pagesize 10, a reply of 10 rows sets isMore true and enables
                        // load-more; a reply of 7 rows sets it false.
                        if(list == null || list.size() < pagesize){
                            isMore = false;
                        }else{
                            isMore = true;
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    isMore = false;
                }
                xListView.setPullLoadEnable(isMore);
                // Runs on every success path, so both the refresh and load-more indicators always
                // end.
                stopLoad();
            }

            @Override
            public void requestFailed(String errorNo, String errorMsg) {
                LogUtils.e(errorNo + "  :  " + errorMsg);
                // A failed request keeps the current rows but disables further load-more.
                isMore = false;
                xListView.setPullLoadEnable(isMore);
                stopLoad();
            }
        });
    }

    @Override
    public void onRefresh() {
        page = 0;
        String friendlyTime = MUtils.getFriendlyTime(this, TAG);
        xListView.setRefreshTime(friendlyTime);
        // Cleared before the request so the reply replaces the list instead of appending to it.
        isMore = false;
        getCommentData();
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request so PageNo asks for the next page; isMore stays true, so
        // the reply is appended.
        page++;
        getCommentData();
    }

    /** 停止加载*/
    public void stopLoad(){
        // Saves the time under TAG, so the next getFriendlyTime call reports this load as the last
        // refresh.
        LocalDataUtil.saveTime(this, TAG);
        xListView.stopRefresh();
        xListView.stopLoadMore();
    }

    /**
     * Binds rows from the list it was constructed with; position indexes into that list.
     */
    class MyListItem implements ListItem{
        private List<ClientSideEvaluationListInfo> lists;
        public MyListItem(List<ClientSideEvaluationListInfo> lists){
            this.lists = lists;
        }

        @Override
        public View getView(int position, View view, ViewGroup arg2) {
            ViewHolder holder;
            // Inflates a row and builds its ViewHolder only when no recycled view is supplied;
            // recycled rows reuse the holder stored in the tag.
            if(view == null){
                view = inflater.inflate(R.layout.client_restaurant_detail_comment_item, arg2, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            }else{
                holder = (ViewHolder) view.getTag();
            }
            ClientSideEvaluationListInfo info = lists.get(position);
            if(info != null){
                /**用户头像*/
                if(!TextUtils.isEmpty(info.getMemImg())){
                    mLoad.displayImage(info.getMemImg(), holder.ivIcon, mOptionIcon);
                }else{
                    holder.ivIcon.setImageResource(R.drawable.user_icon);
                }
                /**名字*/
                holder.tvName.setText(info.getMemName());
                /**日期*/
                holder.tvTime.setText(info.getInsertDate());
                /**评价内容*/
                holder.tvContent.setText(info.getScoreRemark());
                /**星星*/
                float soure = Float.parseFloat(info.getScore());
                // The score string is parsed as a float, so "4.5" shows four and a half stars.
                holder.rbStar.setRating(soure);
                /**商家回复*/
                if(!TextUtils.isEmpty(info.getMerRe())){
                    holder.llReplay.setVisibility(View.VISIBLE);
                    holder.tvName2.setText(merchantName + "回复 ：");
                    holder.tvContent2.setText(info.getMerRe());
                }else{
                    holder.llReplay.setVisibility(View.GONE);
                }
            }
            return view;
        }

        class ViewHolder {
            ImageView ivIcon;
            TextView tvName;
            RatingBar rbStar;
            TextView tvTime,tvContent;
            LinearLayout llReplay;
            TextView tvName2;
            TextView tvContent2;

            public ViewHolder(View view){
                ivIcon = (ImageView)view.findViewById(R.id.iv_restaurant_detail_comment_icon);
                tvName = (TextView)view.findViewById(R.id.tv_restaurant_detail_comment_name);
                rbStar = (RatingBar)view.findViewById(R.id.rb_comment_detail_star);
                tvTime = (TextView)view.findViewById(R.id.tv_restaurant_detail_comment_time);
                tvContent = (TextView)view.findViewById(R.id.tv_restaurant_detail_comment_content);
                llReplay = (LinearLayout)view.findViewById(R.id.ll_restaurant_detail_comment2);
                tvName2 = (TextView)view.findViewById(R.id.tv_restaurant_detail_comment_name2);
                tvContent2 = (TextView)view.findViewById(R.id.tv_restaurant_detail_comment_content2);
            }
        }
    }
}
