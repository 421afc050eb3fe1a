/*
 * Robolectric tests for the merchant's order handling, for merchant 13900000002 of shop 1. Each
 * test starts from a reset server and sets up orders through order(...), rated(...) and direct
 * posts to the test server's order and review endpoints. It then reaches the merchant screens by
 * tapping through the home page and the order manager. The app-side helpers wrap those taps, the
 * list and row arithmetic, dialogs, WebView URLs and the pushed incoming-order call. The tests
 * check taking and refusing orders from the list, the order page and the call, plus expiry, orders
 * already answered, review replies, pull-to-refresh and paging, with server state read back
 * through stateOf and orderOnServer.
 */
package com.solsator.cancan.merchant;

import static com.solsator.cancan.TestApp.drag;
import static com.solsator.cancan.TestApp.js;
import static com.solsator.cancan.TestApp.merchantHome;
import static com.solsator.cancan.TestApp.open;
import static com.solsator.cancan.TestApp.order;
import static com.solsator.cancan.TestApp.orderOnServer;
import static com.solsator.cancan.TestApp.push;
import static com.solsator.cancan.TestApp.rate;
import static com.solsator.cancan.TestApp.row;
import static com.solsator.cancan.TestApp.started;
import static com.solsator.cancan.TestApp.stateOf;
import static com.solsator.cancan.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.google.gson.JsonObject;
import com.solsator.cancan.AppTestRunner;
import com.solsator.cancan.R;
import com.solsator.cancan.TestApp;
import com.solsator.cancan.TestServer;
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

import java.time.Duration;
import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * Taking or refusing new orders, the incoming-order call, the lists by state, the order's page,
 * calling, sharing, replying to reviews (merchant 13900000002, shop 1; the diner 13800000001 orders).
 */
@RunWith(AppTestRunner.class)
public class MerchantOrdersTest {
    /**
     * Computed once when the class loads; LocalDate prints as year-month-day, so this is
     * tomorrow's date followed by " 12:00", and it is compared with what rows and the call screen
     * show.
     */
    private static final String MEAL_DATE = LocalDate.now().plusDays(1) + " 12:00";

    @Before
    public void setUp() {
        // Unlike the diner tests, no one is logged in here; each merchant screen is reached
        // through merchantHome.
        TestApp.setUp();
        TestServer.reset();
        // the device's decoder for the ring (res/raw/tts); told it lasts a minute, longer than the
        // 45 s call, because Robolectric's player multiplies its replays each time a looped sound ends
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    // ---- the server's side ----

    private static void post(String path, String orderNoKey, String orderNo) {
        // Sends a JSON body holding the order number under the given key, plus MerId "1". For
        // example, ("…", "OrdNo", "7") posts {"OrdNo":"7","MerId":"1"}.
        TestServer.post(path, "{\"" + orderNoKey + "\":\"" + orderNo + "\",\"MerId\":\"1\"}");
    }

    /** A paid order that the diner rated (state 4), with a photo or not. */
    private static String rated(String remark, boolean photo) {
        // Starts from a paid (state 3) order, since that is the order that rate is given here.
        String no = order(3);
        rate(no, remark, photo);
        return no;
    }

    private static JsonObject evaluationOf(String orderNo) {
        // Reads the first entry of the order's EvaluationList; these tests rate each order once,
        // so that entry is its only review.
        return orderOnServer(orderNo).getAsJsonArray("EvaluationList").get(0).getAsJsonObject();
    }

    // ---- the app's side ----

    /** The screen that a tap on the view opened. */
    private static <T extends Activity> T tap(Activity from, View view, Class<T> type) {
        // The idle lets the click's start go through before the started intent is taken and built
        // into a real activity of the given type.
        view.performClick();
        TestApp.idle();
        return open(type, shadowOf(from).getNextStartedActivity());
    }

    /** An order list of the order manager, opened by its row. */
    private static <T extends Activity> T orderList(int rowId, Class<T> type) {
        // Two taps: the home page's order-manager row, then the manager row with the given id.
        MainActivity home = merchantHome(TestApp.MERCHANT);
        MerchantOrderManagerActivity manager = tap(home, home.findViewById(R.id.ll_manager_order), MerchantOrderManagerActivity.class);
        return tap(manager, manager.findViewById(rowId), type);
    }

    private static MerchantOrder4Recv recvList() {
        MainActivity home = merchantHome(TestApp.MERCHANT);
        return tap(home, home.findViewById(R.id.ll_main_2_recv), MerchantOrder4Recv.class);
    }

    /** The rows shown (the list's header view is child 0). */
    private static int rows(ListView list) {
        // The adapter's count includes two entries that are not orders, so ten orders shown give a
        // count of 12.
        return list.getAdapter().getCount() - 2;
    }

    /** Taps the index-th row and returns what it started. */
    private static Intent tapRow(Activity a, ListView list, int index) {
        // Position is index + 1 to step over the header entry, and id is 0.
        list.performItemClick(row(list, index), index + 1, 0);
        TestApp.idle();
        return shadowOf(a).getNextStartedActivity();
    }

    /** Flung to the end: the list comes to rest with its last row shown (加载更多). */
    private static void loadMore(ListView list) {
        // Selecting the last entry and idling lays out the end of the list; the idle-state event
        // then fires the scroll listener as if a fling had just stopped there.
        list.setSelection(list.getCount() - 1);
        TestApp.idle();
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        TestApp.idle();
    }

    private static View dialog() {
        // The decor view of the latest dialog, so its views can be found by id.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static String loaded(Activity a) {
        return shadowOf((WebView) a.findViewById(R.id.wv_order_detail)).getLastLoadedUrl();
    }

    private static MerchantOrderDetailWebActivity orderPage(String orderNo) {
        // An explicit intent for the page with its "OrderNo" extra, opened outside any list so no
        // result goes back anywhere.
        return open(MerchantOrderDetailWebActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MerchantOrderDetailWebActivity.class).putExtra("OrderNo", orderNo));
    }

