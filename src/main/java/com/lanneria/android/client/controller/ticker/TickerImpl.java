/*
 * Delivers onTick callbacks on a Handler loop that runs only while listeners exist. Adding the
 * first listener starts the loop. Each pass dispatches to the current listeners and reposts itself
 * after the delay. The loop ends by itself when a pass finds no listeners.
 */
package com.lanneria.android.client.controller.ticker;

import android.os.Handler;

import com.lanneria.android.client.util.EventDispatcher;

public class TickerImpl implements Ticker {
  private static final int DEFAULT_TICK_DELAY_MS = 300;

  private Handler handler = new Handler();
  private EventDispatcher<Listener> dispatcher = new EventDispatcher<>();
  private Runnable tickRunnable = new Runnable() {
    @Override
    public void run() {
      // A pass that reached no listener returns false, so nothing is reposted and the loop stops
      // until addListener sees an empty dispatcher again.
      if (dispatchTick()) {
        handler.postDelayed(this, tickDelayMs);
      }
    }
  };
  private final int tickDelayMs;

  public TickerImpl() {
    tickDelayMs = DEFAULT_TICK_DELAY_MS;
  }

  public TickerImpl(int tickDelayMs) {
    this.tickDelayMs = tickDelayMs;
  }

  @Override
  public void addListener(Listener listener) {
    boolean wasEmpty = !dispatcher.haveListeners();
    dispatcher.addWeakListener(listener);
    if (wasEmpty) {
      // A run can still be pending if listeners were removed and one is added before it fires;
      // dropping it first keeps a single loop instead of two.
      handler.removeCallbacks(tickRunnable);
      handler.post(tickRunnable);
    }
  }

  @Override
  public void removeListener(Listener listener) {
    dispatcher.removeListener(listener);
  }

  private boolean dispatchTick() {
    boolean dispatched = false;
    for (Listener listener : dispatcher) {
      listener.onTick();
      dispatched = true;
    }
    return dispatched;
  }
}
