/*
 * Keeps the map's shops in two lists, list-page shops and shops added from a shop detail, and
 * getList joins them into a new list on each call, list-page shops first. Distances are measured
 * from startPosition, so it must be set before shops are added or get_all_distance run again
 * afterwards. setSelectedShop and setRequest must both have been called before request_nav_route,
 * which posts the selected shop's id and the current position.
 */
package nav;

import android.content.Context;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.solsator.cancan.client_side.domain.ClientSideRestaurantDetailInfo;
import com.solsator.cancan.client_side.httputil.HttpCallBackListener;
import com.solsator.cancan.client_side.httputil.HttpParams;
import com.solsator.cancan.client_side.httputil.HttpRequest;
import com.solsator.cancan.client_side.utils.Constants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 地图用的店铺表（MyApp.shopManager）。
 * 列表页的店铺与列表行一一对应、顺序相同（第i行 = getList().get(i)）；
 * 从店铺详情加入的店铺排在它们后面，所以刷新、加载更多时列表页的对应关系不变。
 * 距离以start position为起点，单位公里。
 */
public class ShopManager {
    private static final String TAG = "ShopManager";
    /** 导航路线接口：ShopId, XY("经度,纬度") → 路线JSON（见Route） */
    public static final String API_NAME_NAV_ROUTE = Constants.baseUrl + "/Shop/NavRoute";

    private ArrayList<Shop> listShops = new ArrayList<Shop>();    // 列表页的店铺
    private ArrayList<Shop> otherShops = new ArrayList<Shop>();   // 店铺详情加入的店铺
    private LatLng startPosition;
    private Shop selectedShop;
    private int activeMapSource = 0;    // 地图来源：0 多个店铺（列表页），1 一个店铺（店铺详情）
    private String oneShopModeShopId;
    private HttpRequest request;

    /**
     * The context is not used.
     */
    public ShopManager(Context context) {
    }

    /** 全部店铺：先是列表页的店铺（与列表行同序），后是店铺详情加入的店铺 */
    public ArrayList<Shop> getList() {
        ArrayList<Shop> list = new ArrayList<Shop>(listShops);
        list.addAll(otherShops);
        return list;
    }

    public void addShop(ClientSideRestaurantDetailInfo info) {
        Shop shop = new Shop(info);
        calDistance(shop);
        // No duplicate check here; addListShops later drops this shop if the list page brings the
        // same id.
        otherShops.add(shop);
    }

    public Shop getShopByShopId(String shopId) {
        for (Shop shop : getList()) {
            // Returns the first match in getList order, so a list-page shop wins over a detail
            // shop with the same id; ids are never null because Shop.text gives "".
            if (shop.getShopId().equals(shopId)) {
                return shop;
            }
        }
        return null;
    }

    /** 列表第一页（或整页刷新）：替换列表页的店铺 */
    public void initShopListByJsonArray(String json) {
        listShops.clear();
        addListShops(json);
    }

    /** 下拉刷新前清空列表页的店铺 */
    public void refreshData() {
        listShops.clear();
    }

    /** 加载更多：接在列表页店铺的后面 */
    public void loadMoreData(String json) {
        addListShops(json);
    }

    private void addListShops(String json) {
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                // A null item still becomes an empty Shop, so row i and getList().get(i) stay
                // aligned.
                Shop shop = new Shop(o == null ? new JSONObject() : o);
                calDistance(shop);
                listShops.add(shop);
                // 已经在列表里的店铺不再单独保留
                for (int j = otherShops.size() - 1; j >= 0; j--) {
                    if (otherShops.get(j).getShopId().equals(shop.getShopId())) {
                        otherShops.remove(j);
                    }
                }
            }
        } catch (JSONException e) {
            // Only text that does not parse as an array reaches here; nothing is added, and after
            // initShopListByJsonArray the list-page shops stay empty.
            Log.e(TAG, "shop list json: " + e.getMessage());
        }
    }

    public void setStartPosition(LatLng position) {
        startPosition = position;
    }

    public void setStartPosition(AMapLocation location) {
        startPosition = new LatLng(location.getLatitude(), location.getLongitude());
    }

    public LatLng getStartPosition() {
        return startPosition;
    }

    /** 按当前位置重算每个店铺的距离（公里） */
    public void get_all_distance() {
        for (Shop shop : getList()) {
            calDistance(shop);
        }
    }

    private void calDistance(Shop shop) {
        if (startPosition != null && shop.getLocation() != null) {
            // Metres to kilometres, e.g. 2350 m gives 2.35; without a start position or a shop
            // location the old distance stays.
            shop.setDistance(AMapUtils.calculateLineDistance(startPosition, shop.getLocation()) / 1000);
        }
    }

    /** 离当前位置最近的店铺；还没有定位或没有带位置的店铺时为null */
    public Shop get_nearest_shop() {
        if (startPosition == null) {
            return null;
        }
        // Distances are refreshed first so a changed start position counts.
        get_all_distance();
        Shop nearest = null;
        for (Shop shop : getList()) {
            if (shop.getLocation() != null
                    && (nearest == null || shop.getDistance() < nearest.getDistance())) {
                nearest = shop;
            }
        }
        return nearest;
    }

    public Shop getSelectedShop() {
        return selectedShop;
    }

    public void setSelectedShop(String shopId) {
        selectedShop = getShopByShopId(shopId);
    }

    public void setSelectedShop_b(Shop shop) {
        selectedShop = shop;
    }

    public void setActiveMapSource(int source) {
        activeMapSource = source;
    }

    public int getActiveMapSource() {
        return activeMapSource;
    }

    public void setOneShopModeShopId(String shopId) {
        oneShopModeShopId = shopId;
    }

    /** 包含所有店铺的范围；没有带位置的店铺时为null */
    public LatLngBounds getLatLngBounds() {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        boolean empty = true;
        for (Shop shop : getList()) {
            if (shop.getLocation() != null) {
                builder.include(shop.getLocation());
                empty = false;
            }
        }
        return empty ? null : builder.build();
    }

    public void setRequest(HttpRequest request) {
        this.request = request;
    }

    /** 用setRequest给的请求对象，向服务器请求当前位置到选中店铺的导航路线，路线JSON交给listener.requestSuccess */
    public void request_nav_route(HttpCallBackListener listener) {
        HttpParams params = new HttpParams();
        params.putParams("ShopId", selectedShop.getShopId());
        // Longitude first, the order parsePoint reads, e.g. 121.47,31.23; "" when there is no
        // position yet.
        params.putParams("XY", startPosition == null ? ""
                : startPosition.longitude + "," + startPosition.latitude);
        request.doQuestByPostMethod(API_NAME_NAV_ROUTE, params, listener);
    }
}
