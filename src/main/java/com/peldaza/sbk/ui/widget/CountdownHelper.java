/*
 * Runs a 60-second countdown on the main thread and reports each tick to a listener. start resets
 * the count and posts the ticker at once. Each run decrements the count and reposts itself one
 * second later until the count passes zero.
 */
package com.peldaza.sbk.ui.widget;

import android.os.Handler;
import android.os.Looper;

public class CountdownHelper {

  private static final int DEFAULT_SECONDS = 60;

  private Handler handler;

  private boolean running;

  private int remaining;

  private OnCountdownListener listener;

  public CountdownHelper(OnCountdownListener listener) {
    running = false;
    remaining = DEFAULT_SECONDS;
    handler = new Handler(Looper.getMainLooper());
    this.listener = listener;
  }

  private Runnable ticker = new Runnable() {
    @Override
    public void run() {
      remaining --;
      // Reports go from 59 down to 0 with isRunning true. One tick later the count reaches -1, is
      // reset to 60, and a final false with 0 is reported.
      if (remaining <= -1) {
        //停止
        remaining = DEFAULT_SECONDS;
        running = false;
        if (listener != null) {
          listener.onCountdown(false, 0);
        }
      } else {
        if (listener != null) {
          listener.onCountdown(true, remaining);
        }
        handler.postDelayed(ticker, 1000);
      }
    }
  };


  public void start() {
    stop();
    running = true;
    remaining = DEFAULT_SECONDS;
    handler.post(ticker);
  }

  /**
   * Stopping neither resets remaining nor notifies the listener; start resets the count itself.
   */
  public void stop() {
    handler.removeCallbacks(ticker);
    running = false;
  }

  public boolean isRunning() {
    return running;
  }

  public interface OnCountdownListener {
    void onCountdown(boolean isRunning, int remainTime);
  }
}
