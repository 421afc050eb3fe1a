/*
 * Robolectric tests that drive the merchant side of the app through its real screens and check
 * both what each screen shows and what the test server then holds. Each test opens a screen from a
 * tile on the merchant home, or from a row on another screen, and acts on it with clicks and typed
 * text. Results are then read back with the Shop/Detail request. When an editor is opened from the
 * menu, the test pauses and stops the menu's controller first. The test later restarts and resumes
 * it, so the menu reloads the way it would when the user comes back. One test turns off the
 * app-wide network flag and restores it in a finally block so that later tests are not affected.
 */
package com.solsator.cancan.merchant;

import static com.solsator.cancan.TestApp.detail;
import static com.solsator.cancan.TestApp.merchantHome;
import static com.solsator.cancan.TestApp.open;
import static com.solsator.cancan.TestApp.order;
import static com.solsator.cancan.TestApp.started;
import static com.solsator.cancan.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solsator.cancan.AppTestRunner;
import com.solsator.cancan.R;
import com.solsator.cancan.TestApp;
import com.solsator.cancan.TestServer;
import com.solsator.cancan.app.MyApp;
import com.solsator.cancan.client_side.utils.Constants;
import com.solsator.cancan.merchant.activity.IncomeActivity;
import com.solsator.cancan.merchant.activity.IncomeActivityDay;
import com.solsator.cancan.merchant.activity.IncomeActivityMonth;
import com.solsator.cancan.merchant.activity.MainActivity;
import com.solsator.cancan.merchant.activity.MenuActivity;
import com.solsator.cancan.merchant.activity.MenuManagerDetailEditActivity;
import com.solsator.cancan.merchant.activity.MenuMangerCustomSetActivity;
import com.solsator.cancan.merchant.activity.MenuNameDestail;
import com.solsator.cancan.merchant.activity.MerChantAderss;
import com.solsator.cancan.merchant.activity.MerChantDestail;
import com.solsator.cancan.merchant.activity.MerchantMenuClassifyActivity;
import com.solsator.cancan.merchant.activity.MerchantOrderDetailWebActivity;
import com.solsator.cancan.merchant.activity.ShopManageActivity;
import com.solsator.cancan.merchant.wiget.MenuType;

import java.time.LocalDate;
import java.time.YearMonth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Income, dishes to cook, the shop and its edits, the menu by tab and its edits; then the offline shop screen, a missing field, an incomplete custom package.
 */
@RunWith(AppTestRunner.class)
public class MerchantShopTest {
    /** Seed merchant of shop 3, a new shop whose story and address were never filled in. */
    private static final String NEW_SHOP = "13500000005";

    /**
     * Computed once when the class loads. The income and dishes tests look for the seeded orders
     * under this date's month and day, and under the month before it.
     */
    private static final LocalDate TOMORROW = LocalDate.now().plusDays(1);

    /**
     * Tests assert seed values that other tests change on the server, such as the cuisine, story
     * and menu prices. Both the app and the server are reset before every test so that test order
     * does not matter.
     */
    @Before
    public void setUp() {
        TestApp.setUp();
        TestServer.reset();
    }

