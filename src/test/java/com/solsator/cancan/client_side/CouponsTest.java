/*
 * Robolectric tests for the coupon and favourites screens that the home drawer opens, logged in as
 * the diner. setUp resets the server and stores the diner's member id, which collect uses to add
 * or remove favourites on the server without going through the screens. The private open helper
 * taps a drawer row and returns an ActivityController that has not been started yet, so each test
 * runs setup itself and can replay a return trip with pause, stop, restart, start and resume. List
 * counts subtract 2 because each list's adapter holds two extra non-data entries besides the
 * coupons or shops.
 */
package com.solsator.cancan.client_side;

import static com.solsator.cancan.TestApp.home;
import static com.solsator.cancan.TestApp.openDrawer;
import static com.solsator.cancan.TestApp.row;
import static com.solsator.cancan.TestApp.started;
import static com.solsator.cancan.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solsator.cancan.AppTestRunner;
import com.solsator.cancan.R;
import com.solsator.cancan.TestApp;
import com.solsator.cancan.TestServer;
import com.solsator.cancan.client_side.activity.ClientSideCategory;
import com.solsator.cancan.client_side.activity.ClientSideCollectActivity;
import com.solsator.cancan.client_side.activity.ClientSideCouponActivity;
import com.solsator.cancan.client_side.activity.ClientSideShopDetail;
import com.solsator.cancan.client_side.domain.ClientSideCoupnsInfo;

import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** My coupons, my favourite restaurants, both opened from the home's drawer. */
@RunWith(AppTestRunner.class)
public class CouponsTest {
    /**
     * The diner's member id, set in setUp and used as MemberId in every collect call.
     */
    private String memId;

    @Before
    public void setUp() {
        TestApp.setUp();
        // A fresh server gives the diner a known set of coupons and no favourites.
        TestServer.reset();
        memId = TestApp.login(TestApp.DINER).getId();
    }

    @Test
    public void myCoupons() {
        // setup creates, starts and resumes the screen; idle then lets its data request finish.
        ClientSideCouponActivity coupons = open(R.id.ll_favourable, ClientSideCouponActivity.class).setup().get();
        TestApp.idle();
        assertEquals("优惠券", text(coupons, R.id.tv_titleLayout_title));
        ListView list = coupons.findViewById(R.id.lv_coupons);
        // The adapter count includes two extra entries, so 2 coupons means a count of 4.
        assertEquals(2, list.getAdapter().getCount() - 2);
        assertFalse(coupons.findViewById(R.id.tv_no_data).isShown());
        assertEquals("满100元可用", text(row(list, 0), R.id.tv_condition));
        assertEquals("20", text(row(list, 0), R.id.tv_CouponValue));
        // The validity dates are relative to today: the first coupon ends 30 days ahead, the
        // second ended 3 days ago, which makes it the expired one.
        assertEquals(LocalDate.now().plusDays(30).toString(), text(row(list, 0), R.id.tv_validity_period));
        assertEquals("满50元可用", text(row(list, 1), R.id.tv_condition));
        assertEquals("10", text(row(list, 1), R.id.tv_CouponValue));
        assertEquals(LocalDate.now().minusDays(3).toString(), text(row(list, 1), R.id.tv_validity_period));

        // a valid coupon is drawn in red and orange on the card; an expired one is grey
        int red = coupons.getResources().getColor(R.color.red_01);
        int orange = coupons.getResources().getColor(R.color.chengse);
        int grey = coupons.getResources().getColor(R.color.gray_01);
        View valid = row(list, 0), expired = row(list, 1);
        assertEquals(R.drawable.card, shadowOf(valid.findViewById(R.id.ll_coupons_bg).getBackground()).getCreatedFromResId());
        assertEquals(red, color(valid, R.id.tv_CouponValue));
        assertEquals(red, color(valid, R.id.tv_mark_money));
        assertEquals(orange, color(valid, R.id.tv_condition));
        assertEquals(orange, color(valid, R.id.tv_validity_period));
        // The expired coupon uses card_disable instead of card, and all four of its text views are
        // grey.
        assertEquals(R.drawable.card_disable, shadowOf(expired.findViewById(R.id.ll_coupons_bg).getBackground()).getCreatedFromResId());
        for (int id : new int[]{R.id.tv_CouponValue, R.id.tv_mark_money, R.id.tv_condition, R.id.tv_validity_period}) {
            assertEquals(grey, color(expired, id));
        }

        // a tap does nothing; the title's back closes the screen
        list.performItemClick(row(list, 0), 1, 0);
        assertNull(shadowOf(coupons).getNextStartedActivity());
        assertFalse(coupons.isFinishing());
        coupons.findViewById(R.id.rl_titleLayout_back).performClick();
        assertTrue(coupons.isFinishing());
    }

    /** Eleven coupons: ten come first, and loading more adds the eleventh once. */
    @Test
    public void moreCouponsLoadTheNextPage() {
        // This account holds eleven coupons.
        TestApp.login("13700000011");
        // Built directly with no drawer, since only paging is under test.
        ClientSideCouponActivity coupons = Robolectric.buildActivity(ClientSideCouponActivity.class).setup().get();
        TestApp.idle();
        ListView list = coupons.findViewById(R.id.lv_coupons);
        assertEquals(10, list.getAdapter().getCount() - 2);
        // A tap on the list footer asks for the next page.
        coupons.findViewById(R.id.xlistview_footer_content).performClick();
        TestApp.idle();
        assertEquals(11, list.getAdapter().getCount() - 2);
        // Position 11 is the eleventh coupon because position 0 is not a coupon.
        assertEquals("13", ((ClientSideCoupnsInfo) list.getAdapter().getItem(11)).getCouponValue());
    }

