/*
 * Debug dialog. One button sends an intent with a stop action to CometService, and six buttons
 * each report an ApiError through the located Api, using a fixed level and recoverable flag per
 * button. It tells RetainableDialogFragment that it holds no user input, and it titles the dialog
 * "Debug console".
 */
package com.lanneria.android.client.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanneria.android.client.R;
import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiError;
import com.lanneria.android.client.service.CometService;
import com.lanneria.android.client.util.Locator;

public class DebugConsoleFragment extends RetainableDialogFragment {

   @Override
   protected boolean isContainsUserInput() {
      return false;
   }

   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {
      Dialog dialog = super.onCreateDialog(savedInstanceState);
      dialog.setTitle("Debug console");
      return dialog;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // attachToRoot is false because the fragment machinery adds the returned view itself.
      View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_debug_console, container, false);
      view.findViewById(R.id.buttonStopComet).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            Activity context = getActivity();
            // An explicit intent to CometService carrying the action string; the service decides
            // what the action does.
            context.startService(new Intent("com.lanneria.android.client.action.STOP_COMETTING", null, context, CometService.class));
         }
      });

      // Levels 1, 2 and 4 are each registered twice, once recoverable and once not.
      registerErrorSender(view, R.id.buttonSendErrorOR, 1, true);
      registerErrorSender(view, R.id.buttonSendErrorOU, 1, false);
      registerErrorSender(view, R.id.buttonSendErrorSR, 2, true);
      registerErrorSender(view, R.id.buttonSendErrorSU, 2, false);
      registerErrorSender(view, R.id.buttonSendErrorUR, 4, true);
      registerErrorSender(view, R.id.buttonSendErrorUU, 4, false);

      return view;
   }

   /**
    * The level and flag are captured when the button is registered; each click builds a new
    * ApiError from them with 0 as the third argument.
    */
   private void registerErrorSender(View view, int buttonId, final int level, final boolean recoverable) {
      view.findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            Locator.locate(Api.class).notifyError(new ApiError(level, recoverable, 0));
         }
      });
   }

}
