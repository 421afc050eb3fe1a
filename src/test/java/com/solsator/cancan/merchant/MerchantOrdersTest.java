package com.solsator.cancan.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solsator.cancan.AppTestRunner;
import com.solsator.cancan.R;
import com.solsator.cancan.TestApp;
import com.solsator.cancan.TestServer;
import com.solsator.cancan.client_side.activity.ClientSideCategory;
import com.solsator.cancan.client_side.activity.ClientSideOrderDetailRetreat;
import com.solsator.cancan.client_side.utils.Constants;
import com.solsator.cancan.merchant.activity.CallActivity;
import com.solsator.cancan.merchant.activity.MainActivity;
import com.solsator.cancan.merchant.activity.MerchantOrder4Cancel;
import com.solsator.cancan.merchant.activity.MerchantOrder4Eat;
import com.solsator.cancan.merchant.activity.MerchantOrder4Finish;
import com.solsator.cancan.merchant.activity.MerchantOrder4Pay;
import com.solsator.cancan.merchant.activity.MerchantOrder4Recv;
import com.solsator.cancan.merchant.activity.MerchantOrder4Retreat;
import com.solsator.cancan.merchant.activity.MerchantOrderDetailWeb4Recv;
import com.solsator.cancan.merchant.activity.MerchantOrderDetailWebActivity;
import com.solsator.cancan.merchant.activity.MerchantOrderManagerActivity;
import com.solsator.cancan.merchant.activity.MerchantReplyActivity;
import com.solsator.cancan.merchant.activity.MerchantShopRemark;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * M6 and M7 taking or refusing new orders, M8 the incoming-order call, M9 the lists by state,
 * M10 the order's page, M11 calling, M12 sharing, M13 and M14 replying to reviews (merchant
 * 13900000002, shop 1; the diner 13800000001 orders).
 */
@RunWith(AppTestRunner.class)
public class MerchantOrdersTest {
    private static final String MEAL_DATE = LocalDate.now().plusDays(1) + " 12:00";

    @Before
    public void setUp() {
        TestApp.setUp();
        TestServer.reset();
        // the device's decoder for the ring (res/raw/tts); told it lasts a minute, longer than the
        // 45 s call, because Robolectric's player multiplies its replays each time a looped sound ends
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    // ---- the server's side ----

    private static JsonObject detail(String path, String json) {
        return JsonParser.parseString(TestServer.post(path, json)).getAsJsonObject().getAsJsonObject("Detail");
    }

    private static JsonObject onServer(String orderNo) {
        return detail("/v0321/Order/SelectOrderDetail", "{\"OrdNo\":\"" + orderNo + "\"}");
    }

    private static String stateOf(String orderNo) {
        return onServer(orderNo).get("State").getAsString();
    }

    private static void post(String path, String orderNoKey, String orderNo) {
        TestServer.post(path, "{\"" + orderNoKey + "\":\"" + orderNo + "\",\"MerId\":\"1\"}");
    }

    /** The diner's booking of shop 1 for tomorrow (state 1), taken on to 2 (accepted) or 3 (paid). */
    private static String order(int state, String memo) {
        String no = detail("/v0321/Order/SaveOrder", "{\"ShoId\":\"1\",\"MemId\":\"1\",\"MemMobile\":\"13800000001\","
                + "\"BookingType\":\"2\",\"Favorite\":\"" + memo + "\",\"MealDate\":\"" + MEAL_DATE + "\",\"OrderDetailList\":"
                + "[{\"MeId\":\"101\",\"MeName\":\"红烧肉\",\"MePrice\":\"48\",\"Count\":\"1\"}]}").get("OrderNo").getAsString();
        if (state >= 2) {
            post("/v0321/Order/MerchantConfirmOrder", "OrderNo", no);
        }
        if (state >= 3) {
            TestServer.post("/v0321/Pay/SavePayInfo", "{\"OrdNo\":\"" + no + "\",\"ActionType\":\"1\",\"PaySource\":\"0\","
                    + "\"ResponseCode\":\"resultStatus={9000};memo={};result={}\"}");
        }
        return no;
    }

    private static String order(int state) {
        return order(state, "");
    }

    /** A paid order that the diner rated (state 4) through the app's multipart upload, with a photo or not. */
    private static String rated(String remark, boolean photo) {
        String no = order(3);
        String boundary = "----f00d";
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            String[][] fields = {{"OrderNo", no}, {"MerId", "1"}, {"ShopId", "1"}, {"MemId", "1"}, {"Score", "4.0"},
                {"ScoreRemark", remark}};
            for (String[] f : fields) {
                body.write(("\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f[0] + "\";\r\n\r\n" + f[1])
                        .getBytes(StandardCharsets.UTF_8));
            }
            body.write(("\r\n--" + boundary + "\r\n").getBytes(StandardCharsets.UTF_8));
            if (photo) {
                body.write("Content-Disposition: form-data; name=\"\"; filename=\"\"\r\n Content-Type: application/octet-stream\r\n\r\n"
                        .getBytes(StandardCharsets.UTF_8));
                body.write(Files.readAllBytes(Paths.get("res/drawable/user_icon.png")));
                body.write(("\r\n--" + boundary + "\r\n").getBytes(StandardCharsets.UTF_8));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(TestServer.url() + "/v0321/Shop/TakeImgEvaluation").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toByteArray());
            }
            assertEquals(200, c.getResponseCode());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        assertEquals("4", stateOf(no));
        return no;
    }

