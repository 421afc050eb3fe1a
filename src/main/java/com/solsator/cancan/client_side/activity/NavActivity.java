/*
 * Guides the user to the selected shop in two legs: a driving leg computed and run by the AMap
 * navigation engine, then a final leg tracked by NavRoute_100m from live location fixes. initData
 * requests route data over HTTP, and on success the shop parses it and do_prepareWork chooses a
 * flow by route type. For type 0 a walking route is calculated first and loaded, then the driving
 * route; for type 1 the driving route is calculated and its end is joined to the shop. The action
 * field and the route's finish flag carry state between the asynchronous onCalculateRouteSuccess
 * and onArriveDestination callbacks. onLocationChanged acts only while NavRoute_100m's nav100 flag
 * is on.
 */
package com.solsator.cancan.client_side.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.view.RouteOverLay;
import com.solsator.cancan.R;
import com.solsator.cancan.app.MyApp;
import com.solsator.cancan.client_side.httputil.HttpCallBackListener;
import com.solsator.cancan.client_side.httputil.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import nav.NavRoute_100m;
import nav.Route;
import nav.Segment;
import nav.Shop;
import nav.ShopManager;

public class NavActivity extends Activity implements AMapNaviListener, AMap.OnMapLoadedListener,
        LocationSource, AMapLocationListener{
    /**
     * Taken from the navigation view in init; every overlay and marker in this activity is drawn
     * on it.
     */
    private AMap amap = null;
    private AMapNaviView mAmapAMapNaviView;
    private UiSettings mUiSettings;
    /**
     * Handed over by the map in activate and cleared in deactivate; onLocationChanged ignores
     * fixes while it is null.
     */
    private LocationSource.OnLocationChangedListener mListener;
    private LocationManagerProxy mAMapLocationManager;
    private AMapNaviViewOptions amapOptions;

    /**
     * One-point start and end lists for calculateDriveRoute; startNav clears them first so
     * repeated calls do not stack points.
     */
    private ArrayList<NaviLatLng> mStartPoints = new ArrayList<NaviLatLng>();
    private ArrayList<NaviLatLng> mEndPoints = new ArrayList<NaviLatLng>();

    private TextView detailAddress;
    private Button imgBtn;

    /**
     * True means the next image-button click shows the segment picture, false means it hides it;
     * starting false, the first click hides.
     */
    private boolean isShowPic = false;

    /**
     * Segment captured by the latest fix in onLocationChanged; the image button reads its picture.
     */
    private Segment segment = null;
    private ImageView img;
    private Bitmap bitmap = null;

    private RouteOverLay mRouteOverLay;

    /**
     * Flips on each handled fix so the camera alternates between recentring and rotating.
     */
    private boolean isAzithum = false;

    /**
     * Step marker for type 0 routes: 1 after the walking route is requested, 2 after the driving
     * route is requested, 0 when nothing is pending; read by onCalculateRouteSuccess.
     */
    private int action = 0;

    private NavRoute_100m navRoute100;

    private ShopManager shopManager;
    private Shop selectedShop;

    private TTSController ttsManager;

    /**
     * Position marker for the final leg; replaced on every handled fix.
     */
    private Marker navMarker;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before init looks up views, and init must run before initData,
        // which adds markers to amap and wires the image button.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mapnav);
        init(savedInstanceState);
        initData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The navigation view holds its own map state and is given the bundle alongside the
        // activity.
        mAmapAMapNaviView.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        mAmapAMapNaviView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mAmapAMapNaviView.onPause();
        // Guidance stops whenever the activity leaves the foreground; onResume does not restart
        // it.
        AMapNavi.getInstance(this).stopNavi();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mAmapAMapNaviView.onDestroy();
        // Removes this activity from the shared navigation singleton, stops speech and closes the
        // log file created in initData.
        AMapNavi.getInstance(this).removeAMapNaviListener(this);
        TTSController.getInstance(this).stopSpeaking();
        MyApp.logFile.close();
    }

    private void init(Bundle savedInstanceState){
        img = (ImageView) findViewById(R.id.img);
        imgBtn = (Button) findViewById(R.id.imgBtn);
        detailAddress = (TextView) findViewById(R.id.detailAddress);

        // The image, its button and the address text start hidden and are shown only by events in
        // the final leg.
        showImg_visible(false);
        detailAddress.setVisibility(View.INVISIBLE);

        mAmapAMapNaviView = (AMapNaviView) findViewById(R.id.simplenavimap);
        mAmapAMapNaviView.onCreate(savedInstanceState);
        amapOptions = mAmapAMapNaviView.getViewOptions();

        if(amap == null) {
            amap = mAmapAMapNaviView.getMap();
        }
        amap.setLocationSource(this);
        amap.setMyLocationEnabled(true);
        amap.setOnMapLoadedListener(this);
        mUiSettings = amap.getUiSettings();
        mUiSettings.setScaleControlsEnabled(true);

        // Created without a path; add2PartRouteInMap supplies one later.
        mRouteOverLay = new RouteOverLay(amap, null);

        ttsManager = TTSController.getInstance(this);
        ttsManager.init();
        TTSController.getInstance(this).startSpeaking();
        // Registers the speech controller and then this activity with the navigation singleton.
        AMapNavi.getInstance(this).setAMapNaviListener(ttsManager);
        AMapNavi.getInstance(this).setAMapNaviListener(this);
    }

    private void initData(){
        navRoute100 = new NavRoute_100m();
        shopManager = MyApp.shopManager;
        selectedShop = shopManager.getSelectedShop();

        // The manager needs a request bound to this activity before request_nav_route; the rest of
        // the setup continues in httpCallBackListener.
        shopManager.setRequest(new HttpRequest(this));
        shopManager.request_nav_route(httpCallBackListener);

        // add shop marker.
        amap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory
                .fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.shop_marker)))
                .position(selectedShop.getLocation()));

        imgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isShowPic){
                    img.setVisibility(View.VISIBLE);
                    // Loads the picture of the current segment and then reads it back for display.
                    segment.getBitmap();
                    bitmap = segment.get_bitmap_new();
                    img.setImageBitmap(bitmap);
                    isShowPic = false;
                } else {
                    img.setVisibility(View.INVISIBLE);
                    isShowPic = true;
                }
            }
        });
        // Log file used by onLocationChanged for motion states; closed in onDestroy.
        MyApp.logFile.createFile("nav.log");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


    private HttpCallBackListener httpCallBackListener = new HttpCallBackListener() {
        @Override
        public void requestSuccess(String data) {
            // Parses the route relative to the manager's start position, prepares NavRoute_100m
            // with it, then starts route calculation.
            selectedShop.initPath_by_data(data,
                    shopManager.getStartPosition());
            navRoute100.initEogCalculate(selectedShop.getRoute());
            do_prepareWork(selectedShop.getRoute());
        }

        @Override
        public void requestFailed(String errorNo, String errorMsg) {
            // On failure only the server's message is shown; no route is calculated and the map
            // keeps just the shop marker.
            Toast.makeText(NavActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
        }
    };



    @Override
    public void onMapLoaded() {
    }

    private void startNav(){
        Route route = selectedShop.getRoute();
        mStartPoints.clear();
        mEndPoints.clear();
        // For type 0 the walking part is already loaded, so action 2 tells the next success to
        // draw the combined line.
        if(route.getType() == 0){
            action = 2;
        }
        mStartPoints.add(new NaviLatLng(route.getDrive_start().latitude,
                route.getDrive_start().longitude));
        mEndPoints.add(new NaviLatLng(route.getDrive_end().latitude,
                route.getDrive_end().longitude));

        // Calculates the drive from drive_start to drive_end; the result arrives in
        // onCalculateRouteSuccess.
        AMapNavi.getInstance(this).calculateDriveRoute(mStartPoints,
                mEndPoints, null, AMapNavi.DrivingDefault);

        // The drive ends partway to the shop, so its end point is drawn with the middle icon.
        Bitmap bitMiddle = BitmapFactory.decodeResource(getResources(), R.drawable.middle_marker);
        amapOptions.setEndPointBitmap(bitMiddle);
        mAmapAMapNaviView.setViewOptions(amapOptions);
    }

    @Override
    public void onCalculateRouteFailure(int arg0) {

    }

    @Override
    public void onCalculateRouteSuccess() {
        // Type 0 trace: do_prepareWork sets action 1 and requests the walk; this success loads its
        // points and startNav sets action 2 and requests the drive, returning early so no guidance
        // starts; the next success draws the combined line, resets action to 0 and starts
        // guidance.
        int navType = selectedShop.getRoute().getType();
        if(navType == 0){
            if(action == 1){
                AMapNaviPath path = AMapNavi.getInstance(this).getNaviPath();
                navRoute100.load2partRouteData(path.getCoordList());
                startNav();
                return;
            }
            if(action == 2){
                add2PartRouteInMap(0);
                action = 0;
            }
            AMapNavi.getInstance(this).setAMapNaviListener(this);
        }else if(navType == 1){
            AMapNaviPath path = AMapNavi.getInstance(this).getNaviPath();
            List<NaviLatLng> list = path.getCoordList();
            navRoute100.addLastLatLngs(list);

            // Last point of the driving path; calculateLineDistance gives metres. Example: 20 m
            // from the shop, the last leg is a straight line from that point to the shop and the
            // server route is marked unused; 45 m, the server route is used.
            int lastIndex = list.size() - 1;
            double lat_start = list.get(lastIndex).getLatitude();
            double lon_start = list.get(lastIndex).getLongitude();
            double lat_end = shopManager.getSelectedShop().getLocation().latitude;
            double lon_end = shopManager.getSelectedShop().getLocation().longitude;

            // drive route already ends close to the shop: build the last part from the straight line
            if(AMapUtils.calculateLineDistance(new LatLng(lat_start, lon_start)
                    , shopManager.getSelectedShop().getLocation()) < 30){
                navRoute100.setUsed(false);
                navRoute100.daw2Nav100m(lat_start, lon_start, lat_end, lon_end);
            }else{
                navRoute100.setUsed(true);
                navRoute100.setRoute(selectedShop.getRoute());
            }
            navRoute100.drawLine100m_new(amap);
        }
        // Reached by type 1 and by every type 0 success except the first, including the walk
        // requested later in onArriveDestination, where action is already 0.
        AMapNavi.getInstance(this).startNavi(AMapNavi.GPSNaviMode);

    }

    @Override
    public void onLocationChange(AMapNaviLocation arg0) {

    }

    @Override
    public void onArriveDestination() {
        // Type 0: arriving at drive_end requests the walk to walk_end once; the finish flag makes
        // later arrivals return at once.
        int navType = selectedShop.getRoute().getType();
        if(navType == 0){
            if(selectedShop.getRoute().isFinish_0mode()){
                return;
            }
            AMapNavi.getInstance(this).setAMapNaviListener(this);
            LatLng drive_end = selectedShop.getRoute().getDrive_end();
            LatLng walk_end = selectedShop.getRoute().getWalk_end();
            AMapNavi.getInstance(this).calculateWalkRoute(
                    new NaviLatLng(drive_end.latitude, drive_end.longitude),
                    new NaviLatLng(walk_end.latitude, walk_end.longitude));
            selectedShop.getRoute().setFinish_0mode(true);
        }else if(navType == 1){
            // Type 1 with the server route: switches on nav100 so onLocationChanged starts
            // tracking, plays a fixed prompt and redraws the map.
            if(navRoute100.getUsed())
            {
                navRoute100.setNav100(true);
                ttsManager.playText("\ufffd\ufffd\ufffd\u0475\ufffd\ufffd\ufffd\u0421\ufffd\ufffd\ufffd\ufffd\ufffd\u017f\ufffd,\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03b2\ufffd\u03aa\ufffd\ufffd\ufffd\u1e69\ufffd\u0135\ufffd\ufffd\ufffd");
                reDraw2PartOverLay();
            }

        }
    }

    /**
     * Clears the map, then redraws the final-leg line, the middle marker at drive_end, the shop
     * marker, and a position marker at drive_end that the next fix replaces.
     */
    private void reDraw2PartOverLay(){
        amap.clear();
        navRoute100.drawLine100m_new(amap);
        amap.addMarker(new MarkerOptions()
            .icon(BitmapDescriptorFactory
                    .fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.middle_marker)))
                    .position(navRoute100.getRoute().getDrive_end()));
        amap.addMarker(new MarkerOptions()
            .icon(BitmapDescriptorFactory
                    .fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.shop_marker)))
                    .position(selectedShop.getLocation()));

        navMarker = amap.addMarker(new MarkerOptions()
            .icon(BitmapDescriptorFactory
                    .fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.location_marker)))
                    .position(selectedShop.getRoute().getDrive_end()));
    }

    @Override
    public void onArrivedWayPoint(int arg0) {

    }

    @Override
    public void onEndEmulatorNavi() {

    }

    @Override
    public void onGetNavigationText(int arg0, String arg1) {

    }

    @Override
    public void onGpsOpenStatus(boolean arg0) {

    }

    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void onInitNaviSuccess() {

    }

    @Override
    public void onNaviInfoUpdate(NaviInfo arg0) {

    }

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo arg0) {

    }

    @Override
    public void onReCalculateRouteForTrafficJam() {

    }

    @Override
    public void onReCalculateRouteForYaw() {

    }

    @Override
    public void onStartNavi(int arg0) {

    }

    @Override
    public void onTrafficStatusUpdate() {

    }

    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Type 0 routes never use the fix-based tracking below.
        int navtype = selectedShop.getRoute().getType();
        if(navtype == 0){
            return;
        }
        if(!navRoute100.getNav100() || mListener == null || amapLocation == null){
            return;
        }
        // Error code 0 marks a good fix; any other code is only logged.
        if(amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0){
            // Updates the motion state from this fix; states 2 and 4 are acted on below.
            navRoute100.calRealMotionState(new LatLng(amapLocation.getLatitude(),
                                amapLocation.getLongitude()));

            double[] mars = {amapLocation.getLatitude(), amapLocation.getLongitude()};

            int state = navRoute100.getMotionState();
            MyApp.logFile.addContent("state:   " + state);

                if(state == 2){
                    ttsManager.playText(navRoute100.getRoute().getHint_at_community());
                    imgBtn.setVisibility(View.VISIBLE);
                }else if(state == 4){
                    ttsManager.playText(navRoute100.getRoute().getHint_at_shop());
                    imgBtn.setVisibility(View.VISIBLE);
                    // State 4 ends tracking, so later fixes return at the nav100 check above.
                    navRoute100.setNav100(false);
                    detailAddress.setVisibility(View.VISIBLE);
                    detailAddress.setText(selectedShop.getDetail_address());
                }

            // When a segment is captured its hint is spoken if it has voice, and the image button
            // follows whether the segment has a picture.
            if(navRoute100.isCaptureSegment()){
                int index = navRoute100.getCurSegmentIndex();
                segment = navRoute100.getSegmentByIndex(index);
                if(segment.isVoice()){
                    ttsManager.playText(segment.getForeHint());
                }
                if(segment.isHasImg()){
                    imgBtn.setVisibility(View.VISIBLE);
                }else {
                    imgBtn.setVisibility(View.INVISIBLE);
                    img.setVisibility(View.INVISIBLE);
                }
            }
            LatLng latlng = new LatLng(mars[0], mars[1]);
            // Draws the walked trace to this fix and replaces the old position marker with one at
            // the fix, rotation reset to 0.
            navRoute100.drawLine100m_real(amap, latlng);
            if(navMarker != null){
                navMarker.destroy();
            }
            navMarker = amap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory
                            .fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.location_marker)))
                    .position(latlng));
            navMarker.setRotateAngle(0f);


            // alternate between following the position and turning to the segment's azimuth
            if(!isAzithum){
                // With the 2000 ms request in activate, recentring and rotating to the segment
                // azimuth each happen about every other fix.
                amap.moveCamera(CameraUpdateFactory.changeLatLng(latlng));
                isAzithum = true;
            }else{
                float bearing = (float) navRoute100.getAzimuth_at_segment();
                amap.moveCamera(CameraUpdateFactory.changeBearing(bearing));
                isAzithum = false;
            }

        }else{
            Log.e("AmapErr", "Location ERR:" + amapLocation.getAMapException().getErrorCode());
        }
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // Requests "lbs" fixes every 2000 ms and 1 m; the manager is created once, so a repeated
        // activate only swaps the listener.
        mListener = listener;
        if (mAMapLocationManager == null) {
            mAMapLocationManager = LocationManagerProxy.getInstance(this);
            mAMapLocationManager.requestLocationData(
                    "lbs", 2000, 1, this);
        }
    }

    @Override
    public void deactivate() {
        // Releasing and nulling the manager lets the next activate create a fresh one.
        mListener = null;
        if (mAMapLocationManager != null) {

            mAMapLocationManager.removeUpdates(this);
            mAMapLocationManager.destroy();
        }
        mAMapLocationManager = null;
    }

    private void do_prepareWork(Route route){
        // A null route or a type other than 0 or 1 starts nothing.
        if(route != null){
            int type = route.getType();
            if(type == 0){
                // Marks the walking route as requested; onCalculateRouteSuccess loads it and then
                // runs startNav.
                action = 1;
                LatLng drive_end = selectedShop.getRoute().getDrive_end();
                LatLng walk_end = selectedShop.getRoute().getWalk_end();
                AMapNavi.getInstance(this).calculateWalkRoute(
                        new NaviLatLng(drive_end.latitude, drive_end.longitude),
                        new NaviLatLng(walk_end.latitude, walk_end.longitude));
            }else if(type == 1){
                startNav();
            }
        }
    }

    private void add2PartRouteInMap(int type){
        if(type == 0){
            // Skipped once the walking leg has begun; only type 0 is handled.
            if(navRoute100.getRoute().isFinish_0mode()){
                return;
            }
            AMapNaviPath polyPath;
            polyPath = AMapNavi.getInstance(this).getNaviPath();
            if(polyPath != null){
                List<NaviLatLng> list = polyPath.getCoordList();
                // Appends NavRoute_100m's second-part points to the drive coordinates returned by
                // getCoordList before the path goes to the overlay, so one line covers both legs.
                List<NaviLatLng> list_2 = navRoute100.getListPos_2();
                for(NaviLatLng navilatlng : list_2){
                    list.add(navilatlng);
                }
                mRouteOverLay.setRouteInfo(polyPath);
                Bitmap bitMiddle = BitmapFactory.decodeResource(getResources(), R.drawable.middle_marker);
                mRouteOverLay.setEndPointBitmap(bitMiddle);
                mRouteOverLay.addToMap();
            }
        }
    }

    /**
     * Shows or hides the image and its button together.
     */
    private void showImg_visible(boolean b){
        if(!b){
            img.setVisibility(View.INVISIBLE);
            imgBtn.setVisibility(View.INVISIBLE);
        }else{
            img.setVisibility(View.VISIBLE);
            imgBtn.setVisibility(View.VISIBLE);
        }
    }

}
