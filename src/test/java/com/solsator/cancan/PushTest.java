/*
 * Robolectric tests of the app's connectivity and push handling. Helpers send Getui broadcasts
 * (getui), build order payloads (order), collect the broadcasts meant for the booking screen
 * (toBookingScreen) and read DeviceBuildId through TestApp.detail for a member or merchant mobile.
 * The tests cover network loss and return, client id registration before and after login, routing
 * of order op types to the booking broadcast or the call screen, dropping repeated pushes,
 * ignoring other payloads, the JPush message, a quiet update check and position tracking on the
 * home screen.
 */
package com.solsator.cancan;

import static com.solsator.cancan.TestApp.detail;
import static com.solsator.cancan.TestApp.home;
import static com.solsator.cancan.TestApp.push;
import static com.solsator.cancan.TestApp.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solsator.cancan.app.MyApp;
import com.solsator.cancan.client_side.activity.ClientSideCategory;
import com.solsator.cancan.client_side.utils.CommonUtils;
import com.solsator.cancan.client_side.utils.Constants;
import com.solsator.cancan.client_side.utils.SPUtil;
import com.solsator.cancan.merchant.activity.CallActivity;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** Connectivity, push registration, order pushes, the JPush message, update check, location. */
@RunWith(AppTestRunner.class)
public class PushTest {
    /** The action Getui broadcasts this app's messages under (the manifest's filter of PushDemoReceiver). */
    private static final String GETUI = "com.igexin.sdk.action.com.solsator.cancan";
    private Application app;

    @Before
    public void setUp() {
        app = (Application) TestApp.setUp();
    }

    /** Getui's broadcast to the app, as its service sends it. */
    private void getui(Intent extras) {
        // setPackage limits the broadcast to this app's receivers, and idling afterwards lets the
        // test assert on what they did.
        app.sendBroadcast(extras.setAction(GETUI).setPackage(app.getPackageName()));
        TestApp.idle();
    }

    private static String order(String opType, String orderNo) {
        // The same arguments always build the same string, which lets the tests compare broadcast
        // messages exactly.
        return "{\"type\":\"Order\",\"order\":{\"OpType\":\"" + opType + "\",\"OrderNo\":\"" + orderNo
                + "\",\"MemName\":\"食客\",\"MealDate\":\"2025-06-01 18:30\",\"OrderIndex\":\"3\",\"Count\":\"2\","
                + "\"Amount\":\"88.00\",\"MerId\":\"1\",\"MemPic\":\"\"}}";
    }

