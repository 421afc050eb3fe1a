/*
 * Drives a fling on LoopView from a Timer thread. Each tick lowers totalScrollY by a step taken
 * from the current speed, slows the speed by 20 and posts a redraw through the view's handler. The
 * speed starts at the fling speed capped at ±2000. At 20 or less the timer is cancelled and the
 * scroll is finished. A non-looping view is clamped to its first and last items.
 */
package com.solsator.cancan.client_side.view.wheelview;

import java.util.Timer;
import java.util.TimerTask;

final class LoopTimerTask extends TimerTask
{
  float currentSpeed;
  final float initialSpeed;
  final LoopView loopView;
  final Timer timer;

  LoopTimerTask(LoopView loopView, float initialSpeed, Timer timer)
  {
    this.loopView = loopView;
    this.initialSpeed = initialSpeed;
    this.timer = timer;
    // marker value: speed not yet taken from the fling
    this.currentSpeed = 2.147484E09F;
  }

  @Override
  public final void run()
  {
    // Runs only on the first tick, while the marker is still set.
    if (this.currentSpeed == 2.147484E09F)
    {
      // limit the starting speed to +/-2000
      if (Math.abs(this.initialSpeed) > 2000F)
      {
        if (this.initialSpeed > 0F)
          this.currentSpeed = 2000F;
        else
          this.currentSpeed = -2000F;
      }
      else
        this.currentSpeed = this.initialSpeed;
    }
    // At 20 or slower the fling ends, and message 2000 asks the view to finish the scroll.
    if ((Math.abs(this.currentSpeed) >= 0F) && (Math.abs(this.currentSpeed) <= 20F))
    {
      this.timer.cancel();
      this.loopView.handler.sendEmptyMessage(2000);
      return;
    }
    // Pixels moved this tick: a speed of 2000 gives 20, and a speed of 150 gives 1.
    int step = (int)(this.currentSpeed * 10F / 1000F);
    this.loopView.totalScrollY -= step;
    if (!this.loopView.isLoop)
    {
      // bounce back at the first and last items
      if (this.loopView.totalScrollY <= (int)(-this.loopView.positon * (this.loopView.lineSpacingMultiplier * this.loopView.maxTextHeight)))
      {
        // A clamped speed of 40 drops to 20 below, so the next tick stops the fling.
        this.currentSpeed = 40F;
        this.loopView.totalScrollY = (int)(-this.loopView.positon * (this.loopView.lineSpacingMultiplier * this.loopView.maxTextHeight));
      }
      else if (this.loopView.totalScrollY >= (int)((this.loopView.arrayList.size() - 1 - this.loopView.positon) * (this.loopView.lineSpacingMultiplier * this.loopView.maxTextHeight)))
      {
        this.loopView.totalScrollY = (int)((this.loopView.arrayList.size() - 1 - this.loopView.positon) * (this.loopView.lineSpacingMultiplier * this.loopView.maxTextHeight));
        this.currentSpeed = -40F;
      }
    }
    // Speed moves 20 toward zero each tick, so a speed of 2000 ends after about 99 ticks.
    if (this.currentSpeed < 0F)
      this.currentSpeed = (this.currentSpeed + 20F);
    else
      this.currentSpeed = (this.currentSpeed - 20F);
    this.loopView.handler.sendEmptyMessage(1000);
  }
}