    private static JsonObject evaluationOf(String orderNo) {
        return onServer(orderNo).getAsJsonArray("EvaluationList").get(0).getAsJsonObject();
    }

    // ---- the app's side ----

    /** The merchant home, reached as the program does: the diner drawer's "切换到商家端". */
    private static MainActivity merchantHome() {
        TestApp.login(TestApp.MERCHANT);
        ClientSideCategory home = Robolectric.buildActivity(ClientSideCategory.class).setup().get();
        TestApp.idle();
        home.findViewById(R.id.tv_swtich_2_merchant).performClick();
        TestApp.idle();
        return open(MainActivity.class, shadowOf(home).getNextStartedActivity());
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        TestApp.idle();
        return activity;
    }

    /** The screen that a tap on the view opened. */
    private static <T extends Activity> T tap(Activity from, View view, Class<T> type) {
        view.performClick();
        TestApp.idle();
        return open(type, shadowOf(from).getNextStartedActivity());
    }

    /** An order list of the order manager (M5), opened by its row. */
    private static <T extends Activity> T orderList(int rowId, Class<T> type) {
        MainActivity home = merchantHome();
        MerchantOrderManagerActivity manager = tap(home, home.findViewById(R.id.ll_manager_order), MerchantOrderManagerActivity.class);
        return tap(manager, manager.findViewById(rowId), type);
    }

    private static MerchantOrder4Recv recvList() {
        MainActivity home = merchantHome();
        return tap(home, home.findViewById(R.id.ll_main_2_recv), MerchantOrder4Recv.class);
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    /** The rows shown (the list's header view is child 0). */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - 2;
    }

    private static View row(ListView list, int index) {
        return list.getChildAt(index + 1 - list.getFirstVisiblePosition());
    }

    private static String rowText(ListView list, int index, int id) {
        return text(row(list, index).findViewById(id));
    }

    /** Taps the index-th row and returns what it started. */
    private static Intent tapRow(Activity a, ListView list, int index) {
        list.performItemClick(row(list, index), index + 1, 0);
        TestApp.idle();
        return shadowOf(a).getNextStartedActivity();
    }

    private static View dialogView(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    /** What the page's script does: AndroidObj.jsCallAndroidWithAction(action). */
    private static void js(Activity a, String action) throws ReflectiveOperationException {
        Object bridge = shadowOf((WebView) a.findViewById(R.id.wv_order_detail)).getJavascriptInterface("AndroidObj");
        Method call = bridge.getClass().getMethod("jsCallAndroidWithAction", String.class);
        call.setAccessible(true);
        call.invoke(bridge, action);
        TestApp.idle();
    }

    private static String loaded(Activity a) {
        return shadowOf((WebView) a.findViewById(R.id.wv_order_detail)).getLastLoadedUrl();
    }

    private static MerchantOrderDetailWebActivity orderPage(String orderNo) {
        return open(MerchantOrderDetailWebActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MerchantOrderDetailWebActivity.class).putExtra("OrderNo", orderNo));
    }

