/*
 * Alerts the merchant to a new order. When created, it plays a ringtone, shows its window full
 * screen over the lock screen, turns the screen on and disables the keyguard; when destroyed, it
 * undoes the sound and keyguard changes. onDestroy relies on mMediaPlayer and kl, both of which
 * are set during onCreate.
 */
package com.solsator.cancan.merchant.activity;

import android.app.KeyguardManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.solsator.cancan.R;
import com.solsator.cancan.merchant.util.PushUtil;

public class NewOrderActivity extends BaseActivity {

    MediaPlayer mMediaPlayer;
    KeyguardManager.KeyguardLock kl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMediaPlayer = MediaPlayer.create(this, R.raw.ring_def);
        PushUtil.logStringCache = PushUtil.getLogText(getApplicationContext());
        setTanChuang();
        setContentView(R.layout.jishi_hujiao);
        initview();
        initdata();
    }

    private void setTanChuang() {
        Window win = getWindow();
        // FLAG_SHOW_WHEN_LOCKED and FLAG_TURN_SCREEN_ON let the alert wake the device and appear
        // above the lock screen; they are added before the content view is set.
        win.addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void initview() {
        getNewOrderMesg();
    }

    private void initdata() {

    }

    private void getNewOrderMesg() {
        mMediaPlayer.start();
        KeyguardManager km = (KeyguardManager)getSystemService(this.KEYGUARD_SERVICE);   //解除锁屏
        // The lock is kept in kl because onDestroy must re-enable this same lock.
        kl = km.newKeyguardLock("");
        kl.disableKeyguard();
    }

    @Override
    protected void onDestroy() {
        // Stops and releases the player so the ringtone ends and its resources are freed, then
        // restores the keyguard.
        mMediaPlayer.stop();
        mMediaPlayer.release();
        kl.reenableKeyguard();
        super.onDestroy();
    }

}
