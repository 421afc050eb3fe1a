/*
 * Drives the diner's ordering screens under Robolectric against TestServer: picking a date and
 * time, filling a booking cart, waiting for the merchant's answer, ordering for today, and joining
 * an activity from its web pages. The helpers at the top stand in for the diner's hand (tap,
 * tapRow, spin, js) and for the merchant and server (chef, push, stock, newestOrder). tap and
 * tapRow go through pace, which shares the static lastTap with setUp and booking. The HeldClock
 * shadow, installed through @Config, lets a test freeze the booking screen's countdown thread
 * inside countdownHeld while it plays the chef, and releases it in a finally. Most tests log in
 * first and check both the views and the order the server saved.
 */
package com.solsator.cancan.client_side;

import static com.solsator.cancan.TestApp.detail;
import static com.solsator.cancan.TestApp.home;
import static com.solsator.cancan.TestApp.open;
import static com.solsator.cancan.TestApp.orderOnServer;
import static com.solsator.cancan.TestApp.started;
import static com.solsator.cancan.TestApp.text;
import static com.solsator.cancan.client_side.BrowseTest.tapCard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solsator.cancan.AppTestRunner;
import com.solsator.cancan.R;
import com.solsator.cancan.TestApp;
import com.solsator.cancan.TestServer;
import com.solsator.cancan.client_side.activity.ClientSide2Activity;
import com.solsator.cancan.client_side.activity.ClientSide2ActivityDetail;
import com.solsator.cancan.client_side.activity.ClientSide2ActivityList;
import com.solsator.cancan.client_side.activity.ClientSideBooking2;
import com.solsator.cancan.client_side.activity.ClientSideImmediately2;
import com.solsator.cancan.client_side.activity.ClientSideLoginActivity;
import com.solsator.cancan.client_side.activity.ClientSideNewPayActivity;
import com.solsator.cancan.client_side.activity.ClientSideOrderDetailWebActivity;
import com.solsator.cancan.client_side.activity.ClientSideRetreatRuleActivity;
import com.solsator.cancan.client_side.activity.ClientSideShopDetail;
import com.solsator.cancan.client_side.view.wheelview.LoopView;

