/*
 * Robolectric tests of the diner's account: logging in by SMS code, the login form's own checks,
 * the agreement page, the drawer's profile, the settings screen's nickname, sex and avatar, and
 * logging out. Each test reloads the server's seed, then drives real activities by clicks and
 * idles the main looper so posted work and replies land. Robolectric records the activities a
 * screen starts without running them, so a test opens each next screen from the recorded intent
 * and hands results back with receiveResult. The outcome is checked on the screen, in the saved
 * login and, through member, on the server itself.
 */
package com.solsator.cancan.client_side;

import static com.solsator.cancan.TestApp.detail;
import static com.solsator.cancan.TestApp.drawer;
import static com.solsator.cancan.TestApp.home;
import static com.solsator.cancan.TestApp.open;
import static com.solsator.cancan.TestApp.openDrawer;
import static com.solsator.cancan.TestApp.started;
import static com.solsator.cancan.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.solsator.cancan.AppTestRunner;
import com.solsator.cancan.R;
import com.solsator.cancan.TestApp;
import com.solsator.cancan.TestServer;
import com.solsator.cancan.client_side.activity.ClientSideCategory;
import com.solsator.cancan.client_side.activity.ClientSideLoginActivity;
import com.solsator.cancan.client_side.activity.ClientSideProtocolActivity;
import com.solsator.cancan.client_side.activity.ClientSideSettingActivity;
import com.solsator.cancan.client_side.domain.ClientSideLoginInfo;
import com.solsator.cancan.client_side.utils.UserLoginInfoShared;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Log in, the agreement, the drawer's profile, settings, log out, the phone rows. */
@RunWith(AppTestRunner.class)
public class AccountTest {
    /**
     * The application context from TestApp.setUp; tests build intents with it and read or check
     * the saved login through it.
     */
    private Context app;

    @Before
    public void setUp() {
        // Comes before the reset: it sets the server address the app uses, runs AsyncTasks'
        // background part inline and marks the first-run guide as seen.
        app = TestApp.setUp();
        // Drops orders, favourites, codes and uploads left by earlier tests, so the seed diner
        // starts as "食客小张" with no favourites of its own.
        TestServer.reset();
    }

    private static JsonObject member(String mobile) {
        // Posts only the mobile and returns the reply's Detail; the tests use it to read the
        // server's copy of the member after the app has changed it.
        return detail("/v0321/Member/UpdateUser", "{\"Mobile\":\"" + mobile + "\"}");
    }

    @Test
    public void logsInFromTheOrderTab() {
        ClientSideCategory home = home();
        // Tapping the order tab while nobody is logged in is expected to start the login screen
        // for a result, which the next lines pick up.
        home.findViewById(R.id.rb_order).performClick();
        TestApp.idle();
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        ClientSideLoginActivity login = open(ClientSideLoginActivity.class, started.intent);
        assertEquals("登录", text(login, R.id.tv_header_title));

        ((EditText) login.findViewById(R.id.et_login_numphone)).setText(TestApp.DINER);
        View getCode = login.findViewById(R.id.iv_login_getcode);
        getCode.performClick();
        TestApp.idle();
        // After the code is asked for, the button shows a 60-second countdown and stays disabled
        // until it runs out.
        assertEquals("重新发送(60s)", text(login, R.id.iv_login_getcode));
        assertFalse(getCode.isEnabled());

        ((EditText) login.findViewById(R.id.et_login_code_numphone)).setText(TestServer.smsCode(TestApp.DINER));
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());
        login.findViewById(R.id.btn_login).performClick();
        TestApp.idle();
        assertTrue(login.isFinishing());
        // 1281 is the code the login screen finishes with after this successful login; it is fed
        // back to the home below.
        assertEquals(1281, shadowOf(login).getResultCode());
        ClientSideLoginInfo saved = UserLoginInfoShared.getUserInfo(app);
        assertEquals("1", saved.getId());
        assertEquals("食客小张", saved.getNickName());
        // Logging in by SMS code leaves the saved password empty.
        assertEquals("", saved.getPassword());

