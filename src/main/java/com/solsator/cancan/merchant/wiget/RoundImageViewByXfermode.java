/*
 * Draws the image scaled to cover the view, then cuts it to a circle or rounded rectangle. The
 * constructor reads type and borderRadius once and onMeasure makes a circle view square. onDraw
 * sets the drawable's bounds, draws it into an offscreen layer and multiplies that layer by the
 * mask bitmap from getMask, which is cached and rebuilt only when the view size changes.
 */
package com.solsator.cancan.merchant.wiget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.solsator.cancan.R;

/**
 * 圆形或圆角的ImageView（头像用）：图片按centerCrop缩放，再用PorterDuff DST_IN按圆形/圆角矩形裁剪。
 * 属性 type：circle（默认，宽高取较小的一边）或 round；borderRadius：round 的圆角半径，默认10dp。
 */
public class RoundImageViewByXfermode extends ImageView {

	/**
	 * Values of the type attribute; any other value is not squared in onMeasure but still gets the
	 * circle mask.
	 */
	public static final int TYPE_CIRCLE = 0;
	public static final int TYPE_ROUND = 1;

	private int type;
	/**
	 * In pixels; only the rounded-rectangle mask uses it.
	 */
	private int borderRadius;
	private Paint maskPaint;
	/**
	 * Cached between draws; getMask allocates a new one when the view size changes.
	 */
	private Bitmap mask;

	public RoundImageViewByXfermode(Context context) {
		this(context, null);
	}

	public RoundImageViewByXfermode(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageViewByXfermode);
		// The 10 dp default is converted to pixels here, so it scales with screen density.
		borderRadius = a.getDimensionPixelSize(R.styleable.RoundImageViewByXfermode_borderRadius,
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
		type = a.getInt(R.styleable.RoundImageViewByXfermode_type, TYPE_CIRCLE);
		// A TypedArray must be recycled after use.
		a.recycle();

		maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// DST_IN keeps what is already on the layer only where the mask is opaque, scaled by the
		// mask's alpha.
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (type == TYPE_CIRCLE) {
			// Example: a measured 120 x 80 circle view becomes 80 x 80.
			int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
			setMeasuredDimension(size, size);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// super.onDraw is never called, so the ImageView's scaleType, image matrix and padding
		// have no effect on what is drawn.
		Drawable drawable = getDrawable();
		int width = getWidth();
		int height = getHeight();
		if (drawable == null || width == 0 || height == 0) {
			return;
		}
		int dw = drawable.getIntrinsicWidth();
		int dh = drawable.getIntrinsicHeight();
		// centerCrop: scale until both sides cover the view, then centre.
		if (dw <= 0 || dh <= 0) {
			// Drawables without an intrinsic size, such as a plain colour, are stretched over the
			// whole view.
			drawable.setBounds(0, 0, width, height);
		} else {
			// Example: a 100 x 100 view and a 200 x 100 image give scale max(0.5, 1) = 1 and
			// bounds -50, 0 to 150, 100; the overflow falls outside the layer.
			float scale = Math.max(width * 1.0f / dw, height * 1.0f / dh);
			int sw = (int) (dw * scale);
			int sh = (int) (dh * scale);
			int left = (width - sw) / 2;
			int top = (height - sh) / 2;
			drawable.setBounds(left, top, left + sw, top + sh);
		}

		// Draw on a layer, then keep only the pixels under the mask shape (DST_IN). The mask is a
		// bitmap of the whole view, so the pixels outside the shape are cleared too.
		int saveCount = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
		drawable.draw(canvas);
		canvas.drawBitmap(getMask(width, height), 0, 0, maskPaint);
		// Restoring the layer composites the masked result onto the view's canvas.
		canvas.restoreToCount(saveCount);
	}

	/**
	 * 与View同样大小的遮罩：圆形或圆角矩形不透明，其余透明。大小不变时复用。
	 */
	private Bitmap getMask(int width, int height) {
		// Checked against the size only, not against type or radius.
		if (mask == null || mask.getWidth() != width || mask.getHeight() != height) {
			mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas maskCanvas = new Canvas(mask);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			if (type == TYPE_ROUND) {
				// The rectangle fills the view, so only its corners turn transparent.
				maskCanvas.drawRoundRect(new RectF(0, 0, width, height), borderRadius, borderRadius, paint);
			} else {
				// Centred, with a diameter of the shorter side, so the circle fits even in a
				// non-square view.
				maskCanvas.drawCircle(width / 2.0f, height / 2.0f, Math.min(width, height) / 2.0f, paint);
			}
		}
		return mask;
	}
}
