/*
 * Robolectric tests of paying for an order. The AlipayAnswers shadow replaces PayTask.pay, so an
 * Alipay payment returns at once with whatever resultStatus the test set, and the pay screen acts
 * on that status. setUp logs the diner in and creates an order with TestApp.order(2).
 * payWithAlipay sets the status, opens the pay screen, clears earlier toasts and presses pay.
 * Results are checked in toasts, in the activities started, and in the order's State on
 * TestServer, where "2" stays unpaid and "3" is paid.
 */
package com.solsator.cancan.client_side;

import static com.solsator.cancan.TestApp.open;
import static com.solsator.cancan.TestApp.orderOnServer;
import static com.solsator.cancan.TestApp.started;
import static com.solsator.cancan.TestApp.stateOf;
import static com.solsator.cancan.TestApp.text;
import static com.solsator.cancan.client_side.BrowseShopTest.imageRes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.solsator.cancan.AppTestRunner;
import com.solsator.cancan.R;
import com.solsator.cancan.TestApp;
import com.solsator.cancan.TestServer;
import com.solsator.cancan.client_side.activity.ClientSideCategory;
import com.solsator.cancan.client_side.activity.ClientSideNewPayActivity;
import com.solsator.cancan.client_side.activity.ClientSidePaySuccess;

import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/** Paying through Alipay (its answers given here in test code) or WeChat Pay, the paid order. */
@RunWith(AppTestRunner.class)
@Config(shadows = OrderingPayTest.AlipayAnswers.class)
public class OrderingPayTest {

    /** Alipay's PayTask answering with the resultStatus the test sets. */
    @Implements(value = PayTask.class, isInAndroidSdk = false)
    public static class AlipayAnswers {
        /**
         * Static because Robolectric creates the shadow itself. payWithAlipay writes it before
         * each payment, and it keeps its value into later tests until it is set again.
         */
        static String status;

        @Implementation
        protected String pay(String orderInfo) {
            // Answers in the key={value} form, with the order info echoed back as the result.
            return "resultStatus={" + status + "};memo={};result={" + orderInfo + "}";
        }
    }

    private String orderNo;

    @Before
    public void setUp() {
        TestApp.setUp();
        TestApp.login(TestApp.DINER);
        orderNo = TestApp.order(2);
    }

    private ClientSideNewPayActivity payWithAlipay(String status) {
        AlipayAnswers.status = status;
        ClientSideNewPayActivity pay = open(ClientSideNewPayActivity.class, new Intent().putExtra("OrderNo", orderNo));
        // Toasts from loading the screen are cleared, so showedToast checks only what the payment
        // produced.
        ShadowToast.reset();
        pay.findViewById(R.id.tv_to_pay).performClick();
        TestApp.awaitToast("保存成功");
        return pay;
    }

