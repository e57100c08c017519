/*
 * Launcher screen that shows the splash layout for two seconds on the first resume in the process,
 * then routes the user onward. Static flags limit the delay and the quick-tour check to once per
 * process. The first route may go to QuickTourActivity when that is enabled and needed; otherwise,
 * and on every later resume, it goes to the login flow. That flow opens MainActivity instead of
 * DefaultLoginActivity when the Api is not logged out, supports conference management and
 * auto-login is enabled.
 */
package com.lanneria.android.client.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.view.Window;

import com.lanneria.android.client.R;
import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.controller.settings.Settings;
import com.lanneria.android.client.ui.fragment.login.DefaultLoginActivity;
import com.lanneria.android.client.util.Debug;
import com.lanneria.android.client.util.Locator;

public class SplashScreenActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Posts the delayed navigation. onStop clears its callbacks, so leaving the screen cancels a
     * pending jump.
     */
    private Handler handler = new Handler();

    /**
     * Static, so these flags outlive this activity and last for the whole process.
     */
    private static boolean splashWasShown = false;

    private static boolean quickTourShouldBeShown = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before content is set, so this comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (getResources().getBoolean(R.bool.isPhone)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        super.onCreate(savedInstanceState);

        Debug.log(SplashScreenActivity.class, "onCreate()");

        setContentView(R.layout.activity_splash);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Applied again on configuration change so phones stay in portrait.
        if (getResources().getBoolean(R.bool.isPhone)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The first resume waits 2000 ms. Later resumes, such as returning after onStop cancelled
        // the delay, navigate at once.
        if (!splashWasShown) {
            splashWasShown = true;
            Debug.log(SplashScreenActivity.class, "Showing splash screen...");

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    goFurther();
                }
            }, 2000);
        } else {
            goFurther();
        }
    }

    @Override
    protected void onStop() {

        // A null token removes every pending callback and message, so the delayed goFurther cannot
        // fire after the activity stops.
        this.handler.removeCallbacksAndMessages(null);

        super.onStop();
    }

    private void goFurther() {

        // The flag is cleared on first use, so the quick-tour check runs once per process.
        if (quickTourShouldBeShown) {
            quickTourShouldBeShown = false;

            if (getResources().getBoolean(R.bool.enableQuickTour) && QuickTourActivity.isNeedsToBeShown()) {
                goToQuickTour();
            } else {
                goToLogin();
            }
        } else {
            goToLogin();
        }
    }

    private void goToQuickTour() {
        Intent intent = new Intent(this, QuickTourActivity.class);

        // Tells the tour it was started automatically rather than by the user.
        intent.putExtra("extra_launched_by_user", false);

        startActivity(intent);

        overridePendingTransition(R.anim.anim_appear_smoothly, R.anim.anim_wait_and_disappear);
    }

    private void goToLogin() {
        Class<?> activityClass = DefaultLoginActivity.class;

        Api api = Locator.locate(Api.class);

        try {
            // All three conditions are needed for MainActivity. An ApiException from these checks
            // leaves DefaultLoginActivity as the target.
            if (api.getState() != Api.StateType.LOGGED_OUT &&
                    api.getCredentials().isConferenceManagementSupported() &&
                    Locator.locate(Settings.class).isAutoLoginEnabled()) {
                activityClass = MainActivity.class;
            }
        } catch (ApiException e) {
            // ignored
        }

        Intent intent = new Intent(this, activityClass);

        // NEW_TASK with CLEAR_TASK removes this splash and anything under it, so back from the
        // next screen does not return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        startActivity(intent);


        // The custom transition is used only when the login screen opens.
        if (activityClass == DefaultLoginActivity.class) {
            overridePendingTransition(R.anim.anim_appear_smoothly, R.anim.anim_wait_and_disappear);
        }
    }
}
