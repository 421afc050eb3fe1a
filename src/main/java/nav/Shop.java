/*
 * Holds one shop shown on the map, built from a shop list JSON item or a shop detail object, with
 * every missing text field turned into "". Point strings are "longitude,latitude", and parsePoint
 * turns them into a LatLng or null when they don't parse. ShopManager fills in distance, and
 * initPath_by_data attaches the route.
 */
package nav;

import android.util.Log;

import com.amap.api.maps.model.LatLng;
import com.solsator.cancan.client_side.domain.ClientSideRestaurantDetailInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地图上的一个店铺，由Shop/Discovery的列表项或店铺详情生成。
 * 位置来自Point字段（"经度,纬度"，经度在前），距离单位为公里。
 */
public class Shop {
    private static final String TAG = "Shop";

    private String shopId;
    private String title;
    private String discri;          // 地址，地图面板上显示
    private String detail_address;  // 详细地址，到店时显示
    private String cuiName;
    private String averageSpend;
    private String imgUrl;          // ""表示没有图片
    private LatLng location;        // 没有Point时为null
    /**
     * Stays 0 until ShopManager computes it, and is never set for a shop without a location.
     */
    private float distance;         // 公里
    private Route route;

    /** Shop/Discovery列表中的一项 */
    Shop(JSONObject o) {
        shopId = text(o, "Id");
        title = text(o, "Name");
        discri = text(o, "Address");
        detail_address = text(o, "AddressDetail");
        cuiName = text(o, "CuiName");
        averageSpend = text(o, "AverageSpend");
        imgUrl = text(o, "PicImg");
        location = parsePoint(text(o, "Point"));
    }

    /** Shop/Detail的店铺详情 */
    Shop(ClientSideRestaurantDetailInfo info) {
        shopId = text(info.getId());
        title = text(info.getName());
        discri = text(info.getAddress());
        detail_address = text(info.getAddressDetail());
        cuiName = text(info.getCuiName());
        averageSpend = text(info.getAverageSpend());
        imgUrl = text(info.getPicImg());
        location = parsePoint(info.getPoint());
    }

    public String getShopId() {
        return shopId;
    }

    public String getTitle() {
        return title;
    }

    public String getDiscri() {
        return discri;
    }

    public String getDetail_address() {
        return detail_address;
    }

    public String getCuiName() {
        return cuiName;
    }

    public String getAverageSpend() {
        return averageSpend;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public LatLng getLocation() {
        return location;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public Route getRoute() {
        return route;
    }

    /**
     * 由服务器返回的导航路线JSON生成本店的路线，start是驾车起点（当前位置）。
     * JSON无法解析时路线为null。
     */
    public void initPath_by_data(String data, LatLng start) {
        try {
            // start becomes the drive start and this shop's location the fallback walk end; text
            // that is not a JSON object leaves route null.
            route = new Route(new JSONObject(data), start, location);
        } catch (JSONException e) {
            Log.e(TAG, "route json: " + e.getMessage());
            route = null;
        }
    }

    /** "经度,纬度" → LatLng；为空或格式不对时返回null */
    static LatLng parsePoint(String point) {
        if (point == null) {
            return null;
        }
        // Example: "121.47,31.23" gives latitude 31.23, longitude 121.47; "121.47" and "121.47,"
        // (split drops trailing empty parts) have one part and give null; ",31.23" fails on
        // parseDouble("") and gives null.
        String[] lngLat = point.split(",");
        if (lngLat.length != 2) {
            return null;
        }
        try {
            return new LatLng(Double.parseDouble(lngLat[1].trim()), Double.parseDouble(lngLat[0].trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** 字段不存在或为null时返回"" */
    static String text(JSONObject o, String key) {
        // isNull is true for both a missing key and a JSON null, so the result is never null.
        return o.isNull(key) ? "" : o.optString(key, "");
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }
}