    /** Getui's broadcast of a new order for the merchant (OpType OS), as the server sends it. */
    private static CallActivity ring(String orderNo) {
        JsonObject o = onServer(orderNo);
        String order = "{\"OpType\":\"OS\",\"OrderNo\":\"" + orderNo + "\",\"MemPic\":\"\",\"MemName\":\""
                + o.get("MemName").getAsString() + "\",\"MealDate\":\"" + MEAL_DATE + "\",\"OrderIndex\":\""
                + o.get("OrderIndex").getAsString() + "\",\"MerId\":\"1\",\"Count\":\"" + o.get("Count").getAsString()
                + "\",\"Amount\":\"" + o.get("Amount").getAsString() + "\"}";
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.igexin.sdk.action.com.solsator.cancan").setPackage(app.getPackageName())
                .putExtra("action", 10001).putExtra("payload", ("{\"type\":\"Order\",\"order\":" + order + "}").getBytes()));
        TestApp.idle();
        return open(CallActivity.class, shadowOf(app).getNextStartedActivity());
    }

    private static MediaPlayer player(CallActivity call) throws ReflectiveOperationException {
        java.lang.reflect.Field mp = CallActivity.class.getDeclaredField("mp");
        mp.setAccessible(true);
        return (MediaPlayer) mp.get(call);
    }

    private static void wait(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** A finger pulling the list down from its top (下拉刷新). */
    private static void pullDown(ListView list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 10, 0));
        for (int i = 1; i <= 4; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, MotionEvent.ACTION_MOVE, 20, 10 + 150 * i, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, 20, 610, 0));
        TestApp.idle();
    }

    // ---- the jobs ----

    @Test
    public void m6TheNewOrdersListTakesAndRefuses() {
        String first = order(1);
        String second = order(1);
        MerchantOrder4Recv screen = recvList();
        ListView list = screen.findViewById(R.id.rlv_order_list);
        assertEquals("待接单", text(screen, R.id.tv_header_title));
        assertEquals(2, rows(list));
        assertEquals("食客小张", rowText(list, 0, R.id.tv_member_name));
        assertEquals("就餐时间：" + MEAL_DATE, rowText(list, 0, R.id.tv_order_time));
        assertEquals("48", rowText(list, 0, R.id.tv_amount));
        assertTrue(rowText(list, 0, R.id.tv_countdown).matches("(29|30)分\\d\\d秒"));
        String before = rowText(list, 1, R.id.tv_countdown);
        wait(2);
        assertFalse(before.equals(rowText(list, 1, R.id.tv_countdown)));

        // the newest order is first
        row(list, 1).findViewById(R.id.tv_confirm_recv).performClick();
        TestApp.idle();
        assertEquals("2", stateOf(first));
        assertEquals(1, rows(list));

        row(list, 0).findViewById(R.id.tv_confirm_refuse).performClick();
        TestApp.idle();
        dialogView(R.id.tv_shop_close).performClick();
        TestApp.idle();
        assertEquals("13", stateOf(second));
        assertEquals("打烊", onServer(second).get("CloseReason").getAsString());
        assertTrue(screen.findViewById(R.id.tv_no_data).isShown());
    }

    @Test
    public void m7TheOrdersPageTakesAndRefuses() {
        String first = order(1);
        String second = order(1);
        MerchantOrder4Recv screen = recvList();
        ListView list = screen.findViewById(R.id.rlv_order_list);
        list.performItemClick(row(list, 1), 2, 0);
        ShadowActivity.IntentForResult opened = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(0, opened.requestCode);
        assertEquals(first, opened.intent.getStringExtra("OrderNo"));
        MerchantOrderDetailWeb4Recv page = open(MerchantOrderDetailWeb4Recv.class, opened.intent);
        assertEquals("订单详情", text(page, R.id.tv_header_title));
        assertEquals(Constants.API_WECHAT_MERCHANT_ORDER_DETAIL + first, loaded(page));
        assertTrue(text(page, R.id.tv_order_countdown).matches("(29|30)分\\d\\d秒"));
        page.findViewById(R.id.tv_order_recv).performClick();
        TestApp.idle();
        assertEquals("2", stateOf(first));
        assertEquals(222, shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());
        shadowOf(screen).receiveResult(opened.intent, 222, null);
        TestApp.idle();
        assertEquals(1, rows(list));

        MerchantOrderDetailWeb4Recv other = open(MerchantOrderDetailWeb4Recv.class, tapRow(screen, list, 0));
        other.findViewById(R.id.tv_order_refuse).performClick();
        dialogView(R.id.tv_no_set).performClick();
        TestApp.idle();
        assertEquals("13", stateOf(second));
        assertEquals("客满", onServer(second).get("CloseReason").getAsString());
        assertEquals(222, shadowOf(other).getResultCode());
    }

    @Test
    public void m8AnOrderPushRingsAndIsAnswered() throws Exception {
        String taken = order(1);
        String refused = order(1);
        MerchantOrderDetailWebActivity open = orderPage(order(3));
        CallActivity call = ring(taken);
        assertTrue(open.isFinishing());
        assertEquals("食客小张", text(call, R.id.name));
        assertEquals(MEAL_DATE, text(call, R.id.dinner_time));
        assertEquals(" " + onServer(taken).get("OrderIndex").getAsString() + " ", text(call, R.id.count));
        assertEquals("1", text(call, R.id.tv_number));
        assertEquals("48", text(call, R.id.tv_order_amount));
        assertEquals("45", text(call, R.id.remainder));
        MediaPlayer ring = player(call);
        assertTrue(ring.isLooping());
        assertTrue(ring.isPlaying());
        wait(3);
        assertTrue(Integer.parseInt(text(call, R.id.remainder)) < 45);

        call.findViewById(R.id.accept).performClick();
        TestApp.idle();
        assertEquals("2", stateOf(taken));
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(ring).getState());
        Intent next = shadowOf(call).getNextStartedActivity();
        assertEquals(MerchantOrderDetailWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(taken, next.getStringExtra("OrderNo"));
        assertTrue(call.isFinishing());

        CallActivity again = ring(refused);
        again.findViewById(R.id.refuse).performClick();
        AlertDialog reasons = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("歇业", shadowOf(reasons).getItems()[2].toString());
        shadowOf(reasons).clickOnItem(2);
        TestApp.idle();
        assertEquals("13", stateOf(refused));
        assertEquals("歇业", onServer(refused).get("CloseReason").getAsString());
        assertEquals(refused, shadowOf(again).getNextStartedActivity().getStringExtra("OrderNo"));
    }

    @Test
    public void m9TheListsByState() {
        String toPay = order(2);
        String memo = order(3, "少放辣");
        String dining = order(3);
        post("/v0321/Order/MerScan", "OrdNo", dining);
        String replied = rated("好吃", false);
        TestServer.post("/v0321/Shop/ReEvaluation", "{\"EvaluationId\":\"" + evaluationOf(replied).get("Id").getAsString()
                + "\",\"MerRe\":\"谢谢\"}");
        String toReply = rated("很好", false);
        String cancelled = order(1);
        post("/v0321/Order/MemberOrderRetreat", "OrdNo", cancelled);
        String refused = order(1);
        TestServer.post("/v0321/Order/MerchantRejectOrder", "{\"OrderNo\":\"" + refused + "\",\"RejectReason\":\"客满\"}");
        String refund = order(3);
        post("/v0321/Order/MemberOrderRetreat", "OrdNo", refund);

        // row id, screen, title, its orders (newest first) and the state each row shows
        Object[][] lists = {
            {R.id.rl_4_pay, MerchantOrder4Pay.class, "待付款", new String[]{toPay}, new String[]{null}},
            {R.id.rl_4_eat, MerchantOrder4Eat.class, "待就餐", new String[]{dining, memo}, new String[]{"就餐中", "待就餐"}},
            {R.id.rl_4_finish, MerchantOrder4Finish.class, "已完成", new String[]{toReply, replied}, new String[]{"待回复", "已完成"}},
            {R.id.rl_4_cancel, MerchantOrder4Cancel.class, "已关闭", new String[]{refused, cancelled}, new String[]{null, null}},
            {R.id.rl_4_retreat, MerchantOrder4Retreat.class, "退款/售后", new String[]{refund}, new String[]{"退款中"}},
        };
        MainActivity home = merchantHome();
        MerchantOrderManagerActivity manager = tap(home, home.findViewById(R.id.ll_manager_order), MerchantOrderManagerActivity.class);
        for (Object[] l : lists) {
            @SuppressWarnings("unchecked")
            Activity screen = tap(manager, manager.findViewById((Integer) l[0]), (Class<Activity>) l[1]);
            ListView list = screen.findViewById(R.id.rlv_order_list);
            String[] orders = (String[]) l[3], states = (String[]) l[4];
            assertEquals(l[2], text(screen, R.id.tv_header_title));
            assertEquals(orders.length, rows(list));
            for (int i = 0; i < orders.length; i++) {
                View row = row(list, i);
                assertEquals("就餐时间：" + MEAL_DATE, text(row.findViewById(R.id.tv_order_time)));
                assertEquals("48", text(row.findViewById(R.id.tv_amount)));
                View state = row.findViewById(l[1] == MerchantOrder4Eat.class ? R.id.tv_eat_state : R.id.tv_state);
                if (states[i] != null) {
                    assertEquals(states[i], text(state));
                }
                Intent opened = tapRow(screen, list, i);
                assertEquals(MerchantOrderDetailWebActivity.class.getName(), opened.getComponent().getClassName());
                assertEquals(orders[i], opened.getStringExtra("OrderNo"));
            }
        }
        MerchantOrder4Eat eat = tap(manager, manager.findViewById(R.id.rl_4_eat), MerchantOrder4Eat.class);
        ListView meals = eat.findViewById(R.id.rlv_order_list);
        assertEquals("食客小张", rowText(meals, 1, R.id.tv_user_name));
        assertEquals("少放辣", rowText(meals, 1, R.id.tv_user_memo));
        assertTrue(row(meals, 1).findViewById(R.id.ll_user_memo).isShown());
        assertFalse(row(meals, 0).findViewById(R.id.ll_user_memo).isShown());
    }

    @Test
    public void m10TheOrdersPageAndItsActions() throws Exception {
        String rated = rated("很好", false);
        MerchantOrder4Finish finished = orderList(R.id.rl_4_finish, MerchantOrder4Finish.class);
        MerchantOrderDetailWebActivity page = open(MerchantOrderDetailWebActivity.class,
                tapRow(finished, finished.findViewById(R.id.rlv_order_list), 0));
        assertEquals("订单详情", text(page, R.id.tv_header_title));
        assertEquals(Constants.API_WECHAT_MERCHANT_ORDER_DETAIL + rated, loaded(page));
        WebView web = page.findViewById(R.id.wv_order_detail);
        shadowOf(web).getWebViewClient().onPageFinished(web, loaded(page));
        assertEquals("javascript:changePageModel('2')", loaded(page));
        assertFalse(page.findViewById(R.id.pb_progress).isShown());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://example.com/a");
        assertEquals(Intent.ACTION_VIEW, shadowOf(page).getNextStartedActivity().getAction());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, Constants.API_WECHAT_ORDER_RETREAT + rated);
        assertEquals(Constants.API_WECHAT_ORDER_RETREAT + rated, loaded(page));

        js(page, "CallCustomer");
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000001", dial.getDataString());

        js(page, "gotoReComment");
        ShadowActivity.IntentForResult reply = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(13, reply.requestCode);
        assertEquals(MerchantReplyActivity.class.getName(), reply.intent.getComponent().getClassName());
        assertEquals(evaluationOf(rated).get("Id").getAsString(), reply.intent.getStringExtra("Id"));
        assertEquals("很好", reply.intent.getStringExtra("ScoreRemark"));

        String refund = order(3);
        post("/v0321/Order/MemberOrderRetreat", "OrdNo", refund);
        MerchantOrderDetailWebActivity refundPage = orderPage(refund);
        js(refundPage, "ShowRetreatDetail");
        ClientSideOrderDetailRetreat retreat = open(ClientSideOrderDetailRetreat.class, shadowOf(refundPage).getNextStartedActivity());
        assertEquals("退款详情", text(retreat, R.id.tv_header_title));
        assertEquals(Constants.API_WECHAT_ORDER_RETREAT + refund, loaded(retreat));
        retreat.findViewById(R.id.iv_header_back).performClick();
        assertTrue(retreat.isFinishing());
    }

    @Test
    public void m11ThePhoneDialogDialsTheDinerOrTheService() {
        MerchantOrderDetailWebActivity page = orderPage(rated("很好", false));
        page.findViewById(R.id.iv_header_phone).performClick();
        assertEquals("用户电话：13800000001", text(dialogView(R.id.tv_member_phone)));
        assertEquals("客服电话：021-55550100", text(dialogView(R.id.tv_service_phone)));
        dialogView(R.id.tv_member_phone).performClick();
        assertEquals("tel:13800000001", shadowOf(page).getNextStartedActivity().getDataString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        page.findViewById(R.id.iv_header_phone).performClick();
        dialogView(R.id.tv_service_phone).performClick();
        Intent service = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, service.getAction());
        assertEquals("tel:021-55550100", service.getDataString());
        page.findViewById(R.id.iv_header_phone).performClick();
        dialogView(R.id.tv_dismiss).performClick();
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void m12AToBeEatenOrderIsSharedToWeChat() {
        String paid = order(3);
        MerchantOrderDetailWebActivity page = orderPage(paid);
        page.findViewById(R.id.iv_header_phone).performClick();
        assertEquals("跳转中...", ShadowToast.getTextOfLatestToast());
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("王家私房菜待就餐订单", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("参餐平台 " + LocalDate.now().plusDays(1) + " 订单详情 " + Constants.API_WECHAT_MEAL_ORDER_SHARE + paid,
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void m13AReplyFromTheFinishedList() {
        String rated = rated("菜量足", false);
        MerchantOrder4Finish screen = orderList(R.id.rl_4_finish, MerchantOrder4Finish.class);
        ListView list = screen.findViewById(R.id.rlv_order_list);
        assertEquals("待回复", rowText(list, 0, R.id.tv_state));
        row(list, 0).findViewById(R.id.ll_reply).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(13, opened.requestCode);
        MerchantReplyActivity reply = open(MerchantReplyActivity.class, opened.intent);
        assertEquals("食客小张", text(reply, R.id.tv_user_name));
        assertEquals("菜量足", text(reply, R.id.tv_content));
        assertEquals(evaluationOf(rated).get("InsertDate").getAsString(), text(reply, R.id.tv_remark_time));
        assertEquals(4f, ((RatingBar) reply.findViewById(R.id.rb_myorder_star)).getRating(), 0.01);
        ((EditText) reply.findViewById(R.id.et_content)).setText("欢迎再来");
        assertEquals("还能输入96个字", text(reply, R.id.tv_text_count));
        reply.findViewById(R.id.tv_header_commit).performClick();
        TestApp.idle();
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        assertEquals("欢迎再来", evaluationOf(rated).get("MerRe").getAsString());
        assertEquals(217, shadowOf(reply).getResultCode());
        assertTrue(reply.isFinishing());

        shadowOf(screen).receiveResult(opened.intent, 217, null);
        TestApp.idle();
        assertEquals("已完成", rowText(list, 0, R.id.tv_state));
        assertFalse(row(list, 0).findViewById(R.id.ll_reply).isShown());
    }

    @Test
    public void m14ShopReviewsAreRepliedInline() {
        String older = rated("环境安静", true);
        TestServer.post("/v0321/Shop/ReEvaluation", "{\"EvaluationId\":\"" + evaluationOf(older).get("Id").getAsString()
                + "\",\"MerRe\":\"谢谢光临\"}");
        String newer = rated("味道正宗", false);
        MainActivity home = merchantHome();
        MerchantShopRemark screen = tap(home, home.findViewById(R.id.ll_manager_shop_remark), MerchantShopRemark.class);
        ListView list = screen.findViewById(R.id.rlv_remark);
        assertEquals("店铺评价", text(screen, R.id.tv_header_title));
        assertEquals(2, rows(list));
        assertEquals("味道正宗", rowText(list, 0, R.id.tv_member_remark));
        assertEquals(4f, ((RatingBar) row(list, 0).findViewById(R.id.rb_score)).getRating(), 0.01);
        assertFalse(row(list, 0).findViewById(R.id.ll_shop_remark).isShown());
        assertEquals("王大厨回复", rowText(list, 1, R.id.tv_shop_reply_name));
        assertEquals("谢谢光临", rowText(list, 1, R.id.tv_shop_reply_content));
        assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.iv_4_click_reply).getVisibility());

        // the photo: tap → full screen, tap again → closed
        GridView grid = row(list, 1).findViewById(R.id.gv_show_image);
        assertEquals(1, grid.getAdapter().getCount());
        grid.getAdapter().getView(0, null, grid).performClick();
        Dialog full = ShadowDialog.getLatestDialog();
        assertTrue(full.isShowing());
        assertEquals(1, ((android.support.v4.view.ViewPager) full.findViewById(R.id.vp_show_image)).getAdapter().getCount());

        View bar = screen.findViewById(R.id.ll_remark);
        assertFalse(bar.isShown());
        row(list, 0).findViewById(R.id.iv_4_click_reply).performClick();
        TestApp.idleUntil(bar::isShown);
        ((EditText) screen.findViewById(R.id.et_reply_content)).setText("欢迎常来");
        screen.findViewById(R.id.iv_send_img).performClick();
        TestApp.idle();
        assertEquals("您的回复已保存！", ShadowToast.getTextOfLatestToast());
        assertEquals("欢迎常来", evaluationOf(newer).get("MerRe").getAsString());
        assertFalse(bar.isShown());
        assertEquals("欢迎常来", rowText(list, 0, R.id.tv_shop_reply_content));
    }

    // ---- the rules ----

    /** When the time to answer is up, the list, the order's page and the call no longer send an answer. */
    @Test
    public void anExpiredOrderCannotBeTaken() throws Exception {
        String no = order(1);
        MerchantOrder4Recv screen = recvList();
        ListView list = screen.findViewById(R.id.rlv_order_list);
        MerchantOrderDetailWeb4Recv page = open(MerchantOrderDetailWeb4Recv.class, tapRow(screen, list, 0));
        CallActivity call = ring(no);
        MediaPlayer ring = player(call);

        wait(1801);
        assertEquals("已过期", rowText(list, 0, R.id.tv_countdown));
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.tv_confirm_recv).getVisibility());
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.tv_confirm_refuse).getVisibility());

        assertEquals("已过期！", text(page, R.id.tv_order_countdown));
        Dialog before = ShadowDialog.getLatestDialog();
        page.findViewById(R.id.tv_order_recv).performClick();
        assertEquals("订单已过期", ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.tv_order_refuse).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertFalse(page.isFinishing());

        assertFalse(call.findViewById(R.id.accept).isEnabled());
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(ring).getState());
        assertTrue(call.isFinishing());
        TestApp.idle();
        assertEquals("1", stateOf(no));
    }

    /** An order someone else answered first: the list says "接单失败", the call shows the server's message and closes. */
    @Test
    public void anOrderAnsweredElsewhereIsNotTakenAgain() {
        String no = order(1);
        MerchantOrder4Recv screen = recvList();
        ListView list = screen.findViewById(R.id.rlv_order_list);
        CallActivity call = ring(no);
        TestServer.post("/v0321/Order/MerchantRejectOrder", "{\"OrderNo\":\"" + no + "\",\"RejectReason\":\"客满\"}");

        row(list, 0).findViewById(R.id.tv_confirm_recv).performClick();
        TestApp.idle();
        assertEquals("接单失败", ShadowToast.getTextOfLatestToast());
        call.findViewById(R.id.accept).performClick();
        TestApp.idle();
        assertEquals("订单已处理", ShadowToast.getTextOfLatestToast());
        assertTrue(call.isFinishing());
        assertNull(shadowOf(call).getNextStartedActivity());
        assertEquals("13", stateOf(no));
    }

    /** A blank reply is not sent, neither from the reply screen nor from the shop's reviews. */
    @Test
    public void anEmptyReplyIsNotSent() {
        String rated = rated("一般", false);
        MainActivity home = merchantHome();
        MerchantOrderManagerActivity manager = tap(home, home.findViewById(R.id.ll_manager_order), MerchantOrderManagerActivity.class);
        MerchantOrder4Finish finished = tap(manager, manager.findViewById(R.id.rl_4_finish), MerchantOrder4Finish.class);
        row(finished.findViewById(R.id.rlv_order_list), 0).findViewById(R.id.ll_reply).performClick();
        MerchantReplyActivity reply = open(MerchantReplyActivity.class, shadowOf(finished).getNextStartedActivity());
        ((EditText) reply.findViewById(R.id.et_content)).setText("   ");
        reply.findViewById(R.id.tv_header_commit).performClick();
        TestApp.idle();
        assertEquals("回复内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(reply.isFinishing());

        MerchantShopRemark remarks = tap(home, home.findViewById(R.id.ll_manager_shop_remark), MerchantShopRemark.class);
        remarks.findViewById(R.id.iv_send_img).performClick();
        assertEquals("信息不完整", ShadowToast.getTextOfLatestToast());
        row(remarks.findViewById(R.id.rlv_remark), 0).findViewById(R.id.iv_4_click_reply).performClick();
        TestApp.idleUntil(remarks.findViewById(R.id.ll_remark)::isShown);
        ((EditText) remarks.findViewById(R.id.et_reply_content)).setText(" ");
        remarks.findViewById(R.id.iv_send_img).performClick();
        TestApp.idle();
        assertEquals("回复内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals("", evaluationOf(rated).get("MerRe").getAsString());
    }

    /** The order page's header: share for 3 and 21, the phone dialog for 4 to 10, nothing before payment or once closed. */
    @Test
    public void whichStatesShowCallOrShare() {
        String dining = order(3);
        post("/v0321/Order/MerScan", "OrdNo", dining);
        String refund = order(3);
        post("/v0321/Order/MemberOrderRetreat", "OrdNo", refund);
        String cancelled = order(1);
        post("/v0321/Order/MemberOrderRetreat", "OrdNo", cancelled);
        String refused = order(1);
        TestServer.post("/v0321/Order/MerchantRejectOrder", "{\"OrderNo\":\"" + refused + "\",\"RejectReason\":\"打烊\"}");
        String[] none = {order(1), order(2), cancelled, refused};
        String[] share = {order(3), dining};
        String[] phone = {rated("好", false), refund};

        for (String no : none) {
            assertEquals(no, View.INVISIBLE, orderPage(no).findViewById(R.id.iv_header_phone).getVisibility());
        }
        for (String no : share) {
            MerchantOrderDetailWebActivity page = orderPage(no);
            page.findViewById(R.id.iv_header_phone).performClick();
            assertEquals(no, Intent.ACTION_CHOOSER, shadowOf(page).getNextStartedActivity().getAction());
        }
        for (String no : phone) {
            MerchantOrderDetailWebActivity page = orderPage(no);
            page.findViewById(R.id.iv_header_phone).performClick();
            assertTrue(no, ShadowDialog.getLatestDialog().isShowing());
            assertEquals("用户电话：13800000001", text(dialogView(R.id.tv_member_phone)));
            assertNull(shadowOf(page).getNextStartedActivity());
        }
    }

    /** Lists that were empty when opened take the orders and reviews a pull-down brings. */
    @Test
    public void anEmptyListIsRefreshed() {
        MainActivity home = merchantHome();
        MerchantOrderManagerActivity manager = tap(home, home.findViewById(R.id.ll_manager_order), MerchantOrderManagerActivity.class);
        Object[][] lists = {{R.id.rl_4_eat, MerchantOrder4Eat.class}, {R.id.rl_4_cancel, MerchantOrder4Cancel.class},
            {R.id.rl_4_retreat, MerchantOrder4Retreat.class}};
        for (Object[] l : lists) {
            @SuppressWarnings("unchecked")
            Activity screen = tap(manager, manager.findViewById((Integer) l[0]), (Class<Activity>) l[1]);
            ListView list = screen.findViewById(R.id.rlv_order_list);
            assertTrue(screen.findViewById(R.id.tv_no_data).isShown());
            pullDown(list);
            assertTrue(screen.findViewById(R.id.tv_no_data).isShown());
            String no = order(l[1] == MerchantOrder4Cancel.class ? 1 : 3);
            if (l[1] != MerchantOrder4Eat.class) {
                post("/v0321/Order/MemberOrderRetreat", "OrdNo", no);
            }
            pullDown(list);
            assertEquals(1, rows(list));
            assertEquals(no, tapRow(screen, list, 0).getStringExtra("OrderNo"));
        }
        MerchantShopRemark remarks = tap(home, home.findViewById(R.id.ll_manager_shop_remark), MerchantShopRemark.class);
        ListView list = remarks.findViewById(R.id.rlv_remark);
        pullDown(list);
        assertEquals("刷新失败", ShadowToast.getTextOfLatestToast());
        rated("好", false);
        pullDown(list);
        assertEquals("刷新成功", ShadowToast.getTextOfLatestToast());
        assertEquals("好", rowText(list, 0, R.id.tv_member_remark));
    }
}
