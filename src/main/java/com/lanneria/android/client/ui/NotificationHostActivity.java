/*
 * Shows notifications delivered as intent extras in a dialog, with action buttons that can join a
 * conference session or answer a contact request. An intent carrying "EXTRA_NOTIFICATION_ID"
 * reaches showNotification from onCreate, from onNewIntent, or from any caller that finds this
 * activity through Locator as the NotificationHost. showNotification runs CheckNotificationTask,
 * which may query the conference service in the background and returns a Runnable for the main
 * thread. That Runnable either shows a status dialog or calls showCheckedNotification to build the
 * notification dialog. The alertDialog and isActive fields are shared by these paths and by the
 * button handlers.
 */
package com.lanneria.android.client.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.lanneria.android.client.R;
import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiError;
import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.controller.gcm.NotificationHost;
import com.lanneria.android.client.soap.conference.ConferenceWebServiceSoapBinding;
import com.lanneria.android.client.soap.conference.dto.ConferenceSessionId;
import com.lanneria.android.client.soap.conference.dto.ConferenceSessionState;
import com.lanneria.android.client.soap.conference.dto.GetConferenceSessionInfoById;
import com.lanneria.android.client.soap.conference.dto.MobileConferenceSessionInfoDTO;
import com.lanneria.android.client.soap.contact.dto.AcceptInvitation;
import com.lanneria.android.client.soap.contact.dto.NotificationId;
import com.lanneria.android.client.soap.contact.dto.RejectInvitation;
import com.lanneria.android.client.util.Locator;

public abstract class NotificationHostActivity extends SmsConfirmActivity implements NotificationHost {

   /**
    * Holds only the most recent dialog from any path in this class, since each new dialog
    * overwrites it; onDestroy dismisses whatever it holds.
    */
   @Nullable
   AlertDialog alertDialog;

   /**
    * True between onResume and onPause; onEnterSession reads it when its background fetch returns,
    * and does nothing while the activity is paused.
    */
   protected boolean isActive;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      // The id extra is what marks an intent as a notification; intents without it start the
      // activity normally and show no dialog.
      if ((getIntent() != null) && getIntent().hasExtra("EXTRA_NOTIFICATION_ID")) {
         showNotification(getIntent());
      }
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();

