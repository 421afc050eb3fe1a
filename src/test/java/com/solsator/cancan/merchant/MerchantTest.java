/*
 * Robolectric tests that drive the merchant side of the app against the in-process TestServer.
 * Each test first resets app and server state, then seeds orders or applications, opens screens
 * through the TestApp helpers and clicks their views. It then checks the texts shown, the activity
 * started next, the latest toast and the records the server holds afterwards. The applicationForm
 * and fill helpers walk the application guide up to its form and submit it.
 */
package com.solsator.cancan.merchant;

import static com.solsator.cancan.TestApp.detail;
import static com.solsator.cancan.TestApp.merchantHome;
import static com.solsator.cancan.TestApp.open;
import static com.solsator.cancan.TestApp.order;
import static com.solsator.cancan.TestApp.started;
import static com.solsator.cancan.TestApp.stateOf;
import static com.solsator.cancan.TestApp.switchToMerchant;
import static com.solsator.cancan.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solsator.cancan.AppTestRunner;
import com.solsator.cancan.R;
import com.solsator.cancan.TestApp;
import com.solsator.cancan.TestServer;
import com.solsator.cancan.app.MyApp;
import com.solsator.cancan.merchant.activity.MainActivity;
import com.solsator.cancan.merchant.activity.MerchantGuideResult;
import com.solsator.cancan.merchant.activity.MerchantGuideStepFour;
import com.solsator.cancan.merchant.activity.MerchantGuideStepThree;
import com.solsator.cancan.merchant.activity.MerchantGuideStepTwo;
import com.solsator.cancan.merchant.activity.MerchantOrder4Eat;
import com.solsator.cancan.merchant.activity.MerchantOrder4Recv;
import com.solsator.cancan.merchant.activity.MerchantOrderDetailWebActivity;
import com.solsator.cancan.merchant.activity.MerchantOrderManagerActivity;
import com.zijunlin.Zxing.Demo.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Switching to the merchant side, the application, its status, the merchant home, scanning an
 * order code, the order counts.
 */
@RunWith(AppTestRunner.class)
public class MerchantTest {
    /** Seed phone whose application was refused (RegisterState 3). */
    private static final String REFUSED = "13700000003";

    /**
     * Both resets run before every test, so the orders, applications and login info from one test
     * never reach the next.
     */
    @Before
    public void setUp() {
        TestApp.setUp();
        TestServer.reset();
    }

    @Test
    public void approvedMerchantSwitchesToTheMerchantHome() {
        // switchToMerchant gives the intent the switch started, or null when it started none, as
        // the no-phone case shows.
        Intent intent = switchToMerchant(TestApp.MERCHANT);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // The login_info extra carries the server's merchant record as JSON text; the seeded
        // MERCHANT is approved (RegisterState 1) and owns shop 1.
        JsonObject login = JsonParser.parseString(intent.getStringExtra("login_info")).getAsJsonObject();
        assertEquals("1", login.get("RegisterState").getAsString());
        assertEquals("1", login.get("ShopId").getAsString());
        assertEquals(TestApp.MERCHANT, MyApp.merchantLoginInfo.getPhone());
    }

    /** The switch's other states and the application's status: no saved phone, no merchant, under review, refused. */
    @Test
    public void eachRegisterStateOpensItsScreen() {
        // With no saved phone nothing is started, and the toast asks the user to log in again.
        assertNull(switchToMerchant(null));
        assertEquals("数据过期，请重新登录", ShadowToast.getTextOfLatestToast());

        // DINER has no merchant record, so the switch opens step two of the guide instead of a
        // result screen.
        assertEquals(MerchantGuideStepTwo.class.getName(), switchToMerchant(TestApp.DINER).getComponent().getClassName());

        // Registering a new phone straight on the server leaves it under review, which is why the
        // switch below passes registerState 2.
        TestServer.post("/v0321/Merchant/Register", "{\"MerchantName\":\"孙小馆\",\"MobileNo\":\"13700000004\","
                + "\"City\":\"上海\",\"Address\":\"上海市普陀区\",\"DeviceType\":\"2\"}");
        Intent waiting = switchToMerchant("13700000004");
        assertEquals(2, waiting.getIntExtra("registerState", 0));
        MerchantGuideResult review = open(MerchantGuideResult.class, waiting);
        assertEquals("信息正在审核中...", text(review, R.id.tv_title));
        // For state 2 the failure block stays hidden and only the back button is offered.
        assertFalse(review.findViewById(R.id.rl_fail_show).isShown());
        review.findViewById(R.id.bt_success_back).performClick();
        assertTrue(review.isFinishing());

        // The REFUSED seed is in state 3, and the switch also passes the server's refusal reason
        // as an extra.
        Intent refusal = switchToMerchant(REFUSED);
        assertEquals(3, refusal.getIntExtra("registerState", 0));
        assertEquals("期待下次合作", refusal.getStringExtra("refuseReason"));
        MerchantGuideResult refused = open(MerchantGuideResult.class, refusal);
        assertEquals("很遗憾，申请失败", text(refused, R.id.tv_title));
        assertFalse(refused.findViewById(R.id.bt_success_back).isShown());
        // Applying again closes the result screen and starts step two; opening that intent checks
        // that it really builds the screen.
        refused.findViewById(R.id.bt_fail_again).performClick();
        assertTrue(refused.isFinishing());
        open(MerchantGuideStepTwo.class, shadowOf(refused).getNextStartedActivity());
    }

