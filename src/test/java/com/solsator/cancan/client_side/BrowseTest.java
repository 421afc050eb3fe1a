/*
 * Robolectric tests for the six home cards, the restaurant list of a category, and the map screen
 * reached from the list or from one shop's detail. Location fixes are fed in through the
 * LocationManager shadow with a clock step, and the list and map screens react to them. The shared
 * MyApp.shopManager carries the list's shops, the start position and which source the map uses
 * from one screen to the next. The static helpers tapCard, rows, row and loadMore are also used by
 * BrowseShopTest.
 */
package com.solsator.cancan.client_side;

import static com.solsator.cancan.TestApp.home;
import static com.solsator.cancan.TestApp.open;
import static com.solsator.cancan.TestApp.started;
import static com.solsator.cancan.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.solsator.cancan.AppTestRunner;
import com.solsator.cancan.R;
import com.solsator.cancan.TestApp;
import com.solsator.cancan.TestServer;
import com.solsator.cancan.app.MyApp;
import com.solsator.cancan.client_side.activity.ClientSide2Activity;
import com.solsator.cancan.client_side.activity.ClientSide2ActivityDetail;
import com.solsator.cancan.client_side.activity.ClientSideArticle;
import com.solsator.cancan.client_side.activity.ClientSideCategory;
import com.solsator.cancan.client_side.activity.ClientSideDiscoverActivity;
import com.solsator.cancan.client_side.activity.ClientSideMapActivity;
import com.solsator.cancan.client_side.activity.ClientSideShopDetail;
import com.solsator.cancan.client_side.domain.ClientSideDiscoverBean;
import com.solsator.cancan.client_side.utils.Constants;
import com.solsator.cancan.merchant.wiget.RefreshListView;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** Home cards, a category's restaurants, the map; the rules of the list rows. */
@RunWith(AppTestRunner.class)
public class BrowseTest {
    /** A fix near shop 1 (Point "121.4437,31.1950"); shop 2 is about 4 km north. */
    static final double LAT = 31.2000, LNG = 121.4400;

    @Before
    public void setUp() {
        // Test app and server state are reset before every test.
        TestApp.setUp();
        // The static location string is cleared so a fix from an earlier test does not leak into
        // this one.
        Constants.LocationLatitudeLongitude = "";
    }

    /** Taps home card i and returns the page it opens. */
    static Intent tapCard(ClientSideCategory home, int i) {
        ((LinearLayout) home.findViewById(R.id.ll_category_content)).getChildAt(i).performClick();
        // getNextStartedActivity removes the intent it returns. Successive tapCard calls each get
        // their own card's intent, and the queue is empty afterwards.
        return shadowOf(home).getNextStartedActivity();
    }

    /** The network provider reports a fix (seconds apart, as the device does). */
    static void fix(double lat, double lng) {
        // Moving the shadow clock forward gives each fix a later timestamp than the previous one.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        Location l = new Location(LocationManager.NETWORK_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        // Both wall-clock time and elapsed-realtime are set from the shifted clock so the location
        // is stamped as current.
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // Delivers the fix to the location listeners the app has registered; idle then runs the
        // work those listeners post.
        shadowOf(lm).simulateLocation(l);
        TestApp.idle();
    }

    /** Home with a fix, card 0 (家常私厨, type 1) tapped: the restaurant list of category 1. */
    static ClientSideDiscoverActivity discover() {
        ClientSideCategory home = home();
        // The fix arrives after home is up and before the card is tapped, so the list opens with a
        // location already set.
        fix(LAT, LNG);
        return open(ClientSideDiscoverActivity.class, tapCard(home, 0));
    }

    static ListAdapter rows(RefreshListView list) {
        // RefreshListView wraps its data adapter in a HeaderViewListAdapter. Unwrapping counts
        // data rows only, leaving out header and footer.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    static View row(RefreshListView list, int i) {
        // The row view is built fresh from the adapter with no recycled view, so it reflects the
        // current data.
        return rows(list).getView(i, null, list);
    }

