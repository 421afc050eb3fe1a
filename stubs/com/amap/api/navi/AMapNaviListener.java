// Stand-in of AMap's navigation SDK (com.amap.api.navi.AMapNaviListener, 1.x API): the navigator's
// callbacks, exactly the ones the app implements.
package com.amap.api.navi;

import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviInfo;

public interface AMapNaviListener {

    void onInitNaviFailure();

    void onInitNaviSuccess();

    void onStartNavi(int type);

    void onTrafficStatusUpdate();

    void onLocationChange(AMapNaviLocation location);

    void onGetNavigationText(int type, String text);

    void onEndEmulatorNavi();

    void onArriveDestination();

    void onCalculateRouteSuccess();

    void onCalculateRouteFailure(int errorCode);

    void onReCalculateRouteForYaw();

    void onReCalculateRouteForTrafficJam();

    void onArrivedWayPoint(int wayId);

    void onGpsOpenStatus(boolean enabled);

    void onNaviInfoUpdated(AMapNaviInfo info);

    void onNaviInfoUpdate(NaviInfo info);
}
