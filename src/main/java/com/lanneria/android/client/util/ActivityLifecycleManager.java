package com.lanneria.android.client.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.service.CometService;

import java.util.concurrent.TimeUnit;

/**
 * Counts started activities to know whether the app is in the background.
 * The comet service is stopped some time after the app has gone to the
 * background and started again when an activity comes back.
 */
public class ActivityLifecycleManager
    implements Application.ActivityLifecycleCallbacks {

  private static final long COMET_SERVICE_SLEEP_TIMEOUT_MS = TimeUnit.MINUTES.toMillis(10);

  private final Context      mContext;
  /**
   * Number of started but not yet stopped activities; zero means background.
   */
  private int mForeActivities;
  private PendingIntent mStopCometIntent;

  public ActivityLifecycleManager(Context context) {
    super();
    mContext = context;
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
  }

  public boolean isAppInBackground() {
    return mForeActivities == 0;
  }

  @Override
  public void onActivityStarted(Activity activity) {
    // The pending stop alarm exists only after going to background, so this fires only on the
    // first activity returning from background.
    if (mForeActivities == 0 && mStopCometIntent != null) {
      AlarmManager am = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
      am.cancel(mStopCometIntent);
      mStopCometIntent.cancel();
      mStopCometIntent = null;

      // Comet is restarted only for a logged-in session; otherwise the stop alarm is still
      // cancelled.
      if (Locator.locate(Api.class).getState() == Api.StateType.LOGGED_IN) {
        Intent startCometIntent = new Intent("com.lanneria.android.client.action.START_COMETTING", null,
                                             mContext, CometService.class);
        mContext.startService(startCometIntent);
      }
    }
    mForeActivities++;
  }

  @Override
  public void onActivityResumed(Activity activity) {
  }

  @Override
  public void onActivityPaused(Activity activity) {
  }

  @Override
  public void onActivityStopped(Activity activity) {
    // Stopped is called after the next activity's started during a switch, so the count does not
    // touch zero between screens.
    mForeActivities--;

    if(mForeActivities == 0) {
      Intent stopCometIntent = new Intent("com.lanneria.android.client.action.STOP_COMETTING", null, mContext, CometService.class);
      // FLAG_CANCEL_CURRENT replaces any earlier stop intent so only the latest alarm can fire.
      mStopCometIntent = PendingIntent.getService(mContext, 0, stopCometIntent,
                                                  PendingIntent.FLAG_CANCEL_CURRENT);

      AlarmManager am = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
      // Stop CometService 10 minutes after app has gone to background:
      // we set an alarm to 10 minutes from now and CometService is stopped when
      // the alarm triggers.
      am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + COMET_SERVICE_SLEEP_TIMEOUT_MS, mStopCometIntent);
    }
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

  }

  @Override
  public void onActivityDestroyed(Activity activity) {

  }
}
