package com.solsator.cancan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solsator.cancan.client_side.activity.ClientSideCategory;
import com.solsator.cancan.client_side.domain.ClientSideLoginInfo;
import com.solsator.cancan.client_side.utils.UserLoginInfoShared;
import com.solsator.cancan.merchant.activity.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** What every app test does first, and the few steps many of them share. */
public final class TestApp {
    /** The seed's diner with no merchant yet, and the diner who is the approved merchant of shop 1. */
    public static final String DINER = "13800000001";
    public static final String MERCHANT = "13900000002";

    private TestApp() {
    }

    /**
     * Points the app at the stand-in server, runs AsyncTasks' background part inline (their
     * results still come through the main looper), and marks the first-run guide as seen.
     */
    public static Context setUp() {
        TestServer.url();
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("user_guide", Context.MODE_PRIVATE).edit()
                .putBoolean("had_show_user_guide", true).commit();
        return app;
    }

    /** Logs the diner in by SMS code on the server and saves the login as the login screen does. */
    public static ClientSideLoginInfo login(String mobile) {
        TestServer.post("/v0321/Member/SendMessage", "{\"MobileNo\":\"" + mobile + "\"}");
        String reply = TestServer.post("/v0321/Member/Login", "{\"MobileNo\":\"" + mobile
                + "\",\"VerificationCode\":\"" + TestServer.smsCode(mobile) + "\",\"DeviceType\":\"2\"}");
        String detail = JsonParser.parseString(reply).getAsJsonObject().get("Detail").toString();
        ClientSideLoginInfo info = new Gson().fromJson(detail, ClientSideLoginInfo.class);
        UserLoginInfoShared.setLoginInfo(RuntimeEnvironment.getApplication(), info);
        return info;
    }

