/*
 * Animates a dot along a curve from the top center of one view to the top center of another. A
 * full-screen PathView overlay is added to the window's decor view, and the curve is sampled into
 * a list of points. A 500 ms linear ValueAnimator then steps through that list, moving the dot on
 * each frame, and removes the overlay when it ends. Both views must already be laid out so their
 * positions and widths are known.
 */
package com.solsator.cancan.client_side.utils;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.solsator.cancan.client_side.view.PathView;

import java.util.ArrayList;

/**
 * 路径动画
 * 
 */
public class PathAnimationUtils {

	public static void startAnim(Activity activity, View view_start, View view_end) {

		// The decor view is cast to FrameLayout, and the overlay fills it, so the overlay shares
		// window coordinates with getPoint.
		final FrameLayout fl_decorView = (FrameLayout) activity.getWindow().getDecorView();

		final PathView pathView = new PathView(activity);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		fl_decorView.addView(pathView, layoutParams);
		pathView.setRadius(DensityUtil.dip2px(activity, 7));

		// (1)初始化路径的起始点和终结点
		PointF pointStart = getPoint(view_start);
		PointF pointEnd = getPoint(view_end);
		// (2)找到某一个控制点
		PointF pointController = getControllerPoint(pointStart, pointEnd);
		// (3)获取二阶路径上面的所有的点(XY采样)
		final ArrayList<PointF> arrayList = getArrayList(pointStart, pointEnd, pointController);
		// (4)利用属性动画,做动画
		ValueAnimator animator = ValueAnimator.ofInt(0, arrayList.size());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int currentValue = (Integer) animation.getAnimatedValue();
				// 获取每次更新的值
				if (currentValue >= 0 && currentValue < arrayList.size()) {
					PointF pointF = arrayList.get(currentValue);
					pathView.setPoint(pointF);
					pathView.invalidate();
				}
			}
		});
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				// 绘制开始
				pathView.beginDraw();
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				pathView.endDraw();
				// 动画移除
				fl_decorView.removeView(pathView);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		animator.setDuration(500);
		animator.setInterpolator(new LinearInterpolator());
		animator.start();
	}

	/**
	 * Samples points at even distances along the quadratic curve, using a step of length/200
	 * truncated to an int but at least 1. A 1000-pixel path gives step 5 and 200 points, and a
	 * 150-pixel path gives step 1 and 150 points. A zero-length path gives an empty list, so the
	 * dot never moves. The end point itself is never added, since i stays below length.
	 */
	private static ArrayList<PointF> getArrayList(PointF pointStart, PointF pointEnd, PointF pointController) {
		ArrayList<PointF> arrayList = new ArrayList<PointF>();
		Path path = new Path();
		path.moveTo(pointStart.x, pointStart.y);
		path.quadTo(pointController.x, pointController.y, pointEnd.x, pointEnd.y);
		PathMeasure pm = new PathMeasure(path, false);
		// 获取路径的长度
		float length = pm.getLength();
		// 存储的动画的步伐(步伐越小,动画将越顺滑)
		float stapSize = (float) (length / 200.0);
		// 路径上点的坐标
		float[] coords = new float[2];
		// 步伐至少为1,避免短路径时死循环
		for (int i = 0; i < length; i += Math.max(1, (int) stapSize)) {
			pm.getPosTan(i, coords, null);
			float x = coords[0];
			float y = coords[1];
			PointF pointF = new PointF(x, y);
			arrayList.add(pointF);
		}
		return arrayList;
	}

	/**
	 * 二阶贝塞尔的控制点算法
	 * 
	 * @param pointStart
	 * @param pointEnd
	 * @return
	 */
	private static PointF getControllerPoint(PointF pointStart, PointF pointEnd) {
		PointF pointC = new PointF();

		// 设置控制点的X为两个点的中点
		pointC.x = pointStart.x + (pointEnd.x - pointStart.x) / 2;

		// 设置控制点的Y为两个点中较小的Y的五分之一
		pointC.y = (pointStart.y < pointEnd.y ? pointStart.y : pointEnd.y) / 5;
		return pointC;
	}

	/**
	 * 开始动画的点或者结束动画的点都是该view在窗口内顶边中点的位置
	 * 
	 * @param view
	 * @return
	 */
	private static PointF getPoint(View view) {
		int[] location = new int[2];
		// 获取在窗口内的坐标
		view.getLocationInWindow(location);
		int halfWidth = view.getWidth() / 2;
		return new PointF(location[0] + halfWidth, location[1]);
	}
}
