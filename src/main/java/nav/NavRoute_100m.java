/*
 * Follows a walker over the second part of a route to a shop, the stretch after the drive ends,
 * and draws it on an AMap map. setRoute builds listPos_2 from the route's drive end, segment
 * points and walk end, and load2partRouteData or daw2Nav100m can replace it; initEogCalculate
 * resets the per-route state. After each calRealMotionState call, getMotionState, isCaptureSegment
 * and getCurSegmentIndex describe that fix. drawLine100m_new draws listPos_2 joined to the last
 * drive point, and drawLine100m_real adds the fix to the walked track and redraws it.
 */
package nav;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线的第二部分：类型0是步行路线，类型1是驾车终点之后最后100米的分段引导。
 * 根据定位点判断走到了哪里（getMotionState）、进入了哪一段（isCaptureSegment），
 * 并在地图上画出第二部分路线和实际走过的轨迹。
 */
public class NavRoute_100m {
    /** 运动状态 */
    public static final int STATE_NONE = 0;             // 还没有定位点
    public static final int STATE_TO_COMMUNITY = 1;     // 还没到小区（驾车终点）
    public static final int STATE_AT_COMMUNITY = 2;     // 刚到小区
    public static final int STATE_IN_COMMUNITY = 3;     // 在小区里往店铺走
    /**
     * Terminal state: calRealMotionState returns at once on every later fix until initEogCalculate
     * resets it.
     */
    public static final int STATE_AT_SHOP = 4;          // 到达店铺

    /** 到达某点、进入某段的距离（米） */
    private static final float NEAR_METRES = 20f;
    private static final double EARTH_RADIUS = 6371000;

    private Route route;
    private boolean used = false;
    private boolean nav100 = false;

    /**
     * Only its last point is used; initEogCalculate empties it, so addLastLatLngs must come after
     * that call to keep the join to the drive route.
     */
    private List<NaviLatLng> listPos_1 = new ArrayList<NaviLatLng>();   // 驾车路线
    /**
     * Replaced by setRoute, load2partRouteData and daw2Nav100m, so whichever ran last decides what
     * drawLine100m_new draws.
     */
    private List<NaviLatLng> listPos_2 = new ArrayList<NaviLatLng>();   // 第二部分路线
    private List<LatLng> track = new ArrayList<LatLng>();               // 实际走过的点

    private Polyline line100m;
    private Polyline lineReal;

    private int motionState = STATE_NONE;
    /**
     * Stays -1 until a first capture; after that only initEogCalculate sets it back, since
     * setRoute alone leaves the old index.
     */
    private int curSegmentIndex = -1;
    private boolean captureSegment = false;

    /** 拿到路线后重新开始计算 */
    public void initEogCalculate(Route route) {
        setRoute(route);
        listPos_1.clear();
        track.clear();
        motionState = STATE_NONE;
        curSegmentIndex = -1;
        captureSegment = false;
        nav100 = false;
    }

    /** 类型0：步行路线作为第二部分 */
    public void load2partRouteData(List<NaviLatLng> list) {
        listPos_2 = new ArrayList<NaviLatLng>(list);
    }

    /** 类型1：驾车路线，第二部分从它的最后一点接上 */
    public void addLastLatLngs(List<NaviLatLng> list) {
        listPos_1 = new ArrayList<NaviLatLng>(list);
    }

    public List<NaviLatLng> getListPos_2() {
        return listPos_2;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }

    public boolean getUsed() {
        return used;
    }

    /** 设置路线，第二部分取路线的分段：驾车终点 → 各段 → 步行终点 */
    public void setRoute(Route route) {
        this.route = route;
        listPos_2 = new ArrayList<NaviLatLng>();
        if (route == null) {
            return;
        }
        List<Segment> segments = route.getSegments();
        // Example: drive end D, segments (S1,E1) and (S2,E2), walk end W give [D, S1, S2, E2, W];
        // E1 is not added and null points are skipped by add. Route uses the walk end for a
        // missing drive end, so D and W can be the same point.
        add(listPos_2, route.getDrive_end());
        for (Segment segment : segments) {
            add(listPos_2, segment.getStart());
        }
        if (!segments.isEmpty()) {
            add(listPos_2, segments.get(segments.size() - 1).getEnd());
        }
        add(listPos_2, route.getWalk_end());
    }

    public Route getRoute() {
        return route;
    }

    public void setNav100(boolean nav100) {
        this.nav100 = nav100;
    }

    public boolean getNav100() {
        return nav100;
    }

    /** 驾车终点已在店铺附近：第二部分是到店铺的直线 */
    public void daw2Nav100m(double latS, double lonS, double latE, double lonE) {
        listPos_2 = new ArrayList<NaviLatLng>();
        listPos_2.add(new NaviLatLng(latS, lonS));
        listPos_2.add(new NaviLatLng(latE, lonE));
    }

    /** 画第二部分路线（接在驾车路线最后一点之后） */
    public void drawLine100m_new(AMap amap) {
        PolylineOptions options = new PolylineOptions();
        // Starting at the last drive point joins this line to the drive route; with no drive
        // points the line starts at listPos_2's first point.
        if (!listPos_1.isEmpty()) {
            options.add(toLatLng(listPos_1.get(listPos_1.size() - 1)));
        }
        for (NaviLatLng p : listPos_2) {
            options.add(toLatLng(p));
        }
        if (line100m != null) {
            line100m.remove();
        }
        line100m = amap.addPolyline(options);
    }

