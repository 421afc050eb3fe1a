/*
 * Robolectric tests for the diner's order screens. Each test starts from a reset test server with
 * the diner logged in, creates orders in chosen numeric states through order(state), and then
 * drives the activities. The static helpers do the shared work: row and rows read the order list's
 * adapter, detailOf opens the web detail page for an order number, and confirm answers the latest
 * alert dialog. The tests check the Order tab's badge counts, what each list shows and which
 * detail page a row tap starts, and the pay countdown. They also check the detail page's
 * JavaScript bridge actions, with results read back from the server through stateOf.
 */
package com.solsator.cancan.client_side;

import static com.solsator.cancan.TestApp.home;
import static com.solsator.cancan.TestApp.js;
import static com.solsator.cancan.TestApp.open;
import static com.solsator.cancan.TestApp.order;
import static com.solsator.cancan.TestApp.started;
import static com.solsator.cancan.TestApp.stateOf;
import static com.solsator.cancan.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solsator.cancan.AppTestRunner;
import com.solsator.cancan.R;
import com.solsator.cancan.TestApp;
import com.solsator.cancan.TestServer;
import com.solsator.cancan.client_side.activity.ClientSideCategory;
import com.solsator.cancan.client_side.activity.ClientSideNewPayActivity;
import com.solsator.cancan.client_side.activity.ClientSideOrder4Cancel;
import com.solsator.cancan.client_side.activity.ClientSideOrder4Eat;
import com.solsator.cancan.client_side.activity.ClientSideOrder4Finish;
import com.solsator.cancan.client_side.activity.ClientSideOrder4Pay;
import com.solsator.cancan.client_side.activity.ClientSideOrder4Recv;
import com.solsator.cancan.client_side.activity.ClientSideOrder4Remark;
import com.solsator.cancan.client_side.activity.ClientSideOrder4RemarkList;
import com.solsator.cancan.client_side.activity.ClientSideOrder4Retreat;
import com.solsator.cancan.client_side.activity.ClientSideOrderDetailRetreat;
import com.solsator.cancan.client_side.activity.ClientSideOrderDetailWebActivity;
import com.solsator.cancan.client_side.utils.Constants;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The Order tab's counts, the seven lists, the order detail page with its
 * bridge actions (cancel or refund, pay, refund detail, comment, call), and the share.
 */
@RunWith(AppTestRunner.class)
public class OrdersTest {
    /**
     * Runs before every test, so orders made in one test never show up in another; the diner is
     * logged in only after the server has been reset.
     */
    @Before
    public void setUp() {
        TestApp.setUp();
        TestServer.reset();
        TestApp.login(TestApp.DINER);
    }

    /** Row i of a list, bound by the list's own adapter. */
    static View row(Activity list, int i) {
        // Uses getView with a null convertView, so each call binds a fresh row from the current
        // data and no view is reused between calls.
        ListView lv = list.findViewById(R.id.lv_order_list);
        return lv.getAdapter().getView(i, null, lv);
    }

    static int rows(Activity list) {
        ListView lv = list.findViewById(R.id.lv_order_list);
        // A list whose adapter was never set counts as zero rows instead of throwing, which lets
        // the empty-list checks call this too.
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount();
    }

    static ClientSideOrderDetailWebActivity detailOf(String no) {
        // The detail page takes its order number from the "OrdNo" extra; the merchant pages below
        // use "OrderNo" instead.
        return open(ClientSideOrderDetailWebActivity.class, new Intent().putExtra("OrdNo", no));
    }

