/*
 * Entry screen with no layout of its own that decides where the app starts. On each resume it
 * reads the data URI of the current intent. If the URI has a "sid" query parameter, or a fragment
 * starting with "join:" or "conference:", it goes to JoinWithUriActivity with that URI. Otherwise
 * it goes to SplashScreenActivity. onNewIntent stores the new intent, so the next resume routes by
 * its URI.
 */
package com.lanneria.android.client.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.lanneria.android.client.controller.crossroad.Crossroad;
import com.lanneria.android.client.ui.fragment.login.JoinWithUriActivity;
import com.lanneria.android.client.util.Debug;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.Strings;

/**
 * {@code RootActivity} class defines zero screen of application.
 */
public class RootActivity extends Activity {

   @Override
   protected void onResume() {
      super.onResume();

      if (getIntent() != null) {
         final Uri uri = getIntent().getData();
         if (uri != null) {
            final String sid = getSid(uri);
            final String join = getJoin(uri);
            final String conference = getConference(uri);
            // Any match counts, even an empty value: a fragment of exactly "join:" gives "" from
            // getJoin, which is not null.
            if (sid != null || join != null || conference != null) {
               Debug.log(RootActivity.class, "URI found. Going to "
                     + JoinWithUriActivity.class.getSimpleName());
               Locator.locate(Crossroad.class).from(RootActivity.this).toActivity(JoinWithUriActivity.class).withData(uri).go();
               // Clearing the intent makes a later resume skip the URI check and go to the splash
               // screen instead of joining again.
               setIntent(null);
               return;
            }
         }
      }
      Debug.log(RootActivity.class, "URI is empty or malformed. Going to "
            + SplashScreenActivity.class.getSimpleName());
      Locator.locate(Crossroad.class).from(this).toActivity(SplashScreenActivity.class).go();
   }

   @Override
   protected void onNewIntent(Intent intent) {
      super.onNewIntent(intent);
      // Without this, onResume would keep reading the launch intent and ignore the newly delivered
      // URI.
      setIntent(intent);
   }

   @Nullable
   private String getSid(Uri uri) {
      return uri != null ? uri.getQueryParameter("sid") : null;
   }

   @Nullable
   private String getJoin(Uri uri) {
      if (uri != null) {
         final String fragment = Strings.indemnify(uri.getFragment());
         final String join = "join:";
         if (fragment.startsWith(join)) {
            // For example, a fragment of "join:abc" returns "abc".
            return fragment.substring(join.length());
         }
      }
      return null;
   }

   @Nullable
   private String getConference(Uri uri) {
      if (uri != null) {
         final String fragment = Strings.indemnify(uri.getFragment());
         final String conference = "conference:";
         if (fragment.startsWith(conference)) {
            return fragment.substring(conference.length());
         }
      }
      return null;
   }
}