    /** Step two of the guide, tapped through to the application form of the phone (no merchant yet). */
    private static MerchantGuideStepThree applicationForm(String mobile) {
        MerchantGuideStepTwo intro = open(MerchantGuideStepTwo.class, switchToMerchant(mobile));
        assertEquals("申请烧饭", text(intro, R.id.tv_header_title));
        // The second row of the intro leads to the form, and the intro finishes itself as it
        // starts it.
        intro.findViewById(R.id.rl_item_2).performClick();
        assertTrue(intro.isFinishing());
        return open(MerchantGuideStepThree.class, shadowOf(intro).getNextStartedActivity());
    }

    /**
     * Sets the three fields and taps submit, then calls TestApp.idle() before returning so callers
     * assert after the submission has been handled.
     */
    private static void fill(Activity form, String name, String city, String address) {
        ((EditText) form.findViewById(R.id.et_pre_merchant_name)).setText(name);
        ((EditText) form.findViewById(R.id.et_pre_merchant_city)).setText(city);
        ((EditText) form.findViewById(R.id.et_pre_merchant_location)).setText(address);
        form.findViewById(R.id.bt_submit).performClick();
        TestApp.idle();
    }

    @Test
    public void applicationIsSavedOnTheServer() {
        MerchantGuideStepThree form = applicationForm(TestApp.DINER);
        // The form shows the phone of the user who switched, which is not an editable field.
        assertEquals(TestApp.DINER, text(form, R.id.tv_pre_merchant_phone));
        fill(form, "小张私厨", "上海", "上海市徐汇区漕溪路1号");

        // Reading the record back through Login shows the saved name and address, with state 2
        // meaning the application waits for review.
        JsonObject merchant = detail("/v0321/Merchant/Login", "{\"MobileNo\":\"" + TestApp.DINER + "\"}");
        assertEquals("2", merchant.get("RegisterState").getAsString());
        assertEquals("小张私厨", merchant.get("TrueName").getAsString());
        assertEquals("上海市徐汇区漕溪路1号", merchant.get("Address").getAsString());

        // The success screen is started for a result, and is_success tells it which texts to show.
        ShadowActivity.IntentForResult result = shadowOf(form).getNextStartedActivityForResult();
        assertTrue(result.intent.getBooleanExtra("is_success", false));
        MerchantGuideStepFour done = open(MerchantGuideStepFour.class, result.intent);
        assertEquals("恭喜您，提交成功", text(done, R.id.tv_title));
        assertEquals("24", text(done, R.id.tv_2));
        done.findViewById(R.id.bt_success_back).performClick();
        // The back button answers 0x3333; handing that code back to the form makes the form
        // finish, which closes the whole guide.
        assertEquals(0x3333, shadowOf(done).getResultCode());
        shadowOf(form).receiveResult(result.intent, 0x3333, null);
        assertTrue(form.isFinishing());
    }

