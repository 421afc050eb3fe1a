package com.solsator.cancan.client_side.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 高度随内容的ListView：测量出所有行的高度，放在ScrollView里时整表显示。
 */
public class AutoHeightListView extends ListView {

    public AutoHeightListView(Context context) {
        super(context);
    }

    public AutoHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoHeightListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge size makes ListView measure every row. The shift keeps the size
        // clear of the two mode bits of a MeasureSpec.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
