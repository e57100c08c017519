/*
 * Card screen for sending feedback: CardActivity hosts SendFeedbackCardFragment as its initial
 * fragment, and after the base setup onCreate sets the people header icon and the feedback title.
 */
package com.lanneria.android.client.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.lanneria.android.client.R;
import com.lanneria.android.client.controller.analytics.AnalyticsScreen;
import com.lanneria.android.client.ui.fragment.SendFeedbackCardFragment;

@AnalyticsScreen("feedback")
public class SendFeedbackCardActivity extends CardActivity {

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      setIcon(R.drawable.ic_people_header_fg);
      setTitle(R.string.feedback);
   }

   @Override
   protected Fragment onCreateInitialFragment() {
      return new SendFeedbackCardFragment();
   }
}
