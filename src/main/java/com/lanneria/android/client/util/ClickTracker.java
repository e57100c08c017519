package com.lanneria.android.client.util;

/**
 * Static class that tracks click time, so we can know how long since the previous click 
 * happened and take appropriate action.
 */
public class ClickTracker {

  private static long mLastClickTime = 0;

  private static final long MILLIS_TILL_NEXT_CLICK_ALLOWED = 500;
  
  /**
   * <p>
   * Determine whether enough time has passed since last time, when
   * this method was called.
   * </p>
   * <p>
   * Note that this method makes a side effect: records the current click
   * time.
   * </p>
   * @return true, if this is the first time this method is called since {@link #MILLIS_TILL_NEXT_CLICK_ALLOWED}
   * millis has passed, false otherwise    
   */
  public static boolean isClickAllowed() {
    // Time is recorded even when the click is refused, so steady clicks under 500 ms apart stay
    // blocked.
    boolean clickAllowed = (System.currentTimeMillis() - mLastClickTime) > MILLIS_TILL_NEXT_CLICK_ALLOWED;
    mLastClickTime = System.currentTimeMillis();
    return clickAllowed;
  }
}