    static int backgroundRes(View v) {
        // Gives the resource id the background drawable came from, for comparison with R.drawable
        // constants.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    @Test
    public void homeCardsOpenTheirPages() {
        ClientSideCategory home = home();
        // Home shows six cards, indexes 0 to 5.
        assertEquals(6, ((LinearLayout) home.findViewById(R.id.ll_category_content)).getChildCount());

        // Each card tap is checked against its target screen and extras in turn.
        Intent intent = tapCard(home, 0);
        assertEquals(ClientSideDiscoverActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("Catagories"));
        assertEquals("家常私厨", intent.getStringExtra("CatagoryTitle"));
        intent = tapCard(home, 2);
        assertEquals(ClientSide2Activity.class.getName(), intent.getComponent().getClassName());
        assertEquals("3", intent.getStringExtra("aid"));
        intent = tapCard(home, 3);
        assertEquals(ClientSideShopDetail.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("ShopId"));
        intent = tapCard(home, 4);
        assertEquals(ClientSide2ActivityDetail.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("aid"));
        intent = tapCard(home, 5);
        assertEquals(ClientSideArticle.class.getName(), intent.getComponent().getClassName());
        assertEquals(TestServer.url() + "/article/1.html", intent.getStringExtra("article_url"));
    }

    @Test
    public void categoryListsItsRestaurants() {
        ClientSideDiscoverActivity list = discover();
        // Longitude comes first: with the fixed values, xy is "121.44,31.2".
        String xy = LNG + "," + LAT;
        assertEquals(xy, Constants.LocationLatitudeLongitude);
        assertEquals("家常私厨", text(list, R.id.tv_header_title));
        RefreshListView rlv = list.findViewById(R.id.rlv_content);
        assertEquals(2, rows(rlv).getCount());
        // The same Discovery query the list makes gives the expected distance text for shop 1.
        JsonArray shops = JsonParser.parseString(TestServer.post("/v0321/Shop/Discovery",
                "{\"XY\":\"" + xy + "\",\"Catagory\":\"1\",\"PageSize\":\"50\",\"PageNo\":\"1\"}"))
                .getAsJsonObject().getAsJsonArray("Detail");
        View first = row(rlv, 0);
        assertEquals("王家私房菜", text(first, R.id.tv_merchant_name));
        assertEquals(String.format("%.2fkm", Float.parseFloat(shops.get(0).getAsJsonObject().get("Distance").getAsString())),
                text(first, R.id.tv_distance));
        // The first row's ll_point holds two child views.
        assertEquals(2, ((LinearLayout) first.findViewById(R.id.ll_point)).getChildCount());
        // The list's shops are also stored in the shared shop manager that the map reads.
        assertEquals(2, MyApp.shopManager.getList().size());

        TestApp.drag(rlv, 10, 390);
        // A pull-to-refresh ends with the success toast.
        assertEquals("刷新成功", ShadowToast.getTextOfLatestToast());
        loadMore(rlv);
        // Both shops already fit on the first page, so loading more only toasts.
        assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());

        first.performClick();
        assertEquals("1", started(list, ClientSideShopDetail.class).getStringExtra("ShopId"));

        // the list's own location fixes move the distances of the map's shops
        fix(LAT + 0.05, LNG);
        assertEquals(LAT + 0.05, MyApp.shopManager.getStartPosition().latitude, 1e-9);
        assertTrue(MyApp.shopManager.getShopByShopId("1").getDistance() > 5);
    }

    @Test
    public void mapShowsTheListShops() {
        ClientSideDiscoverActivity list = discover();
        list.findViewById(R.id.iv_header_map).performClick();
        Intent intent = started(list, ClientSideMapActivity.class);
        // Opening the map from the list sets map source 0 in the shop manager.
        assertEquals(0, MyApp.shopManager.getActiveMapSource());
        ClientSideMapActivity map = open(ClientSideMapActivity.class, intent);
        View screen = map.getWindow().getDecorView();
        AMap aMap = ((MapView) map.findViewById(R.id.map)).getMap();
        List<Marker> markers = aMap.getMapScreenMarkers();
        // One marker for each of the list's two shops.
        assertEquals(2, markers.size());
        // The info panel starts on the first shop.
        assertEquals("王家私房菜", text(screen, R.id.name));
        assertEquals("上海市徐汇区", text(screen, R.id.address_));
        assertNotNull(aMap.getCameraPosition().target);

        fix(LAT, LNG);
        // After a fix the map shows the user's location. The panel distance matches the shop
        // manager's distance for shop 1.
        assertNotNull(aMap.getMyLocation());
        assertEquals(String.format("%.2fkm", MyApp.shopManager.getShopByShopId("1").getDistance()),
                text(screen, R.id.distance));

        // Selecting the second marker moves the panel to shop 2. Its nav area then starts that
        // shop's detail.
        map.onMarkerClick(markers.get(1));
        assertEquals("蜀香小院", text(screen, R.id.name));
        map.findViewById(R.id.navLinearLayout).performClick();
        assertEquals("2", started(map, ClientSideShopDetail.class).getStringExtra("ShopId"));

        map.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back finishes the map with result code 1, which equals Activity.RESULT_FIRST_USER.
        assertEquals(1, shadowOf(map).getResultCode());
        assertTrue(map.isFinishing());
    }

