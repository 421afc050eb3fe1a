// Stand-in of AMap's navigation SDK (com.amap.api.navi.model.AMapNaviLocation): only a callback argument type
// here; the stand-in navigator never reports one.
package com.amap.api.navi.model;

public class AMapNaviLocation {
}
