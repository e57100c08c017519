/*
 * Runs the quick tour in QuickTourFragment and, when the tour ends or back is pressed, asks
 * whether to hide the tour from now on. The answer is written to the "demo" shared preferences,
 * and the static isNeedsToBeShown reads that flag so other code can decide whether to launch the
 * tour. Phones are held in portrait, both at creation and after configuration changes.
 */
package com.lanneria.android.client.ui;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import com.lanneria.android.client.R;
import com.lanneria.android.client.controller.analytics.AnalyticsScreen;
import com.lanneria.android.client.ui.fragment.QuickTourFragment;
import com.lanneria.android.client.util.Locator;

@AnalyticsScreen("demo")
public class QuickTourActivity extends MindActivity implements QuickTourFragment.Interface {

   public static final String EXTRA_LAUNCHED_BY_USER = "extra_launched_by_user";

   private static final String TAG_DO_NOT_SHOW_TOUR = "do_not_show_tour";

   private static final String FRAGMENT_QUICK_TOUR = "fragment_quick_tour";

   @Nullable
   private AlertDialog alertDialog;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      // Only devices whose isPhone resource is true are locked to portrait; other devices keep any
      // orientation.
      if (getResources().getBoolean(R.bool.isPhone)) {
         setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      }

      super.onCreate(savedInstanceState);

      setTitle(R.string.takeATour);
      setContentView(R.layout.activity_quick_tour);

      // On recreation the fragment manager restores the tagged fragment itself, so adding it again
      // would replace the restored tour.
      if (savedInstanceState == null) {
         getSupportFragmentManager()
               .beginTransaction()
               .replace(R.id.containerFragment, createInitialFragment(), FRAGMENT_QUICK_TOUR)
               .commit();
      }
   }

   @Override
   public void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);

      if (getResources().getBoolean(R.bool.isPhone)) {
         setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      }
   }

   private Fragment createInitialFragment() {
      Fragment fragment = new QuickTourFragment();
      // The whole intent extras bundle, which may be null, becomes the fragment's arguments.
      fragment.setArguments(getIntent().getExtras());
      return fragment;
   }

   @Override
   public void showDialogFragment(String token, DialogFragment fragment) {
   }

   private static SharedPreferences getSharedPrefs() {
      return Locator.locate(Application.class).getSharedPreferences("demo", Context.MODE_PRIVATE);
   }

   /**
    * The default of false keeps the tour showing until the user answers yes; answering no also
    * stores false, so the tour keeps showing.
    */
   public static boolean isNeedsToBeShown() {
      boolean isDeactivated = getSharedPrefs().getBoolean(TAG_DO_NOT_SHOW_TOUR, false);
      return !isDeactivated;
   }

   @Override
   public void onBackPressed() {
      // Back does not finish directly; it opens the same prompt, and the activity finishes only
      // through its Yes or No buttons.
      onQuickTourFinished();
   }

   @Override
   public void onQuickTourFinished() {
      // The dialog is cancelable, so dismissing it without a choice leaves the user on the tour
      // and stores nothing.
      alertDialog = new AlertDialog.Builder(this)
            .setMessage(R.string.demoDoNotShowAgainText)
            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int which) {
                  savePreferencesAndFinish(true);
               }
            })
            .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int which) {
                  savePreferencesAndFinish(false);
               }
            })
            .setCancelable(true)
            .show();
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();

      if (alertDialog != null) {
         alertDialog.dismiss();
         alertDialog = null;
      }
   }

   private void savePreferencesAndFinish(boolean value) {
      // commit writes synchronously, so the flag is saved before finish runs.
      getSharedPrefs().edit()
            .putBoolean(TAG_DO_NOT_SHOW_TOUR, value)
            .commit();

      finish();
   }
}
