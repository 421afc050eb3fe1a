/*
 * Holds one route to a shop parsed from the navigation route JSON; Shop.initPath_by_data builds it
 * with the current position as drive start and the shop location as fallback. Missing text fields
 * become "", and missing or non-object Segments entries are skipped, so getSegments never returns
 * null.
 */
package nav;

import com.amap.api.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 到店铺的导航路线，由导航路线接口的JSON生成：
 * <pre>
 * {"Type":0|1,                 0 = 先驾车再步行, 1 = 先驾车再按最后100米的分段引导
 *  "DriveEnd":"经度,纬度",      驾车终点（小区/停车处），缺省为步行终点
 *  "WalkEnd":"经度,纬度",       步行终点，缺省为店铺位置
 *  "HintAtCommunity":"...",    到达小区时的语音提示
 *  "HintAtShop":"...",         到达店铺时的语音提示
 *  "Segments":[{"Start":"经度,纬度","End":"经度,纬度","ForeHint":"...","Voice":true,"ImgUrl":"..."}]}
 * </pre>
 * 驾车起点是请求路线时的当前位置。
 */
public class Route {
    private int type;
    private LatLng drive_start;
    private LatLng drive_end;
    private LatLng walk_end;
    /**
     * Only stored and returned here.
     */
    private boolean finish_0mode = false;   // 类型0：步行部分已经开始
    private String hint_at_community;
    private String hint_at_shop;
    private List<Segment> segments = new ArrayList<Segment>();

    Route(JSONObject o, LatLng start, LatLng shopLocation) {
        // optInt gives 0 when Type is missing or not a number.
        type = o.optInt("Type");
        drive_start = start;
        // The walk end is resolved before the drive end because a missing DriveEnd falls back to
        // it: with neither field, drive end, walk end and shop location are one point.
        walk_end = Shop.parsePoint(Shop.text(o, "WalkEnd"));
        if (walk_end == null) {
            walk_end = shopLocation;
        }
        drive_end = Shop.parsePoint(Shop.text(o, "DriveEnd"));
        if (drive_end == null) {
            drive_end = walk_end;
        }
        hint_at_community = Shop.text(o, "HintAtCommunity");
        hint_at_shop = Shop.text(o, "HintAtShop");
        JSONArray array = o.optJSONArray("Segments");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject s = array.optJSONObject(i);
                if (s != null) {
                    segments.add(new Segment(s));
                }
            }
        }
    }

    public int getType() {
        return type;
    }

    public LatLng getDrive_start() {
        return drive_start;
    }

    public LatLng getDrive_end() {
        return drive_end;
    }

    public LatLng getWalk_end() {
        return walk_end;
    }

    public boolean isFinish_0mode() {
        return finish_0mode;
    }

    public void setFinish_0mode(boolean finish_0mode) {
        this.finish_0mode = finish_0mode;
    }

    public String getHint_at_community() {
        return hint_at_community;
    }

    public String getHint_at_shop() {
        return hint_at_shop;
    }

    /** 最后100米的分段，按行走顺序 */
    public List<Segment> getSegments() {
        return segments;
    }
}