    @Test
    public void emptyApplicationFieldsAreNotSent() {
        MerchantGuideStepThree form = applicationForm(TestApp.DINER);
        // A name of only spaces counts as empty just like the empty address in the next call, so
        // each submit shows one toast, two in all.
        fill(form, "   ", "上海", "上海市徐汇区漕溪路1号");
        fill(form, "小张私厨", "上海", "");
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("数据不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());
        // An empty Detail from Login means no merchant record was saved for DINER.
        assertEquals("", JsonParser.parseString(TestServer.post("/v0321/Merchant/Login", "{\"MobileNo\":\""
                + TestApp.DINER + "\"}")).getAsJsonObject().get("Detail").getAsString());
    }

    @Test
    public void homeShowsTheShop() {
        // order(1) counts as waiting to be received and order(3) as waiting to be eaten, which
        // gives the 1 and 1 asserted below.
        order(1);
        order(3);
        MainActivity home = merchantHome(TestApp.MERCHANT);
        JsonObject counts = detail("/v0321/Merchant/GetMerchantHome", "{\"ShopId\":\"1\"}");
        assertEquals("1", MyApp.merchantLoginInfo.getShopId());
        assertEquals("王家私房菜", text(home, R.id.tv_merchant_shopName));
        assertEquals("1", text(home, R.id.tv_order_4_recv));
        assertEquals("1", text(home, R.id.tv_order_4_eat));
        // Turnover is compared with the server's own answer rather than with a fixed sum.
        assertEquals(counts.get("Turnover").getAsString(), text(home, R.id.tv_amount_today));
        assertEquals(counts.get("TurnoverSum").getAsString(), text(home, R.id.tv_amount_total));

        // the other tiles are the ways in of the other merchant tests
        home.findViewById(R.id.ll_main_2_meal).performClick();
        started(home, MerchantOrder4Eat.class);
        // The today's-amount tile only shows a toast and starts nothing.
        home.findViewById(R.id.ll_amount_today).performClick();
        assertEquals("功能正在开发中", ShadowToast.getTextOfLatestToast());
        home.findViewById(R.id.ll_user_floor).performClick();
        assertTrue(home.isFinishing());
    }

    /** The scanner's answer (as the camera screen returns it): only a paid order's code is taken, set to dining and opened. */
    @Test
    public void scanningAPaidOrdersCodeSetsItToDining() {
        String unpaid = order(2), paid = order(3);
        MainActivity home = merchantHome(TestApp.MERCHANT);
        home.findViewById(R.id.iv_scanner).performClick();
        // The scanner is started with request code 5000, and its answers come back with result
        // code 5001.
        assertEquals(5000, shadowOf(home).getNextStartedActivityForResult().requestCode);
        Intent scan = started(home, CaptureActivity.class);
        // Each pair is a scanned text and the toast it must cause: a plain URL and a JSON whose
        // Type is not Order get the same hint, an Order without OrderNo is incomplete, and the
        // unpaid order's code is well formed but the server refuses to change it.
        String[][] codes = {
            {"http://example.com/shop/1", "请扫描参餐订单二维码"},
            {"{\"Type\":\"Shop\",\"OrderNo\":\"" + unpaid + "\"}", "请扫描参餐订单二维码"},
            {"{\"Type\":\"Order\",\"OrderNo\":\"\"}", "数据不完整"},
            {"{\"Type\":\"Order\",\"OrderNo\":\"" + unpaid + "\"}", "保存数据失败"},
        };
        for (String[] code : codes) {
            shadowOf(home).receiveResult(scan, 5001, new Intent().putExtra("result", code[0]));
            TestApp.idle();
            // code[0] is the failure message, so a failing case names the scanned text.
            assertEquals(code[0], code[1], ShadowToast.getTextOfLatestToast());
        }
        // None of the four rejected codes opened a screen.
        assertNull(shadowOf(home).getNextStartedActivity());
        shadowOf(home).receiveResult(scan, 5001, new Intent().putExtra("result", "{\"Type\":\"Order\",\"OrderNo\":\"" + paid + "\"}"));
        TestApp.idle();
        // The unpaid order keeps state 2, while the paid one moves to 21 and its detail page opens
        // with its OrderNo.
        assertEquals("2", stateOf(unpaid));
        assertEquals("21", stateOf(paid));
        assertEquals(paid, started(home, MerchantOrderDetailWebActivity.class).getStringExtra("OrderNo"));
    }

    @Test
    public void orderManagerShowsTheCountsByState() {
        order(1);
        order(2);
        order(3);
        order(3);
        MainActivity home = merchantHome(TestApp.MERCHANT);
        home.findViewById(R.id.ll_manager_order).performClick();
        MerchantOrderManagerActivity manager = open(MerchantOrderManagerActivity.class, shadowOf(home).getNextStartedActivity());

        // badges and shown are parallel arrays, and null means that badge must be hidden;
        // order(1), order(2) and two order(3) calls give 1, 1 and 2, while finished, cancelled and
        // refunded have no orders.
        int[] badges = {R.id.tv_num_4_recv, R.id.tv_num_4_pay, R.id.tv_num_4_eat, R.id.tv_num_4_finish,
                R.id.tv_num_4_cancel, R.id.tv_num_4_retreat};
        String[] shown = {"1", "1", "2", null, null, null};
        for (int i = 0; i < badges.length; i++) {
            View badge = manager.findViewById(badges[i]);
            assertEquals(shown[i] != null, badge.getVisibility() == View.VISIBLE);
            if (shown[i] != null) {
                assertEquals(shown[i], ((TextView) badge).getText().toString());
            }
        }

        // the other rows are the ways in of MerchantOrdersTest's lists
        manager.findViewById(R.id.rl_4_recv).performClick();
        started(manager, MerchantOrder4Recv.class);
    }
}
