/*
 * Scrolls LoopView to targetPosition at a fixed 10 pixels per tick, trimming the last step so it
 * lands exactly, then cancels its timer and posts 2000 to finish the scroll.
 */
package com.solsator.cancan.client_side.view.wheelview;

import java.util.Timer;
import java.util.TimerTask;

final class MyTimerTask extends TimerTask
{
  final LoopView loopView;
  float remainingDistance;
  float speed;
  final int targetPosition;
  final Timer timer;

  MyTimerTask(LoopView loopView, int targetPosition, Timer timer)
  {
    this.loopView = loopView;
    this.targetPosition = targetPosition;
    this.timer = timer;
    // marker value: distance not yet computed
    this.remainingDistance = 2.147484E09F;
    this.speed = 0F;
  }

  @Override
  public final void run()
  {
    if (this.remainingDistance == 2.147484E09F)
    {
      // Distance in pixels: target 5 from selected 3, with line spacing 2 and text height 20,
      // gives 80; speed -1000 makes each step -10, which raises totalScrollY.
      this.remainingDistance = (this.targetPosition - LoopView.getSelectedIndex(this.loopView)) * this.loopView.lineSpacingMultiplier * this.loopView.maxTextHeight;
      if (this.targetPosition > LoopView.getSelectedIndex(this.loopView))
        this.speed = -1000F;
      else
        this.speed = 1000F;
    }
    // Done once less than one pixel remains.
    if (Math.abs(this.remainingDistance) < 1F)
    {
      this.timer.cancel();
      this.loopView.handler.sendEmptyMessage(2000);
      return;
    }
    int step = (int)(this.speed * 10F / 1000F);
    int move = step;
    // do not overshoot the target
    if (Math.abs(this.remainingDistance) < Math.abs(step))
      move = (int)-this.remainingDistance;
    this.loopView.totalScrollY -= move;
    // Adding the signed move brings the distance toward zero: 80, 70, and so on down to 0.
    this.remainingDistance = move + this.remainingDistance;
    this.loopView.handler.sendEmptyMessage(1000);
  }
}
