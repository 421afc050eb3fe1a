/*
 * Adds no behaviour of its own: it takes AutoHeightListView's expanded measuring and passes each
 * of its three constructors straight to the parent.
 */
package com.solsator.cancan.client_side.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 全高度的ListView：测量出所有行的高度，不再自己滚动，可以放在ScrollView或列表的行里。
 */
public class MyListView extends AutoHeightListView {

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