    @Test
    public void payAndSeeThePaidOrder() {
        // Status 9000 is treated as paid: a success toast, and the success screen started with the
        // order number.
        ClientSideNewPayActivity pay = payWithAlipay("9000");
        assertEquals("支付", text(pay, R.id.tv_header_title));
        assertEquals("￥48", text(pay, R.id.tv_pay_amount));
        LinearLayout lines = pay.findViewById(R.id.ll_menu_list);
        assertEquals(2, lines.getChildCount());
        assertEquals("红烧肉", text(lines.getChildAt(0), R.id.tv_menu_name));
        assertEquals("1", text(lines.getChildAt(0), R.id.tv_menu_count));
        assertEquals("￥48", text(lines.getChildAt(0), R.id.tv_menu_amount));
        assertTrue(ShadowToast.showedToast("支付成功"));
        Intent intent = started(pay, ClientSidePaySuccess.class);
        assertEquals(orderNo, intent.getStringExtra("OrderNo"));
        JsonObject paid = orderOnServer(orderNo);
        assertEquals("3", paid.get("State").getAsString());
        assertEquals("48", paid.get("PayAmount").getAsString());

        ClientSidePaySuccess done = open(ClientSidePaySuccess.class, intent);
        assertEquals("支付成功", text(done, R.id.tv_header_title));
        assertEquals("王家私房菜", text(done, R.id.tv_cooker_name));
        assertEquals("￥48", text(done, R.id.tv_pay_amount));
        assertEquals(orderNo, text(done, R.id.tv_order_number));
        // Both times on the success screen must match the server's fields exactly.
        assertEquals(paid.get("DateTime").getAsString(), text(done, R.id.tv_order_time));
        assertEquals(paid.get("MealDate").getAsString(), text(done, R.id.tv_meal_time));
        assertEquals(TestApp.MERCHANT, text(done, R.id.tv_cooker_phone));
        assertEquals("上海市徐汇区天平路88号", text(done, R.id.tv_meal_address));

        done.findViewById(R.id.ll_share).performClick();
        // Sharing starts a chooser, so the subject and text are read from the intent it wraps in
        // EXTRA_INTENT.
        Intent send = shadowOf(done).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("食客小张(" + TestApp.DINER + ")发起一个饭局邀请", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("您有一个饭局信息，点击查看时间、地址等信息 http://share.mealshare.example/Order/OrderNo=" + orderNo,
                send.getStringExtra(Intent.EXTRA_TEXT));
        // Back on the success screen starts the home screen and finishes, instead of returning to
        // the pay screen.
        done.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        started(done, ClientSideCategory.class);
        assertTrue(done.isFinishing());
    }

    /** A dish at a price with a fraction: its line total is the price times the count, not the cut price. */
    @Test
    public void aFractionalPriceKeepsItsFractionInTheLineTotal() {
        // Price 12.5 times a count of 2 is 25. Had the price been cut to 12 first, the line would
        // show 24.
        String no = TestApp.detail("/v0321/Order/SaveOrder", "{\"ShoId\":\"1\",\"MemId\":\"1\",\"MemMobile\":\""
                + TestApp.DINER + "\",\"BookingType\":\"2\",\"MealDate\":\"" + LocalDate.now().plusDays(1)
                + " 12:00\",\"OrderDetailList\":[{\"MeId\":\"101\",\"MeName\":\"红烧肉\",\"MePrice\":\"12.5\",\"Count\":\"2\"}]}")
                .get("OrderNo").getAsString();
        // The merchant's confirmation is what makes the new order payable.
        TestServer.post("/v0321/Order/MerchantConfirmOrder", "{\"OrdNo\":\"" + no + "\",\"OrderNo\":\"" + no + "\",\"MerId\":\"1\"}");
        ClientSideNewPayActivity pay = open(ClientSideNewPayActivity.class, new Intent().putExtra("OrderNo", no));
        LinearLayout lines = pay.findViewById(R.id.ll_menu_list);
        assertEquals("2", text(lines.getChildAt(0), R.id.tv_menu_count));
        assertEquals("￥25", text(lines.getChildAt(0), R.id.tv_menu_amount));
    }

    /** Alipay's "being confirmed" or a failure, or WeChat Pay only asked: the order stays unpaid; an unknown one cannot be paid. */
    @Test
    public void aPaymentNotMadeLeavesTheOrderUnpaid() {
        // Statuses 8000 and 6001 each show their own toast, start no screen and leave the order in
        // state 2.
        payWithAlipay("8000");
        assertTrue(ShadowToast.showedToast("支付结果确认中"));
        ClientSideNewPayActivity pay = payWithAlipay("6001");
        assertTrue(ShadowToast.showedToast("支付失败"));
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertEquals("2", stateOf(orderNo));

        // Choosing WeChat Pay swaps the two payment icons.
        pay.findViewById(R.id.ll_weixin_pay).performClick();
        assertEquals(R.drawable.pay_background, imageRes(pay.findViewById(R.id.iv_weixin_pay)));
        assertEquals(R.drawable.circle, imageRes(pay.findViewById(R.id.iv_ali_pay)));
        pay.findViewById(R.id.tv_to_pay).performClick();
        assertEquals("等待跳转...", ShadowToast.getTextOfLatestToast());
        TestApp.idle();
        // At this point WeChat Pay has only stored the order number under OrdNo in the
        // wei_xin_pay_values preferences, and the order is still unpaid.
        assertEquals(orderNo, pay.getSharedPreferences("wei_xin_pay_values", Context.MODE_PRIVATE).getString("OrdNo", ""));
        assertEquals("2", stateOf(orderNo));

        // An order number the server does not know shows an amount of 0, and pay is refused with a
        // toast.
        ClientSideNewPayActivity unknown = open(ClientSideNewPayActivity.class, new Intent().putExtra("OrderNo", "none"));
        assertEquals("￥0", text(unknown, R.id.tv_pay_amount));
        unknown.findViewById(R.id.tv_to_pay).performClick();
        assertEquals("信息有误，无法支付", ShadowToast.getTextOfLatestToast());
    }
}
