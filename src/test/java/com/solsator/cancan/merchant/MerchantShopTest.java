package com.solsator.cancan.merchant;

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
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solsator.cancan.AppTestRunner;
import com.solsator.cancan.R;
import com.solsator.cancan.TestApp;
import com.solsator.cancan.TestServer;
import com.solsator.cancan.app.MyApp;
import com.solsator.cancan.client_side.activity.ClientSideCategory;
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
import java.time.format.DateTimeFormatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * M15 income, M16 dishes to cook, M17-M20 the shop and its edits, M21-M23 the menu by tab and its
 * edits; then the offline shop screen, a missing field, an incomplete custom package.
 */
@RunWith(AppTestRunner.class)
public class MerchantShopTest {
    /** Seed merchant of shop 3, a new shop whose story and address were never filled in. */
    private static final String NEW_SHOP = "13500000005";

    private static final LocalDate TOMORROW = LocalDate.now().plusDays(1);

    @Before
    public void setUp() {
        TestApp.setUp();
        TestServer.reset();
    }

    // ---- the way in: the diner drawer's "切换到商家端", then a tile of the merchant home ----

    private static MainActivity merchantHome(String mobile) {
        TestApp.login(mobile);
        ClientSideCategory diner = Robolectric.buildActivity(ClientSideCategory.class).setup().get();
        TestApp.idle();
        diner.findViewById(R.id.tv_swtich_2_merchant).performClick();
        TestApp.idle();
        return open(MainActivity.class, shadowOf(diner).getNextStartedActivity());
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return controller(type, intent).get();
    }

    private static <T extends Activity> ActivityController<T> controller(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        TestApp.idle();
        return controller;
    }