    /**
     * Clicks a home tile and returns the intent it started, which the caller then opens.
     * getNextStartedActivity removes the intent from the shadow's queue, so a second call returns
     * the next intent or null.
     */
    private static Intent tile(MainActivity home, int id) {
        home.findViewById(id).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * Sets the text directly, without key events, so any watcher on the field sees a single
     * change.
     */
    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /** The row of the list at that position (headers counted), scrolled into view. */
    private static View row(ListView list, int position) {
        // Only rows on screen exist as children, so the list is first scrolled to the position and
        // then idled so that layout can run.
        list.setSelection(position);
        TestApp.idle();
        // getChildAt counts only the visible children. For example, position 20 with position 18
        // first on screen gives child 2.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // Still null if layout did not bring the row on screen.
        assertNotNull("row " + position, row);
        return row;
    }

    /** The filled share of a turnover row's bar. */
    private static float bar(View row) {
        // Compares laid-out widths, so the row must already be measured. row() ensures this by
        // idling before it returns.
        View span = row.findViewById(R.id.tv_span);
        return span.getWidth() / (float) ((View) span.getParent()).getWidth();
    }

    /**
     * Goes through performItemClick with the row's real view and id, so the list's item-click
     * listener runs as it would on a tap.
     */
    private static void tap(ListView list, int position) {
        list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
        TestApp.idle();
    }

    /**
     * Reads the shop back from the server, not from the screen. Tests use it to check that an edit
     * was actually saved.
     */
    private static JsonObject shop(String id) {
        return detail("/v0321/Shop/Detail", "{\"ShopId\":\"" + id + "\"}");
    }

    /** The menu item of shop 1 in one of the Shop/Detail lists, or null. */
    private static JsonObject menuIn(String list, String id) {
        // Fetches the whole shop again on every call, so it always reflects the latest save.
        for (JsonElement e : shop("1").getAsJsonArray(list)) {
            if (e.getAsJsonObject().get("Id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    // ---- income ----

    @Test
    public void incomeShowsPaidOrdersByMonthAndDayDownToAnOrder() {
        // The returned order number is checked at the end, when the day's only order is tapped.
        String paid = order(3);
        // Adds nothing to the totals below. The 144 is this month's 48 plus the 96 of the
        // earlier-month order, and the order count is 2.
        order(2);
        // Dated a month before TOMORROW, so it lands in a different month row from the first
        // order.
        order(3, "", TOMORROW.minusMonths(1), 2);
        IncomeActivity year = open(IncomeActivity.class, tile(merchantHome(TestApp.MERCHANT), R.id.ll_amount_total));
        assertEquals("收入", text(year, R.id.tv_header_title));
        assertEquals("近12个月营业额", text(year, R.id.tv_turnover_detail));
        assertEquals("144", text(year, R.id.tv_amount_order));
        ListView months = (ListView) year.findViewById(R.id.lv_show);
        assertEquals(12, months.getCount());
        String month = YearMonth.from(TOMORROW).toString();
        assertEquals(month, text(row(months, 0), R.id.tv_data));
        assertEquals("48", text(row(months, 0), R.id.tv_number));
        // Row 0 holds 48, and the month before holds the other 96, the largest month. The bar is
        // therefore 48 / 96 = 0.5.
        assertEquals(0.5, bar(row(months, 0)), 0.02);

        // Switching the radio tab refills the header and the rows on the same screen; no new
        // screen is started.
        year.findViewById(R.id.rb_turnover_order).performClick();
        assertEquals("近12个月订单数", text(year, R.id.tv_turnover_detail));
        assertEquals("2", text(year, R.id.tv_amount_order));
        assertEquals("1", text(row(months, 0), R.id.tv_number));
        // Both months hold one order each, so each is at the maximum and this bar fills the row.
        assertEquals(1, bar(row(months, 0)), 0.02);
        tap(months, 0);

        // Tapping a month while the order tab is active passes that choice on. The default of true
        // makes the check fail if the extra is missing.
        Intent toMonth = shadowOf(year).getNextStartedActivity();
        assertFalse(toMonth.getBooleanExtra("Is_Amount", true));
        IncomeActivityMonth days = open(IncomeActivityMonth.class, toMonth);
        assertEquals(month + "月订单数", text(days, R.id.tv_turnover_detail));
        assertEquals("1", text(days, R.id.tv_amount_order));
        // The month screen switches between counts and amounts like the year screen: 1 order, 48
        // of income.
        days.findViewById(R.id.rb_turnover_amount).performClick();
        assertEquals("48", text(days, R.id.tv_amount_order));
        ListView dayList = (ListView) days.findViewById(R.id.lv_show);
        // Day rows run from the last day of the month down to the first. For a 30-day month with
        // TOMORROW on the 12th, the row is at position 30 - 12 = 18.
        int position = TOMORROW.lengthOfMonth() - TOMORROW.getDayOfMonth();
        assertEquals(TOMORROW.toString(), text(row(dayList, position), R.id.tv_data));
        assertEquals("48", text(row(dayList, position), R.id.tv_number));
        tap(dayList, position);

        // The day screen comes from the intent the tapped day row started.
        IncomeActivityDay day = open(IncomeActivityDay.class, shadowOf(days).getNextStartedActivity());
        assertEquals(TOMORROW.toString(), text(day, R.id.tv_turnover_time));
        assertEquals("1", text(day, R.id.tv_order_count));
        assertEquals("48", text(day, R.id.tv_turnover));
        ListView orders = (ListView) day.findViewById(R.id.lv_show);
        assertEquals(1, orders.getCount());
        assertEquals("食客小张", text(row(orders, 0), R.id.tv_member_name));
        assertEquals("48", text(row(orders, 0), R.id.tv_order_amount));
        tap(orders, 0);
        // The one order listed is the paid order made at the start, so its number is what the
        // detail page receives.
        assertEquals(paid, started(day, MerchantOrderDetailWebActivity.class).getStringExtra("OrderNo"));
    }

    /** 订单数 picked before the server's reply has come: the reply fills the header and rows with order counts. */
    @Test
    public void incomeOrderTabPickedBeforeTheReplyShowsOrders() {
        order(3);
        // created, its request sent but the reply not yet taken in
        ActivityController<IncomeActivity> controller = Robolectric.buildActivity(IncomeActivity.class,
                tile(merchantHome(TestApp.MERCHANT), R.id.ll_amount_total)).create();
        IncomeActivity year = controller.get();
        // The tab is clicked after create(), while the request sent there is still pending.
        year.findViewById(R.id.rb_turnover_order).performClick();
        // The rest of the lifecycle and the idle deliver the reply. The checks below prove that
        // the reply uses the tab already picked instead of falling back to amounts.
        controller.start().resume().visible();
        TestApp.idle();
        assertEquals("近12个月订单数", text(year, R.id.tv_turnover_detail));
        assertEquals("1", text(year, R.id.tv_amount_order));
        assertEquals("1", text(row((ListView) year.findViewById(R.id.lv_show), 0), R.id.tv_number));
    }

    /** No orders in any month: each bar is empty and the rest of its row stays free. */
    @Test
    public void incomeWithNoOrdersShowsEmptyBars() {
        IncomeActivity year = open(IncomeActivity.class, tile(merchantHome(TestApp.MERCHANT), R.id.ll_amount_total));
        year.findViewById(R.id.rb_turnover_order).performClick();
        View month = row((ListView) year.findViewById(R.id.lv_show), 0);
        // With every month at zero there is no largest month. The bar must still come out at zero
        // width.
        assertEquals(0, bar(month), 0.001);
        // The rest of the row is laid out with a real width, so the row does not collapse.
        assertTrue(month.findViewById(R.id.tv_remain).getWidth() > 0);
    }

    // ---- dishes to cook ----

    @Test
    public void dishesToCookForADatePickedOnTheCalendar() {
        // Both orders fall on TOMORROW, so today's list starts empty.
        order(2);
        order(3);
        MerchantMenuClassifyActivity dishes = open(MerchantMenuClassifyActivity.class,
                tile(merchantHome(TestApp.MERCHANT), R.id.ll_manager_classify));
        assertEquals("要做的菜", text(dishes, R.id.tv_header_title));
        LocalDate today = LocalDate.now();
        // The date is written without zero padding on the month or day and is followed by the
        // weekday.
        assertTrue(text(dishes, R.id.tv_choose_date).startsWith(today.getYear() + "-" + today.getMonthValue() + "-"
                + today.getDayOfMonth() + " 星期"));
        // Nothing is ordered for today, so the empty label shows until another date is picked.
        assertEquals(View.VISIBLE, dishes.findViewById(R.id.tv_no_data).getVisibility());

        dishes.findViewById(R.id.rl_choose_date).performClick();
        Dialog calendar = ShadowDialog.getLatestDialog();
        View sheet = calendar.getWindow().getDecorView();
        assertEquals("选择统计时间", text(sheet, R.id.tv_choose_title));
        // TOMORROW can fall in the next month, for example when today is the last day of a month.
        // The grid is chosen to match.
        GridView grid = (GridView) sheet.findViewById(
                TOMORROW.getMonthValue() == today.getMonthValue() ? R.id.mc_calendar_current : R.id.mc_calendar_next);
        // Seven weekday-name cells come first, then one blank per day before the 1st, with the
        // week starting on Sunday because Sunday's value 7 % 7 gives 0, then the day itself. For a
        // month starting on a Wednesday and the 10th, this gives 7 + 3 + 9 = 19.
        int cell = 7 + TOMORROW.withDayOfMonth(1).getDayOfWeek().getValue() % 7 + TOMORROW.getDayOfMonth() - 1;
        // The grid's cells exist only after layout, so the looper is idled before getChildAt.
        TestApp.idle();
        View day = grid.getChildAt(cell);
        assertEquals(String.valueOf(TOMORROW.getDayOfMonth()), text(day, R.id.tv_data));
        grid.performItemClick(day, cell, cell);
        String picked = TOMORROW.getYear() + "-" + TOMORROW.getMonthValue() + "-" + TOMORROW.getDayOfMonth();
        // The dialog shows the picked date before it is confirmed, in the same unpadded form as
        // the screen header.
        assertEquals(picked, text(sheet, R.id.tv_confirm_time));
        // OK closes the dialog, and the screen then asks for that day's dishes. The idle lets the
        // reply arrive.
        calendar.findViewById(R.id.tv_ok).performClick();
        TestApp.idle();

        assertTrue(text(dishes, R.id.tv_choose_date).startsWith(picked + " 星期"));
        assertEquals(View.GONE, dishes.findViewById(R.id.tv_no_data).getVisibility());
        ListView list = (ListView) dishes.findViewById(R.id.rlv_order_list);
        assertEquals("红烧肉", text(row(list, 1), R.id.tv_menu_name));
        assertEquals("2份", text(row(list, 1), R.id.tv_menu_count));
    }

    // ---- the shop ----

    private static ShopManageActivity shopScreen(String mobile) {
        // The mobile number picks which merchant's home, and so which shop, is opened.
        return open(ShopManageActivity.class, tile(merchantHome(mobile), R.id.ll_manager_shop));
    }

    @Test
    public void shopScreenShowsTheShop() {
        ShopManageActivity shop = shopScreen(TestApp.MERCHANT);
        assertEquals("王家私房菜", text(shop, R.id.shopname_edit));
        assertEquals("本帮菜", text(shop, R.id.menuname_edit));
        assertEquals("三十年本帮菜手艺，在自家客厅招待食客。", text(shop, R.id.merchat_edit));
        assertEquals("上海市徐汇区天平路88号", text(shop, R.id.merchat_adress_edit));
        LinearLayout hours = (LinearLayout) shop.findViewById(R.id.merchat_time_edit);
        // One text row per opening period, in order.
        assertEquals(3, hours.getChildCount());
        assertEquals("时间段1(11:00-14:00)", ((TextView) hours.getChildAt(0)).getText().toString());
        assertEquals("时间段3(00:00-23:45)", ((TextView) hours.getChildAt(2)).getText().toString());
        shop.findViewById(R.id.shopmange_rel_2).performClick();
        // This row starts no screen.
        assertNull(shadowOf(shop).getNextStartedActivity());
        shop.findViewById(R.id.shopmange_rel_6).performClick();
        // This row only shows a notice.
        assertEquals("功能正在完善中...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cuisineChangeIsSavedAndShown() {
        ShopManageActivity shop = shopScreen(TestApp.MERCHANT);
        shop.findViewById(R.id.shopmange_rel_3).performClick();
        // The cuisine picker is started for a result so that the shop screen can show the new
        // cuisine when it returns.
        ShadowActivity.IntentForResult pick = shadowOf(shop).getNextStartedActivityForResult();
        assertEquals(1001, pick.requestCode);
        // Carries the current cuisine id, 3, which preselects the third option, 本帮. 川菜, the first
        // option, is saved as 1 below.
        assertEquals("3", pick.intent.getStringExtra(Constants.DINNER_ID));
        MenuNameDestail cuisines = open(MenuNameDestail.class, pick.intent);
        assertEquals(View.VISIBLE, cuisines.findViewById(R.id.ll_isShow).getVisibility());
        MenuType sichuan = (MenuType) cuisines.findViewById(R.id.menuType_0);
        MenuType shanghai = (MenuType) cuisines.findViewById(R.id.menuType_2);
        assertEquals("川菜", sichuan.GetContent());
        assertEquals("本帮", shanghai.GetTitle());
        assertTrue(shanghai.findViewById(R.id.iv_custom_select).isEnabled());
        // Eight cuisine options are shown, and the ninth slot stays hidden.
        assertEquals(View.VISIBLE, cuisines.findViewById(R.id.menuType_7).getVisibility());
        assertEquals(View.GONE, cuisines.findViewById(R.id.menuType_8).getVisibility());

        // The choice is single: picking 川菜 clears the mark on 本帮.
        sichuan.performClick();
        assertFalse(shanghai.findViewById(R.id.iv_custom_select).isEnabled());
        // Saving happens before the picker finishes, and the idle lets the request complete.
        cuisines.findViewById(R.id.Menu_wancheng).performClick();
        TestApp.idle();
        assertTrue(cuisines.isFinishing());
        assertEquals(0, shadowOf(cuisines).getResultCode());
        // The server now holds the new cuisine id before the shop screen hears anything back.
        assertEquals("1", shop("1").get("CuiId").getAsString());
        // Robolectric does not hand results back on its own. receiveResult passes the picker's
        // result intent, with its code, to the shop screen.
        shadowOf(shop).receiveResult(pick.intent, 0, shadowOf(cuisines).getResultIntent());
        assertEquals("川菜", text(shop, R.id.menuname_edit));
        // A freshly opened screen shows the change too, so the value came from the server and not
        // just from the returned intent.
        assertEquals("川菜", text(shopScreen(TestApp.MERCHANT), R.id.menuname_edit));
    }

    /**
     * Opens the editor of a row, types the new text, taps 完成 and hands the result back: the text
     * shows on the screen, on the server and when the screen is opened again.
     */
    private static void editRow(int rowId, int shownId, int requestCode, Class<? extends Activity> editor,
            int editId, int doneId, String field, String value) {
        // Each call opens its own shop screen, so the row's current text is read fresh.
        ShopManageActivity shop = shopScreen(TestApp.MERCHANT);
        String shown = text(shop, shownId);
        shop.findViewById(rowId).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(shop).getNextStartedActivityForResult();
        assertEquals(requestCode, edit.requestCode);
        Activity screen = open(editor, edit.intent);
        // The editor opens filled with the text the shop screen was showing.
        assertEquals(shown, text(screen, editId));
        type(screen, editId, value);
        screen.findViewById(doneId).performClick();
        TestApp.idle();
        // The notice appears only after the save reply, which the idle above delivers.
        assertEquals("您的修改已保存！", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertEquals(0, shadowOf(screen).getResultCode());
        // The result intent is handed back by hand, as in the cuisine test.
        shadowOf(shop).receiveResult(edit.intent, 0, shadowOf(screen).getResultIntent());
        assertEquals(value, text(shop, shownId));
        // field is the Shop/Detail key that the server stores the text under.
        assertEquals(value, shop("1").get(field).getAsString());
        assertEquals(value, text(shopScreen(TestApp.MERCHANT), shownId));
    }

    @Test
    public void storyEditIsSavedAndShown() {
        // The story row uses request code 1002.
        editRow(R.id.shopmange_rel_4, R.id.merchat_edit, 1002, MerChantDestail.class, R.id.merchant_xg_edit,
                R.id.meichant_wancheng, "Story", "本帮红烧，一锅一锅慢慢烧。");
    }

    @Test
    public void addressEditIsSavedAndShown() {
        // The address row uses request code 1003, and the server keeps the value under
        // AddressDetail.
        editRow(R.id.shopmange_rel_5, R.id.merchat_adress_edit, 1003, MerChantAderss.class, R.id.merchant_adress_xg_edit,
                R.id.adress_wancheng, "AddressDetail", "上海市徐汇区天平路90号2楼");
    }

    @Test
    public void offlineShopScreenOnlyWarns() {
        MainActivity home = merchantHome(TestApp.MERCHANT);
        // The flag is static and shared by every test, so its old value is kept and put back in
        // the finally block.
        boolean online = MyApp.isNetAvailable;
        MyApp.isNetAvailable = false;
        try {
            ShopManageActivity shop = open(ShopManageActivity.class, tile(home, R.id.ll_manager_shop));
            // With no network, the screen shows the request-error text instead of loading.
            assertEquals(shop.getString(R.string.msg_request_error), ShadowToast.getTextOfLatestToast());
            assertEquals("", text(shop, R.id.shopname_edit));
            assertEquals(0, ((LinearLayout) shop.findViewById(R.id.merchat_time_edit)).getChildCount());
            // The screen stays open, empty, rather than closing.
            assertFalse(shop.isFinishing());
        } finally {
            MyApp.isNetAvailable = online;
        }
    }

    @Test
    public void fieldsTheShopNeverHadShowMissing() {
        ShopManageActivity shop = shopScreen(NEW_SHOP);
        // Name and cuisine are set for this shop, while story, address and hours are not.
        assertEquals("陈阿姨小厨", text(shop, R.id.shopname_edit));
        assertEquals("川菜", text(shop, R.id.menuname_edit));
        // Fields the shop never had show this placeholder instead of being left blank.
        assertEquals("缺失", text(shop, R.id.merchat_edit));
        assertEquals("缺失", text(shop, R.id.merchat_adress_edit));
        assertEquals(0, ((LinearLayout) shop.findViewById(R.id.merchat_time_edit)).getChildCount());
    }

    // ---- the menu ----

    private static final int[] TABS = {R.id.rb_tab_xiajia, R.id.rb_tab_tese, R.id.rb_tab_putong, R.id.rb_tab_taocan1};

    /** The menu screen, opened by the merchant home's tile. */
    private static ActivityController<MenuActivity> menu() {
        // The tile starts the menu screen. The intent is taken from the home, and the activity is
        // built from it through its full setup.
        MainActivity home = merchantHome(TestApp.MERCHANT);
        home.findViewById(R.id.ll_manager_menu).performClick();
        // The controller is returned, not just the activity, so tests can pause, stop, restart and
        // recreate the menu around an editor.
        ActivityController<MenuActivity> controller = Robolectric.buildActivity(MenuActivity.class, started(home, MenuActivity.class)).setup();
        // The idle lets the first menu reply arrive before any tab is read.
        TestApp.idle();
        return controller;
    }

    /** Taps the tab and returns the list of its page. */
    private static ListView tab(MenuActivity menu, int index) {
        // The click moves the pager to that page, so its fragment exists by the time it is looked
        // up.
        menu.findViewById(TABS[index]).performClick();
        TestApp.idle();
        // FragmentPagerAdapter tags each page "android:switcher:" plus the pager id and the page
        // index. After a recreate, this finds the page that was restored.
        Fragment page = menu.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_menu_viewpager + ":" + index);
        return (ListView) page.getView().findViewById(R.id.lv_menu_manager);
    }

    /** The names shown on the list, in order. */
    private static String names(ListView list) {
        StringBuilder names = new StringBuilder();
        // Positions 0 and count - 1 are skipped, as only the rows between them hold names. A count
        // of 5 gives positions 1 to 3, and a count of 2 gives an empty string.
        for (int i = 1; i < list.getCount() - 1; i++) {
            names.append(names.length() == 0 ? "" : ",").append(text(row(list, i), R.id.tv_menu_manager_list_item_name));
        }
        return names.toString();
    }

    @Test
    public void menuTabsListTheMenuByStateAndType() {
        MenuActivity menu = menu().get();
        // The screen opens on the 已下架 tab.
        assertEquals("已下架", text(menu, R.id.tv_content_title));
        // Tab titles and names in list order, for the four tabs in TABS order.
        String[][] tabs = {{"已下架", "桂花酒酿"}, {"特色", "腌笃鲜"}, {"普通", "红烧肉,葱油拌面,酸梅汤"}, {"套餐", "四人家宴,自选私宴,单人简餐"}};
        for (int i = 0; i < tabs.length; i++) {
            ListView list = tab(menu, i);
            assertEquals(tabs[i][0], text(menu, R.id.tv_content_title));
            assertEquals(tabs[i][1], names(list));
        }
        ListView packages = tab(menu, 3);
        View table = row(packages, 1);
        // Row 1 of 套餐 is 四人家宴, with price and stock prefixed as shown.
        assertEquals("￥388", text(table, R.id.tv_menu_manager_list_item_price));
        assertEquals("库存5", text(table, R.id.tv_menu_manager_list_item_inventory));
        assertEquals(View.VISIBLE, table.findViewById(R.id.iv_menu_manager_list_item_special).getVisibility());
        // The special-dish mark shows on 四人家宴 and not on 红烧肉, row 1 of 普通.
        assertEquals(View.GONE, row(tab(menu, 2), 1).findViewById(R.id.iv_menu_manager_list_item_special).getVisibility());
    }

    @Test
    public void dishEditIsSavedAndShownOnItsNewTab() {
        ActivityController<MenuActivity> controller = menu();
        MenuActivity menu = controller.get();
        // Row 1 of 普通 is 红烧肉, dish 101. Its editor is started for a result.
        tap(tab(menu, 2), 1);
        ShadowActivity.IntentForResult edit = shadowOf(menu).getNextStartedActivityForResult();
        // Puts the menu where it would be under the editor, so that the later restart and resume
        // reload it.
        controller.pause().stop();

        MenuManagerDetailEditActivity dish = open(MenuManagerDetailEditActivity.class, edit.intent);
        assertEquals("菜单编辑", text(dish, R.id.tv_content_title));
        assertEquals("红烧肉", text(dish, R.id.tv_menu_edit_menuname));
        assertEquals("48", text(dish, R.id.et_menu_edit_menuprice_price));
        assertEquals("20", text(dish, R.id.et_menu_edit_menustock_num));
        assertEquals("销售中", text(dish, R.id.tv_menu_edit_menusell_title));
        assertEquals("普通菜", text(dish, R.id.tv_menu_edit_menuspecial_title));
        type(dish, R.id.et_menu_edit_menuprice_price, "52");
        type(dish, R.id.et_menu_edit_menustock_num, "15");
        // Each click flips one toggle, and the titles below follow: 普通菜 to 特色菜 and 销售中 to 已下架.
        dish.findViewById(R.id.tb_menu_edit_menuspecial_special).performClick();
        dish.findViewById(R.id.tb_menu_edit_menusell_sell).performClick();
        assertEquals("特色菜", text(dish, R.id.tv_menu_edit_menuspecial_title));
        assertEquals("已下架", text(dish, R.id.tv_menu_edit_menusell_title));
        dish.findViewById(R.id.tv_right_text).performClick();
        assertTrue(dish.isFinishing());
        // The editor finishes with result code 83 right away. The idle then lets the save reply
        // arrive.
        assertEquals(83, shadowOf(dish).getResultCode());
        TestApp.idle();
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // Taken off sale, dish 101 now sits in UnavailablelMenus on the server with the new price
        // and stock.
        JsonObject saved = menuIn("UnavailablelMenus", "101");
        assertEquals("52", saved.get("Price").getAsString());
        assertEquals("15", saved.get("Count").getAsString());
        assertEquals("2", saved.get("Type").getAsString());

        // Android delivers a result after restart and before resume, and the calls follow that
        // order here. Result 83 arrives with no data.
        controller.restart();
        shadowOf(menu).receiveResult(edit.intent, 83, null);
        controller.resume();
        TestApp.idle();
        // The dish has left 普通 and now heads 已下架, with its new price, stock and special mark.
        assertEquals("葱油拌面,酸梅汤", names(tab(menu, 2)));
        ListView off = tab(menu, 0);
        assertEquals("红烧肉,桂花酒酿", names(off));
        assertEquals("￥52", text(row(off, 1), R.id.tv_menu_manager_list_item_price));
        assertEquals("库存15", text(row(off, 1), R.id.tv_menu_manager_list_item_inventory));
        assertEquals(View.VISIBLE, row(off, 1).findViewById(R.id.iv_menu_manager_list_item_special).getVisibility());
    }

    /**
     * 自选私宴, left the only package (the others taken off sale on the server), taken off sale on its
     * screen: back on the menu, the reloaded 套餐 tab lists nothing.
     */
    @Test
    public void aTabWhoseOnlyDishIsMovedAwayListsNothing() {
        // Takes packages 103 and 106 off sale directly on the server before the menu opens,
        // leaving 自选私宴 as the only package.
        for (String id : new String[]{"103", "106"}) {
            TestServer.post("/v0321/Shop/UpdateMenu", "{\"Id\":\"" + id + "\",\"ShopId\":\"1\",\"SaleStates\":\"2\"}");
        }
        ActivityController<MenuActivity> controller = menu();
        MenuActivity menu = controller.get();
        assertEquals("自选私宴", names(tab(menu, 3)));
        tap(tab(menu, 3), 1);
        // The custom-package screen is started without asking for a result, so the list refreshes
        // only through the restart and resume below.
        Intent intent = shadowOf(menu).getNextStartedActivity();
        controller.pause().stop();
        MenuMangerCustomSetActivity custom = open(MenuMangerCustomSetActivity.class, intent);
        // Flips the package to off sale before saving.
        custom.findViewById(R.id.tb_menu_edit_menusell_sell).performClick();
        custom.findViewById(R.id.tv_save).performClick();
        TestApp.idle();
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        controller.restart().resume();
        TestApp.idle();
        // Only the rows at either end remain, so names() returns an empty string.
        assertEquals("", names(tab(menu, 3)));
        assertTrue(names(tab(menu, 0)).contains("自选私宴"));
    }

    /** The menu screen rebuilt, as after a rotation: its tabs come back, and a set meal's unit edit is saved. */
    @Test
    public void aSetMealsUnitIsSavedAfterTheMenuIsRebuilt() {
        // recreate() destroys the menu and builds it again, as a rotation does. Its pages must be
        // restored for tab() to find them by tag.
        ActivityController<MenuActivity> controller = menu().recreate();
        TestApp.idle();
        MenuActivity menu = controller.get();
        // Row 1 of 套餐 is 四人家宴, package 103, which opens the plain dish editor for a result.
        tap(tab(menu, 3), 1);
        Intent intent = shadowOf(menu).getNextStartedActivityForResult().intent;
        controller.pause().stop();
        MenuManagerDetailEditActivity dish = open(MenuManagerDetailEditActivity.class, intent);
        // A set meal's editor has a unit field, filled here with the seed unit.
        assertEquals("桌", text(dish, R.id.et_menu_edit_menuprice_units));
        type(dish, R.id.et_menu_edit_menuprice_units, "席");
        dish.findViewById(R.id.tv_right_text).performClick();
        TestApp.idle();
        // The new unit reaches the server even though this menu was rebuilt before the edit.
        assertEquals("席", menuIn("PackageMenus", "103").get("Unit").getAsString());
    }

    /** The custom-package screen of 自选私宴, opened from the 套餐 tab. */
    private static MenuMangerCustomSetActivity customPackage(ActivityController<MenuActivity> controller) {
        MenuActivity menu = controller.get();
        // Row 2 of 套餐 is 自选私宴, package 104. It opens its own screen, without a result.
        tap(tab(menu, 3), 2);
        Intent intent = shadowOf(menu).getNextStartedActivity();
        // The menu is paused and stopped like any covered screen, so restart and resume reload it
        // afterwards.
        controller.pause().stop();
        return open(MenuMangerCustomSetActivity.class, intent);
    }

    @Test
    public void customPackageRangeIsSavedAndShown() {
        ActivityController<MenuActivity> controller = menu();
        MenuMangerCustomSetActivity custom = customPackage(controller);
        // The seed package is sold per person: 2 at least, priced 100 to 300, with 8 in stock.
        assertEquals("2", text(custom, R.id.et_menu_edit_number));
        assertEquals("100", text(custom, R.id.et_menu_edit_price_span_min));
        assertEquals("300", text(custom, R.id.et_menu_edit_price_span_max));
        assertEquals("8", text(custom, R.id.et_menu_edit_store_num));
        assertEquals("销售中", text(custom, R.id.tv_menu_edit_menusell_title));
        assertTrue(((RadioButton) custom.findViewById(R.id.rb_unit_people)).isChecked());

        // Switching to per-table sets the number to 1 and clears the maximum to 0, so the range
        // must be typed again.
        custom.findViewById(R.id.rb_unit_table).performClick();
        assertEquals("1", text(custom, R.id.et_menu_edit_number));
        assertEquals("0", text(custom, R.id.et_menu_edit_price_span_max));
        type(custom, R.id.et_menu_edit_price_span_min, "200");
        type(custom, R.id.et_menu_edit_price_span_max, "400");
        type(custom, R.id.et_menu_edit_store_num, "6");
        custom.findViewById(R.id.tv_save).performClick();
        TestApp.idle();
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(custom.isFinishing());
        JsonObject saved = menuIn("PackageMenus", "104");
        assertEquals("桌", saved.get("Unit").getAsString());
        // Minp keeps the 1 that the unit switch set.
        assertEquals("1", saved.get("Minp").getAsString());
        assertEquals("200", saved.get("MinPrice").getAsString());
        assertEquals("400", saved.get("MaxPrice").getAsString());
        assertEquals("6", saved.get("Count").getAsString());

        // Restarting and resuming the menu reloads the 套餐 tab with the new stock.
        controller.restart().resume();
        TestApp.idle();
        assertEquals("库存6", text(row(tab(controller.get(), 3), 2), R.id.tv_menu_manager_list_item_inventory));
    }

    @Test
    public void incompleteCustomPackageIsRefused() {
        MenuMangerCustomSetActivity custom = customPackage(menu());
        type(custom, R.id.et_menu_edit_price_span_min, "200");
        // A stock of one space counts as missing, as does leaving a field empty.
        type(custom, R.id.et_menu_edit_store_num, " ");
        custom.findViewById(R.id.tv_save).performClick();
        TestApp.idle();
        assertEquals("数据不完整", ShadowToast.getTextOfLatestToast());
        // A refused save leaves the screen open for the user to fix.
        assertFalse(custom.isFinishing());
        // Nothing was sent: the server still has the seed minimum of 100, not the typed 200.
        assertEquals("100", menuIn("PackageMenus", "104").get("MinPrice").getAsString());
    }
}