    @Test
    public void mapOfOneShopReturnsIt() {
        ClientSideDiscoverActivity list = discover();
        fix(LAT, LNG);
        // Row 1 is shop 2.
        row(list.findViewById(R.id.rlv_content), 1).performClick();
        ClientSideShopDetail detail = open(ClientSideShopDetail.class, shadowOf(list).getNextStartedActivity());
        detail.findViewById(R.id.iv_location).performClick();
        Intent intent = started(detail, ClientSideMapActivity.class);
        assertEquals("2", intent.getStringExtra("ShopId"));
        // Opened from one shop's detail, the map uses source 1 and gets that shop's id.
        assertEquals(1, MyApp.shopManager.getActiveMapSource());

        ClientSideMapActivity map = open(ClientSideMapActivity.class, intent);
        assertEquals("蜀香小院", text(map, R.id.name));
        fix(LAT, LNG);
        // In this mode a fix does not set a user location on the map.
        assertEquals(null, ((MapView) map.findViewById(R.id.map)).getMap().getMyLocation());
        map.findViewById(R.id.navLinearLayout).performClick();
        // The nav tap returns result 0 (Activity.RESULT_CANCELED) with the shop id and finishes,
        // instead of starting a detail.
        assertEquals(0, shadowOf(map).getResultCode());
        assertEquals("2", shadowOf(map).getResultIntent().getStringExtra("ShopId"));
        assertTrue(map.isFinishing());
    }

    @Test
    public void rowsWithoutAFixSayNotLocated() {
        // No fix is sent, so the rows have no distance.
        ClientSideDiscoverActivity list = open(ClientSideDiscoverActivity.class, tapCard(home(), 0));
        RefreshListView rlv = list.findViewById(R.id.rlv_content);
        View open = row(rlv, 0), full = row(rlv, 1);
        assertEquals("未定位", text(open, R.id.tv_distance));
        // The two rows carry different state backgrounds: status_one on row 0 and status_two on
        // row 1.
        assertEquals(R.drawable.status_one, backgroundRes(open.findViewById(R.id.rl_state)));
        assertEquals(R.drawable.status_two, backgroundRes(full.findViewById(R.id.rl_state)));

        ((ClientSideDiscoverBean) rows(rlv).getItem(1)).Id = "";
        row(rlv, 1).performClick();
        assertEquals("ShopId有误", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void emptyCategoryHidesTheMap() {
        // Category "99" has no shops on the test server.
        ClientSideDiscoverActivity list = open(ClientSideDiscoverActivity.class,
                new Intent().putExtra("Catagories", "99").putExtra("CatagoryTitle", "空"));
        assertEquals("没有数据", ShadowToast.getTextOfLatestToast());
        // With no shops the map icon is made invisible. It stays in the layout because it is
        // INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, list.findViewById(R.id.iv_header_map).getVisibility());
        fix(LAT, LNG);
        // An empty list still records a later fix as the start position.
        assertEquals(LAT, MyApp.shopManager.getStartPosition().latitude, 1e-9);
    }

    /** Flung to the end: the list comes to rest with its last row shown. */
    static void loadMore(RefreshListView rlv) {
        // Selecting the last row puts the list's end in view.
        rlv.setSelection(rlv.getCount() - 1);
        TestApp.idle();
        // The scroll listener is called by hand with SCROLL_STATE_IDLE, the state a list reaches
        // when a fling stops. That is the moment the list checks for more pages.
        shadowOf(rlv).getOnScrollListener().onScrollStateChanged(rlv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        TestApp.idle();
    }
}
