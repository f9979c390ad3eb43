/*
 * Runs on the Timer thread and only posts empty message 5 to the activity's handler, which does
 * the work.
 */
package com.zalvafen.video;

import java.util.TimerTask;

class LiveInteractPlayTimerTask extends TimerTask
{
  final LiveInteractAuthListener authListener;

  LiveInteractPlayTimerTask(LiveInteractAuthListener authListener)
  {
    this.authListener = authListener;
  }

  @Override
  public void run()
  {
    this.authListener.activity.handler.sendEmptyMessage(5);
  }
}