    /** Runs what is posted to the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** For work on the app's own threads: idles the main looper until the condition holds (10 s at most). */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.yield();
            idle();
        }
    }

    /** Idles until the app, on its own threads, has shown the toast. */
    public static void awaitToast(String text) {
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    // ---- screens ----

    /** The launcher's home, started. */
    public static ClientSideCategory home() {
        ClientSideCategory home = Robolectric.buildActivity(ClientSideCategory.class).setup().get();
        idle();
        return home;
    }

    /** Opens the home's drawer as its header's avatar does (logged in). */
    public static void openDrawer(ClientSideCategory home) {
        home.findViewById(R.id.iv_header_back).performClick();
        drawer(home, true);
    }

    /** Draws the home frame by frame until its drawer has slid open (or shut). */
    public static void drawer(ClientSideCategory home, boolean open) {
        View decor = home.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        DrawerLayout drawer = home.findViewById(R.id.dl_drawer);
        for (int i = 0; i < 60 && (open ? !drawer.isDrawerOpen(Gravity.START) : drawer.isDrawerVisible(Gravity.START)); i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            decor.draw(canvas);
        }
        idle();
    }

    /** The drawer's "切换到商家端" tapped with the phone logged in (null: nobody): what it started. */
    public static Intent switchToMerchant(String mobile) {
        if (mobile != null) {
            login(mobile);
        }
        ClientSideCategory home = home();
        home.findViewById(R.id.tv_swtich_2_merchant).performClick();
        idle();
        return shadowOf(home).getNextStartedActivity();
    }

    /** The merchant home of an approved merchant, reached as the program does. */
    public static MainActivity merchantHome(String mobile) {
        return open(MainActivity.class, switchToMerchant(mobile));
    }

    /** Starts the screen with the intent (which, if it names a class, must name this one). */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        if (intent.getComponent() != null) {
            assertEquals(type.getName(), intent.getComponent().getClassName());
        }
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** The next screen the activity (or the app) started, which must be of that class. */
    public static Intent started(ContextWrapper from, Class<?> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The row of the index-th item of a list whose header is child 0. */
    public static View row(ListView list, int index) {
        return list.getChildAt(index + 1 - list.getFirstVisiblePosition());
    }

    /** A finger put on the list at y and moved by dy (down: 下拉刷新; up past the end: 加载更多). */
    public static void drag(ListView list, int y, int dy) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
        for (int i = 1; i <= 4; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, MotionEvent.ACTION_MOVE, 20, y + dy * i / 4, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, 20, y + dy, 0));
        idle();
    }

    /** An order page's script calling AndroidObj.jsCallAndroidWithAction(action). */
    public static void js(Activity page, String action) throws ReflectiveOperationException {
        Object bridge = shadowOf((WebView) page.findViewById(R.id.wv_order_detail)).getJavascriptInterface("AndroidObj");
        Method call = bridge.getClass().getMethod("jsCallAndroidWithAction", String.class);
        call.setAccessible(true);
        call.invoke(bridge, action);
        idle();
    }

    /** Getui's broadcast of a payload (action 10001), as its service delivers it to the app. */
    public static void push(String payload) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.igexin.sdk.action.com.solsator.cancan").setPackage(app.getPackageName())
                .putExtra("action", 10001).putExtra("payload", payload.getBytes()));
        idle();
    }

    // ---- the server's side ----

    /** The Detail of the server's reply. */
    public static JsonObject detail(String path, String json) {
        return JsonParser.parseString(TestServer.post(path, json)).getAsJsonObject().getAsJsonObject("Detail");
    }

    public static JsonObject orderOnServer(String orderNo) {
        return detail("/v0321/Order/SelectOrderDetail", "{\"OrdNo\":\"" + orderNo + "\"}");
    }

    public static String stateOf(String orderNo) {
        return orderOnServer(orderNo).get("State").getAsString();
    }

    public static String order(int state) {
        return order(state, "");
    }

    /**
     * The seed diner's booking at shop 1 (one 红烧肉, 48, tomorrow 12:00; for 16 yesterday), with the
     * memo, taken by the server's own endpoints to state 1, 2, 3, 21, 16, 4 (rated "好吃"), 5, 11 or 13.
     */
    public static String order(int state, String memo) {
        return order(state, memo, LocalDate.now().plusDays(state == 16 ? -1 : 1), 1);
    }

    /** The same with the meal day and the count of 红烧肉 given. */
    public static String order(int state, String memo, LocalDate day, int count) {
        String no = detail("/v0321/Order/SaveOrder", "{\"ShoId\":\"1\",\"MemId\":\"1\",\"MemMobile\":\"" + DINER
                + "\",\"BookingType\":\"2\",\"Favorite\":\"" + memo + "\",\"MealDate\":\""
                + day + " 12:00\",\"OrderDetailList\":"
                + "[{\"MeId\":\"101\",\"MeName\":\"红烧肉\",\"MePrice\":\"48\",\"Count\":\"" + count + "\"}]}").get("OrderNo").getAsString();
        String ord = "{\"OrdNo\":\"" + no + "\",\"OrderNo\":\"" + no + "\",\"MerId\":\"1\"";
        if (state == 11 || state == 13) {
            TestServer.post(state == 11 ? "/v0321/Order/MemberOrderRetreat" : "/v0321/Order/MerchantRejectOrder",
                    ord + ",\"RejectReason\":\"客满\"}");
        } else if (state != 1) {
            TestServer.post("/v0321/Order/MerchantConfirmOrder", ord + "}");
            if (state != 2) {
                TestServer.post("/v0321/Pay/SavePayInfo", ord + ",\"ActionType\":\"1\",\"PaySource\":\"0\","
                        + "\"ResponseCode\":\"resultStatus={9000};memo={};result={}\"}");
            }
            if (state == 5) {
                TestServer.post("/v0321/Order/MemberOrderRetreat", ord + "}");
            } else if (state == 21 || state == 16 || state == 4) {
                TestServer.post("/v0321/Order/MerScan", ord + "}");
            }
            if (state == 4) {
                rate(no, "好吃", false);
            }
        }
        assertEquals(String.valueOf(state), stateOf(no));
        return no;
    }

    /** The diner's 4 stars for a paid order, sent as the rating screens send them (multipart, with a photo or none): the evaluation's Id. */
    public static String rate(String orderNo, String remark, boolean photo) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        String[][] fields = {{"OrderNo", orderNo}, {"MerId", "1"}, {"ShopId", "1"}, {"MemId", "1"}, {"Score", "4.0"},
            {"ScoreRemark", remark}};
        for (String[] f : fields) {
            body.writeBytes(("--xx\r\nContent-Disposition: form-data; name=\"" + f[0] + "\"\r\n\r\n" + f[1] + "\r\n")
                    .getBytes(StandardCharsets.UTF_8));
        }
        if (photo) {
            body.writeBytes("--xx\r\nContent-Disposition: form-data; name=\"img\"; filename=\"a.png\"\r\n\r\n"
                    .getBytes(StandardCharsets.UTF_8));
            try {
                body.writeBytes(Files.readAllBytes(Paths.get("res/drawable/user_icon.png")));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            body.writeBytes("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        body.writeBytes("--xx--\r\n".getBytes(StandardCharsets.UTF_8));
        String reply = TestServer.post("/v0321/Shop/TakeImgEvaluation", "multipart/form-data; boundary=xx", body.toByteArray());
        return JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("Detail").get("Id").getAsString();
    }
}
