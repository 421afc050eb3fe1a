/*
 * Shows the shops held by the shared ShopManager as markers on an AMap map, with a panel showing
 * the selected shop's title, description, image and distance from the device. onCreate wires views
 * and listeners and reads the map source: source 1 shows one shop named by the intent, and any
 * other source shows all shops. It then registers the map callbacks, and markers are built once
 * the map has loaded. Marker clicks and the first location fix both change the selection through
 * updateMarker, which stores the selected shop in ShopManager and swaps marker icons, while
 * marker_last tracks the previously highlighted marker. Location updates come from a network
 * provider started in activate and stopped in onPause and deactivate.
 */
package com.solsator.cancan.client_side.activity;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.solsator.cancan.R;
import com.solsator.cancan.app.MyApp;
import com.solsator.cancan.client_side.httputil.HttpRequest;
import com.solsator.cancan.client_side.utils.ImageLoderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import nav.Shop;
import nav.ShopManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own marker-click, map-loaded and location callback, and as the LocationSource that
 * feeds fixes to the map's location layer through mListener.
 */
public class ClientSideMapActivity extends Activity implements AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener,
        AMap.OnMapLoadedListener, AMap.InfoWindowAdapter, LocationSource, AMapLocationListener {
    private MapView mapView;
    private AMap aMap;
    private HttpRequest request;
    private String shopId;
    private ShopManager shopManager;
    private ImageView backImg;
    private Marker marker_last;

    private TextView title;
    private TextView address;
    private TextView distance;
    private ImageView img;

    private ImageLoader mLoad;
    private DisplayImageOptions mOptionIcon;

    /**
     * Set on every onStart and cleared once a location fix has picked the nearest shop, so that
     * automatic pick and camera move happen at most once per start.
     */
    private boolean isFirst = true;
    private LinearLayout navLinearLayout;
    /**
     * Makes updateMapView click only the first marker it creates, so one shop is highlighted as
     * soon as markers exist.
     */
    private boolean isFirstShop = true;
    /**
     * Built once by updateMapView and null until then, which get_marker_by_shop checks.
     */
    private Map<String, Marker> markMap;    // Marker与ShopId映射表

    /**
     * Non-null only between activate and onPause or deactivate; each of those destroys and clears
     * it.
     */
    private LocationManagerProxy mAMapLocationManager;
    /**
     * Kept across onPause so onResume can restart location updates; only deactivate clears it.
     */
    private LocationSource.OnLocationChangedListener mListener;

    /**
     * The order matters: mapView.onCreate gets the saved state before the map is used, initData
     * sets listeners on views found by initView, and getData fills shopId before setUpMap
     * registers onMapLoaded, which reads it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.client_activity_map);
        mapView = (MapView) findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        initView();
        initData();
        getData();
        setUpMap();
    }

    private void initView() {
        img = (ImageView) this.findViewById(R.id.img);
        title = (TextView) this.findViewById(R.id.name);
        address = (TextView) this.findViewById(R.id.address_);
        distance = (TextView) this.findViewById(R.id.distance);
        backImg = (ImageView) this.findViewById(R.id.back_img);

        navLinearLayout = (LinearLayout)findViewById(R.id.navLinearLayout);

    }

    private void initData() {
        if (request == null)
            request = new HttpRequest(this);
        shopManager = MyApp.shopManager;
        mLoad = ImageLoader.getInstance();
        mOptionIcon = ImageLoderUtil.getHeadRoundedImageOptions();

        // Leaving by the back image returns result code 1 with no extras, the same as the back key
        // in onKeyDown.
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                setResult(1, data);
                finish();
            }
        });

        /*
        导航链接：来源为0时打开选中店铺的详情页，
        来源为1时把选中店铺的ShopId返回给调用方
         */
        navLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected shop lives in ShopManager, set by marker clicks or by the first
                // location fix, so the button acts on whatever was highlighted last.
                Shop shop_navigation_object = shopManager.getSelectedShop();
                if (shop_navigation_object == null){
                    Toast.makeText(ClientSideMapActivity.this.getApplication(),"没有选中的商铺",Toast.LENGTH_SHORT).show();
                    return;
                }else{
                    int mapSource = shopManager.getActiveMapSource();
                    if (mapSource == 0){
                        Intent intent = new Intent(ClientSideMapActivity.this, ClientSideShopDetail.class);
                        intent.putExtra("ShopId", shop_navigation_object.getShopId());
                        ClientSideMapActivity.this.startActivity(intent);
                    }else if (mapSource == 1){
                        // Result code 0 carries the chosen ShopId back to the caller.
                        Intent data = new Intent();
                        data.putExtra("ShopId", shop_navigation_object.getShopId());
                        setResult(0, data);
                        finish();
                    }
                }
            }
        });
    }

    private void getData() {
        // Source 1 shows one shop named by the intent; updateMapView selects it once markers exist
        // and then clears shopId.
        if (shopManager.getActiveMapSource() == 1){
            //只显示一个店铺
            shopId = this.getIntent().getStringExtra("ShopId");
        } else {
            //需要显示多个店铺
            shopId = "";
            // A cleared selection is what lets onLocationChanged pick the nearest shop on its
            // first fix.
            shopManager.setSelectedShop_b((Shop) null);
        }
    }

    private void setUpMap() {
        // getMap is called only once; later calls keep the same AMap.
        if (aMap == null) {
            aMap = mapView.getMap();
        }

        aMap.setOnMapLoadedListener(this);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnInfoWindowClickListener(this);
        aMap.setLocationSource(this);//设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(true);//设置是否显示至当前位置的定位点
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);//设置定位模式
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // onPause destroys the location manager but keeps mListener, so updates are requested
        // again here when the location layer was active.
        if (mListener != null) {
            activate(mListener);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Allows one more automatic nearest-shop pick each time the activity becomes visible
        // again.
        isFirst = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // mAMapLocationManager is null when activate has not run yet or deactivate cleared it;
        // onResume requests updates again while the location layer is active.
        if (mAMapLocationManager != null) {
            mAMapLocationManager.removeUpdates(this);
            mAMapLocationManager.destroy();
        }
        mAMapLocationManager = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public View getInfoContents(Marker arg0) {
        return null;
    }

    @Override
    public View getInfoWindow(Marker arg0) {
        return null;
    }

    /**
     * 监听amap地图加载成功事件回调
     */
    @Override
    public void onMapLoaded() {
        // 设置所有maker显示在View中
        updateMapView();
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Selects the clicked marker first, because updateMarker stores its shop in ShopManager,
        // which updateShopDetail then reads. The previous marker is redrawn unselected only when
        // it differs, so clicking the same marker twice keeps it highlighted.
        updateMarker(marker, true);
        updateShopDetail(shopManager.getSelectedShop());
        if (marker_last != null && marker_last != marker) {
            updateMarker(marker_last, false);
        }
        marker_last = marker;
        return false;
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        mListener = listener;
        // Requesting only when no manager exists avoids a second registration when activate runs
        // again, for example from onResume.
        if (mAMapLocationManager == null) {
            mAMapLocationManager = LocationManagerProxy.getInstance(this);
            /*
             * 第一个参数是定位provider，第二个参数时间最短是2000毫秒，第三个参数距离间隔单位是米，第四个参数是定位监听者
             */
            mAMapLocationManager.requestLocationData(
                    LocationProviderProxy.AMapNetwork, 2000, 1, this);
        }
    }

    @Override
    public void deactivate() {
        // Clearing mListener also stops onResume from restarting updates.
        mListener = null;
        if (mAMapLocationManager != null) {
            mAMapLocationManager.removeUpdates(this);
            mAMapLocationManager.destroy();
        }
        mAMapLocationManager = null;
    }

    /**
     * 定位回调接口
     *
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Fixes are ignored once deactivate has cleared mListener; a non-zero AMap error code goes
        // to the error log instead.
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null
                    && amapLocation.getAMapException().getErrorCode() == 0) {
                Log.e("KKK","显示系统小蓝点开始");
                // With a single-shop map (source 1) the device position is not drawn, but it is
                // still used for the distance below.
                if (MyApp.shopManager.getActiveMapSource() != 1){
                    Log.e("KKK","显示系统小蓝点...显示了");
                    mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
                }


                // determine the beginning point
                //确定开始的定位坐标
                shopManager.setStartPosition(amapLocation);
                // Auto-selection runs only while ShopManager has no selected shop and isFirst is
                // set. It highlights the nearest shop and fills the panel, and except for source 1
                // it fits the camera to all shops with 180 pixels of padding.
                if (null == shopManager.getSelectedShop() && isFirst){
                    Shop nearest_shop = shopManager.get_nearest_shop();

                    // With no nearest shop, isFirst stays true, so the next fix tries again, and
                    // the distance update is skipped for this fix.
                    if (nearest_shop == null)
                        return;

                    shopManager.setSelectedShop_b(nearest_shop);
                    Marker marker = get_marker_by_shop(nearest_shop);
                    updateMarker(marker, true);
                    updateShopDetail(nearest_shop);
                    if (marker_last != null && marker_last != marker) {
                        updateMarker(marker_last, false);
                    }
                    marker_last = marker;
                    Toast.makeText(ClientSideMapActivity.this,"开始转到？？" + MyApp.shopManager.getActiveMapSource(),Toast.LENGTH_SHORT).show();

                    if (MyApp.shopManager.getActiveMapSource() != 1){
                        Toast.makeText(ClientSideMapActivity.this,"开始转到定位点",Toast.LENGTH_SHORT).show();
                        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(shopManager.getLatLngBounds(), 180));
                    }

                    isFirst = false;
                }

                // Runs on every successful fix, so the distance shown tracks the device.
                Shop shop_need_distance = shopManager.getSelectedShop();
                if (shop_need_distance != null){

                    // calculateLineDistance gives meters; dividing by 1000 stores kilometers, e.g.
                    // 1534.6 m becomes 1.5346, shown as 1.53km.
                    float distance_between_shop = AMapUtils.calculateLineDistance(new LatLng(amapLocation.getLatitude(),amapLocation.getLongitude()),shop_need_distance.getLocation());
                    shop_need_distance.setDistance(distance_between_shop/1000);
                    updateSelectedShopDistance(shop_need_distance);
                }


            } else {
                Log.e("AmapErr", "Location ERR:" + amapLocation.getAMapException().getErrorCode());
            }
        }
    }

    /*
    通过店铺获取当前显示的圆点坐标信息
     */
    private Marker get_marker_by_shop(Shop one_sheshop){

        String shop_id = one_sheshop.getShopId();
        // Before updateMapView has built markMap this returns null, and updateMarker ignores a
        // null marker.
        if (markMap == null)
            return null;
        return markMap.get(shop_id);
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

    public void updateMapView() {

        // Markers are built only once; a later onMapLoaded finds the map filled and returns before
        // adding duplicates or moving the camera.
        if (markMap == null)
            markMap = new HashMap<String, Marker>();
        if (markMap.size() > 0){
            return;
        }

        ArrayList<Shop> shops = shopManager.getList();
        for (Shop shop : shops) {
            // Each marker starts with the unselected look: the cuisine name and average spend on
            // the marker layout.
            Marker marker = aMap.addMarker((new MarkerOptions())
                    .position(shop.getLocation())
                    .icon(BitmapDescriptorFactory.fromView(getMyView(shop.getCuiName(), shop.getAverageSpend()))));
            // The JSON object attached to the marker carries the shop id that updateMarker reads
            // back to map a clicked marker to its shop.
            JSONObject o = new JSONObject();
            try {
                o.put("snip", shop.getDiscri());
                o.put("id", shop.getShopId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            marker.setObject(o);

            markMap.put(shop.getShopId(), marker);

            // Clicking the first marker here selects its shop before any location fix, so a shop
            // is shown as soon as markers exist.
            if (isFirstShop) {
                ClientSideMapActivity.this.onMarkerClick(marker);
                isFirstShop = false;
            }
        }

        // Fits all shop positions into view with 180 pixels of padding.
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(shopManager.getLatLngBounds(), 180));
        // A shop id from the intent overrides the first-marker selection; clearing it afterwards
        // stops this branch from running again.
        if(shopId.length() >0) {
            Marker marker = markMap.get(shopId);
            updateMarker(marker, true);
            shopManager.setSelectedShop(shopId);
            updateShopDetail(shopManager.getSelectedShop());

            if (marker_last != null && marker_last != marker) {
                updateMarker(marker_last, false);
            }
            shopId = "";
            marker_last = marker;
            return;
        }
    }

    /**
     * Builds the icon view for a new marker; it uses the same layout as getSelectedView but keeps
     * the layout's default background.
     */
    protected View getMyView(String type, String price) {
        View view = this.getLayoutInflater().inflate(R.layout.marker, null);
        TextView dinner_type = (TextView) view.findViewById(R.id.dinner_type);
        TextView dinner_prive = (TextView) view.findViewById(R.id.dinner_price);

        dinner_type.setText(type);
        dinner_prive.setText(price);
        return view;
    }

    /**
     * When selected is true, the shop comes from ShopManager's current selection, so updateMarker
     * must store it first; otherwise the shop is looked up by shopId. Returns null when no shop is
     * found.
     */
    protected View getSelectedView(boolean selected, String shopId) {

        View view = this.getLayoutInflater().inflate(R.layout.marker, null);
        TextView dinner_type = (TextView) view.findViewById(R.id.dinner_type);
        TextView dinner_prive = (TextView) view.findViewById(R.id.dinner_price);

        ImageView v = (ImageView) view.findViewById(R.id.mark_bk);
        Shop shop;
        if (selected) {
            shop = shopManager.getSelectedShop();
        }else {
            shop = shopManager.getShopByShopId(shopId);
        }
        
        if (shop == null){
            return null;
        }

        dinner_type.setText(shop.getCuiName());
        dinner_prive.setText(shop.getAverageSpend());
        if (selected) {
            v.setImageResource(R.drawable.mark_select);
        } else {
            v.setImageResource(R.drawable.mark);
        }
        return view;
    }

    private void updateMarker(Marker selectedMarker, boolean selected) {
        if (selectedMarker != null) {
            Object obj = selectedMarker.getObject();
            String shopId = null;
            // Reads the marker's object as the JSONObject set in updateMapView; with selected
            // true, the marker's shop becomes ShopManager's selection.
            JSONObject o = (JSONObject) obj;
            try {
                shopId = o.getString("id");
                if (selected) {
                    shopManager.setSelectedShop(shopId);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            //清除marker原有的图标
            ArrayList<BitmapDescriptor> list = selectedMarker.getIcons();
            list.clear();

            BitmapDescriptor bitDesci = null;
            if (selected) {
                // getSelectedView(true, "") ignores the id and draws the shop just stored as
                // selected.
                bitDesci = BitmapDescriptorFactory.fromView(getSelectedView(true, ""));
            }else {
                bitDesci = BitmapDescriptorFactory.fromView(getSelectedView(false,shopId));
            }

            selectedMarker.setIcon(bitDesci);
        }
    }

    private void updateShopDetail(Shop shop) {
        // Without a shop there is nothing to show, so the activity closes after a toast.
        if (shop == null) {
            Toast.makeText(ClientSideMapActivity.this, "暂时无法获得位置信息", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            title.setText(shop.getTitle());
            address.setText(shop.getDiscri());
            updateSelectedShopDistance(shop);
            // An empty image URL falls back to the bundled user_icon drawable.
            if (!shop.getImgUrl().equals(""))
                mLoad.displayImage(shop.getImgUrl(), img, mOptionIcon);
            else
                img.setImageDrawable(getResources().getDrawable(R.drawable.user_icon));
        }
    }

    private void updateSelectedShopDistance(Shop shop){
        float dis = shop.getDistance();
        // Formats kilometers to two decimals, e.g. 0.4 becomes "0.40km".
        distance.setText("" + String.format("%.2fkm", dis));
    }

    /**
     * 监听点击键、返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key returns the same result as the back image.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent data = new Intent();
            setResult(1, data);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