    private List<Intent> toBookingScreen() {
        // Keeps only recorded broadcasts under CommonUtils.GETUI_ACTION, the ones meant for the
        // booking screen.
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> CommonUtils.GETUI_ACTION.equals(i.getAction())).collect(Collectors.toList());
    }

    private static String memberDevice(String mobile) {
        return detail("/v0321/Member/UpdateUser", "{\"Mobile\":\"" + mobile + "\"}")
                .get("DeviceBuildId").getAsString();
    }

    private static String merchantDevice(String mobile) {
        return detail("/v0321/Merchant/Login", "{\"MobileNo\":\"" + mobile + "\"}")
                .get("DeviceBuildId").getAsString();
    }

    @Test
    public void reconnectingReinitialisesPush() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = cm.getActiveNetworkInfo();
        // With no active network, a connectivity broadcast must leave MyApp.isNetAvailable false.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestApp.idle();
        assertFalse(MyApp.isNetAvailable);

        shadowOf(cm).setActiveNetworkInfo(wifi);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Two connected broadcasts after the loss must still give exactly one MERCHANT_INFO_MSG
        // broadcast, with type 1.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestApp.idle();
        assertTrue(MyApp.isNetAvailable);
        List<Intent> merchantInfo = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> Constants.MERCHANT_INFO_MSG.equals(i.getAction())).collect(Collectors.toList());
        assertEquals(1, merchantInfo.size());
        assertEquals(1, merchantInfo.get(0).getIntExtra("type", 0));
    }

    @Test
    public void clientIdIsRegisteredOnceLoggedIn() {
        String merchantBefore = merchantDevice(TestApp.MERCHANT);
        // The stored registerId "jp7" becomes the second half of the device id sent after login.
        app.getSharedPreferences(SPUtil.NAME_SPLASH1, Context.MODE_PRIVATE).edit().putString("registerId", "jp7").commit();
        // Before login the client id is stored in preferences and in merchantLoginInfo, but the
        // merchant's device id stays as it was.
        getui(new Intent().putExtra("action", 10002).putExtra("clientid", "cid-a"));
        assertEquals("cid-a", SPUtil.getStringContent(app, SPUtil.NAME_SPLASH1, "channelId"));
        assertEquals("cid-a", MyApp.merchantLoginInfo.getChannelId());
        assertEquals(merchantBefore, merchantDevice(TestApp.MERCHANT));

        TestApp.login(TestApp.MERCHANT);
        getui(new Intent().putExtra("action", 10002).putExtra("clientid", "cid-b"));
        assertEquals("cid-b", MyApp.merchantLoginInfo.getChannelId());
        // After login the device id is client id, '#', registerId: "cid-b" and "jp7" give
        // "cid-b#jp7", in both the member and the merchant record.
        assertEquals("cid-b#jp7", memberDevice(TestApp.MERCHANT));
        assertEquals("cid-b#jp7", merchantDevice(TestApp.MERCHANT));
    }

    @Test
    public void orderPushesReachTheBookingScreenAndTheCallScreen() {
        // MC and MR pushes each go out as one booking-screen broadcast with the raw payload and
        // type 1, and start no activity.
        push(order("MC", "P4-1"));
        push(order("MR", "P4-2"));
        List<Intent> sent = toBookingScreen();
        assertEquals(2, sent.size());
        assertEquals(order("MC", "P4-1"), sent.get(0).getStringExtra("message"));
        assertEquals(1, sent.get(0).getIntExtra("type", 0));
        assertEquals(order("MR", "P4-2"), sent.get(1).getStringExtra("message"));
        assertNull(shadowOf(app).getNextStartedActivity());

        // OS opens the call screen instead, as a new task carrying the order object, and adds no
        // booking broadcast.
        push(order("OS", "P4-3"));
        Intent call = started(app, CallActivity.class);
        assertTrue((call.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        JsonObject shown = JsonParser.parseString(call.getStringExtra(Constants.PUSH_MSG_ORDER)).getAsJsonObject();
        assertEquals("P4-3", shown.get("OrderNo").getAsString());
        assertEquals("食客", shown.get("MemName").getAsString());
        assertEquals(2, toBookingScreen().size());
    }

    @Test
    public void aRepeatedPushIsDropped() {
        // Repeats of the same op type and order number are dropped, yet MC still goes through
        // after OS for that order: one call screen and one booking broadcast in all.
        push(order("OS", "P4-4"));
        push(order("OS", "P4-4"));
        push(order("MC", "P4-4"));
        push(order("MC", "P4-4"));
        started(app, CallActivity.class);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(1, toBookingScreen().size());
    }

    @Test
    public void otherPayloadsAndOpTypesDoNothing() {
        // A non-Order type, text that is not JSON and op type UE produce nothing, while OS for
        // P4-6 still opens the call screen although UE for that order came first.
        push("{\"type\":\"Message\",\"order\":{\"OpType\":\"OS\",\"OrderNo\":\"P4-5\"}}");
        push("not json");
        push(order("UE", "P4-6"));
        push(order("OS", "P4-6"));
        assertEquals(0, toBookingScreen().size());
        started(app, CallActivity.class);
        assertNull(shadowOf(app).getNextStartedActivity());
        // Record keys read type&orderNo&opType: the UE push was recorded, the Message one was not.
        assertTrue(MyPushUtils.isExistPushInfo(app, "Order&P4-6&UE"));
        assertFalse(MyPushUtils.isExistPushInfo(app, "Message&P4-5&OS"));
    }

    @Test
    public void aJPushMessageOpensTheCallScreen() {
        home();
        // Clears what home() started so started() finds only the call screen opened by the
        // message.
        shadowOf(app).clearNextStartedActivities();
        app.sendBroadcast(new Intent(ClientSideCategory.MESSAGE_RECEIVED_ACTION)
                .putExtra(ClientSideCategory.KEY_MESSAGE, "新订单").putExtra(ClientSideCategory.KEY_EXTRAS, "{}"));
        TestApp.idle();
        Intent call = started(app, CallActivity.class);
        assertEquals("9785051520151201192218", call.getStringExtra(Constants.PUSH_MSG_ORDER));
        assertEquals("OOOOOOOOOOO", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theUpdateCheckEndsQuietlyAtStart() {
        ClientSideCategory home = home();
        // The update check at start must open no screen and leave home running.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(home.isFinishing());
    }

    @Test
    public void theHomeTracksTheDinersPosition() {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The network provider is enabled before home opens.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        home();
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLongitude(121.47);
        fix.setLatitude(31.23);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        TestApp.idle();
        // A fix at longitude 121.47, latitude 31.23 is stored as "121.47,31.23", longitude first.
        assertEquals("121.47,31.23", Constants.LocationLatitudeLongitude);

        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        TestApp.idle();
        // Disabling the provider clears the stored position to "".
        assertEquals("", Constants.LocationLatitudeLongitude);
    }
}
