/*
 * Flies a ball from a start point to the target icon along a curved path by combining a linear
 * horizontal move with an accelerating vertical one. setAnim adds a full-window transparent layer
 * to the decor view, places the ball in it at the start coordinates, runs the animation and
 * removes the layer afterwards. Each call makes its own layer, so several balls can be in flight
 * at once without sharing state.
 */
package com.solsator.cancan.client_side.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 加入购物车时小球沿抛物线飞向购物车图标的动画。
 * 小球放在窗口最上层的一个透明层里，动画结束后连同这一层一起移除。
 */
public class AnimUtils {

	private static final long DURATION = 600;

	private Activity activity;

	public AnimUtils(Activity activity) {
		this.activity = activity;
	}

	/**
	 * @param ball
	 *            飞行的小球
	 * @param startLocation
	 *            起点在窗口中的坐标（getLocationInWindow 的结果）
	 * @param target
	 *            终点，即购物车图标
	 */
	public void setAnim(final ImageView ball, int[] startLocation, ImageView target) {
		final ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
		final FrameLayout animLayout = new FrameLayout(activity);
		animLayout.setBackgroundResource(android.R.color.transparent);
		// Adding the layer to the decor view puts it above all content views, so the ball is drawn
		// over everything on screen.
		rootView.addView(animLayout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		// Margins can place the ball directly because startLocation is in window coordinates, the
		// same space the full-window layer covers.
		params.leftMargin = startLocation[0];
		params.topMargin = startLocation[1];
		// The ball must not already have a parent, or addView throws IllegalStateException.
		animLayout.addView(ball, params);

		int[] endLocation = new int[2];
		target.getLocationInWindow(endLocation);
		// Both values are offsets from the ball's start point; a start at (100, 800) and a target
		// at (600, 50) with width 40 give endX 520 and endY -750, landing on the target's
		// horizontal centre at its top edge.
		int endX = endLocation[0] - startLocation[0] + target.getWidth() / 2;
		int endY = endLocation[1] - startLocation[1];

		// 水平匀速、竖直加速，合成抛物线
		TranslateAnimation translateX = new TranslateAnimation(0, endX, 0, 0);
		translateX.setInterpolator(new LinearInterpolator());
		TranslateAnimation translateY = new TranslateAnimation(0, 0, 0, endY);
		translateY.setInterpolator(new AccelerateInterpolator());

		AnimationSet set = new AnimationSet(false);
		// Without fill-after the ball snaps back to its start when the animation ends, which is
		// why it is hidden at that moment.
		set.setFillAfter(false);
		set.addAnimation(translateX);
		set.addAnimation(translateY);
		set.setDuration(DURATION);
		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				ball.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				ball.setVisibility(View.GONE);
				// 不能在动画回调中直接移除正在绘制的 View
				rootView.post(new Runnable() {
					@Override
					public void run() {
						rootView.removeView(animLayout);
					}
				});
			}
		});
		ball.startAnimation(set);
	}
}
