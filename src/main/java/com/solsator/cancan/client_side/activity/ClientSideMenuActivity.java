/*
 * Abstract base for menu screens: subclasses supply normal and package menus and business hours
 * per menu type id, the screen width, the shopping-cart view and its updates, and image loading.
 * isImmediately defaults to false, the selected end time defaults to 0, and a helper measures the
 * time between successive clicks.
 */
package com.solsator.cancan.client_side.activity;

import android.widget.ImageView;

import com.solsator.cancan.client_side.domain.ClientSideBusinessHoursInfo;
import com.solsator.cancan.client_side.domain.ClientSideMenusInfo;
import com.solsator.cancan.client_side.domain.ClientSideShoppingCart;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public abstract class ClientSideMenuActivity extends BaseActivity {

    public abstract List<ClientSideMenusInfo> getNormalMenus(int menuTypeId);

    public abstract List<ClientSideMenusInfo> getPackageMenus(int menuTypeId);

    public abstract ClientSideBusinessHoursInfo getDataForFragment(int menuTypeId);

    public abstract int getmScreenWidth();

    public abstract void updateShoppingCart(ClientSideShoppingCart clientSideShoppingCart);

    public abstract ImageView getShoppingCartView();

    public abstract ImageLoader getImageLoad();

    public abstract DisplayImageOptions getImagemOption();

    public boolean isImmediately() {
        return false;
    }
    /*
    获取当前选中的时间段,默认返回值为零
     */
    public int getSelectedEndTime() {
        return 0;
    }

    /*
    计算物体快速点击的时间间隔
     */
    long twoClick[] = new long[2];
    /**
     * Shifts the last timestamp into slot 0 and returns milliseconds since the previous call, e.g.
     * calls at 1000 and 1300 give 300; the first call returns the full current time.
     */
    public long twoClickInterval(){
        twoClick[0] = twoClick[1];
        twoClick[1] = System.currentTimeMillis();

        long time_interval = twoClick[1] - twoClick[0];

        return time_interval;
    }
}
