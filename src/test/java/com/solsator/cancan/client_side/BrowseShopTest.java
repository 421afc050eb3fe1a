/*
 * Robolectric tests for a restaurant's detail screen and the pages it leads to: the photo dialog,
 * an activity's detail, the share chooser, the booking-policy web page, the article web page and
 * the paged reviews list. Each test drives the screens through clicks, then checks their text,
 * visibility, drawables and started intents. Many expected values are fetched with a direct
 * TestServer.post to the endpoint the screen itself calls, so the assertions follow whatever the
 * test server holds rather than fixed numbers. Tests that need an exact set of reviews call
 * TestServer.reset before rating orders.
 */
package com.solsator.cancan.client_side;

import static com.solsator.cancan.TestApp.home;
import static com.solsator.cancan.TestApp.open;
import static com.solsator.cancan.TestApp.order;
import static com.solsator.cancan.TestApp.rate;
import static com.solsator.cancan.TestApp.started;
import static com.solsator.cancan.TestApp.text;
import static com.solsator.cancan.client_side.BrowseTest.tapCard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.solsator.cancan.AppTestRunner;
import com.solsator.cancan.R;
import com.solsator.cancan.TestApp;
import com.solsator.cancan.TestServer;
import com.solsator.cancan.app.MyApp;
import com.solsator.cancan.client_side.activity.ClientSide2ActivityDetail;
import com.solsator.cancan.client_side.activity.ClientSideArticle;
import com.solsator.cancan.client_side.activity.ClientSideRestaurantComment;
import com.solsator.cancan.client_side.activity.ClientSideRetreatRuleActivity;
import com.solsator.cancan.client_side.activity.ClientSideShopDetail;
import com.solsator.cancan.client_side.utils.Constants;
import com.solsator.cancan.merchant.wiget.RefreshListView;

import java.io.File;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A restaurant's page, favourites, share, booking policy, reviews, article. */
@RunWith(AppTestRunner.class)
public class BrowseShopTest {

    @Before
    public void setUp() {
        // Shared app and test-server state is put back before every test.
        TestApp.setUp();
        // LocationLatitudeLongitude is a static field, so a location written by an earlier test in
        // the same JVM would otherwise carry into this one.
        Constants.LocationLatitudeLongitude = "";
    }

    /**
     * The id goes in as the "ShopId" string extra. An id the server does not know, such as "999",
     * still opens the screen; only the data load fails (see detailErrors).
     */
    static ClientSideShopDetail detail(String shopId) {
        return open(ClientSideShopDetail.class, new Intent().putExtra("ShopId", shopId));
    }