    private static Intent tile(MainActivity home, int id) {
        home.findViewById(id).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /** The row of the list at that position (headers counted), scrolled into view. */
    private static View row(ListView list, int position) {
        list.setSelection(position);
        TestApp.idle();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertNotNull("row " + position, row);
        return row;
    }

    private static void tap(ListView list, int position) {
        list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
        TestApp.idle();
    }

    private static JsonElement detail(String path, String json) {
        return JsonParser.parseString(TestServer.post(path, json)).getAsJsonObject().get("Detail");
    }

    /** A booking of shop 1 for tomorrow (one 红烧肉, 48): state 2 (accepted) or 3 (paid). */
    private static String order(int state) {
        String no = detail("/v0321/Order/SaveOrder", "{\"ShoId\":\"1\",\"MemId\":\"1\",\"MemMobile\":\"13800000001\","
                + "\"BookingType\":\"2\",\"MealDate\":\"" + TOMORROW + " 12:00\",\"OrderDetailList\":"
                + "[{\"MeId\":\"101\",\"MeName\":\"红烧肉\",\"MePrice\":\"48\",\"Count\":\"1\"}]}")
                .getAsJsonObject().get("OrderNo").getAsString();
        TestServer.post("/v0321/Order/MerchantConfirmOrder", "{\"OrderNo\":\"" + no + "\",\"MerId\":\"1\"}");
        if (state >= 3) {
            TestServer.post("/v0321/Pay/SavePayInfo", "{\"OrdNo\":\"" + no + "\",\"ActionType\":\"1\",\"PaySource\":\"0\","
                    + "\"ResponseCode\":\"resultStatus={9000};memo={};result={}\"}");
        }
        return no;
    }

    private static JsonObject shop(String id) {
        return detail("/v0321/Shop/Detail", "{\"ShopId\":\"" + id + "\"}").getAsJsonObject();
    }

    /** The menu item of shop 1 in one of the Shop/Detail lists, or null. */
    private static JsonObject menuIn(String list, String id) {
        for (JsonElement e : shop("1").getAsJsonArray(list)) {
            if (e.getAsJsonObject().get("Id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    // ---- M15 ----

    @Test
    public void incomeShowsPaidOrdersByMonthAndDayDownToAnOrder() {
        String paid = order(3);
        order(2);
        IncomeActivity year = open(IncomeActivity.class, tile(merchantHome(TestApp.MERCHANT), R.id.ll_amount_total));
        assertEquals("收入", text(year, R.id.tv_header_title));
        assertEquals("近12个月营业额", text(year, R.id.tv_turnover_detail));
        assertEquals("48", text(year, R.id.tv_amount_order));
        ListView months = (ListView) year.findViewById(R.id.lv_show);
        assertEquals(12, months.getCount());
        String month = YearMonth.from(TOMORROW).toString();
        assertEquals(month, text(row(months, 0), R.id.tv_data));
        assertEquals("48", text(row(months, 0), R.id.tv_number));

        year.findViewById(R.id.rb_turnover_order).performClick();
        assertEquals("近12个月订单数", text(year, R.id.tv_turnover_detail));
        assertEquals("1", text(year, R.id.tv_amount_order));
        assertEquals("1", text(row(months, 0), R.id.tv_number));
        tap(months, 0);

        Intent toMonth = shadowOf(year).getNextStartedActivity();
        assertFalse(toMonth.getBooleanExtra("Is_Amount", true));
        IncomeActivityMonth days = open(IncomeActivityMonth.class, toMonth);
        assertEquals(month + "月订单数", text(days, R.id.tv_turnover_detail));
        assertEquals("1", text(days, R.id.tv_amount_order));
        days.findViewById(R.id.rb_turnover_amount).performClick();
        assertEquals("48", text(days, R.id.tv_amount_order));
        ListView dayList = (ListView) days.findViewById(R.id.lv_show);
        int position = TOMORROW.lengthOfMonth() - TOMORROW.getDayOfMonth();
        assertEquals(TOMORROW.toString(), text(row(dayList, position), R.id.tv_data));
        assertEquals("48", text(row(dayList, position), R.id.tv_number));
        tap(dayList, position);

        IncomeActivityDay day = open(IncomeActivityDay.class, shadowOf(days).getNextStartedActivity());
        assertEquals(TOMORROW.toString(), text(day, R.id.tv_turnover_time));
        assertEquals("1", text(day, R.id.tv_order_count));
        assertEquals("48", text(day, R.id.tv_turnover));
        ListView orders = (ListView) day.findViewById(R.id.lv_show);
        assertEquals(1, orders.getCount());
        assertEquals("食客小张", text(row(orders, 0), R.id.tv_member_name));
        assertEquals("48", text(row(orders, 0), R.id.tv_order_amount));
        tap(orders, 0);
        Intent detail = shadowOf(day).getNextStartedActivity();
        assertEquals(MerchantOrderDetailWebActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(paid, detail.getStringExtra("OrderNo"));
    }

    // ---- M16 ----

    @Test
    public void dishesToCookForADatePickedOnTheCalendar() {
        order(2);
        order(3);
        MerchantMenuClassifyActivity dishes = open(MerchantMenuClassifyActivity.class,
                tile(merchantHome(TestApp.MERCHANT), R.id.ll_manager_classify));
        assertEquals("要做的菜", text(dishes, R.id.tv_header_title));
        LocalDate today = LocalDate.now();
        assertTrue(text(dishes, R.id.tv_choose_date).startsWith(today.getYear() + "-" + today.getMonthValue() + "-"
                + today.getDayOfMonth() + " 星期"));
        assertEquals(View.VISIBLE, dishes.findViewById(R.id.tv_no_data).getVisibility());

        dishes.findViewById(R.id.rl_choose_date).performClick();
        Dialog calendar = ShadowDialog.getLatestDialog();
        View sheet = calendar.getWindow().getDecorView();
        assertEquals("选择统计时间", text(sheet, R.id.tv_choose_title));
        GridView grid = (GridView) sheet.findViewById(
                TOMORROW.getMonthValue() == today.getMonthValue() ? R.id.mc_calendar_current : R.id.mc_calendar_next);
        int cell = 7 + TOMORROW.withDayOfMonth(1).getDayOfWeek().getValue() % 7 + TOMORROW.getDayOfMonth() - 1;
        grid.performItemClick(grid.getAdapter().getView(cell, null, grid), cell, cell);
        String picked = TOMORROW.getYear() + "-" + TOMORROW.getMonthValue() + "-" + TOMORROW.getDayOfMonth();
        assertEquals(picked, text(sheet, R.id.tv_confirm_time));
        calendar.findViewById(R.id.tv_ok).performClick();
        TestApp.idle();

        assertTrue(text(dishes, R.id.tv_choose_date).startsWith(picked + " 星期"));
        assertEquals(View.GONE, dishes.findViewById(R.id.tv_no_data).getVisibility());
        ListView list = (ListView) dishes.findViewById(R.id.rlv_order_list);
        assertEquals("红烧肉", text(row(list, 1), R.id.tv_menu_name));
        assertEquals("2份", text(row(list, 1), R.id.tv_menu_count));
    }
}