    @Test
    public void myFavourites() {
        // Both shops are collected on the server before the screen first loads.
        collect("1", "Collect");
        collect("2", "Collect");
        ActivityController<ClientSideCollectActivity> screen = open(R.id.ll_collection, ClientSideCollectActivity.class).setup();
        ClientSideCollectActivity favourites = screen.get();
        TestApp.idle();
        assertEquals("我的收藏", text(favourites, R.id.tv_titleLayout_title));
        ListView list = favourites.findViewById(R.id.lv_collection);
        assertEquals(2, list.getAdapter().getCount() - 2);
        assertEquals("王家私房菜", text(row(list, 0), R.id.tv_title));
        assertEquals("蜀香小院", text(row(list, 1), R.id.tv_title));

        // Position 2 is the second favourite, shop 2. With two favourites the screen stays open.
        list.performItemClick(row(list, 1), 2, 0);
        Intent detail = shadowOf(favourites).getNextStartedActivity();
        assertEquals(ClientSideShopDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("ShopId"));
        assertFalse(favourites.isFinishing());

        // back from the shop, which was un-collected there: the list is loaded again; with a
        // single favourite left, opening it also closes this screen
        collect("2", "UnCollect");
        // Replays leaving for the shop and coming back. The reload shows the list now holds one
        // favourite.
        screen.pause().stop().restart().start().resume();
        TestApp.idle();
        assertEquals(1, list.getAdapter().getCount() - 2);
        list.performItemClick(row(list, 0), 1, 0);
        assertEquals("1", shadowOf(favourites).getNextStartedActivity().getStringExtra("ShopId"));
        // With only one favourite left, opening it also finishes this screen.
        assertTrue(favourites.isFinishing());
    }

    /** Back from the shop whose favourite was the last one removed: the reload's empty list empties the screen. */
    @Test
    public void theLastFavouriteRemovedLeavesNoRows() {
        collect("1", "Collect");
        ActivityController<ClientSideCollectActivity> screen = open(R.id.ll_collection, ClientSideCollectActivity.class).setup();
        TestApp.idle();
        ListView list = screen.get().findViewById(R.id.lv_collection);
        assertEquals(1, list.getAdapter().getCount() - 2);
        // The only favourite is removed while the screen is in the background.
        collect("1", "UnCollect");
        screen.pause().stop().restart().start().resume();
        TestApp.idle();
        // After the reload the list keeps its adapter but has no data rows.
        assertEquals(0, list.getAdapter().getCount() - 2);
    }

    /** No coupons or no favourites (the server's empty list counts as a failure): the "no data" view. */
    @Test
    public void noDataWhenEmpty() {
        // The merchant account has no coupons and no favourites.
        TestApp.login(TestApp.MERCHANT);
        ClientSideCouponActivity coupons = Robolectric.buildActivity(ClientSideCouponActivity.class).setup().get();
        TestApp.idle();
        assertTrue(coupons.findViewById(R.id.tv_no_data).isShown());
        // With no coupons no adapter is ever set; only the no-data view shows.
        assertNull(((ListView) coupons.findViewById(R.id.lv_coupons)).getAdapter());

        ClientSideCollectActivity favourites = Robolectric.buildActivity(ClientSideCollectActivity.class).setup().get();
        TestApp.idle();
        // The favourites request fails with the server's code and message shown in the toast.
        assertEquals("200 : 没有数据", ShadowToast.getTextOfLatestToast());
        assertTrue(favourites.findViewById(R.id.tv_no_data).isShown());
        ListView list = favourites.findViewById(R.id.lv_collection);
        assertNull(list.getAdapter());
        // A click with no adapter reaches the handler with no shop id, so it toasts and starts
        // nothing.
        list.performItemClick(null, 1, 0);
        assertEquals("ShopId为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(favourites).getNextStartedActivity());
    }

    /** The drawer row of the home opens the screen: the controller of the intent it starts. */
    private <T extends Activity> ActivityController<T> open(int drawerRow, Class<T> screen) {
        ClientSideCategory home = home();
        openDrawer(home);
        // Drops any intents queued while home was starting, so started() finds the intent of the
        // tapped drawer row.
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(drawerRow).performClick();
        // The controller is built on that intent but not created; the caller runs setup.
        return Robolectric.buildActivity(screen, started(home, screen));
    }

    private void collect(String shopId, String action) {
        // action is the endpoint name, "Collect" or "UnCollect", and the body names the logged-in
        // diner and the shop.
        TestServer.post("/v0321/Shop/" + action, "{\"MemberId\":\"" + memId + "\",\"ShopId\":\"" + shopId + "\"}");
    }

    private static int color(View row, int id) {
        // Casts to TextView, so the id must name a text view in the row.
        return ((TextView) row.findViewById(id)).getCurrentTextColor();
    }
}