        // The result is handed to the home by hand, as Robolectric does not return it; the order
        // tab must then stay checked.
        shadowOf(home).receiveResult(started.intent, 1281, null);
        TestApp.idle();
        assertTrue(((RadioButton) home.findViewById(R.id.rb_order)).isChecked());
    }

    @Test
    public void loginChecksThePhoneAndTheCode() {
        ClientSideLoginActivity login = open(ClientSideLoginActivity.class, new Intent(app, ClientSideLoginActivity.class));
        EditText phone = login.findViewById(R.id.et_login_numphone);
        EditText code = login.findViewById(R.id.et_login_code_numphone);
        View getCode = login.findViewById(R.id.iv_login_getcode);
        View button = login.findViewById(R.id.btn_login);

        phone.setText("12345678901");
        // An 11-digit number that fails the format check is refused with a toast before any code
        // is asked for.
        getCode.performClick();
        assertEquals("手机或邮箱格式不正确", ShadowToast.getTextOfLatestToast());

        // the button is disabled without a code; its own check still stands behind it
        phone.setText(TestApp.DINER);
        assertFalse(button.isEnabled());
        button.performClick();
        assertEquals("手机号或验证码不能为空", ShadowToast.getTextOfLatestToast());

        // "0000" is not the code the server logged, so the server refuses it and no login is
        // saved.
        code.setText("0000");
        button.performClick();
        TestApp.idle();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(UserLoginInfoShared.hasLogin(app));

        // the countdown gives the button back even when the phone has been cleared meanwhile
        getCode.performClick();
        TestApp.idle();
        // The delete icon clears the phone while the countdown runs; 61 s of main-looper time then
        // passes the 60-second countdown.
        login.findViewById(R.id.iv_login_delect_phone).performClick();
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertEquals("获取验证码", text(login, R.id.iv_login_getcode));
        getCode.performClick();
        // With the label back, a click reaches the empty-phone check instead of the countdown.
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());

        login.onBackPressed();
        // Leaving by back without logging in finishes with 1024, not the 1281 of a successful
        // login.
        assertEquals(1024, shadowOf(login).getResultCode());
    }

    /** A 5-digit code typed before the phone: the phone's 11th digit enables the button, as the code's rule does. */
    @Test
    public void aLongCodeTypedFirstThenThePhoneEnablesLogin() {
        ClientSideLoginActivity login = open(ClientSideLoginActivity.class, new Intent(app, ClientSideLoginActivity.class));
        ((EditText) login.findViewById(R.id.et_login_code_numphone)).setText("12345");
        ((EditText) login.findViewById(R.id.et_login_numphone)).setText(TestApp.DINER);
        // Neither field alone enables the button; the 11th phone digit, typed after a 5-digit
        // code, does.
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());
    }

    @Test
    public void loginShowsTheAgreement() {
        ClientSideLoginActivity login = open(ClientSideLoginActivity.class, new Intent(app, ClientSideLoginActivity.class));
        login.findViewById(R.id.tv_agree_protocol).performClick();
        // The agreement link starts the protocol screen directly, not for a result.
        ClientSideProtocolActivity protocol = open(ClientSideProtocolActivity.class, shadowOf(login).getNextStartedActivity());
        assertEquals("软件许可协议", text(protocol, R.id.tv_header_title));
        assertTrue(text(protocol, R.id.tv_protocol).startsWith("用户许可协议"));
        protocol.findViewById(R.id.iv_header_back).performClick();
        assertTrue(protocol.isFinishing());
    }

    @Test
    public void drawerShowsTheProfileAndItsCounts() {
        ClientSideLoginInfo diner = TestApp.login(TestApp.DINER);
        // Collecting shop 1 on the server before the home opens makes the drawer's collection
        // count read 1.
        TestServer.post("/v0321/Shop/Collect", "{\"MemberId\":\"" + diner.getId() + "\",\"ShopId\":\"1\"}");
        ClientSideCategory home = home();
        // openDrawer logs nothing in itself; it relies on the login saved above for the avatar to
        // open the drawer.
        openDrawer(home);
        assertEquals("食客小张", text(home, R.id.tv_member_name));
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_favourable_number).getVisibility());
        assertEquals("1", text(home, R.id.tv_favourable_number));
        assertEquals("1", text(home, R.id.tv_collection_number));

        home.findViewById(R.id.tv_cancan_phone).performClick();
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The drawer's phone row dials 021-12345678, while the settings screen's row below dials
        // 021-00000000; each number is checked on its own screen.
        assertEquals("tel:021-12345678", dial.getDataString());
    }

    @Test
    public void settingsChangeNicknameAndSex() {
        TestApp.login(TestApp.DINER);
        ClientSideCategory home = home();
        openDrawer(home);
        home.findViewById(R.id.iv_member_icon).performClick();
        ClientSideSettingActivity setting = open(ClientSideSettingActivity.class, shadowOf(home).getNextStartedActivity());
        assertEquals("食客小张", text(setting, R.id.tv_client_setting_username));
        assertEquals("女", text(setting, R.id.tv_client_setting_sex));
        assertEquals(TestApp.DINER, text(setting, R.id.tv_client_setting_phone));

        setting.findViewById(R.id.rl_client_setting_username).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        assertEquals("不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals("食客小张", text(setting, R.id.tv_client_setting_username));

        setting.findViewById(R.id.rl_client_setting_username).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("小张同学");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        assertEquals("数据修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("小张同学", text(setting, R.id.tv_client_setting_username));
        // The new nickname is checked on the server too, not only on the screen.
        assertEquals("小张同学", member(TestApp.DINER).get("NickName").getAsString());

        setting.findViewById(R.id.rl_client_setting_sex).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 of the sex dialog shows 男, which the server and the saved login both store as
        // "2".
        shadowOf(dialog).clickOnItem(0);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        assertEquals("男", text(setting, R.id.tv_client_setting_sex));
        assertEquals("2", member(TestApp.DINER).get("Sex").getAsString());
        assertEquals("2", UserLoginInfoShared.getUserInfo(app).getSex());

        setting.findViewById(R.id.tv_cancan_phone).performClick();
        Intent dial = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:021-00000000", dial.getDataString());
    }

    @Test
    public void avatarIsTakenCroppedUploadedAndShown() throws IOException {
        TestApp.login(TestApp.DINER);
        // Storage is reported mounted before the camera item is chosen, so the test can go on to
        // write the photo file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ClientSideSettingActivity setting = open(ClientSideSettingActivity.class, new Intent(app, ClientSideSettingActivity.class));

        setting.findViewById(R.id.rl_client_setting_icon).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(setting).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The test plays the camera's part: it writes a 640x480 JPEG to the file the capture
        // intent named as its output.
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(setting).receiveResult(camera, Activity.RESULT_OK, null);
        // A camera result leads to a crop request on that same file.
        Intent crop = shadowOf(setting).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(Uri.fromFile(photo), crop.getData());

        // The crop returns a 200x200 bitmap in the "data" extra; the upload runs on the app's own
        // threads, so the test waits for its toast.
        shadowOf(setting).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
        TestApp.awaitToast("数据修改成功");
        String url = member(TestApp.DINER).get("PicImg").getAsString();
        // The uploaded avatar's address lies under the server's /files/, and the saved login holds
        // the same address.
        assertTrue(url.startsWith(TestServer.url() + "/files/"));
        assertEquals(url, UserLoginInfoShared.getUserInfo(app).getPicImg());
        ImageView icon = setting.findViewById(R.id.iv_client_setting_icon);
        // The image loader shows the avatar off the main thread, so the test idles until the
        // rounded drawable is set.
        TestApp.idleUntil(() -> icon.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);

        // the gallery: a picked file goes to the crop; an item with no file behind it is refused
        setting.findViewById(R.id.rl_client_setting_icon).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(setting).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A picked file URI goes straight on to the crop with that URI as its data.
        shadowOf(setting).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(Uri.fromFile(photo), shadowOf(setting).getNextStartedActivityForResult().intent.getData());
        // A content URI with no file behind it is refused with a toast.
        shadowOf(setting).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/404")));
        assertEquals("图片获取失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logOutClearsTheLoginAndTheDrawer() {
        TestApp.login(TestApp.DINER);
        // The controller is kept so the home can be stopped while settings is in front and brought
        // back after the logout, as on a device.
        ActivityController<ClientSideCategory> controller = Robolectric.buildActivity(ClientSideCategory.class).setup();
        ClientSideCategory home = controller.get();
        TestApp.idle();
        openDrawer(home);
        home.findViewById(R.id.ll_setting).performClick();
        ClientSideSettingActivity setting = open(ClientSideSettingActivity.class, shadowOf(home).getNextStartedActivity());
        // The home is paused and stopped, as it would be behind the settings screen.
        controller.pause().stop();

        setting.findViewById(R.id.btn_client_cancel_login).performClick();
        TestApp.idle();
        // Logging out finishes the settings screen and clears the saved login.
        assertTrue(setting.isFinishing());
        assertFalse(UserLoginInfoShared.hasLogin(app));

        // Restarting the home lets it refresh its drawer for nobody; drawer(home, false) then
        // draws frames until the drawer has shut.
        controller.restart().start().resume();
        drawer(home, false);
        assertEquals("", text(home, R.id.tv_member_name));
        // Logged out, the name is empty and the count is hidden rather than gone.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.tv_favourable_number).getVisibility());
        ((DrawerLayout) home.findViewById(R.id.dl_drawer)).openDrawer(Gravity.START);
        drawer(home, true);
        started(home, ClientSideLoginActivity.class);
    }
}
