/*
 * Draws one filled dark-blue circle at a point set by the caller, and only while drawing is
 * switched on. setPoint and setRadius store the values without redrawing. beginDraw and endDraw
 * toggle the circle and request a redraw, so the point and radius should be set before beginDraw.
 */
package com.solsator.cancan.client_side.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

public class PathView extends View {

    private Paint paint;
    private float currentX;
    private float currentY;
    private boolean isDraw;
    /**
     * The radius is 0 until setRadius is called, so beginDraw alone shows nothing.
     */
    private float radius;

    public PathView(Context context) {
        this(context, null);
    }

    public PathView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PathView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 根据传入的参数，分别获取测量模式和测量值
        int w = getCostomSize(widthMeasureSpec);
        int h = getCostomSize(heightMeasureSpec);

        // 通过setMeasuredDimension()方法来设置View宽高的最终值
        setMeasuredDimension(w, h);
    }

    /**
     * 根据View的测量模式，得到View的测量大小
     *
     * @param sizeMeasursSpec，宽或高的测量值
     */
    private int getCostomSize(int sizeMeasursSpec) {

        int mode = MeasureSpec.getMode(sizeMeasursSpec);
        int size = MeasureSpec.getSize(sizeMeasursSpec);

        // Sizes each dimension separately.
        switch (mode) {
            case MeasureSpec.EXACTLY:
                // 通过布局文件指定宽高，可以直接设置View的宽高
                break;

            // AT_MOST和UNSPECIFIED模式下，需要设置一个默认内容大小
            case MeasureSpec.AT_MOST:
                // AT_MOST, as with wrap_content, always gives 200 px, whatever limit the parent
                // offers.
                size = 200;
                break;
            case MeasureSpec.UNSPECIFIED:
                // UNSPECIFIED, as in a scrolling parent, gives 1000 px.
                size = 1000;
                break;
            default:
                size = 200;
        }

        return size;
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#18436c"));
    }

    public void beginDraw() {
        isDraw = true;
        invalidate();
    }

    public void endDraw() {
        isDraw = false;
        invalidate();
    }

    public void setPoint(PointF pf) {
        // The coordinates are in this view's own pixel space. No redraw is requested here.
        currentX = pf.x;
        currentY = pf.y;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);
        if (isDraw) {
            // The circle is drawn only between beginDraw and endDraw, at the point and radius
            // current when the redraw happens.
            canvas.drawCircle(currentX, currentY, radius, paint);
        }
    }
}