    static String confirm(String button) {
        // Only the most recent alert is read, so this must be called right after the action that
        // shows the dialog.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(alert).getMessage().toString();
        // Only the exact text "确定" presses the positive button; any other text, such as "取消",
        // presses the negative one.
        alert.getButton(button.equals("确定") ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        // Lets the click's request, toast and result settle before the caller asserts on them.
        TestApp.idle();
        return message;
    }

    @Test
    public void orderTabCountsTheOrdersByState() {
        // Makes one order in each of nine states; the badge and list checks below depend on this
        // exact set.
        for (int state : new int[]{1, 2, 3, 21, 16, 4, 11, 13, 5}) {
            order(state);
        }
        ClientSideCategory home = home();
        ((RadioButton) home.findViewById(R.id.rb_order)).performClick();
        TestApp.idle();
        int[] badges = {R.id.tv_num_4_recv, R.id.tv_num_4_pay, R.id.tv_num_4_eat, R.id.tv_num_4_remark,
                R.id.tv_num_4_finish, R.id.tv_num_4_cancel, R.id.tv_num_4_retreat};
        // Counts line up with badges and follow the state groups in the next test: the eat badge
        // is 2 because states 3 and 21 both belong to it, and the cancel badge is 2 because of
        // states 11 and 13.
        String[] counts = {"1", "1", "2", "1", "1", "2", "1"};
        for (int i = 0; i < badges.length; i++) {
            TextView badge = home.findViewById(badges[i]);
            assertEquals(counts[i], badge.getText().toString());
            assertEquals(View.VISIBLE, badge.getVisibility());
        }
        // Tapping the pay row must start the pay list.
        home.findViewById(R.id.rl_4_pay).performClick();
        started(home, ClientSideOrder4Pay.class);
    }

    @Test
    public void eachListShowsTheOrdersOfItsStates() throws Exception {
        Class<?>[] lists = {ClientSideOrder4Recv.class, ClientSideOrder4Pay.class, ClientSideOrder4Eat.class,
                ClientSideOrder4RemarkList.class, ClientSideOrder4Finish.class, ClientSideOrder4Cancel.class,
                ClientSideOrder4Retreat.class};
        String[] titles = {"待接单", "待付款", "待就餐", "待评价", "已完成", "已取消", "退款/售后"};
        for (Class<?> list : lists) {
            // Each list is opened before any order exists, so every one of them must show its
            // no-data view.
            Activity empty = open(list.asSubclass(Activity.class), new Intent());
            assertEquals(View.VISIBLE, empty.findViewById(R.id.tv_no_data).getVisibility());
        }
        // States of each list in row order. For example, the eat list shows state 21 in row 0 and
        // state 3 in row 1, which the tv_eat_state checks further down rely on.
        int[][] states = {{1}, {2}, {21, 3}, {16}, {4}, {13, 11}, {5}};
        // Each state occurs once, so the "State" extra of a started intent is enough to look up
        // which order number it should carry.
        Map<String, String> numbers = new HashMap<>();
        for (int state : new int[]{1, 2, 3, 21, 16, 4, 11, 13, 5}) {
            numbers.put(String.valueOf(state), order(state));
        }
        for (int i = 0; i < lists.length; i++) {
            Activity list = open(lists[i].asSubclass(Activity.class), new Intent());
            assertEquals(titles[i], text(list, R.id.tv_header_title));
            assertEquals(states[i].length, rows(list));
            for (int r = 0; r < states[i].length; r++) {
                assertEquals("王家私房菜", text(row(list, r), R.id.tv_merchant_name));
                assertEquals("48", text(row(list, r), R.id.tv_amount));
                ((ListView) list.findViewById(R.id.lv_order_list)).performItemClick(row(list, r), r, r);
                // getNextStartedActivity removes the intent it returns, so each loop pass sees
                // only the intent from its own tap.
                Intent opened = shadowOf(list).getNextStartedActivity();
                assertEquals(ClientSideOrderDetailWebActivity.class.getName(), opened.getComponent().getClassName());
                assertEquals(String.valueOf(states[i][r]), opened.getStringExtra("State"));
                assertEquals(numbers.get(opened.getStringExtra("State")), opened.getStringExtra("OrdNo"));
            }
        }
        Activity eat = open(ClientSideOrder4Eat.class, new Intent());
        assertEquals("就餐中", text(row(eat, 0), R.id.tv_eat_state));
        assertEquals("待就餐", text(row(eat, 1), R.id.tv_eat_state));
        assertEquals("退款中", text(row(open(ClientSideOrder4Retreat.class, new Intent()), 0), R.id.tv_retreat_state));
        View finished = row(open(ClientSideOrder4Finish.class, new Intent()), 0);
        assertEquals("已完成", text(finished, R.id.tv_inner_state));
        // A finished (state 4) row hides its remark area.
        assertEquals(View.GONE, finished.findViewById(R.id.rl_remark).getVisibility());
    }

    @Test
    public void payListCountsDownToExpiryAndOpensPayment() {
        String no = order(2);
        ClientSideOrder4Pay pay = open(ClientSideOrder4Pay.class, new Intent());
        // Just after creation the countdown is a little under 30 minutes, so it must fall in
        // (1700, 1800] seconds.
        int left = seconds(text(row(pay, 0), R.id.tv_countdown));
        assertTrue(left > 1700 && left <= 1800);
        // Moving the main looper clock by 60 s runs the countdown's posted ticks, so the text must
        // drop by exactly 60.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(left - 60, seconds(text(row(pay, 0), R.id.tv_countdown)));

        row(pay, 0).findViewById(R.id.tv_2_pay).performClick();
        assertEquals(no, started(pay, ClientSideNewPayActivity.class).getStringExtra("OrderNo"));
        // The pay list finishes itself once it has started the payment screen.
        assertTrue(pay.isFinishing());

        // After 30 more minutes the order is past its window; the check reads the child the list
        // has laid out, not a freshly bound row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        ListView lv = pay.findViewById(R.id.lv_order_list);
        View shown = lv.getChildAt(0);
        assertEquals("已过期", text(shown, R.id.tv_countdown));
        assertEquals(View.INVISIBLE, shown.findViewById(R.id.tv_2_pay).getVisibility());
    }

    @Test
    public void detailPageShowsTheOrderAndAnswersItsActions() throws Exception {
        String no = order(2);
        ClientSideOrderDetailWebActivity detail = detailOf(no);
        assertEquals("订单详情", text(detail, R.id.tv_header_title));
        WebView web = detail.findViewById(R.id.wv_order_detail);
        String url = shadowOf(web).getLastLoadedUrl();
        // The URL is the detail API plus the order number, "&platform=2&random=", and a varying
        // tail, so only the prefix is compared.
        assertTrue(url.startsWith(Constants.API_WECHAT_ORDER_DETAIL + no + "&platform=2&random="));
        // Removing the server's base URL leaves the path, which is posted to the test server to
        // read the page it would serve.
        String page = TestServer.post(url.substring(TestServer.url().length()), "");
        assertTrue(page.contains("待支付") && page.contains("payOrder") && page.contains("CancelOrderByUser"));
        // Robolectric's WebView runs no page, so the client's callback is called by hand; the
        // activity then loads changePageModel('2') and hides its progress bar.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals("javascript:changePageModel('2')", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, detail.findViewById(R.id.pb_progress).getVisibility());
        // A link to another host is not loaded in the WebView but handed off as an ACTION_VIEW
        // intent.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://other.example/x");
        assertEquals(Intent.ACTION_VIEW, shadowOf(detail).getNextStartedActivity().getAction());

        js(detail, "gotoComment");
        Intent remark = started(detail, ClientSideOrder4Remark.class);
        // Joins the four extras with "/" so one assertion checks the order number together with
        // the merchant, shop and member ids, each "1".
        assertEquals(no + "/1/1/1", remark.getStringExtra("OrderNo") + "/" + remark.getStringExtra("MerId")
                + "/" + remark.getStringExtra("ShopId") + "/" + remark.getStringExtra("MemId"));
        js(detail, "payOrder");
        assertEquals(no, started(detail, ClientSideNewPayActivity.class).getStringExtra("OrderNo"));
        assertTrue(detail.isFinishing());

        // The comment bridge on a page opened with order number "0" must refuse with the
        // incomplete-data toast.
        js(detailOf("0"), "gotoComment");
        assertEquals("数据不完整！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelBeforePaymentRefundAfterIt() throws Exception {
        // One order awaiting acceptance (1), one paid (3) and one in state 4; cancel, refund and a
        // refused cancel are tried on them in that order.
        String booked = order(1), paid = order(3), done = order(4);
        ClientSideOrder4Recv recv = open(ClientSideOrder4Recv.class, new Intent());
        ((ListView) recv.findViewById(R.id.lv_order_list)).performItemClick(row(recv, 0), 0, 0);
        Intent shown = shadowOf(recv).getNextStartedActivity();
        ClientSideOrderDetailWebActivity detail = open(ClientSideOrderDetailWebActivity.class, shown);
        js(detail, "CancelOrderByUser");
        assertEquals("确定取消订单吗？", confirm("确定"));
        assertEquals("取消订单成功", ShadowToast.getTextOfLatestToast());
        // Result code 2111 is what the awaiting-acceptance list answers to by reloading.
        assertEquals(2111, shadowOf(detail).getResultCode());
        assertTrue(detail.isFinishing());
        assertEquals("11", stateOf(booked));
        // Feeding the result back makes the list reload; with its only order cancelled it drops to
        // zero rows and shows no-data.
        shadowOf(recv).receiveResult(shown, 2111, null);
        TestApp.idle();
        assertEquals(0, rows(recv));
        assertEquals(View.VISIBLE, recv.findViewById(R.id.tv_no_data).getVisibility());

        detail = detailOf(paid);
        js(detail, "RefundOrder");
        // On a paid order RefundOrder asks the refund question, and confirming moves the order to
        // state 5.
        assertEquals("是否申请退款？", confirm("确定"));
        assertEquals("5", stateOf(paid));
        // A fresh page is opened for the order now in state 5, and its retreat-detail bridge
        // starts the refund screen.
        detail = detailOf(paid);
        js(detail, "ShowRetreatDetail");
        ClientSideOrderDetailRetreat retreat = open(ClientSideOrderDetailRetreat.class, shadowOf(detail).getNextStartedActivity());
        assertEquals("退款详情", text(retreat, R.id.tv_header_title));
        String url = shadowOf((WebView) retreat.findViewById(R.id.wv_order_detail)).getLastLoadedUrl();
        // The refund page loads the retreat API plus the order number with no query tail, unlike
        // the detail page.
        assertEquals(Constants.API_WECHAT_ORDER_RETREAT + paid, url);
        assertTrue(TestServer.post(url.substring(TestServer.url().length()), "").contains("退款金额：￥48"));

        detail = detailOf(done);
        js(detail, "RefundOrder");
        // On the state-4 order RefundOrder shows the cancel question instead, and pressing the
        // negative button sends nothing.
        assertEquals("确定取消订单吗？", confirm("取消"));
        js(detail, "CancelOrderByUser");
        confirm("确定");
        // The server turns down the cancel for this order, so the page shows the failure toast,
        // stays open and the state stays 4.
        assertEquals("取消订单失败", ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());
        assertEquals("4", stateOf(done));
    }

    @Test
    public void callTheChefAboutAnOrder() throws Exception {
        ClientSideOrderDetailWebActivity detail = detailOf(order(3));
        js(detail, "CallShopOwner");
        assertEquals("确定联系商家吗？", confirm("确定"));
        Intent dial = shadowOf(detail).getNextStartedActivity();
        // Confirming the call dialog opens the dialer, not a direct call, with the merchant's
        // number.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000002", dial.getDataString());
    }

    @Test
    public void shareAMealOrderOnceItIsPaid() throws Exception {
        // An unpaid (state 2) order hides the header share; a state-21 order shows it.
        assertEquals(View.INVISIBLE, detailOf(order(2)).findViewById(R.id.tv_header_share).getVisibility());
        String no = order(21);
        ClientSideOrderDetailWebActivity detail = detailOf(no);
        View share = detail.findViewById(R.id.tv_header_share);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        assertEquals("跳转中...", ShadowToast.getTextOfLatestToast());
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent in EXTRA_INTENT, and its subject and text are checked
        // there.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("饭局邀请，恭候光临", send.getStringExtra(Intent.EXTRA_SUBJECT));
        String url = Constants.API_WECHAT_CLIENT_MEAL_ORDER_SHARE + no;
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("的饭局，点击查看详情 " + url));
        // The share link is served by the test server, and its page names the restaurant.
        assertTrue(TestServer.post(url.substring(TestServer.url().length()), "").contains("王家私房菜"));
    }

    /** "2分05秒" → 125 */
    private static int seconds(String countdown) {
        // Parses only countdown text: "2分05秒" loses "秒" to become "2分05" and splits into
        // ["2","05"], giving 2*60+5 = 125; "45秒" gives ["45"], which is 45.
        String[] p = countdown.replace("秒", "").split("分");
        return p.length == 1 ? Integer.parseInt(p[0]) : Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
    }
}
