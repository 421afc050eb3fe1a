/*
 * Handler that turns LoopView's codes into view work on its Looper's thread: 1000 redraws, 2000
 * finishes the scroll and 3000 reports the selected item.
 */
package com.solsator.cancan.client_side.view.wheelview;

import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler
{
  final LoopView loopView;

  MessageHandler(LoopView loopView)
  {
    this.loopView = loopView;
  }

  @Override
  public final void handleMessage(Message message)
  {
    if (message.what == 1000)
      this.loopView.invalidate();
    if (message.what == 2000)
      LoopView.finishScroll(this.loopView);
    else if (message.what == 3000)
      this.loopView.notifyItemSelected();
    super.handleMessage(message);
  }
}