    /** Getui's broadcast of a new order for the merchant (OpType OS), as the server sends it. */
    private static CallActivity ring(String orderNo) {
        // The payload is built from the server's own record of the order, so the call screen's
        // values can be checked against that record.
        JsonObject o = orderOnServer(orderNo);
        push("{\"type\":\"Order\",\"order\":{\"OpType\":\"OS\",\"OrderNo\":\"" + orderNo + "\",\"MemPic\":\"\",\"MemName\":\""
                + o.get("MemName").getAsString() + "\",\"MealDate\":\"" + MEAL_DATE + "\",\"OrderIndex\":\""
                + o.get("OrderIndex").getAsString() + "\",\"MerId\":\"1\",\"Count\":\"" + o.get("Count").getAsString()
                + "\",\"Amount\":\"" + o.get("Amount").getAsString() + "\"}}");
        // The call screen is started from the application, not from an activity, so its intent is
        // taken from the application's shadow.
        return open(CallActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static MediaPlayer player(CallActivity call) throws ReflectiveOperationException {
        // Reads the call's private "mp" player by reflection, so renaming that field breaks these
        // tests.
        java.lang.reflect.Field mp = CallActivity.class.getDeclaredField("mp");
        mp.setAccessible(true);
        return (MediaPlayer) mp.get(call);
    }

    private static void wait(int seconds) {
        // Advances the main looper's clock, running every countdown tick and delayed task that
        // falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    // ---- the jobs ----

    @Test
    public void theNewOrdersListTakesAndRefuses() {
        // Two orders awaiting acceptance; newest first means row 0 is second and row 1 is first.
        String first = order(1);
        String second = order(1);
        MerchantOrder4Recv screen = recvList();
        ListView list = screen.findViewById(R.id.rlv_order_list);
        assertEquals("待接单", text(screen, R.id.tv_header_title));
        assertEquals(2, rows(list));
        assertEquals("食客小张", text(row(list, 0), R.id.tv_member_name));
        assertEquals("就餐时间：" + MEAL_DATE, text(row(list, 0), R.id.tv_order_time));
        assertEquals("48", text(row(list, 0), R.id.tv_amount));
        // A fresh order has just under 30 minutes to be answered, shown as 29 or 30 minutes and
        // two-digit seconds.
        assertTrue(text(row(list, 0), R.id.tv_countdown).matches("(29|30)分\\d\\d秒"));
        String before = text(row(list, 1), R.id.tv_countdown);
        wait(2);
        // After 2 s the row's text must have changed, which shows the countdown is ticking.
        assertFalse(before.equals(text(row(list, 1), R.id.tv_countdown)));

        // the newest order is first
        row(list, 1).findViewById(R.id.tv_confirm_recv).performClick();
        TestApp.idle();
        // Accepting from the row moves the order to state 2 and removes it, leaving 1 row.
        assertEquals("2", stateOf(first));
        assertEquals(1, rows(list));

        row(list, 0).findViewById(R.id.tv_confirm_refuse).performClick();
        TestApp.idle();
        // Refusing opens a dialog of reasons; the tv_shop_close choice is sent as "打烊", and the
        // order goes to state 13.
        dialog().findViewById(R.id.tv_shop_close).performClick();
        TestApp.idle();
        assertEquals("13", stateOf(second));
        assertEquals("打烊", orderOnServer(second).get("CloseReason").getAsString());
        // With both orders answered the list is empty and its no-data view shows.
        assertTrue(screen.findViewById(R.id.tv_no_data).isShown());
        assertEquals(0, rows(list));
    }

    @Test
    public void theOrdersPageTakesAndRefuses() {
        String first = order(1);
        String second = order(1);
        MerchantOrder4Recv screen = recvList();
        ListView list = screen.findViewById(R.id.rlv_order_list);
        // Position 2 is row index 1 (the first order) plus the header entry.
        list.performItemClick(row(list, 1), 2, 0);
        ShadowActivity.IntentForResult opened = shadowOf(screen).getNextStartedActivityForResult();
        // The page is started for a result with request code 0.
        assertEquals(0, opened.requestCode);
        assertEquals(first, opened.intent.getStringExtra("OrderNo"));
        MerchantOrderDetailWeb4Recv page = open(MerchantOrderDetailWeb4Recv.class, opened.intent);
        assertEquals("订单详情", text(page, R.id.tv_header_title));
        assertEquals(Constants.API_WECHAT_MERCHANT_ORDER_DETAIL + first, loaded(page));
        assertTrue(text(page, R.id.tv_order_countdown).matches("(29|30)分\\d\\d秒"));
        page.findViewById(R.id.tv_order_recv).performClick();
        TestApp.idle();
        assertEquals("2", stateOf(first));
        // The page finishes with result 222, and feeding that result back makes the list reload
        // down to one row.
        assertEquals(222, shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());
        shadowOf(screen).receiveResult(opened.intent, 222, null);
        TestApp.idle();
        assertEquals(1, rows(list));

        MerchantOrderDetailWeb4Recv other = open(MerchantOrderDetailWeb4Recv.class, tapRow(screen, list, 0));
        other.findViewById(R.id.tv_order_refuse).performClick();
        // Here the refusal dialog's tv_no_set choice is sent as "客满", and the page again answers
        // 222.
        dialog().findViewById(R.id.tv_no_set).performClick();
        TestApp.idle();
        assertEquals("13", stateOf(second));
        assertEquals("客满", orderOnServer(second).get("CloseReason").getAsString());
        assertEquals(222, shadowOf(other).getResultCode());
    }

    @Test
    public void anOrderPushRingsAndIsAnswered() throws Exception {
        String taken = order(1);
        String refused = order(1);
        // An order page already open for another (paid) order; the incoming call must finish it.
        MerchantOrderDetailWebActivity open = orderPage(order(3));
        CallActivity call = ring(taken);
        assertTrue(open.isFinishing());
        assertEquals("食客小张", text(call, R.id.name));
        assertEquals(MEAL_DATE, text(call, R.id.dinner_time));
        // The count field shows the server's OrderIndex with one space on each side.
        assertEquals(" " + orderOnServer(taken).get("OrderIndex").getAsString() + " ", text(call, R.id.count));
        assertEquals("1", text(call, R.id.tv_number));
        assertEquals("48", text(call, R.id.tv_order_amount));
        // The call gives 45 seconds to answer.
        assertEquals("45", text(call, R.id.remainder));
        // The accept button's bottom edge must lie within the window's height, so the whole button
        // is on screen.
        int[] at = new int[2];
        call.findViewById(R.id.accept).getLocationInWindow(at);
        assertTrue(at[1] + call.findViewById(R.id.accept).getHeight() <= call.getWindow().getDecorView().getHeight());
        MediaPlayer ring = player(call);
        // The ring is set to loop and is playing while the call is up.
        assertTrue(ring.isLooping());
        assertTrue(ring.isPlaying());
        wait(3);
        // After 3 s the seconds left must have dropped below 45.
        assertTrue(Integer.parseInt(text(call, R.id.remainder)) < 45);

        call.findViewById(R.id.accept).performClick();
        TestApp.idle();
        assertEquals("2", stateOf(taken));
        // Accepting stops the ring, moves the order to state 2, opens that order's page and closes
        // the call.
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(ring).getState());
        assertEquals(taken, started(call, MerchantOrderDetailWebActivity.class).getStringExtra("OrderNo"));
        assertTrue(call.isFinishing());

        CallActivity again = ring(refused);
        again.findViewById(R.id.refuse).performClick();
        // Refusing from the call shows a list of reasons; item 2 is "歇业", and choosing it sends
        // that reason and sets state 13.
        AlertDialog reasons = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("歇业", shadowOf(reasons).getItems()[2].toString());
        shadowOf(reasons).clickOnItem(2);
        TestApp.idle();
        assertEquals("13", stateOf(refused));
        assertEquals("歇业", orderOnServer(refused).get("CloseReason").getAsString());
        // Even after a refusal the call starts a screen carrying the order number.
        assertEquals(refused, shadowOf(again).getNextStartedActivity().getStringExtra("OrderNo"));
    }

    @Test
    public void theListsByState() {
        String toPay = order(2);
        // A paid order with a diner's memo, shown later in the eat list's memo row.
        String memo = order(3, "少放辣");
        String dining = order(3);
        // MerScan moves this paid order to dining ("就餐中"), while the memo order stays "待就餐".
        post("/v0321/Order/MerScan", "OrdNo", dining);
        String replied = rated("好吃", false);
        // The merchant replies to the first rated order, so it shows "已完成" while toReply shows
        // "待回复".
        TestServer.post("/v0321/Shop/ReEvaluation", "{\"EvaluationId\":\"" + evaluationOf(replied).get("Id").getAsString()
                + "\",\"MerRe\":\"谢谢\"}");
        String toReply = rated("很好", false);
        String cancelled = order(1);
        // MemberOrderRetreat on an order still awaiting acceptance lands it in the closed list; on
        // the paid refund order below it lands in refunds.
        post("/v0321/Order/MemberOrderRetreat", "OrdNo", cancelled);
        String refused = order(1);
        // The merchant's refusal also lands the order in the closed list, newest first, ahead of
        // the cancelled one.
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
        MainActivity home = merchantHome(TestApp.MERCHANT);
        MerchantOrderManagerActivity manager = tap(home, home.findViewById(R.id.ll_manager_order), MerchantOrderManagerActivity.class);
        // For each table entry: open the list from its manager row, then check its title, row
        // count and, for each row, the text and the page a tap opens.
        for (Object[] l : lists) {
            @SuppressWarnings("unchecked")
            Activity screen = tap(manager, manager.findViewById((Integer) l[0]), (Class<Activity>) l[1]);
            ListView list = screen.findViewById(R.id.rlv_order_list);
            String[] orders = (String[]) l[3], states = (String[]) l[4];
            assertEquals(l[2], text(screen, R.id.tv_header_title));
            assertEquals(orders.length, rows(list));
            for (int i = 0; i < orders.length; i++) {
                View row = row(list, i);
                assertEquals("就餐时间：" + MEAL_DATE, text(row, R.id.tv_order_time));
                assertEquals("48", text(row, R.id.tv_amount));
                // A null expected state means that list's row state text is not checked; the eat
                // list uses its own state view, the others tv_state.
                if (states[i] != null) {
                    assertEquals(states[i], text(row, l[1] == MerchantOrder4Eat.class ? R.id.tv_eat_state : R.id.tv_state));
                }
                list.performItemClick(row, i + 1, 0);
                assertEquals(orders[i], started(screen, MerchantOrderDetailWebActivity.class).getStringExtra("OrderNo"));
            }
        }
        // The eat list is reopened to check the memo: row 1 (the older, memo order) shows the memo
        // area, and row 0 hides it.
        MerchantOrder4Eat eat = tap(manager, manager.findViewById(R.id.rl_4_eat), MerchantOrder4Eat.class);
        ListView meals = eat.findViewById(R.id.rlv_order_list);
        assertEquals("食客小张", text(row(meals, 1), R.id.tv_user_name));
        assertEquals("少放辣", text(row(meals, 1), R.id.tv_user_memo));
        assertTrue(row(meals, 1).findViewById(R.id.ll_user_memo).isShown());
        assertFalse(row(meals, 0).findViewById(R.id.ll_user_memo).isShown());
    }

    @Test
    public void theOrdersPageAndItsActions() throws Exception {
        String rated = rated("很好", false);
        // The page is reached through the finished list's row tap, not opened directly.
        MerchantOrder4Finish finished = orderList(R.id.rl_4_finish, MerchantOrder4Finish.class);
        MerchantOrderDetailWebActivity page = open(MerchantOrderDetailWebActivity.class,
                tapRow(finished, finished.findViewById(R.id.rlv_order_list), 0));
        assertEquals("订单详情", text(page, R.id.tv_header_title));
        assertEquals(Constants.API_WECHAT_MERCHANT_ORDER_DETAIL + rated, loaded(page));
        WebView web = page.findViewById(R.id.wv_order_detail);
        // The WebView runs no page, so onPageFinished is called by hand; the page then loads
        // changePageModel('2') and hides its progress bar.
        shadowOf(web).getWebViewClient().onPageFinished(web, loaded(page));
        assertEquals("javascript:changePageModel('2')", loaded(page));
        assertFalse(page.findViewById(R.id.pb_progress).isShown());
        // Another host goes out as ACTION_VIEW, while the retreat URL at 623 is loaded inside the
        // WebView itself.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://example.com/a");
        assertEquals(Intent.ACTION_VIEW, shadowOf(page).getNextStartedActivity().getAction());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, Constants.API_WECHAT_ORDER_RETREAT + rated);
        assertEquals(Constants.API_WECHAT_ORDER_RETREAT + rated, loaded(page));

        // CallCustomer dials the diner straight away, with no confirmation dialog.
        js(page, "CallCustomer");
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000001", dial.getDataString());

        // gotoReComment starts the reply screen for a result with request code 13, passing the
        // review id and its text.
        js(page, "gotoReComment");
        ShadowActivity.IntentForResult reply = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(13, reply.requestCode);
        assertEquals(MerchantReplyActivity.class.getName(), reply.intent.getComponent().getClassName());
        assertEquals(evaluationOf(rated).get("Id").getAsString(), reply.intent.getStringExtra("Id"));
        assertEquals("很好", reply.intent.getStringExtra("ScoreRemark"));

        String refund = order(3);
        post("/v0321/Order/MemberOrderRetreat", "OrdNo", refund);
        // A page for an order in refund, whose retreat bridge opens the diner-side refund screen;
        // its back button finishes it.
        MerchantOrderDetailWebActivity refundPage = orderPage(refund);
        js(refundPage, "ShowRetreatDetail");
        ClientSideOrderDetailRetreat retreat = open(ClientSideOrderDetailRetreat.class, shadowOf(refundPage).getNextStartedActivity());
        assertEquals("退款详情", text(retreat, R.id.tv_header_title));
        assertEquals(Constants.API_WECHAT_ORDER_RETREAT + refund, loaded(retreat));
        retreat.findViewById(R.id.iv_header_back).performClick();
        assertTrue(retreat.isFinishing());
    }

    @Test
    public void thePhoneDialogDialsTheDinerOrTheService() {
        MerchantOrderDetailWebActivity page = orderPage(rated("很好", false));
        // The phone icon opens a dialog with the diner's and the service numbers; tapping either
        // dials it and closes the dialog.
        page.findViewById(R.id.iv_header_phone).performClick();
        assertEquals("用户电话：13800000001", text(dialog(), R.id.tv_member_phone));
        assertEquals("客服电话：021-55550100", text(dialog(), R.id.tv_service_phone));
        dialog().findViewById(R.id.tv_member_phone).performClick();
        assertEquals("tel:13800000001", shadowOf(page).getNextStartedActivity().getDataString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        page.findViewById(R.id.iv_header_phone).performClick();
        dialog().findViewById(R.id.tv_service_phone).performClick();
        Intent service = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, service.getAction());
        assertEquals("tel:021-55550100", service.getDataString());
        page.findViewById(R.id.iv_header_phone).performClick();
        // Dismissing the dialog starts nothing.
        dialog().findViewById(R.id.tv_dismiss).performClick();
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    /** The header's share is for a to-be-eaten order; an unpaid order's page shows no header icon. */
    @Test
    public void aToBeEatenOrderIsSharedToWeChat() {
        // An unpaid order's page hides the header icon.
        assertEquals(View.INVISIBLE, orderPage(order(2)).findViewById(R.id.iv_header_phone).getVisibility());
        String paid = order(3);
        MerchantOrderDetailWebActivity page = orderPage(paid);
        // On a paid order the same header icon shares, shown by the toast and a chooser, instead
        // of opening the phone dialog as on the rated order above.
        page.findViewById(R.id.iv_header_phone).performClick();
        assertEquals("跳转中...", ShadowToast.getTextOfLatestToast());
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("王家私房菜待就餐订单", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text is the platform name, tomorrow's date and the meal-share URL for the order,
        // each separated by " 订单详情 " or a space as shown.
        assertEquals("参餐平台 " + LocalDate.now().plusDays(1) + " 订单详情 " + Constants.API_WECHAT_MEAL_ORDER_SHARE + paid,
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aReplyFromTheFinishedList() {
        String rated = rated("菜量足", false);
        MerchantOrder4Finish screen = orderList(R.id.rl_4_finish, MerchantOrder4Finish.class);
        ListView list = screen.findViewById(R.id.rlv_order_list);
        assertEquals("待回复", text(row(list, 0), R.id.tv_state));
        // The finished row's reply area starts the reply screen for a result with request code 13.
        row(list, 0).findViewById(R.id.ll_reply).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(13, opened.requestCode);
        MerchantReplyActivity reply = open(MerchantReplyActivity.class, opened.intent);
        assertEquals("食客小张", text(reply, R.id.tv_user_name));
        assertEquals("菜量足", text(reply, R.id.tv_content));
        assertEquals(evaluationOf(rated).get("InsertDate").getAsString(), text(reply, R.id.tv_remark_time));
        // Rated orders carry a 4-star score.
        assertEquals(4f, ((RatingBar) reply.findViewById(R.id.rb_myorder_star)).getRating(), 0.01);
        ((EditText) reply.findViewById(R.id.et_content)).setText("欢迎再来");
        // Four characters typed leave 96, so the limit is 100: 100 − 4 = 96.
        assertEquals("还能输入96个字", text(reply, R.id.tv_text_count));
        reply.findViewById(R.id.tv_header_commit).performClick();
        TestApp.idle();
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        assertEquals("欢迎再来", evaluationOf(rated).get("MerRe").getAsString());
        // The reply is saved on the server and the screen finishes with 217; fed back to the list,
        // the row turns "已完成" and hides its reply area.
        assertEquals(217, shadowOf(reply).getResultCode());
        assertTrue(reply.isFinishing());

        shadowOf(screen).receiveResult(opened.intent, 217, null);
        TestApp.idle();
        assertEquals("已完成", text(row(list, 0), R.id.tv_state));
        assertFalse(row(list, 0).findViewById(R.id.ll_reply).isShown());
    }

    @Test
    public void shopReviewsAreRepliedInline() {
        // The older review has a photo and a reply, the newer has neither; newest first puts
        // "味道正宗" in row 0.
        String older = rated("环境安静", true);
        TestServer.post("/v0321/Shop/ReEvaluation", "{\"EvaluationId\":\"" + evaluationOf(older).get("Id").getAsString()
                + "\",\"MerRe\":\"谢谢光临\"}");
        String newer = rated("味道正宗", false);
        MainActivity home = merchantHome(TestApp.MERCHANT);
        MerchantShopRemark screen = tap(home, home.findViewById(R.id.ll_manager_shop_remark), MerchantShopRemark.class);
        ListView list = screen.findViewById(R.id.rlv_remark);
        assertEquals("店铺评价", text(screen, R.id.tv_header_title));
        assertEquals(2, rows(list));
        assertEquals("味道正宗", text(row(list, 0), R.id.tv_member_remark));
        assertEquals(4f, ((RatingBar) row(list, 0).findViewById(R.id.rb_score)).getRating(), 0.01);
        // A review with no reply hides the shop-reply block; a replied one hides its reply icon
        // instead.
        assertFalse(row(list, 0).findViewById(R.id.ll_shop_remark).isShown());
        assertEquals("王大厨回复", text(row(list, 1), R.id.tv_shop_reply_name));
        assertEquals("谢谢光临", text(row(list, 1), R.id.tv_shop_reply_content));
        assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.iv_4_click_reply).getVisibility());

        // the photo: tap → full screen, tap again → closed
        GridView grid = row(list, 1).findViewById(R.id.gv_show_image);
        // The photo grid holds one image, and tapping it opens a full-screen dialog whose pager
        // has one page.
        assertEquals(1, grid.getAdapter().getCount());
        grid.getAdapter().getView(0, null, grid).performClick();
        Dialog full = ShadowDialog.getLatestDialog();
        assertTrue(full.isShowing());
        assertEquals(1, ((android.support.v4.view.ViewPager) full.findViewById(R.id.vp_show_image)).getAdapter().getCount());

        View bar = screen.findViewById(R.id.ll_remark);
        // The reply bar is hidden until a row's reply icon is tapped; the test waits for it to
        // show rather than idling once.
        assertFalse(bar.isShown());
        row(list, 0).findViewById(R.id.iv_4_click_reply).performClick();
        TestApp.idleUntil(bar::isShown);
        ((EditText) screen.findViewById(R.id.et_reply_content)).setText("欢迎常来");
        screen.findViewById(R.id.iv_send_img).performClick();
        TestApp.idle();
        // Sending saves the reply on the server, hides the bar and shows the reply in the row.
        assertEquals("您的回复已保存！", ShadowToast.getTextOfLatestToast());
        assertEquals("欢迎常来", evaluationOf(newer).get("MerRe").getAsString());
        assertFalse(bar.isShown());
        assertEquals("欢迎常来", text(row(list, 0), R.id.tv_shop_reply_content));
    }

    // ---- the rules ----

    /** When the time to answer is up, the list, the order's page and the call no longer send an answer. */
    @Test
    public void anExpiredOrderCannotBeTaken() throws Exception {
        // The same order is open at once in the list, on its page and in a call.
        String no = order(1);
        MerchantOrder4Recv screen = recvList();
        ListView list = screen.findViewById(R.id.rlv_order_list);
        MerchantOrderDetailWeb4Recv page = open(MerchantOrderDetailWeb4Recv.class, tapRow(screen, list, 0));
        CallActivity call = ring(no);
        MediaPlayer ring = player(call);

        // 1801 s is one second past the 30-minute window, and also past the call's 45 s.
        wait(1801);
        assertEquals("已过期", text(row(list, 0), R.id.tv_countdown));
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.tv_confirm_recv).getVisibility());
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.tv_confirm_refuse).getVisibility());

