/*
 * Runs the customer-side home screen: it puts a restaurant list fragment in the content frame and
 * drives a left drawer menu that shows account details and order, coupon, message and favourite
 * counts. The base class calls setContentView, initView and initData. Fields annotated with
 * ViewInject stay null until initView injects them, so the drawer setup and initListener must run
 * after that injection. Opening the drawer checks the stored login state. A logged-in user gets a
 * name, an avatar and two POST requests whose callbacks fill the count badges; anyone else is sent
 * to the login screen. A boolean set on open and cleared on close lets closeOropen toggle the
 * drawer.
 */
package com.solsator.cancan.client_side.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsator.cancan.R;
import com.solsator.cancan.client_side.fragment.ClientSideRestaurantFragment;
import com.solsator.cancan.client_side.httputil.HttpCallBackListener;
import com.solsator.cancan.client_side.httputil.HttpParams;
import com.solsator.cancan.client_side.utils.Constants;
import com.solsator.cancan.client_side.utils.ImageLoderUtil;
import com.solsator.cancan.client_side.utils.MUtils;
import com.solsator.cancan.client_side.utils.UserLoginInfoShared;
import com.solsator.cancan.merchant.activity.MainActivity;
import com.solsator.cancan.merchant.util.CommonSPUtils;
import com.igexin.sdk.PushManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientSideMainActivity_old extends BaseActivity implements
        View.OnClickListener {
    /**
     * Each ViewInject view below is bound by ViewUtils.inject in initView, not by findViewById,
     * and is null before that call.
     */
    @ViewInject(R.id.iv_client_left_menu_icon)
    private ImageView ivLeftIcon;
    @ViewInject(R.id.rl_left_menu_setting)
    private RelativeLayout rlSetting;

    @ViewInject(R.id.ll_left_menu_order_unfinished)
    private LinearLayout llUnfinished;
    @ViewInject(R.id.ll_left_menu_order_finished)
    private LinearLayout llFinished;
    @ViewInject(R.id.ll_left_menu_order_close)
    private LinearLayout llColse;
    @ViewInject(R.id.rl_left_menu_favourable)
    private RelativeLayout rlFavourable;
    @ViewInject(R.id.rl_left_menu_message)
    private RelativeLayout rlMessage;
    @ViewInject(R.id.rl_left_menu_collect)
    private RelativeLayout rlCollect;
    @ViewInject(R.id.ll_left_menu_switchover)
    private LinearLayout llSwitchover;
    // 菜单DrawerLayout
    @ViewInject(R.id.drawer_layout)
    private DrawerLayout mDrawerLayout;
    @ViewInject(R.id.left_drawer)
    private RelativeLayout mMenuListView;
    // 菜单的对象
    private String[] mMenuTitles;
    // 打开菜单
    private boolean isDirection_left = false;
    /**
     * Rounded-avatar display options, used with mLoad when the drawer shows the user's picture.
     */
    private DisplayImageOptions mOptionIcon;
    private ImageLoader mLoad;
    @ViewInject(R.id.tv_clent_left_menu_username)
    private TextView tvUsername;
    @ViewInject(R.id.tv_left_menu_order_unfinished_num)
    private TextView tvUnfinished;
    @ViewInject(R.id.tv_left_menu_order_finished_num)
    private TextView tvfinished;
    @ViewInject(R.id.tv_left_menu_order_close_num)
    private TextView tvClose;
    @ViewInject(R.id.tv_left_menu_message_warn_num)
    private TextView tvMessage;
    @ViewInject(R.id.tv_left_menu_collecte_warn_num)
    private TextView tvCollect;
    @ViewInject(R.id.tv_left_menu_favourable_warn_num)
    private TextView tvFavorableWarnNum;

    /**
     * Copied from the launching intent's "Catagories" extra; null when the intent carries no such
     * extra.
     */
    private String categorieId;
    private boolean booleanContentTrue;

    @Override
    public void setContentView() {

        setContentView(R.layout.client_activity_main);
        showView = mMenuListView;
        mLoad = ImageLoader.getInstance();
        mOptionIcon = ImageLoderUtil.getHeadRoundedImageOptions();
        categorieId = getIntent().getStringExtra("Catagories");

        // 新用户引导图被show过
        boolean had_show_user_guide = CommonSPUtils.getBoolean(this,
                "user_guide", "had_show_user_guide", false);
        if (!had_show_user_guide) {
            this.startActivityForResult(new Intent(this,
                    ClientSideUserGuideActivity.class), 0);
        }

    }

    /**
     * Returns the id copied from the launching intent, which may be null.
     */
    public String getCategoryId() {
        return this.categorieId;
    }

    @Override
    public void initView() {
        // Must come first: every view field used below, and in initListener, is only assigned by
        // this injection.
        ViewUtils.inject(this);
        mMenuTitles = getResources().getStringArray(R.array.menu_array);

        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
                GravityCompat.START);
        // 设置当前布局的状态监听
        mDrawerLayout.setDrawerListener(new DrawerLayoutStateListener());

        // 监听器如果没有初始化，无法使用
        initListener();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        PushManager.getInstance().initialize(context);
        PushManager.getInstance().getClientid(context);
        // Runs only on a fresh start; after recreation the fragment manager restores the existing
        // fragment, so replacing it again is skipped.
        if (savedInstanceState == null) {
            ClientSideRestaurantFragment fragment = new ClientSideRestaurantFragment();
            Bundle args = new Bundle();

            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.content_frame, fragment).commit();

            // 设置显示的内容,默认为首页
            setTitle(mMenuTitles[0]);
            // 关闭菜单栏
            mDrawerLayout.closeDrawer(mMenuListView);

        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onPause() {

        // Closing here means the screen comes back with the menu shut, and onDrawerClosed clears
        // isDirection_left at the same time.
        mDrawerLayout.closeDrawer(mMenuListView);
        super.onPause();
    }

    @Override
    public void initListener() {
        // Every view routes to this activity's onClick, which tells them apart by id.
        ivLeftIcon.setOnClickListener(this);
        llUnfinished.setOnClickListener(this);
        llFinished.setOnClickListener(this);
        llColse.setOnClickListener(this);
        rlFavourable.setOnClickListener(this);
        rlMessage.setOnClickListener(this);
        rlCollect.setOnClickListener(this);
        rlSetting.setOnClickListener(this);
        llSwitchover.setOnClickListener(this);
        // The drawer panel is registered too, so it consumes taps itself; onClick sends its id to
        // the default branch, which does nothing.
        mMenuListView.setOnClickListener(this);
    }

    private View showView;

    private class DrawerLayoutStateListener extends
            DrawerLayout.SimpleDrawerListener {

        /**
         * Called repeatedly while the drawer moves and records the moving drawer view in showView.
         */
        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
            showView = drawerView;
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            // Reacts only to the menu drawer, so any other drawer view passed here is ignored.
            if (drawerView == mMenuListView) {

                // 登陆状态
                String loginState = CommonSPUtils.getString(
                        ClientSideMainActivity_old.this, "loginInfo",
                        "LoginState", "-1");

                // 已登录
                if ("2".equals(loginState)) {
                    // 打开菜单登录
                    isDirection_left = true;
                    // 加载用户信息
                    if (!TextUtils.isEmpty(UserLoginInfoShared.getUserInfo(
                            context).getPicImg())) {
                        mLoad.displayImage(
                                UserLoginInfoShared.getUserInfo(context)
                                        .getPicImg(), ivLeftIcon, mOptionIcon);
                    } else {
                        ivLeftIcon.setImageResource(R.drawable.user_icon);
                    }

                    if (!TextUtils.isEmpty(UserLoginInfoShared
                            .getUserInfo(context).getNickName())) {
                        tvUsername
                                .setText(UserLoginInfoShared.getUserInfo(
                                        context).getNickName());
                    } else {
                        tvUsername.setText("用名为空");
                    }

                    // 获取订单数量
                    getPersonData();

                    // 获取个人中心数据
                    getPersonalCenterCount();
                } else {
                    // Not logged in: the drawer stays open and isDirection_left stays false while
                    // the login activity starts; passing 0 for the exit animation leaves this
                    // screen unanimated.
                    Intent loginIntent = new Intent(
                            ClientSideMainActivity_old.this,
                            ClientSideLoginActivity.class);
                    startActivity(loginIntent);

                    overridePendingTransition(R.anim.activity_open, 0);

                }
            }
        }

        @Override
        public void onDrawerClosed(View drawerView) {

            if (drawerView == mMenuListView) {
                // Clearing the flag makes the next closeOropen call open the drawer rather than
                // close it.
                isDirection_left = false;

            }
        }

    }

    @Override
    public void onClick(View v) {
        // Three order rows open the same order activity and differ only in the "type" extra: 0 for
        // ongoing, 1 for finished and 2 for closed.
        switch (v.getId()) {
            // The avatar icon and the settings row both open the settings screen; this one goes
            // through the MUtils helper instead of a direct Intent.
            case R.id.iv_client_left_menu_icon:
                // 打开设置界面
                MUtils.startActivity(context, ClientSideSettingActivity.class);
                break;

            case R.id.ll_left_menu_order_unfinished:
                // 查看进行中的订单
                startActivity(new Intent(context, ClientSideMyOrderActivity.class)
                        .putExtra("type", 0));
                break;

            case R.id.ll_left_menu_order_finished:
                // 查看已完成订单
                startActivity(new Intent(context, ClientSideMyOrderActivity.class)
                        .putExtra("type", 1));
                break;

            case R.id.ll_left_menu_order_close:
                // 查看已关闭订单
                startActivity(new Intent(context, ClientSideMyOrderActivity.class)
                        .putExtra("type", 2));
                break;

            case R.id.rl_left_menu_favourable:
                // 查看优惠券
                Intent favaouableIntent = new Intent(context,
                        ClientSideCouponActivity.class);
                startActivity(favaouableIntent);
                break;

            case R.id.rl_left_menu_message:
                // 查看消息
                Intent msgIntent = new Intent(context,
                        ClientSideMessageActivity.class);
                startActivity(msgIntent);
                break;

            case R.id.rl_left_menu_collect:
                // 查看收藏
                Intent collectIntent = new Intent(context,
                        ClientSideCollectActivity.class);
                startActivity(collectIntent);
                break;

            case R.id.rl_left_menu_setting:
                // 查看设置
                Intent settingIntent = new Intent(context,
                        ClientSideSettingActivity.class);
                startActivity(settingIntent);
                break;

            // Switches to the merchant side by starting its MainActivity; this activity stays on
            // the back stack.
            case R.id.ll_left_menu_switchover:
                // 切换到商户端
                MUtils.startActivity(context, MainActivity.class);
                break;

            default:
                break;
        }
    }

    private class DrawerItemClickListener implements
            AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
        }
    }

    /**
     * Toggles by the flag and not by asking DrawerLayout. For example, after a logged-in opening
     * the flag is true, so the call closes the drawer, and onDrawerClosed then sets it back to
     * false.
     */
    public void closeOropen() {
        if (!isDirection_left) {
            mDrawerLayout.openDrawer(mMenuListView);
        } else {
            mDrawerLayout.closeDrawer(mMenuListView);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * Posts the user's mobile number and fills the three order-count labels from the response.
     * getString throws when a key is missing, so the first missing key stops the remaining
     * updates: if "FinishCount" is absent, the ongoing count is set but the finished and closed
     * labels keep their old text.
     */
    public void getPersonData() {
        HttpParams params = new HttpParams();
        params.putParams("MemMobile", UserLoginInfoShared.getUserInfo(context)
                .getMobile());
        request.doQuestByPostMethod(
                Constants.API_NAME_GET_RESTAURANT_ORDER_SELECTCOUNTALLSTATE,
                params, new HttpCallBackListener() {

                    @Override
                    public void requestSuccess(String data) {
                        try {
                            JSONObject obj = new JSONObject(data);

                            // 获取进行中的订单数量
                            String ongoingCount = obj.getString("OngoingCount");
                            if (!TextUtils.isEmpty("" + ongoingCount)) {
                                tvUnfinished.setText(""
                                        + ongoingCount);
                            } else {
                                tvUnfinished.setText("0");
                            }

                            // 获取完成的订单数量
                            String finish = obj.getString("FinishCount");
                            // An empty string from the server is shown as "0".
                            if (!TextUtils.isEmpty(finish)) {
                                tvfinished.setText(finish);
                            } else {
                                tvfinished.setText("0");
                            }

                            // 获取关闭的订单数量
                            String close = obj.getString("CloseCount");
                            if (!TextUtils.isEmpty(close)) {
                                tvClose.setText(close);
                            } else {
                                tvClose.setText("0");
                            }

                        } catch (JSONException e) {
                            // Only logs the stack trace; labels set before the failing key keep
                            // their new values.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void requestFailed(String errorNo, String errorMsg) {
                        // On failure the labels keep whatever they showed before; nothing is
                        // retried.
                        Log.i("test_i", "errorMsg   " + errorMsg);
                    }
                });

    }

    /**
     * Posts the member id and drives three badge views. Each badge is shown with its count only
     * when the value is non-empty and not "0", and is hidden otherwise. For example, a CouponCount
     * of "3" shows the coupon badge with 3, while "0" or "" sets it to GONE.
     */
    public void getPersonalCenterCount() {
        HttpParams params = new HttpParams();
        params.putParams("MemId", UserLoginInfoShared.getUserInfo(context)
                .getId());
        request.doQuestByPostMethod(
                Constants.API_NAME_GET_RESTAURANT_MEMBER_GETPERSONALCENTERCOUNT,
                params, new HttpCallBackListener() {

                    @Override
                    public void requestSuccess(String data) {
                        try {
                            JSONObject obj = new JSONObject(data);

                            // 获取优惠券数量
                            String couponCount = obj.getString("CouponCount");
                            if (!TextUtils.isEmpty(couponCount)
                                    && !couponCount.equals("0")) {
                                tvFavorableWarnNum.setText(couponCount);
                                tvFavorableWarnNum.setVisibility(View.VISIBLE);
                            } else {
                                tvFavorableWarnNum.setVisibility(View.GONE);
                            }

                            // 获取消息数量
                            String messageCount = obj.getString("MessageCount");
                            if (!TextUtils.isEmpty(messageCount)
                                    && !messageCount.equals("0")) {
                                tvMessage.setText(messageCount);
                                tvMessage.setVisibility(View.VISIBLE);
                            } else {
                                tvMessage.setVisibility(View.GONE);
                            }

                            // 获取收藏数量
                            String shopCollectCount = obj
                                    .getString("ShopCollectCount");
                            if (!TextUtils.isEmpty(shopCollectCount)
                                    && !shopCollectCount.equals("0")) {
                                tvCollect.setText(shopCollectCount);
                                tvCollect.setVisibility(View.VISIBLE);
                            } else {
                                tvCollect.setVisibility(View.GONE);
                            }

                        } catch (JSONException e) {
                            // A missing key aborts the remaining badge updates, so badges after it
                            // keep their previous visibility and text.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void requestFailed(String errorNo, String errorMsg) {

                    }
                });
    }

}
