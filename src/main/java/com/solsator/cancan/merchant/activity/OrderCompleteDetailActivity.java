/*
 * Shows one completed order to the merchant. The order number arrives as the "OrdNo" intent extra
 * and is posted to the order-detail API. Only after that request succeeds does the callback parse
 * the JSON into detailBean, set the layout and call renderUI. renderUI builds the progress
 * indicator first, which throws unless the state is 4, and on that throw opens MainActivity
 * instead. Otherwise it fills the header, the dish list, the reviews and the back button. Each
 * review row can post a merchant reply through one shared reply bar, and the row's views change as
 * that second request answers.
 */
package com.solsator.cancan.merchant.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsator.cancan.R;
import com.solsator.cancan.app.MyApp;
import com.solsator.cancan.client_side.httputil.HttpCallBackListener;
import com.solsator.cancan.client_side.httputil.HttpParams;
import com.solsator.cancan.client_side.httputil.HttpRequest;
import com.solsator.cancan.client_side.utils.Constants;
import com.solsator.cancan.client_side.utils.MUtils;
import com.solsator.cancan.merchant.entity.OrderDetailBean;
import com.solsator.cancan.merchant.wiget.OrderIndicator;
import com.google.gson.Gson;

import java.util.ArrayList;

public class OrderCompleteDetailActivity extends BaseActivity {