import java.lang.reflect.Method;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/**
 * Book a table and wait for the chef, order for today, activities and joining a deal. Native graphics: the time wheel measures its text.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = OrderingTest.HeldClock.class)
public class OrderingTest {
    /**
     * Member id of the logged-in diner, set by login; newestOrder and the activity test use it, so
     * a test must call login before either.
     */
    private String memId;

    @Before
    public void setUp() {
        TestApp.setUp();
        // lastTap is static and outlives a test, so it is cleared here; otherwise the first tap of
        // the next test could sleep for no reason.
        lastTap = 0;
    }

    private void login() {
        // Logs the DINER account in through TestApp and keeps its id for the server queries below.
        memId = TestApp.login(TestApp.DINER).getId();
    }

    // ---- the diner's hand ----

    private static long lastTap;

    /**
     * A menu screen drops a +, − or row tap that comes within 300–600 ms (wall clock, its own
     * System.currentTimeMillis) of its tap before; a new screen's first tap always passes.
     */
    static void pace() {
        // 650 ms clears the screen's 600 ms upper bound. Example: last tap at 1000 and now 1200
        // gives a wait of 450, so the thread sleeps until 1650; with a lastTap of 0 the wait is
        // negative and no sleep happens.
        long wait = lastTap + 650 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Read after the sleep, so the next tap is measured from the moment this one really goes
        // out.
        lastTap = System.currentTimeMillis();
    }

    static void tap(View v) {
        pace();
        v.performClick();
        // Idling after the click lets any work the click posted to the main looper run before the
        // test asserts.
        TestApp.idle();
    }

    static void tapRow(ListView list, int i) {
        pace();
        // Position and id are both i; getChildAt(i) is only the i-th row if the list is laid out
        // from its top, which these short lists are.
        list.performItemClick(list.getChildAt(i), i, i);
        TestApp.idle();
    }

    /** Drags the wheel by index items and lets go slowly (no fling), so it settles there. */
    static void spin(LoopView wheel, int index) {
        // One item's drag distance is the wheel height times π/16. Example: a 320 px wheel gives
        // about 62.8 px per item, so index 14 drags about 879.6 px up.
        float item = wheel.getHeight() * (float) Math.PI / 16;
        // Drags start from the vertical middle and move upward, which advances the wheel by index
        // items.
        float y = wheel.getHeight() / 2f, to = y - index * item;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, to, 0));
        // A second move to the same point 990 ms later makes the last stretch of the gesture
        // motionless, so the release at t + 1000 carries no speed and the wheel stops on the
        // dragged item.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 50, to, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 50, to, 0));
        TestApp.idle();
    }

    static Dialog dialog() {
        // Idling first lets a dialog shown from posted work appear before the latest one is
        // fetched.
        TestApp.idle();
        return ShadowDialog.getLatestDialog();
    }

    static String shown(Dialog d, int id) {
        // Dialog views are not in the activity, so the lookup goes through the dialog window's
        // decor view.
        return text(d.getWindow().getDecorView(), id);
    }

    /** The web page's script calls the bridge object on the WebView's own thread. */
    static void js(WebView web, String method, String arg) {
        // AndroidObj is the name under which the screen registered its JavaScript interface; the
        // shadow returns that registered object.
        Object bridge = shadowOf(web).getJavascriptInterface("AndroidObj");
        Thread bridgeThread = new Thread(() -> {
            try {
                // getMethod only finds a public method taking one String, the shape the page
                // scripts call.
                Method m = bridge.getClass().getMethod(method, String.class);
                m.setAccessible(true);
                m.invoke(bridge, arg);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        // Joining before idling means anything the bridge method posted to the main looper is
        // queued when TestApp.idle runs it.
        bridgeThread.start();
        try {
            bridgeThread.join();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        TestApp.idle();
    }

    /** Getui's broadcast of the chef's answer to an order. */
    static void push(String opType, String orderNo) {
        // The tests send MC after a chef confirm and MR after a reject, each with the order number
        // saved by the server.
        TestApp.push("{\"type\":\"Order\",\"order\":{\"OpType\":\"" + opType + "\",\"OrderNo\":\"" + orderNo + "\"}}");
    }

    /**
     * The device's clock, except that the booking screen's 50 s countdown thread (the only caller
     * of SystemClock.sleep off the main thread) waits in its sleep while the test holds it: under
     * Robolectric a sleep does not wait, it only moves the clock on.
     */
    @Implements(value = SystemClock.class, isInAndroidSdk = false)
    public static class HeldClock extends ShadowPausedSystemClock {
        /**
         * Guarded by the HeldClock class lock: hold writes it under that lock and sleep reads it
         * in a block synchronized on the same class.
         */
        private static boolean held;

        @Implementation
        protected static void sleep(long millis) {
            // Main-thread sleeps are never held, so the test thread, which runs the main looper,
            // can never block itself here.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                synchronized (HeldClock.class) {
                    while (held) {
                        try {
                            // wait releases the class lock, letting hold(false) take it and
                            // notifyAll to wake this loop.
                            HeldClock.class.wait();
                        } catch (InterruptedException e) {
                            // An interrupt ends the sleep without moving the clock on.
                            return;
                        }
                    }
                }
            }
            // Once released, or off the held path, the paused clock moves on by millis as usual.
            ShadowPausedSystemClock.sleep(millis);
        }

        static synchronized void hold(boolean on) {
            held = on;
            // notifyAll wakes a countdown thread waiting in sleep so it rechecks held; after
            // hold(false) it leaves the loop.
            HeldClock.class.notifyAll();
        }
    }

    /** Runs body with the countdown held at its first second. */
    static void countdownHeld(Runnable body) {
        // Holding before body runs means the countdown stays at its first second while the test
        // saves, answers and checks the order.
        HeldClock.hold(true);
        try {
            body.run();
        } finally {
            // Released in finally, so a failing assertion does not leave the countdown thread
            // blocked.
            HeldClock.hold(false);
        }
    }

    static ClientSideBooking2 booking(String date, Integer minute) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ClientSideBooking2.class).putExtra("ShopId", "1")
                .putExtra("MealDate", date);
        // A freshly opened screen's first tap always passes, so pacing restarts from zero.
        lastTap = 0;
        // With a null minute no MealTime extra is put, which opens the screen with no meal time
        // chosen.
        return open(ClientSideBooking2.class, minute == null ? i : i.putExtra("MealTime", minute));
    }

    static int visibility(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    // ---- the server ----

    private JsonObject newestOrder() {
        // The server's order list for the logged-in member; memId must be set by login first.
        JsonArray mine = JsonParser.parseString(TestServer.post("/v0321/Order/SelectByMem",
                "{\"MemId\":\"" + memId + "\"}")).getAsJsonObject().getAsJsonArray("Detail");
        // The first entry of Detail is taken as the order just saved; an empty list throws from
        // get(0).
        return mine.get(0).getAsJsonObject();
    }

    /** The merchant's app answering a booking: confirm, or reject with a reason. */
    static void chef(String orderNo, String reason) {
        // A null reason confirms the order; any other value rejects it with that reason. Both act
        // as merchant 1. The reason is put into the JSON without escaping, so it must contain no
        // quote.
        if (reason == null) {
            TestServer.post("/v0321/Order/MerchantConfirmOrder", "{\"OrderNo\":\"" + orderNo + "\",\"MerId\":\"1\"}");
        } else {
            TestServer.post("/v0321/Order/MerchantRejectOrder", "{\"OrderNo\":\"" + orderNo
                    + "\",\"MerId\":\"1\",\"RejectReason\":\"" + reason + "\"}");
        }
    }

    /** Stock left of a shop 1 item on a date. */
    static int stock(String date, String menuId) {
        // The menu for shop 1 on that date, split into business hours, each with three menu lists.
        JsonObject shop = detail("/v0321/shop/GetMenu", "{\"ShopId\":\"1\",\"MealDate\":\"" + date + "\"}");
        for (JsonElement h : shop.getAsJsonArray("BusinessHours")) {
            for (String list : new String[]{"NormalMenus", "PackageMenus", "UnPricePackageMenus"}) {
                for (JsonElement m : h.getAsJsonObject().getAsJsonArray(list)) {
                    // The first item in any hour and list whose Id matches wins.
                    if (m.getAsJsonObject().get("Id").getAsString().equals(menuId)) {
                        return m.getAsJsonObject().get("StockCount").getAsInt();
                    }
                }
            }
        }
        // No match fails the test with the menu id as message.
        throw new AssertionError(menuId);
    }

    // ---- booking a table ----

    @Test
    public void bookATableAndTheChefAccepts() {
        login();
        ClientSideShopDetail shop = BrowseShopTest.detail("1");
        // The shop's booking button opens the calendar dialog.
        shop.findViewById(R.id.tv_for_booking).performClick();
        Dialog calendar = dialog();
        // Tomorrow can fall in the next month, so the grid to tap is chosen by comparing months.
        LocalDate day = LocalDate.now().plusDays(1);
        GridView month = calendar.findViewById(day.getMonth() == LocalDate.now().getMonth()
                ? R.id.mc_calendar_current : R.id.mc_calendar_next);
        // Skips seven leading cells, then counts weekdays from Sunday as 0 (getValue % 7).
        // Example: a month starting on a Wednesday (3), day 15 gives 7 + 3 + 14 = 24.
        int cell = 7 + day.withDayOfMonth(1).getDayOfWeek().getValue() % 7 + day.getDayOfMonth() - 1;
        month.performItemClick(month.getChildAt(cell), cell, cell);
        Dialog time = dialog();
        assertEquals(day.toString(), shown(time, R.id.tv_what_date));
        spin(time.findViewById(R.id.loopview_time), 14);
        time.findViewById(R.id.tv_confirm).performClick();
        Intent intent = started(shop, ClientSideBooking2.class);
        assertEquals("1", intent.getStringExtra("ShopId"));
        assertEquals(day.toString(), intent.getStringExtra("MealDate"));
        // MealTime is passed as minutes after midnight.
        assertEquals(17 * 60, intent.getIntExtra("MealTime", 0));

        ClientSideBooking2 booking = open(ClientSideBooking2.class, intent);
        assertEquals("预订", text(booking, R.id.tv_header_title));
        assertTrue(text(booking, R.id.tv_meal_date).endsWith("晚餐"));
        assertEquals("17:00", text(booking, R.id.tv_meal_time));
        ListView dishes = booking.findViewById(R.id.lv_menu_normal);
        ListView custom = booking.findViewById(R.id.lv_menu_custom);
        assertEquals(2, dishes.getChildCount());
        assertEquals(1, ((ListView) booking.findViewById(R.id.lv_menu_package)).getChildCount());
        assertEquals(1, custom.getChildCount());
        assertEquals("酸梅汤", text(((ListView) booking.findViewById(R.id.lv_menu_alcohol)).getChildAt(0), R.id.tv_menu_name));

        View stew = dishes.getChildAt(1);
        assertEquals("腌笃鲜", text(stew, R.id.tv_menu_name));
        // Tapping the dish photo opens an enlarged view; tapping the image's parent closes it.
        stew.findViewById(R.id.iv_menu_icon).performClick();
        Dialog photo = dialog();
        ((View) photo.findViewById(R.id.iv_image).getParent()).performClick();
        assertFalse(photo.isShowing());
        int stewStock = Integer.parseInt(text(stew, R.id.tv_menu_ramain_number));
        // One stew costs ￥68.0, and its remaining stock drops by one as it is added.
        tap(stew.findViewById(R.id.iv_menu_add));
        assertEquals("1", text(dishes.getChildAt(1), R.id.tv_menu_select_number));
        assertEquals(String.valueOf(stewStock - 1), text(dishes.getChildAt(1), R.id.tv_menu_ramain_number));
        assertEquals("￥68.0", text(booking, R.id.tv_shopping_amount));

        assertEquals("￥100.0~300.0", text(custom.getChildAt(0), R.id.tv_menu_price));
        tapRow(custom, 0);
        Dialog feast = dialog();
        assertEquals("自选私宴", shown(feast, R.id.tv_dialog_title));
        assertEquals("2位起订", shown(feast, R.id.tv_min_number));
        // Adding to the feast starts at its 2-seat minimum rather than 1.
        tap(feast.findViewById(R.id.iv_menu_add));
        assertEquals("2", shown(feast, R.id.tv_selected_indicator_number));
        ((SeekBar) feast.findViewById(R.id.sb_custom_package)).setProgress(120);
        assertEquals("200", shown(feast, R.id.tv_custom_price));
        assertEquals("400.0元", shown(feast, R.id.tv_custom_package_amount));
        feast.findViewById(R.id.tv_confirm).performClick();
        TestApp.idle();
        // After confirming, the row shows the chosen price instead of the range.
        assertEquals("￥200.0", text(custom.getChildAt(0), R.id.tv_menu_price));
        // Three items: one stew plus two feast seats; 68 + 400 = 468.
        assertEquals("3", text(booking, R.id.tv_shopping_count));
        assertEquals("￥468.0", text(booking, R.id.tv_shopping_amount));

        booking.findViewById(R.id.rl_select_memo).performClick();
        Dialog memo = dialog();
        ((EditText) memo.findViewById(R.id.et_memo_content)).setText("少放辣");
        // Three characters typed and 97 left, so the memo takes 100 characters.
        assertEquals("还能输入97个字", shown(memo, R.id.tv_memo_remain_count));
        memo.findViewById(R.id.tv_confirm).performClick();
        assertEquals("少放辣", text(booking, R.id.tv_select_memo));

        booking.findViewById(R.id.iv_shopping_cart).performClick();
        TestApp.idle();
        // Two cart lines, the stew and the feast, however many of each.
        assertEquals(2, ((ListView) booking.findViewById(R.id.lv_shop_cart_item)).getAdapter().getCount());
        booking.findViewById(R.id.tv_retreat_rule).performClick();
        Intent rule = started(booking, ClientSideRetreatRuleActivity.class);
        assertEquals("0", rule.getExtras().getString("Immediately"));

        booking.findViewById(R.id.tv_for_booking).performClick();
        // Submitting hides the cart panel at once.
        assertEquals(View.GONE, visibility(booking, R.id.rl_shop_cart_all));
        countdownHeld(() -> {
            // Idling inside the hold lets the save run while the countdown stays at its first
            // second.
            TestApp.idle();
            assertEquals(View.VISIBLE, visibility(booking, R.id.ll_mask_2_all));
            JsonObject saved = newestOrder();
            // A booking is saved as BookingType 2 in State 1, waiting for the chef.
            assertEquals("2", saved.get("BookingType").getAsString());
            assertEquals("1", saved.get("State").getAsString());
            assertEquals(day + " 17:00", saved.get("MealDate").getAsString());
            assertEquals("468", saved.get("Amount").getAsString());
            assertEquals("少放辣", saved.get("Favorite").getAsString());
            assertEquals(2, saved.getAsJsonArray("OrderDetailList").size());
            String orderNo = saved.get("OrdNo").getAsString();
            chef(orderNo, null);
            // The push makes the screen switch from the waiting mask to the accepted one.
            push("MC", orderNo);
            assertEquals(View.VISIBLE, visibility(booking, R.id.rl_mask_3_all));
            assertEquals(View.GONE, visibility(booking, R.id.ll_mask_2_all));

            booking.findViewById(R.id.tv_mask_3_to_pay).performClick();
            assertEquals(orderNo, started(booking, ClientSideNewPayActivity.class).getStringExtra("OrderNo"));
            // Going to pay also finishes the booking screen.
            assertTrue(booking.isFinishing());
        });
    }

    @Test
    public void theWaitEndsWithTheChefsAnswerOrNone() {
        login();
        String date = LocalDate.now().plusDays(2).toString();

        // accepted, seen by the poll 10 s after saving: the order's page
        ClientSideBooking2 booking = bookOneDish(date);
        countdownHeld(() -> {
            TestApp.idle();
            String orderNo = newestOrder().get("OrdNo").getAsString();
            chef(orderNo, null);
            ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
            TestApp.idle();
            // Confirmed by poll, the screen shows the same accepted mask as in the push case.
            assertEquals(View.VISIBLE, visibility(booking, R.id.rl_mask_3_all));
            booking.findViewById(R.id.tv_mask_3_order_detail).performClick();
            assertEquals(orderNo, started(booking, ClientSideOrderDetailWebActivity.class).getStringExtra("OrdNo"));
            assertTrue(booking.isFinishing());
        });

        // refused, seen by the poll: the reason shows
        ClientSideBooking2 refused = bookOneDish(date);
        countdownHeld(() -> {
            TestApp.idle();
            chef(newestOrder().get("OrdNo").getAsString(), "客满");
            ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
            TestApp.idle();
            assertEquals(View.VISIBLE, visibility(refused, R.id.ll_mask_4_all));
            assertEquals("主厨因(客满)拒绝了您的订单", text(refused, R.id.tv_mask_4_reason));
        });
        refused.findViewById(R.id.tv_mask_4_iknow).performClick();
        // Tapping 我知道了 on the rejected mask closes the screen.
        assertTrue(refused.isFinishing());

        // refused, told by the push: the order is fetched for the reason
        ClientSideBooking2 pushed = bookOneDish(date);
        countdownHeld(() -> {
            TestApp.idle();
            String orderNo = newestOrder().get("OrdNo").getAsString();
            chef(orderNo, "打烊");
            push("MR", orderNo);
            assertEquals(View.VISIBLE, visibility(pushed, R.id.ll_mask_4_all));
            assertEquals("主厨因(打烊)拒绝了您的订单", text(pushed, R.id.tv_mask_4_reason));
        });

        // nobody answers within the 50 s
        ClientSideBooking2 unanswered = bookOneDish(date);
        // Without a hold the countdown thread's sleeps only move the clock, so the 50 s pass while
        // idling until the no-answer mask shows.
        TestApp.idleUntil(() -> unanswered.findViewById(R.id.ll_mask_5_all).getVisibility() == View.VISIBLE);
        // The order stays in State 1: nothing changes on the server when the wait ends.
        assertEquals("1", newestOrder().get("State").getAsString());
        unanswered.findViewById(R.id.tv_mask_5_iknow).performClick();
        assertTrue(unanswered.isFinishing());
    }

    /** A booking screen for dinner on date with one dish in the cart, submitted. */
    private static ClientSideBooking2 bookOneDish(String date) {
        // Dinner at 17:00 with the first normal dish added once, then submitted; the caller idles
        // and checks.
        ClientSideBooking2 booking = booking(date, 17 * 60);
        tap(((ListView) booking.findViewById(R.id.lv_menu_normal)).getChildAt(0).findViewById(R.id.iv_menu_add));
        booking.findViewById(R.id.tv_for_booking).performClick();
        return booking;
    }

    @Test
    public void bookingAsksForATimeAndAFullCart() {
        login();
        ClientSideShopDetail shop = BrowseShopTest.detail("1");
        shop.findViewById(R.id.tv_for_booking).performClick();
        Dialog calendar = dialog();
        // Confirming the calendar with no time chosen only shows a toast.
        calendar.findViewById(R.id.tv_ok).performClick();
        assertEquals("请选择时间", ShadowToast.getTextOfLatestToast());

        String date = LocalDate.now().plusDays(3).toString();
        ClientSideBooking2 booking = booking(date, null);
        // An empty cart blocks both submitting and opening the cart.
        booking.findViewById(R.id.tv_for_booking).performClick();
        assertEquals("没有任何菜单", ShadowToast.getTextOfLatestToast());
        booking.findViewById(R.id.iv_shopping_cart).performClick();
        assertEquals("没有任何菜单", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, visibility(booking, R.id.rl_shop_cart_all));

        // no meal time: no period, only the shop's drinks
        assertEquals(View.GONE, visibility(booking, R.id.ll_menu_normal));
        tap(((ListView) booking.findViewById(R.id.lv_menu_alcohol)).getChildAt(0).findViewById(R.id.iv_menu_add));
        booking.findViewById(R.id.tv_for_booking).performClick();
        // A drink alone passes the cart check but then fails for the missing meal time.
        assertEquals("没有选择就餐时间", ShadowToast.getTextOfLatestToast());
        booking.findViewById(R.id.ll_meal_time).performClick();
        // Confirming the time wheel untouched repeats the choose-a-time toast, and no order mask
        // appears.
        dialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals("请选择时间", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, visibility(booking, R.id.fl_mask_order));

        // Back with an unfinished booking asks for confirmation first.
        booking.onBackPressed();
        Dialog leave = dialog();
        assertEquals("预定未完成，确认离开预定界面吗？", shown(leave, R.id.tv_tips));
        assertEquals("继续预定", shown(leave, R.id.tv_cancel));
        leave.findViewById(R.id.tv_confirm).performClick();
        assertTrue(booking.isFinishing());

        // logged out, the booking goes to the login first
        TestApp.setUp().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).edit().clear().commit();
        ClientSideBooking2 guest = booking(date, 17 * 60);
        guest.findViewById(R.id.tv_for_booking).performClick();
        // A guest's submit opens the login screen instead of saving.
        started(guest, ClientSideLoginActivity.class);
    }

    @Test
    public void stockLimitsTheCartAndClearingGivesItBack() {
        login();
        String date = LocalDate.now().plusDays(9).toString();
        // other diners' bookings leave one 自选私宴 (2 at least) and one 腌笃鲜
        String taken = "{\"ShoId\":\"1\",\"MemId\":\"2\",\"MemMobile\":\"" + TestApp.MERCHANT
                + "\",\"BookingType\":\"2\",\"MealDate\":\"" + date + " 18:00\",\"OrderDetailList\":["
                + "{\"MeId\":\"104\",\"MeName\":\"自选私宴\",\"MePrice\":\"100\",\"Count\":\"" + (stock(date, "104") - 1)
                + "\"},{\"MeId\":\"102\",\"MeName\":\"腌笃鲜\",\"MePrice\":\"68\",\"Count\":\"" + (stock(date, "102") - 1) + "\"}]}";
        // Saved straight on the server as member 2, at 18:00 on the same date.
        TestServer.post("/v0321/Order/SaveOrder", taken);

        ClientSideBooking2 booking = booking(date, 17 * 60);
        ListView custom = booking.findViewById(R.id.lv_menu_custom);
        tap(custom.getChildAt(0).findViewById(R.id.iv_menu_add));
        // One feast seat is left, below its 2-seat minimum, so adding fails.
        assertEquals("库存不足起订量", ShadowToast.getTextOfLatestToast());
        ListView dishes = booking.findViewById(R.id.lv_menu_normal);
        tap(dishes.getChildAt(1).findViewById(R.id.iv_menu_add));
        // Taking the last stew shows 0 left; a second add gets 已无库存.
        assertEquals("0", text(dishes.getChildAt(1), R.id.tv_menu_ramain_number));
        tap(dishes.getChildAt(1).findViewById(R.id.iv_menu_add));
        assertEquals("已无库存", ShadowToast.getTextOfLatestToast());
        tap(dishes.getChildAt(0).findViewById(R.id.iv_menu_add));
        // Two items: the last stew and one of the first dish.
        assertEquals("2", text(booking, R.id.tv_shopping_count));

        booking.findViewById(R.id.iv_shopping_cart).performClick();
        TestApp.idle();
        ListView cart = booking.findViewById(R.id.lv_shop_cart_item);
        // The cart's order is not fixed by the test, so the stew's row is found by name.
        int stew = text(cart.getChildAt(0), R.id.tv_shop_cart_name).equals("腌笃鲜") ? 0 : 1;
        // Cleared so the assertion below sees a toast from the cart's add, not the one from the
        // menu.
        ShadowToast.reset();
        tap(cart.getChildAt(stew).findViewById(R.id.iv_menu_add));
        assertEquals("已无库存", ShadowToast.getTextOfLatestToast());
        tap(cart.getChildAt(stew).findViewById(R.id.iv_menu_reduse));
        // Reducing the stew to zero removes its line and puts its stock back on the menu row.
        assertEquals(1, cart.getAdapter().getCount());
        assertEquals("1", text(dishes.getChildAt(1), R.id.tv_menu_ramain_number));
        // The minus button hides once an item's count is zero.
        assertEquals(View.INVISIBLE, dishes.getChildAt(1).findViewById(R.id.iv_menu_reduse).getVisibility());

        booking.findViewById(R.id.tv_shop_cart_clear_all).performClick();
        Dialog clear = dialog();
        assertEquals("清空购物车吗？", shown(clear, R.id.tv_tips));
        // Clearing the whole cart hides the cart panel, the count and the amount, and each row's
        // count.
        clear.findViewById(R.id.tv_confirm).performClick();
        TestApp.idle();
        assertEquals(View.GONE, visibility(booking, R.id.rl_shop_cart_all));
        assertEquals(View.INVISIBLE, visibility(booking, R.id.tv_shopping_count));
        assertEquals(View.INVISIBLE, visibility(booking, R.id.tv_shopping_amount));
        assertEquals(View.INVISIBLE, dishes.getChildAt(0).findViewById(R.id.tv_menu_select_number).getVisibility());
    }

    /** The chef's custom feast at a minimum price with a fraction: its dialog shows the whole-number price. */
    @Test
    public void aCustomFeastAtAFractionalMinimumPrice() {
        // Raises the feast's minimum to 100.5 on the shared server; the finally puts back 100 so
        // other tests see the usual price.
        TestServer.post("/v0321/Shop/UpdateMenu", "{\"Id\":\"104\",\"ShopId\":\"1\",\"MinPrice\":\"100.5\"}");
        try {
            ListView custom = booking(LocalDate.now().plusDays(4).toString(), 17 * 60).findViewById(R.id.lv_menu_custom);
            tapRow(custom, 0);
            // The dialog's whole-number price drops the fraction: 100.5 shows as 100.
            assertEquals("100", shown(dialog(), R.id.tv_custom_price));
        } finally {
            TestServer.post("/v0321/Shop/UpdateMenu", "{\"Id\":\"104\",\"ShopId\":\"1\",\"MinPrice\":\"100\"}");
        }
    }

    /** A set's dialog confirmed with no quantity chosen leaves the cart empty: the booking is refused. */
    @Test
    public void aSetConfirmedWithoutAQuantityOrdersNothing() {
        login();
        ClientSideBooking2 booking = booking(LocalDate.now().plusDays(4).toString(), 17 * 60);
        tapRow(booking.findViewById(R.id.lv_menu_package), 0);
        // Confirming the set dialog without adding leaves the count at zero, so the cart stays
        // empty.
        dialog().findViewById(R.id.tv_confirm).performClick();
        TestApp.idle();
        booking.findViewById(R.id.tv_for_booking).performClick();
        assertEquals("没有任何菜单", ShadowToast.getTextOfLatestToast());
        // The refusal comes before any order mask appears.
        assertEquals(View.GONE, visibility(booking, R.id.fl_mask_order));
    }

    // ---- ordering for today ----

    @Test
    public void orderForToday() {
        login();
        // The device's zone is set so that it is 14:35 there now (for the minutes the test takes):
        // lunch is over, so the wheel's first quarter hour, 14:45, is in 全天小馆, the period with
        // dishes for today, at whatever hour the test runs.
        TimeZone zone = TimeZone.getDefault();
        // Minutes past midnight in UTC now, 0 to 1439.
        int utc = LocalTime.now(ZoneOffset.UTC).toSecondOfDay() / 60;
        // The offset puts local time at 877 minutes. Example: utc 540 gives (1477 − 540) % 1440 −
        // 600 = 337, and 540 + 337 = 877. Below 38 the modulo wraps: utc 10 gives 27 − 600 = −573,
        // and 10 − 573 is 877 on the previous day. Offsets fall between −600 and +839 minutes,
        // inside the range ZoneOffset allows.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds(((1477 - utc) % 1440 - 600) * 60)));
        try {
            ClientSideShopDetail shop = BrowseShopTest.detail("1");
            shop.findViewById(R.id.tv_immediately).performClick();
            Dialog time = dialog();
            // One item down the wheel is 14:45, 885 minutes.
            spin(time.findViewById(R.id.loopview_time), 1);
            time.findViewById(R.id.tv_confirm).performClick();
            Intent intent = started(shop, ClientSideImmediately2.class);
            assertEquals(14 * 60 + 45, intent.getIntExtra("MealTime", 0));

            ClientSideImmediately2 today = open(ClientSideImmediately2.class, intent);
            assertEquals("今日", text(today, R.id.tv_header_title));
            assertTrue(text(today, R.id.tv_meal_date).endsWith("全天小馆"));
            ListView dishes = today.findViewById(R.id.lv_menu_normal);
            ListView sets = today.findViewById(R.id.lv_menu_package);
            assertEquals("葱油拌面", text(dishes.getChildAt(0), R.id.tv_menu_name));
            assertEquals("￥38.0", text(sets.getChildAt(0), R.id.tv_menu_price));
            today.findViewById(R.id.tv_for_booking).performClick();
            // Today's screen refuses an empty cart with its own toast and no mask.
            assertEquals("请先选择菜单", ShadowToast.getTextOfLatestToast());
            assertEquals(View.GONE, visibility(today, R.id.rl_mask_for_order));
            tap(dishes.getChildAt(0).findViewById(R.id.iv_menu_add));
            tapRow(sets, 0);
            Dialog set = dialog();
            assertEquals("单人简餐", shown(set, R.id.tv_dialog_title));
            assertEquals("一荤一素一汤", shown(set, R.id.tv_package_detail));
            tap(set.findViewById(R.id.iv_menu_add));
            // Adding in the set dialog makes its minus button visible.
            assertEquals(View.VISIBLE, set.findViewById(R.id.iv_menu_reduse).getVisibility());
            set.findViewById(R.id.tv_confirm).performClick();
            TestApp.idle();
            assertEquals("2", text(today, R.id.tv_shopping_count));
            // One dish plus one ￥38.0 set come to ￥56.0, so the dish costs ￥18.0.
            assertEquals("￥56.0", text(today, R.id.tv_shopping_amount));
            today.findViewById(R.id.tv_retreat_rule).performClick();
            assertEquals("1", started(today, ClientSideRetreatRuleActivity.class).getExtras().getString("Immediately"));

            today.findViewById(R.id.tv_for_booking).performClick();
            assertEquals(View.VISIBLE, visibility(today, R.id.rl_mask_for_order));
            // The submitting mask shows before idling lets the save finish; after it the mask is
            // gone.
            assertEquals("数据提交中...", text(today, R.id.tv_mask_order_state));
            TestApp.idle();
            assertEquals(View.GONE, visibility(today, R.id.rl_mask_for_order));
            String orderNo = started(today, ClientSideNewPayActivity.class).getStringExtra("OrderNo");
            JsonObject saved = orderOnServer(orderNo);
            // Ordering today saves BookingType 1 straight in State 2 and goes on to pay with no
            // chef's wait.
            assertEquals("1", saved.get("BookingType").getAsString());
            assertEquals("2", saved.get("State").getAsString());
            // LocalDate.now uses the zone set above, so the date matches the device's day.
            assertEquals(LocalDate.now() + " 14:45", saved.get("MealDate").getAsString());
            assertEquals("56", saved.get("Amount").getAsString());
        } finally {
            // Restored in finally so later tests run in the usual zone.
            TimeZone.setDefault(zone);
        }
    }

    // ---- activities ----

    @Test
    public void activitiesAndJoiningADeal() {
        // The home screen's third card opens the activity list.
        ClientSide2Activity list = open(ClientSide2Activity.class, tapCard(home(), 2));
        assertEquals("活动列表", text(list, R.id.tv_header_title));
        WebView web = list.findViewById(R.id.wv_activity);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(TestServer.url() + "/Activity/List.aspx?aid=3", url);
        // The list page's script has the gotoDetailPage call used below.
        assertTrue(TestServer.post("/Activity/List.aspx?aid=3", "").contains("gotoDetailPage"));
        // The shadow WebView loads no page, so the test reports the page as finished itself; that
        // hides the spinner and loads the mode script.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals(View.GONE, visibility(list, R.id.pb_loading));
        assertEquals("javascript:changePageMOdel('2')", shadowOf(web).getLastLoadedUrl());
        js(web, "gotoDetailPage", "1");
        Intent intent = started(list, ClientSide2ActivityDetail.class);
        assertEquals("1", intent.getStringExtra("aid"));

        ClientSide2ActivityDetail detail = open(ClientSide2ActivityDetail.class, intent);
        assertEquals("活动详情", text(detail, R.id.tv_header_title));
        web = detail.findViewById(R.id.wv_activity);
        url = shadowOf(web).getLastLoadedUrl();
        assertEquals(TestServer.url() + "/activity/Detail.aspx?aid=1", url);
        js(web, "gotoPeopleList", "1");
        // Before the page has finished loading, gotoPeopleList starts nothing.
        assertNull(shadowOf(detail).getNextStartedActivity());
        // Start then finish marks the page loaded, and the same call now opens the people list.
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        js(web, "gotoPeopleList", "1");
        intent = started(detail, ClientSide2ActivityList.class);
        assertEquals("1", intent.getStringExtra("aid"));

        ClientSide2ActivityList people = open(ClientSide2ActivityList.class, intent);
        WebView peopleWeb = people.findViewById(R.id.wv_activity);
        assertEquals(TestServer.url() + "/activity/peopleList.aspx?aid=1", shadowOf(peopleWeb).getLastLoadedUrl());
        // On the people list page, gotoPeopleList shows its argument as a toast.
        js(peopleWeb, "gotoPeopleList", "食客小张");
        assertEquals("食客小张", ShadowToast.getTextOfLatestToast());

        // the page's 立即报名 with 2 seats: the deal's fixed part is in its script
        Matcher fixed = Pattern.compile("'(aid:[^']*)'").matcher(TestServer.post("/activity/Detail.aspx?aid=1", ""));
        assertTrue(fixed.find());
        // 2 seats at 376 are prefixed to the page's own fields, as the 立即报名 button would send.
        String join = "ReserVeNum:2,Amount:376," + fixed.group(1);
        js(web, "gotoPayAction", join);
        // A guest joining is sent to login; after login the same call goes to payment.
        started(detail, ClientSideLoginActivity.class);
        login();
        js(web, "gotoPayAction", join);
        intent = started(detail, ClientSideNewPayActivity.class);
        // Payment receives the member's coupon count as the personal center reports it.
        assertEquals(detail("/v0321/Member/GetPersonalCenterCount", "{\"MemId\":\"" + memId + "\"}")
                .get("CouponCount").getAsString(), intent.getStringExtra("CouponCount"));
        JsonObject saved = orderOnServer(intent.getStringExtra("OrderNo"));
        assertEquals("1", saved.get("ActivityID").getAsString());
        assertEquals("376", saved.get("Amount").getAsString());
        // The deal's order carries the activity id, the amount and the activity's menu name.
        assertEquals("本帮八大碗私宴", saved.getAsJsonArray("OrderDetailList").get(0).getAsJsonObject().get("MeName").getAsString());
        assertEquals(memId, saved.get("MemId").getAsString());

        // a deal whose page leaves a field empty still goes on to payment
        js(web, "gotoPayAction", join.replaceAll("menuName:[^,]*", "menuName:"));
        started(detail, ClientSideNewPayActivity.class);
    }
}