    /** 把当前位置加到轨迹上并重画轨迹 */
    public void drawLine100m_real(AMap amap, LatLng latLng) {
        track.add(latLng);
        if (lineReal != null) {
            lineReal.remove();
        }
        lineReal = amap.addPolyline(new PolylineOptions().addAll(track));
    }

    /** 由定位点算出运动状态和所在分段 */
    public void calRealMotionState(LatLng pos) {
        // Cleared before the early return too, so isCaptureSegment is true only for the one call
        // that entered a new segment.
        captureSegment = false;
        if (route == null || motionState == STATE_AT_SHOP) {
            return;
        }
        // The shop test comes first, so a fix within 20 m of both ends (they coincide when
        // DriveEnd is missing) counts as at the shop.
        if (AMapUtils.calculateLineDistance(pos, route.getWalk_end()) <= NEAR_METRES) {
            motionState = STATE_AT_SHOP;
        } else if (motionState >= STATE_AT_COMMUNITY) {
            motionState = STATE_IN_COMMUNITY;
        } else if (AMapUtils.calculateLineDistance(pos, route.getDrive_end()) <= NEAR_METRES) {
            motionState = STATE_AT_COMMUNITY;
        } else {
            motionState = STATE_TO_COMMUNITY;
        }

        // 离定位点最近、且在NEAR_METRES以内的分段
        List<Segment> segments = route.getSegments();
        int index = -1;
        // Starting min at NEAR_METRES keeps only segments within 20 m, and with <= a later segment
        // wins a tie: distances 12 and 12 pick index 1, and so do 25 and 8.
        double min = NEAR_METRES;
        for (int i = 0; i < segments.size(); i++) {
            Segment s = segments.get(i);
            if (s.getStart() == null || s.getEnd() == null) {
                continue;
            }
            double d = distanceToSegment(pos, s.getStart(), s.getEnd());
            if (d <= min) {
                min = d;
                index = i;
            }
        }
        // Staying near the same segment does not capture it again, and a fix near no segment keeps
        // the previous index.
        if (index >= 0 && index != curSegmentIndex) {
            curSegmentIndex = index;
            captureSegment = true;
        }
    }

    public int getMotionState() {
        return motionState;
    }

    /** 最近一次calRealMotionState是否进入了新的分段 */
    public boolean isCaptureSegment() {
        return captureSegment;
    }

    public int getCurSegmentIndex() {
        return curSegmentIndex;
    }

    public Segment getSegmentByIndex(int index) {
        return route.getSegments().get(index);
    }

    /** 当前分段的方向，正北为0度，顺时针；没有分段时为0 */
    public double getAzimuth_at_segment() {
        if (route == null || curSegmentIndex < 0) {
            return 0;
        }
        Segment s = route.getSegments().get(curSegmentIndex);
        // Initial great-circle bearing from start to end. Example: start (0,0), end (0, 1 degree
        // east): y = sin(1 degree) > 0 and x = 0, so atan2 gives 90, due east.
        double lat1 = Math.toRadians(s.getStart().latitude);
        double lat2 = Math.toRadians(s.getEnd().latitude);
        double dLng = Math.toRadians(s.getEnd().longitude - s.getStart().longitude);
        double y = Math.sin(dLng) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLng);
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    /** 点到线段的距离（米），在以该点为原点的平面上计算 */
    private static double distanceToSegment(LatLng p, LatLng a, LatLng b) {
        // Both ends are placed in metres with p as origin; t marks the foot of the perpendicular
        // on line ab, clamped to 0..1 to stay on the segment, and a zero-length segment uses a.
        // Example: a=(-10,5), b=(10,5) give len2=400, t=0.5, nearest point (0,5), distance 5 m.
        double ax = x(p, a), ay = y(p, a);
        double bx = x(p, b), by = y(p, b);
        double dx = bx - ax, dy = by - ay;
        double len2 = dx * dx + dy * dy;
        double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, -(ax * dx + ay * dy) / len2));
        double cx = ax + t * dx, cy = ay + t * dy;
        return Math.sqrt(cx * cx + cy * cy);
    }

    private static double x(LatLng origin, LatLng q) {
        // Flat east offset, fine over tens of metres: 0.0001 degrees of longitude at latitude 60
        // is 6371000 x 0.0000017453 x 0.5, about 5.56 m; the same latitude step in y is about
        // 11.12 m.
        return EARTH_RADIUS * Math.toRadians(q.longitude - origin.longitude)
                * Math.cos(Math.toRadians(origin.latitude));
    }

    private static double y(LatLng origin, LatLng q) {
        return EARTH_RADIUS * Math.toRadians(q.latitude - origin.latitude);
    }

    private static void add(List<NaviLatLng> list, LatLng p) {
        if (p != null) {
            list.add(new NaviLatLng(p.latitude, p.longitude));
        }
    }

    private static LatLng toLatLng(NaviLatLng p) {
        return new LatLng(p.getLatitude(), p.getLongitude());
    }
}