    /**
     * Parsed detail response. It is null until requestSuccess runs, and every helper called from
     * renderUI reads it, so none of them may run earlier.
     */
    private OrderDetailBean detailBean;
    /**
     * State copied from detailBean.State; initIndicator accepts only the value 4.
     */
    private int mState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //去除标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title feature must be requested before any content view is set. That holds
        // because setContentView only happens later, in the request callback.
        init();
    }

    private void init() {
        String OrdNo=getIntent().getStringExtra("OrdNo");
        // The dialog is dismissed in both callbacks, so it stays up for the whole request.
        MUtils.showLoadDialog(this, R.string.load_text);

        String apiName=Constants.API_NAME_ORDER_DETAIL;
        HttpParams params=new HttpParams();
        params.putParams("OrdNo",OrdNo);
        HttpRequest httpRequest= MyApp.getInstance().GetReQuest();
        httpRequest.doQuestByPostMethod(apiName, params, new HttpCallBackListener() {
            @Override
            public void requestSuccess(String data) {
                MUtils.dismissProgressDialog();
                Gson gson=new Gson();
                detailBean=gson.fromJson(data,OrderDetailBean.class);
                mState=detailBean.State;
                // The layout is set only once data has arrived, so the findViewById calls in the
                // render helpers work from this point on. On failure the activity shows only a
                // toast and never gets this layout.
                setContentView(R.layout.order_complete_detail);
                renderUI();
            }

            @Override
            public void requestFailed(String errorNo, String errorMsg) {
                MUtils.dismissProgressDialog();
                toast("获取数据失败");
                Log.e("OrderCompleteDetailActivity","errorNo:"+errorNo);
                Log.e("OrderCompleteDetailActivity","errorMsg:"+errorMsg);
            }
        });
    }

    private void renderUI() {
        try
        {
            // The state check runs first, so a wrong state stops before any other view is filled.
            initIndicator();
        }catch (Exception e)
        {
            e.printStackTrace();
            toast("订单状态不匹配");
            // On a state mismatch the user is sent to MainActivity and this activity finishes. The
            // return keeps the other init steps from running on the page.
            startActivity(new Intent(this,MainActivity.class));
            finish();
            return;
        }


        initData();
        initMenuItems();
        initComments();
        initDynamic();
    }

    private void initDynamic() {
        ImageView iv_back=(ImageView)findViewById(R.id.order_destail_back_img);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Adds one OrderIndicator per stage, four in all, each as wide as the screen width divided by
     * four. For example, a 1080 px screen gives 270 px per node, and 1081 px also gives 270
     * because integer division drops the remainder.
     */
    private void initIndicator() throws Exception
    {
        // Only state 4 is drawn here, and for it every stage is shown as reached. Any other value
        // throws, and renderUI handles the redirect.
        if (mState!=4)
        {
         throw new Exception("订单状态异常");
        }

        LinearLayout ll_indicator=(LinearLayout)findViewById(R.id.ll_indicator);
        String[] stateText = { "下单", "接单", "支付", "结账" };//订单进度各阶段
        final int pointCount = stateText.length;


        WindowManager winManager=(WindowManager)getSystemService(WINDOW_SERVICE);
        int screen_width=winManager.getDefaultDisplay().getWidth();//获得屏幕宽度 get the screen width
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(screen_width/pointCount, ViewGroup.LayoutParams.WRAP_CONTENT);

        for (int i=0;i<pointCount;i++)
        {
            OrderIndicator orderIndicator=new OrderIndicator(this);
            orderIndicator.setLineColor(Color.rgb(24, 65, 107), true);
            orderIndicator.setLineColor(Color.rgb(24, 65, 107), false);
            // Each end node hides one of its two lines so the line runs only between stages. Which
            // side the true and false arguments select is decided inside OrderIndicator.
            if(i==0)
            {
                orderIndicator.setLineVisible(View.INVISIBLE, true);
            }else if(pointCount-1==i)
            {
                orderIndicator.setLineVisible(View.INVISIBLE, false);

            }


            if (pointCount-1==i)//最后一个节点显示进行中图标
            {
                orderIndicator.setImageView(R.drawable.progressing);
            }else {
                orderIndicator.setImageView(R.drawable.circle_shape_done);
            }

            orderIndicator.setContent(stateText[i]);
            // The same LayoutParams object is reused for every node, so all nodes share one width.
            ll_indicator.addView(orderIndicator,params);
        }

    }

    /**
     * Fills the header from detailBean by plain string concatenation, so a null field prints as
     * "null". An OrderIndex of 3, for example, shows as "当日单数：第3单".
     */
    private void initData() {
        TextView tv_user_name=(TextView)findViewById(R.id.tv_comp_order_name);
        TextView tv_order_id=(TextView)findViewById(R.id.tv_comp_order_id);
        TextView tv_order_time=(TextView)findViewById(R.id.tv_comp_order_ordertime);
        TextView tv_meal_time=(TextView)findViewById(R.id.tv_comp_order_eattime);
        TextView tv_order_number=(TextView)findViewById(R.id.tv_comp_order_number);

        tv_user_name.setText(detailBean.MemName);
        tv_order_id.setText("订单号：" + detailBean.OrdNo);
        tv_order_time.setText("下单时间：" + detailBean.DateTime);
        tv_meal_time.setText("就餐时间：" + detailBean.MealDate);
        tv_order_number.setText("当日单数：第"+detailBean.OrderIndex+"单");
    }

    /**
     * Inflates one price row per OrderDetailList entry into the items container, after showing the
     * total amount. OrderDetailList must be non-null here, because size() is called on it
     * directly.
     */
    private void initMenuItems() {
        LinearLayout ll_order_complete_items=(LinearLayout)findViewById(R.id.ll_order_complete_items);
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);

        TextView tv_total=(TextView)findViewById(R.id.tv_menu_items_amount);
        tv_total.setText("价格总计：" +detailBean.Amount);

        int menuTotal=detailBean.OrderDetailList.size();
        for (int i=0;i<menuTotal;i++)
        {
            OrderDetailBean.MenuItemDetail bean=detailBean.OrderDetailList.get(i);
            View oneItemView=View.inflate(getApplicationContext(),R.layout.order_item_one_price,null);
            TextView tv_name= (TextView)oneItemView.findViewById(R.id.tv_menu_name);
            TextView tv_count=(TextView)oneItemView.findViewById(R.id.tv_menu_count);
            TextView tv_price=(TextView)oneItemView.findViewById(R.id.tv_menu_price);

            tv_name.setText(bean.MeName);
            // The count is shown only above 1: a count of 1 gives an empty label, and a count of 3
            // gives "x3".
            tv_count.setText(bean.Count>1 ? "x"+bean.Count : "");
            tv_price.setText("￥" + bean.Amount);

            ll_order_complete_items.addView(oneItemView,params);
            // The last row hides its bottom divider so the list does not end in a line. With a
            // single item, that one row hides its divider.
            if (i==(menuTotal-1))
            {
                oneItemView.findViewById(R.id.view_bottom_line).setVisibility(View.INVISIBLE);
            }
        }



    }

    private void initComments() {
        LinearLayout ll_comment=(LinearLayout)findViewById(R.id.ll_comment);

        ArrayList<OrderDetailBean.OrderRemark> remarkList=detailBean.EvaluationList;
        // A null or empty review list hides the whole review section instead of leaving an empty
        // box.
        if (remarkList != null && remarkList.size() > 0) {
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            for (final OrderDetailBean.OrderRemark orderRemark : remarkList) {
                View viewComment=View.inflate(getApplicationContext(),R.layout.order_comment_item,null);
                TextView tv_user_viewComment=(TextView)viewComment.findViewById(R.id.tv_order_comment_user);
                TextView tv_user_name=(TextView)viewComment.findViewById(R.id.tv_user_name);
                RatingBar rb_comment=(RatingBar)viewComment.findViewById(R.id.rb_order_user_rating);
                TextView tv_comment_time=(TextView)viewComment.findViewById(R.id.tv_comment_time);
                final LinearLayout ll_response=(LinearLayout)viewComment.findViewById(R.id.ll_order_response);
                final RelativeLayout rl_reply=(RelativeLayout)viewComment.findViewById(R.id.rl_merchant_resp);
                final TextView tv_merchant_viewComment=(TextView)viewComment.findViewById(R.id.tv_order_comment_response);

                // If a merchant reply already exists, the row shows it and makes the respond area
                // invisible, so the review cannot be answered again. INVISIBLE keeps the area's
                // space. Without a reply, the reply block is GONE and the respond area stays
                // clickable.
                if (TextUtils.isEmpty(orderRemark.MerRe))
                {
                    rl_reply.setVisibility(View.GONE);
                }else
                {
                    tv_merchant_viewComment.setText(orderRemark.MerRe);
                    ll_response.setVisibility(View.INVISIBLE);
                }


                tv_user_viewComment.setText(orderRemark.ScoreRemark);
                tv_user_name.setText(TextUtils.isEmpty(orderRemark.MemName)?"匿名":orderRemark.MemName);
                // Score must hold a number such as "4.5", which gives 4.5 stars; parseFloat throws
                // on anything else.
                rb_comment.setRating(Float.parseFloat(orderRemark.Score));
                tv_comment_time.setText(orderRemark.InsertDate);


                final  OrderDetailBean.OrderRemark tempOrderRemark=orderRemark;

                ll_response.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v) {
                        // The reply bar, its EditText and its send button are looked up on the
                        // activity, not the row, so all review rows share one bar. Each click on a
                        // row's respond area replaces the send listener, so the next send posts
                        // for that row's review Id.
                        final LinearLayout ll_reply=(LinearLayout)findViewById(R.id.comment_reply_lay);
                        ll_reply.setVisibility(View.VISIBLE);

                        //此区域代码进行评论回复的
                        final EditText et_content=(EditText)findViewById(R.id.reply_content);
                        ImageView iv_send=(ImageView)findViewById(R.id.send_img);
                        et_content.setText("欢迎下次光临！");
                        et_content.setText("");
                        iv_send.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final String repleContent=et_content.getText().toString().trim();
                                // Input that is empty after trimming sends nothing and leaves the
                                // bar open.
                                if (TextUtils.isEmpty(repleContent))
                                {

                                }else {
                                    // The reply block is shown before the request returns, and it
                                    // is hidden again if the request fails.
                                    rl_reply.setVisibility(View.VISIBLE);
                                    HttpParams params=new HttpParams();
                                    // The review Id links the reply to the review, and MerRe
                                    // carries the reply text.
                                    params.putParams("EvaluationId",tempOrderRemark.Id);
                                    params.putParams("MerRe",repleContent);
                                        HttpRequest httpRequest = MyApp.getInstance().GetReQuest();
                                        httpRequest.doQuestByPostMethod(Constants.API_NAME_MECHERANT_REPLY, params, new HttpCallBackListener() {
                                            @Override
                                            public void requestSuccess(String data)
                                            {
                                                // On success the bar closes and the row shows the
                                                // reply text. The respond area becomes invisible, so
                                                // this review cannot be answered again from the
                                                // screen.
                                                ll_reply.setVisibility(View.GONE);
                                                rl_reply.setVisibility(View.VISIBLE);
                                                tv_merchant_viewComment.setText(repleContent);
                                                ll_response.setVisibility(View.INVISIBLE);
                                            }

                                            @Override
                                            public void requestFailed(String errorNo, String errorMsg) {
                                                // An errorNo of "200" updates the row like a
                                                // success, but the respond area stays visible.
                                                if("200".equals(errorNo)){
                                                    ll_reply.setVisibility(View.GONE);
                                                    rl_reply.setVisibility(View.VISIBLE);
                                                    tv_merchant_viewComment.setText(repleContent);
                                                }else {
                                                    // Any other error hides the reply block shown before
                                                    // the request and shows a toast. The bar stays open
                                                    // with the typed text.
                                                    rl_reply.setVisibility(View.GONE);
                                                    toast("回复失败");
                                                    Log.e("OrderCompleteDetailActivity","errorNo:"+errorNo);
                                                    Log.e("OrderCompleteDetailActivity","errorMsg:"+errorMsg);
                                                }

                                            }
                                        });
                                }


                            }
                        });

                    }

                });


                // Each review row fills the width and wraps its height, in the order of
                // EvaluationList.
                ll_comment.addView(viewComment,params);
            }

        }else {
            ll_comment.setVisibility(View.GONE);//没有评论时隐藏评论区域
        }
    }
}