        assertEquals("已过期！", text(page, R.id.tv_order_countdown));
        Dialog before = ShadowDialog.getLatestDialog();
        page.findViewById(R.id.tv_order_recv).performClick();
        assertEquals("订单已过期", ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.tv_order_refuse).performClick();
        // Refusing also shows only a toast (the second toast), and no new dialog appears.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertFalse(page.isFinishing());

        // The expired call disables accept, stops the ring and closes; the order stays in state 1.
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
        // The order is refused on the server before the merchant answers in the app.
        TestServer.post("/v0321/Order/MerchantRejectOrder", "{\"OrderNo\":\"" + no + "\",\"RejectReason\":\"客满\"}");

        row(list, 0).findViewById(R.id.tv_confirm_recv).performClick();
        TestApp.idle();
        assertEquals("接单失败", ShadowToast.getTextOfLatestToast());
        call.findViewById(R.id.accept).performClick();
        TestApp.idle();
        assertEquals("订单已处理", ShadowToast.getTextOfLatestToast());
        assertTrue(call.isFinishing());
        // Accepting from the call fails with the server's message, closes the call and opens no
        // order page.
        assertNull(shadowOf(call).getNextStartedActivity());
        assertEquals("13", stateOf(no));
    }

    /** A blank reply is not sent, neither from the reply screen nor from the shop's reviews. */
    @Test
    public void anEmptyReplyIsNotSent() {
        String rated = rated("一般", false);
        MainActivity home = merchantHome(TestApp.MERCHANT);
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
        // Sending before any review is chosen gives "信息不完整".
        remarks.findViewById(R.id.iv_send_img).performClick();
        assertEquals("信息不完整", ShadowToast.getTextOfLatestToast());
        row(remarks.findViewById(R.id.rlv_remark), 0).findViewById(R.id.iv_4_click_reply).performClick();
        TestApp.idleUntil(remarks.findViewById(R.id.ll_remark)::isShown);
        ((EditText) remarks.findViewById(R.id.et_reply_content)).setText(" ");
        remarks.findViewById(R.id.iv_send_img).performClick();
        TestApp.idle();
        assertEquals("回复内容不能为空", ShadowToast.getTextOfLatestToast());
        // Neither attempt reached the server, so the review's reply is still the empty string.
        assertEquals("", evaluationOf(rated).get("MerRe").getAsString());
    }

    /** Lists that were empty when opened take the orders and reviews a pull-down brings, and drop "没有数据". */
    @Test
    public void anEmptyListIsRefreshed() {
        MainActivity home = merchantHome(TestApp.MERCHANT);
        MerchantShopRemark remarks = tap(home, home.findViewById(R.id.ll_manager_shop_remark), MerchantShopRemark.class);
        ListView reviews = remarks.findViewById(R.id.rlv_remark);
        assertTrue(remarks.findViewById(R.id.tv_no_data).isShown());
        // A pull-down drag from y 10 to y 600; with no reviews the refresh reports "刷新失败".
        drag(reviews, 10, 600);
        assertEquals("刷新失败", ShadowToast.getTextOfLatestToast());
        rated("好", false);
        drag(reviews, 10, 600);
        assertEquals("刷新成功", ShadowToast.getTextOfLatestToast());
        assertEquals("好", text(row(reviews, 0), R.id.tv_member_remark));
        assertFalse(remarks.findViewById(R.id.tv_no_data).isShown());
        TestServer.reset(); // the reviewed order leaves 已完成 empty again
        MerchantOrderManagerActivity manager = tap(home, home.findViewById(R.id.ll_manager_order), MerchantOrderManagerActivity.class);
        // Each list paired with a state whose order belongs in it: 1, 2, 3, 4, 11 and 5.
        Object[][] lists = {{R.id.rl_4_recv, MerchantOrder4Recv.class, 1}, {R.id.rl_4_pay, MerchantOrder4Pay.class, 2},
            {R.id.rl_4_eat, MerchantOrder4Eat.class, 3}, {R.id.rl_4_finish, MerchantOrder4Finish.class, 4},
            {R.id.rl_4_cancel, MerchantOrder4Cancel.class, 11}, {R.id.rl_4_retreat, MerchantOrder4Retreat.class, 5}};
        for (Object[] l : lists) {
            @SuppressWarnings("unchecked")
            Activity screen = tap(manager, manager.findViewById((Integer) l[0]), (Class<Activity>) l[1]);
            ListView list = screen.findViewById(R.id.rlv_order_list);
            assertTrue(screen.findViewById(R.id.tv_no_data).isShown());
            drag(list, 10, 600);
            // A refresh with no orders still leaves the list empty.
            assertTrue(screen.findViewById(R.id.tv_no_data).isShown());
            // Once an order exists, the next pull-down shows exactly it, and tapping it opens that
            // order.
            String no = order((Integer) l[2]);
            drag(list, 10, 600);
            assertEquals(1, rows(list));
            assertFalse(screen.findViewById(R.id.tv_no_data).isShown());
            assertEquals(no, tapRow(screen, list, 0).getStringExtra("OrderNo"));
        }
    }

    /** 接单 on the order's page before its detail has come does nothing; once it has come, it takes the order. */
    @Test
    public void acceptBeforeTheOrdersDetailHasComeDoesNothing() {
        String no = order(1);
        MerchantOrder4Recv screen = recvList();
        Intent toPage = tapRow(screen, screen.findViewById(R.id.rlv_order_list), 0);
        // created, its request for the detail sent but the reply not yet taken in
        ActivityController<MerchantOrderDetailWeb4Recv> controller =
                Robolectric.buildActivity(MerchantOrderDetailWeb4Recv.class, toPage).create();
        MerchantOrderDetailWeb4Recv page = controller.get();
        page.findViewById(R.id.tv_order_recv).performClick();
        // Starting, resuming and idling lets the detail arrive; the earlier tap must still not
        // have taken the order.
        controller.start().resume().visible();
        TestApp.idle();
        assertEquals("1", stateOf(no));
        assertFalse(page.isFinishing());
        page.findViewById(R.id.tv_order_recv).performClick();
        TestApp.idle();
        assertEquals("2", stateOf(no));
        assertTrue(page.isFinishing());
    }

    /** After a second page and an accept on the list (which reloads page 1), load-more brings page 2 again. */
    @Test
    public void loadMoreAfterAnAcceptBringsTheNextPage() {
        // With 12 orders, page 1 shows 10 and load-more brings the other 2, for 12.
        for (int i = 0; i < 12; i++) {
            order(1);
        }
        MerchantOrder4Recv screen = recvList();
        ListView list = screen.findViewById(R.id.rlv_order_list);
        assertEquals(10, rows(list));
        loadMore(list);
        assertEquals(12, rows(list));
        // Accepting row 11 reloads page 1, showing 10 of the 11 left; load-more then brings page
        // 2, for 11.
        row(list, 11).findViewById(R.id.tv_confirm_recv).performClick();
        TestApp.idle();
        assertEquals(10, rows(list));
        loadMore(list);
        assertEquals(11, rows(list));
    }

    /** 待就餐 opened empty: once orders exist, load-more fills it from page 1 and drops "没有数据". */
    @Test
    public void anEmptyEatListTakesOrdersOnLoadMore() {
        MerchantOrder4Eat screen = orderList(R.id.rl_4_eat, MerchantOrder4Eat.class);
        ListView list = screen.findViewById(R.id.rlv_order_list);
        assertTrue(screen.findViewById(R.id.tv_no_data).isShown());
        // Eleven paid orders appear after the list opened empty; load-more loads page 1, so 10
        // rows show, not the one on page 2.
        for (int i = 0; i < 11; i++) {
            order(3);
        }
        loadMore(list);
        assertEquals(10, rows(list));
        assertFalse(screen.findViewById(R.id.tv_no_data).isShown());
    }
}
