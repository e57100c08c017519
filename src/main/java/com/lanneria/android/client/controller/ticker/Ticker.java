/*
 * Contract for periodic tick callbacks delivered to registered listeners.
 */
package com.lanneria.android.client.controller.ticker;

public interface Ticker {
  void addListener(Listener listener);
  void removeListener(Listener listener);

  interface Listener {
    void onTick();
  }
}