    /**
     * Casts to ImageView, so any other view type throws ClassCastException. getCreatedFromResId
     * gives the drawable's source resource id, which tests compare with R.drawable constants.
     */
    static int imageRes(View v) {
        return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void detailShowsTheRestaurant() {
        // A review is posted first so the detail's latest-review line has known text, checked
        // against tv_evaluation_content further down.
        rate(order(3), "红烧肉很香", false);
        // Home card 3 starts the detail of shop 1 (homeCardsOpenTheirPages in BrowseTest checks
        // that intent).
        ClientSideShopDetail detail = open(ClientSideShopDetail.class, tapCard(home(), 3));
        assertEquals("王家私房菜", text(detail, R.id.tv_header_title));
        assertEquals("1/2", text(detail, R.id.tv_env_point));
        assertEquals("接待能力：12", text(detail, R.id.tv_capacity));
        LinearLayout hours = detail.findViewById(R.id.ll_business_time);
        // One child per business-time range. The first range is the first TextView inside the
        // first child row.
        assertEquals(3, hours.getChildCount());
        assertEquals("11:00 ~ 14:00", ((TextView) ((LinearLayout) hours.getChildAt(0)).getChildAt(0)).getText().toString());
        assertEquals("王大厨", text(detail, R.id.tv_cooker_name));
        assertEquals("上海", text(detail, R.id.tv_cooker_second_title));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_shop_verification).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_show_special_menus).getVisibility());
        assertEquals("午餐", text(detail, R.id.tv_rule_name));
        assertEquals("1/1", text(detail, R.id.tv_special_point));
        assertEquals(2, ((LinearLayout) detail.findViewById(R.id.ll_infrastructure)).getChildCount());
        assertEquals("上海市徐汇区", text(detail, R.id.tv_location));
        // The review count comes from the server's Shop/Detail answer for shop 1, because every
        // rate in this JVM adds a review and changes the number.
        String count = JsonParser.parseString(TestServer.post("/v0321/Shop/Detail", "{\"ShopId\":\"1\"}"))
                .getAsJsonObject().getAsJsonObject("Detail").get("EvaluationCount").getAsString();
        assertEquals(count + "条食客评论", text(detail, R.id.tv_evaluation_count));
        assertEquals("红烧肉很香", text(detail, R.id.tv_evaluation_content));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_buttom).getVisibility());
        Calendar now = Calendar.getInstance();
        // Minutes since midnight are compared with 1425. At 23:44 that is 23*60+44 = 1424, so the
        // weight is expected to be 1. From 23:45 (1425) it is expected to be 0.
        boolean today = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) < 1425;
        assertEquals(today ? 1f : 0f, ((LinearLayout.LayoutParams) detail.findViewById(R.id.tv_immediately)
                .getLayoutParams()).weight, 0f);
        // Opening the detail leaves shop 1 registered in the shared MyApp.shopManager.
        assertTrue(MyApp.shopManager.getShopByShopId("1") != null);

        ((ViewPager) detail.findViewById(R.id.vp_top_image)).getChildAt(0).performClick();
        // The tap on the first top image opens a dialog whose pager holds the shop's 2 photos.
        Dialog photos = ShadowDialog.getLatestDialog();
        assertEquals(2, ((ViewPager) photos.findViewById(R.id.vp_image)).getAdapter().getCount());
        photos.dismiss();

        ((LinearLayout) detail.findViewById(R.id.ll_shop_activity)).getChildAt(1).performClick();
        // Child 1 of ll_shop_activity starts the activity detail with aid "1".
        assertEquals("1", started(detail, ClientSide2ActivityDetail.class).getStringExtra("aid"));
        detail.findViewById(R.id.tv_show_evaluation_detail).performClick();
        // The reviews page gets both the shop id and the cook's name as extras; the name is later
        // shown in reply headers.
        Intent reviews = started(detail, ClientSideRestaurantComment.class);
        assertEquals("1", reviews.getExtras().getString("ShopId"));
        assertEquals("王大厨", reviews.getExtras().getString("MerchantName"));
    }

    @Test
    public void detailErrors() {
        // An unknown shop id ends in the failure toast instead of a crash.
        detail("999");
        assertEquals("获取数据失败", ShadowToast.getTextOfLatestToast());
        ClientSideShopDetail detail = detail("1");
        // Opened directly, with no fix and without passing through the list, the location icon
        // only toasts and starts no activity.
        detail.findViewById(R.id.iv_location).performClick();
        assertEquals("暂无位置信息", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void collectNeedsALogin() {
        // Collecting before any login is refused with a toast.
        detail("2").findViewById(R.id.iv_header_collect).performClick();
        assertEquals("还未登录", ShadowToast.getTextOfLatestToast());

        String memId = TestApp.login(TestApp.DINER).getId();
        // Un-collecting first makes the starting icon state independent of what earlier tests left
        // on the server.
        TestServer.post("/v0321/Shop/UnCollect", "{\"MemberId\":\"" + memId + "\",\"ShopId\":\"2\"}");
        ClientSideShopDetail detail = detail("2");
        View collect = detail.findViewById(R.id.iv_header_collect);
        assertEquals(R.drawable.collect_1, imageRes(collect));
        collect.performClick();
        // The collect request finishes only after idle, and the toast and icon change come after
        // it.
        TestApp.idle();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.collect_02, imageRes(collect));
        // The server's own favourites list for the member must now hold shop 2's name, not just
        // the screen's icon.
        String collected = TestServer.post("/v0321/Shop/GetCollect", "{\"MemId\":\"" + memId + "\"}");
        assertTrue(collected.contains("蜀香小院"));
        // A second tap on the same icon toggles back: un-collect, the old icon, and the shop gone
        // from the server list.
        collect.performClick();
        TestApp.idle();
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.collect_1, imageRes(collect));
        assertFalse(TestServer.post("/v0321/Shop/GetCollect", "{\"MemId\":\"" + memId + "\"}").contains("蜀香小院"));
    }

    @Test
    public void shareOpensTheChooser() {
        ClientSideShopDetail detail = detail("1");
        detail.findViewById(R.id.iv_header_share).performClick();
        // Share starts a chooser that wraps an ACTION_SEND intent.
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("参餐", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared text ends with a link to the shop page on the test server's base URL,
        // carrying the shop id as shopid.
        assertEquals("私厨名店推荐，祝你好胃口！ " + TestServer.url() + "/shop/shopdetail.html?shopid=1",
                send.getStringExtra(Intent.EXTRA_TEXT));
        // Sharing also writes the app logo into the files directory; the check only needs it to be
        // non-empty.
        assertTrue(new File(detail.getFilesDir(), "cancnnlogo.png").length() > 0);
    }

    @Test
    public void policyPageLoads() {
        Bundle extras = new Bundle();
        // The key here is lowercase "shopId", unlike the "ShopId" the detail screen reads.
        extras.putString("shopId", "1");
        extras.putString("Immediately", "0");
        ClientSideRetreatRuleActivity policy = open(ClientSideRetreatRuleActivity.class, new Intent().putExtras(extras));
        assertEquals("预订政策", text(policy, R.id.tv_header_title));
        String url = shadowOf((WebView) policy.findViewById(R.id.wv_content)).getLastLoadedUrl();
        // The two extras become the query: shopId 1 gives shopid=1, and Immediately "0" gives
        // isImmediately=0.
        assertEquals(TestServer.url() + "/Doc/CancelPolicyVC.aspx?shopid=1&isImmediately=0", url);
        // The loaded URL, minus the server base, is posted back to the server to confirm the page
        // has the expected policy text.
        assertTrue(TestServer.post(url.substring(TestServer.url().length()), "").contains("就餐前24小时取消全额退款"));
    }

    @Test
    public void articleLoads() {
        // Home card 5 starts the article page.
        ClientSideArticle article = open(ClientSideArticle.class, tapCard(home(), 5));
        WebView web = article.findViewById(R.id.wv_activity);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(TestServer.url() + "/article/1.html", url);
        assertTrue(TestServer.post("/article/1.html", "").contains("<title>私厨的一天</title>"));
        // onPageFinished is called by hand because Robolectric's WebView loads no real page. This
        // is what hides the spinner and copies the page title into the header.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals(View.GONE, article.findViewById(R.id.pb_loading).getVisibility());
        assertEquals(web.getTitle(), text(article, R.id.tv_header_title));
    }

    /** The reviews were gone when their page opened; one added since shows on a pull to refresh. */
    @Test
    public void reviewsRefreshAfterAnEmptyFirstPage() {
        // A review must exist so the detail shows its link to the reviews page.
        rate(order(3), "好吃", false);
        ClientSideShopDetail detail = detail("1");
        // The reset wipes the reviews after the detail has loaded, so the reviews page opens on an
        // empty first page.
        TestServer.reset();
        detail.findViewById(R.id.tv_show_evaluation_detail).performClick();
        ClientSideRestaurantComment page = open(ClientSideRestaurantComment.class, shadowOf(detail).getNextStartedActivity());
        RefreshListView rlv = page.findViewById(R.id.lv_restaurant_comment);
        // A review is added after the empty load; only a refresh can bring it in.
        rate(order(3), "第一次来", false);
        // Drags the list down to trigger its pull-to-refresh.
        TestApp.drag(rlv, 10, 390);
        // After the refresh the list holds exactly the one new review.
        assertEquals(1, BrowseTest.rows(rlv).getCount());
        assertEquals("第一次来", text(BrowseTest.row(rlv, 0), R.id.tv_restaurant_detail_comment_content));
    }

    @Test
    public void reviewsPageThrough() {
        // Starting from an empty server makes the review count exact: 10 plus 1 gives 11.
        TestServer.reset();
        for (int i = 1; i <= 10; i++) {
            rate(order(3), "第" + i + "次来", false);
        }
        // Only the newest review is rated with true. Its row is the one whose photo grid is opened
        // further down.
        String newest = rate(order(3), "冰粉好吃", true);
        // The cook's reply is attached to the newest review, so the top row shows the reply block.
        TestServer.post("/v0321/Shop/ReEvaluation", "{\"EvaluationId\":\"" + newest + "\",\"MerRe\":\"谢谢光临\"}");

        ClientSideShopDetail detail = detail("1");
        detail.findViewById(R.id.tv_show_evaluation_detail).performClick();
        ClientSideRestaurantComment page = open(ClientSideRestaurantComment.class, shadowOf(detail).getNextStartedActivity());
        RefreshListView rlv = page.findViewById(R.id.lv_restaurant_comment);
        ListAdapter rows = BrowseTest.rows(rlv);
        // The first page holds 10 of the 11 reviews, newest first.
        assertEquals(10, rows.getCount());
        View first = BrowseTest.row(rlv, 0);
        assertEquals("食客小张", text(first, R.id.tv_restaurant_detail_comment_name));
        assertEquals("冰粉好吃", text(first, R.id.tv_restaurant_detail_comment_content));
        assertEquals("王大厨回复 ：", text(first, R.id.tv_restaurant_detail_comment_name2));
        assertEquals("谢谢光临", text(first, R.id.tv_restaurant_detail_comment_content2));
        // The second review has no reply, so its reply block is hidden.
        assertEquals(View.GONE, BrowseTest.row(rlv, 1).findViewById(R.id.ll_restaurant_detail_comment2).getVisibility());

        GridView photos = first.findViewById(R.id.agv_show_image);
        photos.getAdapter().getView(0, null, photos).performClick();
        Dialog shown = ShadowDialog.getLatestDialog();
        // The tapped photo opens a dialog whose pager holds that review's single image.
        assertEquals(1, ((ViewPager) shown.findViewById(R.id.vp_show_image)).getAdapter().getCount());

        BrowseTest.loadMore(rlv);
        // The next page brings in the eleventh review.
        assertEquals(11, rows.getCount());
        BrowseTest.loadMore(rlv);
        // With all 11 loaded, a further load only toasts that there is no more data.
        assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
    }
}
