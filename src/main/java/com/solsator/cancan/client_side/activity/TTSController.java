/*
 * Speaks navigation prompts through the platform TextToSpeech engine, as one process-wide instance
 * that listens to AMap navigation callbacks. A caller must call init to create the engine and
 * startSpeaking to allow output; onGetNavigationText then hands each prompt to playText, which
 * queues it behind any speech in progress. stopSpeaking silences the current speech and blocks
 * further prompts until startSpeaking is called again. Every other navigation callback is ignored.
 */
package com.solsator.cancan.client_side.activity;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviInfo;

import java.util.Locale;

/**
 * 导航语音播报：用系统的TextToSpeech读出导航文字和路线提示。
 * startSpeaking之后才播报，stopSpeaking停止当前播报并关闭播报。
 */
public class TTSController implements AMapNaviListener {
    private static final String TAG = "TTSController";

    /**
     * Created on the first getInstance call and then returned to every later caller, whatever
     * Context they pass.
     */
    private static TTSController ttsManager;

    private Context mContext;
    private TextToSpeech mTts;
    private boolean isSpeaking = false;

    private TTSController(Context context) {
        // Keeps the application context so the long-lived instance does not hold on to the
        // Activity that first asked for it.
        mContext = context.getApplicationContext();
    }

    public static TTSController getInstance(Context context) {
        if (ttsManager == null) {
            ttsManager = new TTSController(context);
        }
        return ttsManager;
    }

    public void init() {
        // A second init call does nothing once the engine exists, so repeated calls never create
        // extra engines.
        if (mTts == null) {
            mTts = new TextToSpeech(mContext, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    // On success the language is set to Chinese for China; on failure only a log
                    // line is written and mTts stays non-null.
                    if (status == TextToSpeech.SUCCESS) {
                        mTts.setLanguage(Locale.CHINA);
                    } else {
                        Log.e(TAG, "TextToSpeech init failed: " + status);
                    }
                }
            });
        }
    }

    public void startSpeaking() {
        isSpeaking = true;
    }

    public void stopSpeaking() {
        isSpeaking = false;
        if (mTts != null) {
            mTts.stop();
        }
    }

    public void playText(String text) {
        Log.i(TAG, "playText: " + text);
        // Prompts are dropped, not saved for later, while speaking is off, before init has run, or
        // when the text is null or empty.
        if (!isSpeaking || mTts == null || TextUtils.isEmpty(text)) {
            return;
        }
        // QUEUE_ADD appends after the utterance in progress instead of cutting it off; the
        // nanoTime suffix gives each utterance its own id.
        mTts.speak(text, TextToSpeech.QUEUE_ADD, null, TAG + System.nanoTime());
    }

    @Override
    public void onGetNavigationText(int type, String text) {
        playText(text);
    }

    @Override
    public void onInitNaviFailure() {
    }

    @Override
    public void onInitNaviSuccess() {
    }

    @Override
    public void onStartNavi(int type) {
    }

    @Override
    public void onTrafficStatusUpdate() {
    }

    @Override
    public void onLocationChange(AMapNaviLocation location) {
    }

    @Override
    public void onEndEmulatorNavi() {
    }

    @Override
    public void onArriveDestination() {
    }

    @Override
    public void onCalculateRouteSuccess() {
    }

    @Override
    public void onCalculateRouteFailure(int errorCode) {
    }

    @Override
    public void onReCalculateRouteForYaw() {
    }

    @Override
    public void onReCalculateRouteForTrafficJam() {
    }

    @Override
    public void onArrivedWayPoint(int wayId) {
    }

    @Override
    public void onGpsOpenStatus(boolean enabled) {
    }

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo info) {
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo info) {
    }
}