      // The dialog is attached to this activity's window, so it is dismissed here rather than left
      // to outlive the activity.
      if (alertDialog != null) {
         alertDialog.dismiss();
         alertDialog = null;
      }
   }

   @Override
   protected void onNewIntent(Intent intent) {
      super.onNewIntent(intent);

      // A notification that arrives while this instance already exists comes here instead of
      // onCreate; setIntent is not called, so getIntent() still returns the earlier intent.
      if ((intent != null) && intent.hasExtra("EXTRA_NOTIFICATION_ID")) {
         showNotification(intent);
      }
   }

   @Override
   protected void onResume() {
      super.onResume();

      isActive = true;

      // Unregistering first replaces any host registered before, so Locator resolves
      // NotificationHost to the activity that was resumed last; onPause unregisters it again.
      Locator.unregister(NotificationHost.class);
      Locator.register(NotificationHost.class, this);
   }

   @Override
   protected void onPause() {
      super.onPause();

      isActive = false;

      Locator.unregister(NotificationHost.class);
   }

   @Override
   public void showNotification(Intent intent) {
      // A new task is created on each call because an AsyncTask instance can run only once, and
      // the check may make a blocking service call.
      new CheckNotificationTask().execute(intent);
   }

   /**
    * Takes the dialog title and text from extras and picks buttons by id: 0 gets Close only, 1 and
    * 4 get Close plus Enter when joining is allowed, 2 gets Decline and Accept with the token, and
    * any other id, including -1 when the extra is missing, gets no buttons.
    */
   void showCheckedNotification(final Intent intent) {
      // A dialog cannot be shown on a finishing activity, so the notification is dropped in that
      // case.
      if (!isFinishing()) {
         final AlertDialog.Builder builder = new AlertDialog.Builder(this);
         builder.setTitle(intent.getStringExtra("EXTRA_NOTIFICATION_TITLE"));
         builder.setMessage(intent.getStringExtra("EXTRA_NOTIFICATION_TEXT"));

         final int notificationId = intent.getIntExtra("EXTRA_NOTIFICATION_ID", -1);

         switch (notificationId) {
         case 0:
            builder.setNeutralButton(R.string.close, null);
            break;

         case 1:
         case 4:
            builder.setNeutralButton(R.string.close, null);

            if (intent.getBooleanExtra("EXTRA_NOTIFICATION_SESSION_CAN_JOIN", false)) {
               // The session id is read now because the listener runs later, when the user presses
               // Enter.
               final String sessionId = intent.getStringExtra("EXTRA_NOTIFICATION_SESSION_ID");
               builder.setPositiveButton(R.string.enter, new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                     onEnterSession(sessionId);
                  }
               });
            }

            break;

         case 2:
            final String token = intent.getStringExtra("EXTRA_NOTIFICATION_TOKEN");
            builder.setNegativeButton(R.string.decline, new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int which) {
                  onDeclineContactRequest(token);
               }
            });
            builder.setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int which) {
                  onAcceptContactRequest(token);
               }
            });
            break;
         }

         alertDialog = builder.create();
         assert alertDialog != null;
         // When the dialog closes, the extras of the activity's current intent are cleared, so
         // later checks of getIntent() for the id extra, as in onCreate, find nothing.
         alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
               final Intent intent = getIntent();
               if ((intent != null) && intent.hasExtra("EXTRA_NOTIFICATION_ID")) {
                  intent.replaceExtras((Bundle) null);
               }
            }
         });
         alertDialog.show();
      }
   }

   /**
    * Fetches the session in the background and acts on its state only if the activity is still
    * active. NO_STARTED and STOPPED show an information dialog, ACTIVE and PAUSE open the session,
    * and any other state or a failed fetch does nothing.
    */
   void onEnterSession(final String sessionId) {
      new AsyncTask<String, Void, MobileConferenceSessionInfoDTO>() {
         @Override
         protected MobileConferenceSessionInfoDTO doInBackground(String... params) {
            MobileConferenceSessionInfoDTO result = null;
            try {
               result = fetchConferenceSession(params[0]);
            } catch (ApiException exc) {
               // do nothing
            } catch (InterruptedException exc) {
               // do nothing
            }
            return result;
         }

         @Override
         protected void onPostExecute(MobileConferenceSessionInfoDTO result) {
            // result is null when the fetch threw ApiException or was interrupted, so a failure
            // ends silently.
            if (isActive && (result != null)) {
               switch (result.mState.mValue) {
                  case NO_STARTED:
                     if (!isFinishing()) {
                        alertDialog = new AlertDialog.Builder(NotificationHostActivity.this)
                              .setMessage(R.string.eventNotStartedYet)
                              .setPositiveButton(R.string.ok, null)
                              .show();
                     }
                     break;

                  case ACTIVE:
                  case PAUSE:
                     goToConference(result);
                     break;

                  case STOPPED:
                     if (!isFinishing()) {
                        alertDialog = new AlertDialog.Builder(NotificationHostActivity.this)
                              .setMessage(R.string.conferenceAlreadyStopped)
                              .setPositiveButton(R.string.ok, null)
                              .show();
                     }
                     break;
               }
            }
         }
      }.execute(sessionId);
   }

   /**
    * Wraps the string id in a ConferenceSessionId and returns the mReturn field of the service
    * response. The call blocks, so both callers run it inside doInBackground.
    */
   MobileConferenceSessionInfoDTO fetchConferenceSession(String sessionId) throws ApiException, InterruptedException {
      ConferenceSessionId id = new ConferenceSessionId();
      id.mId = sessionId;
      ConferenceWebServiceSoapBinding conference = Locator.locate(Api.class).getConferenceService();
      // The LEVEL_USER mask is passed to the conference service before the lookup; callers handle the
      // ApiException themselves.
      conference.suppressErrors(ApiError.LEVEL_USER);
      return conference.getConferenceSessionInfoById(new GetConferenceSessionInfoById(id)).mReturn;
   }

   /**
    * Protected so subclasses can override it; it passes the session id and name as extras to
    * SessionStartActivity.
    */
   protected void goToConference(MobileConferenceSessionInfoDTO sessionInfo) {
      Intent i = new Intent(this, SessionStartActivity.class);
      i.putExtra("conference_session_id", sessionInfo.mId.mId);
      i.putExtra("conference_session_name", sessionInfo.mName);
      startActivity(i);
   }

   /**
    * Sends the accept call for the token on a background thread; an ApiException or an
    * interruption makes the task's result false instead of propagating.
    */
   void onAcceptContactRequest(final String notificationId) {
      new AsyncTask<String, Void, Boolean>() {
         @Override
         protected Boolean doInBackground(String... params) {
            boolean result = true;
            try {
               NotificationId id = new NotificationId();
               id.mId = params[0];
               Locator.locate(Api.class).getContactService().acceptInvitation(new AcceptInvitation(id));
            } catch (ApiException exc) {
               result = false;
            } catch (InterruptedException exc) {
               result = false;
            }
            return result;
         }
      }.execute(notificationId);
   }

   /**
    * Same as onAcceptContactRequest, but calls rejectInvitation.
    */
   void onDeclineContactRequest(final String notificationId) {
      new AsyncTask<String, Void, Boolean>() {
         @Override
         protected Boolean doInBackground(String... params) {
            boolean result = true;
            try {
               NotificationId id = new NotificationId();
               id.mId = params[0];
               Locator.locate(Api.class).getContactService().rejectInvitation(new RejectInvitation(id));
            } catch (ApiException exc) {
               result = false;
            } catch (InterruptedException exc) {
               result = false;
            }
            return result;
         }
      }.execute(notificationId);
   }

   /**
    * Does the checking in doInBackground but returns the UI work as a Runnable, so every dialog is
    * built in onPostExecute on the main thread.
    */
   class CheckNotificationTask extends AsyncTask<Intent, Void, Runnable> {

      @Override
      protected Runnable doInBackground(Intent... params) {
         final Intent intent = params[0];

         Runnable job = null;

         // Only ids 1 and 4 with joining allowed are checked against the server; every other
         // intent keeps job null and falls through to the plain notification.
         final int notificationId = intent.getIntExtra("EXTRA_NOTIFICATION_ID", -1);
         switch (notificationId) {
         case 1:
         case 4:
            if (intent.getBooleanExtra("EXTRA_NOTIFICATION_SESSION_CAN_JOIN", false)) {
               try {
                  String sessionId = intent.getStringExtra("EXTRA_NOTIFICATION_SESSION_ID");
                  MobileConferenceSessionInfoDTO sessionInfo = fetchConferenceSession(sessionId);
                  // mDeleted is a Boolean that may be null, and null counts as not deleted.
                  if ((sessionInfo.mDeleted != null) && sessionInfo.mDeleted) {
                     job = new Runnable() {
                        @Override
                        public void run() {
                           if (!isFinishing()) {
                              alertDialog = new AlertDialog.Builder(NotificationHostActivity.this)
                                    .setMessage(R.string.conferenceAlreadyDeleted)
                                    .setPositiveButton(R.string.ok, null)
                                    .show();
                           }
                        }
                     };
                  } else {
                     // Only STOPPED replaces the notification; NO_STARTED, ACTIVE and PAUSE leave
                     // job null, so the usual dialog with its Enter button is shown.
                     if (sessionInfo.mState.mValue == ConferenceSessionState.Value.STOPPED) {
                        job = new Runnable() {
                           @Override
                           public void run() {
                              if (!isFinishing()) {
                                 alertDialog = new AlertDialog.Builder(NotificationHostActivity.this)
                                       .setMessage(R.string.conferenceAlreadyStopped)
                                       .setPositiveButton(R.string.ok, null)
                                       .show();
                              }
                           }
                        };
                     }
                  }
               } catch (ApiException exc) {
                  // A service error replaces the notification with a dialog saying the conference
                  // info could not be fetched.
                  job = new Runnable() {
                     @Override
                     public void run() {
                        if (!isFinishing()) {
                           alertDialog = new AlertDialog.Builder(NotificationHostActivity.this)
                                 .setMessage(R.string.couldNotFetchConferenceInfo)
                                 .setPositiveButton(R.string.ok, null)
                                 .show();
                        }
                     }
                  };
               } catch (InterruptedException exc) {
                 // On interruption job is still null here, so onPostExecute shows nothing at all.
                 return job;
               }
            }
            break;
         }

         // Reached when no check replaced the notification, for example id 2, or id 1 with a
         // session that is neither deleted nor stopped.
         if (job == null) {
            job = new Runnable() {
               @Override
               public void run() {
                  showCheckedNotification(intent);
               }
            };
         }

         return job;
      }

      @Override
      protected void onPostExecute(Runnable job) {
         if (job != null) {
            job.run();
         }
      }
   }
}
