/*
 * Card screen that hosts PollCardFragment under the conference header icon. Pressing back first
 * lets CardActivity handle the key, then cancels the questionnaire and leaves the session through
 * the controllers found by Locator.
 */
package com.lanneria.android.client.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.lanneria.android.client.R;
import com.lanneria.android.client.controller.session.SessionController;
import com.lanneria.android.client.controller.session.polls.QuestionnaireController;
import com.lanneria.android.client.ui.fragment.video.polls.PollCardFragment;
import com.lanneria.android.client.util.Locator;

public class PollCardActivity extends CardActivity {

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      setIcon(R.drawable.ic_conference_header_fg);
   }

   @Override
   protected Fragment onCreateInitialFragment() {
      return new PollCardFragment();
   }

   @Override
   public void onBackPressed() {
      // The base back handling runs first; the questionnaire is cancelled before the session is
      // left.
      super.onBackPressed();

      Locator.locate(QuestionnaireController.class).cancel();
      Locator.locate(SessionController.class).leave();
   }
}
