// Stand-in of AMap's location SDK (com.amap.api.location.core.AMapLocException): the error state
// carried by each AMapLocation. The stand-in only delivers real fixes, so the code is always 0.
package com.amap.api.location.core;

public class AMapLocException extends Exception {

    public int getErrorCode() {
        return 0;
    }
}
