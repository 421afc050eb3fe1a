package com.solsator.cancan;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.solsator.cancan.client_side.domain.ClientSideLoginInfo;
import com.solsator.cancan.client_side.utils.UserLoginInfoShared;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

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
}
