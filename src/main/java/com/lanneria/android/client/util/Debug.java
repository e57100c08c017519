/*
 * Log and error calls have empty bodies, so they do nothing. Log listeners are kept in one static
 * dispatcher that holds them weakly, with adding and removing synchronized on it.
 */
package com.lanneria.android.client.util;

public class Debug {

  private static final EventDispatcher<LogListener> DISPATCHER = new EventDispatcher<>();

  // logging is disabled
  public static void log(Class clazz, String message) {
  }

  // logging is disabled
  public static void error(Class clazz, String message) {
  }

  // logging is disabled
  public static void log(Throwable throwable) {
  }

  /**
   * Held only weakly, so the caller must keep its own reference or the listener may be dropped.
   */
  public static void addLogListener(LogListener listener) {
    synchronized (DISPATCHER) {
      DISPATCHER.addWeakListener(listener);
    }
  }

  public static void removeLogListener(LogListener listener) {
    synchronized (DISPATCHER) {
      DISPATCHER.removeListener(listener);
    }
  }

  private static String getThreadName() {
    return Thread.currentThread().getName();
  }

  // Explode string into chunks with 900 symbols.
  private static String[] explodeLongString(String string) {
    // Example: a 1000-character string gives an array of 2, holding characters 0 to 899 and 900 to
    // 999.
    int explodeLevel = 900;
    String[] result = new String[string.length() / explodeLevel + 1];
    for (int generalOffset = 0; generalOffset < string.length(); generalOffset += explodeLevel) {
      int endIdx = Math.min(string.length(), generalOffset + explodeLevel);
      String line = string.substring(generalOffset, endIdx);
      result[generalOffset / explodeLevel] = line;
    }
    return result;
  }

  /**
   * Listener for log messages.
   */
  public interface LogListener {

    void onLog(Class clazz, String message);
  }
}
