/*
 * Robolectric tests of the client's start-up and home screen, each run on a fresh context from
 * TestApp.setUp(). The first-run tests clear the "user_guide" preferences so that opening the home
 * starts the guide for a result. They then hand the guide's result back to the home through its
 * shadow and check whether the home finishes. The tab and back-press tests work the home
 * activity's views directly and let queued work run with TestApp.idle() before checking.
 */
package com.solsator.cancan.client_side;

import static com.solsator.cancan.TestApp.home;
import static com.solsator.cancan.TestApp.open;
import static com.solsator.cancan.TestApp.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solsator.cancan.R;
import com.solsator.cancan.TestApp;
import com.solsator.cancan.app.MyApp;
import com.solsator.cancan.client_side.activity.ClientSideCategory;
import com.solsator.cancan.client_side.activity.ClientSideLoginActivity;
import com.solsator.cancan.client_side.activity.ClientSideUserGuideActivity;
import com.solsator.cancan.merchant.receiver.NetChangeReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.solsator.cancan.AppTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The app's start, the first-run guide, the home shell. */
@RunWith(AppTestRunner.class)
public class HomeTest {
    /**
     * Set afresh by setUp before every test, so no test sees another test's context.
     */
    private Context app;

    @Before
    public void setUp() {
        app = TestApp.setUp();
    }

    @Test
    public void appInitialises() {
        assertSame(app, MyApp.getInstance());
        assertTrue(ImageLoader.getInstance().isInited());
        assertTrue(MyApp.shopManager != null && MyApp.merchantLoginInfo != null);
        // The receiver must be registered on the application with a filter for
        // CONNECTIVITY_ACTION. Checking the action as well as the type stops a NetChangeReceiver
        // registered for another broadcast from passing.
        assertTrue(shadowOf((android.app.Application) app).getRegisteredReceivers().stream()
                .anyMatch(w -> w.broadcastReceiver instanceof NetChangeReceiver
                        && w.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION)));
    }

    @Test
    public void firstRunShowsTheGuideOnce() {
        // Clearing the guide's preferences makes this a first run. commit rather than apply writes
        // at once, so home() already sees the cleared store.
        app.getSharedPreferences("user_guide", Context.MODE_PRIVATE).edit().clear().commit();
        ClientSideCategory home = home();
        ShadowActivity.IntentForResult shown = shadowOf(home).getNextStartedActivityForResult();
        ClientSideUserGuideActivity guide = open(ClientSideUserGuideActivity.class, shown.intent);
        ViewPager pager = guide.findViewById(R.id.vp_guide);
        // Index 3 is taken as the guide's last page. The loop clicks tv_dynamic only on the pager
        // child that shows it, because the pager keeps several pages as children.
        pager.setCurrentItem(3, false);
        TestApp.idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            android.view.View button = pager.getChildAt(i).findViewById(R.id.tv_dynamic);
            if (button.getVisibility() == android.view.View.VISIBLE) {
                button.performClick();
            }
        }
        assertEquals(2457, shadowOf(guide).getResultCode());
        // Robolectric does not deliver the guide's result on its own, so it is handed to the home
        // shadow here; on this code the home stays open.
        shadowOf(home).receiveResult(shown.intent, 2457, null);
        assertFalse(home.isFinishing());

        // A second home() after the guide was finished starts nothing, which is the "once" in the
        // test's name.
        assertEquals(null, shadowOf(home()).getNextStartedActivityForResult());
    }

    @Test
    public void backOnTheGuideLeavesTheApp() {
        app.getSharedPreferences("user_guide", Context.MODE_PRIVATE).edit().clear().commit();
        ClientSideCategory home = home();
        ShadowActivity.IntentForResult shown = shadowOf(home).getNextStartedActivityForResult();
        ClientSideUserGuideActivity guide = open(ClientSideUserGuideActivity.class, shown.intent);
        guide.onBackPressed();
        // Back on the guide ends with a different result code, and on that code the home finishes
        // itself.
        assertEquals(1929, shadowOf(guide).getResultCode());
        shadowOf(home).receiveResult(shown.intent, 1929, null);
        assertTrue(home.isFinishing());
    }

    @Test
    public void homeShowsTheCategoriesAndGuardsTheTabs() {
        ClientSideCategory home = home();
        LinearLayout cards = home.findViewById(R.id.ll_category_content);
        assertTrue(cards.getChildCount() > 0);

        RadioButton order = home.findViewById(R.id.rb_order);
        // Without a login, the order tab starts the login screen with page_type 301 and the index
        // tab stays checked.
        order.performClick();
        TestApp.idle();
        assertEquals(301, started(home, ClientSideLoginActivity.class).getIntExtra("page_type", 0));
        assertTrue(((RadioButton) home.findViewById(R.id.rb_index)).isChecked());

        // After a login, the message tab starts no activity and shows its list in place.
        TestApp.login(TestApp.DINER);
        ((RadioButton) home.findViewById(R.id.rb_message)).performClick();
        TestApp.idle();
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        assertTrue(home.findViewById(R.id.rlv_message).isShown());
    }

    @Test
    public void twoBacksWithinASecondLeave() {
        ClientSideCategory home = home();
        // The first back only shows the exit toast. A second back straight after finishes the
        // activity.
        home.onBackPressed();
        assertEquals("再次点击退出参餐", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
