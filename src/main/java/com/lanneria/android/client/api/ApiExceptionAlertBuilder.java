/*
 * Builds an alert dialog that explains an ApiException by wrapping an AlertDialog.Builder, so
 * callers can set the title and an optional retry button before calling create or show. The
 * message is chosen only at create time. A level-4 ApiError supplies its own localized string
 * resource. Anything else, including an exception that has no ApiError, falls back to the generic
 * unexpected-server-error text.
 */
package com.lanneria.android.client.api;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lanneria.android.client.R;

public class ApiExceptionAlertBuilder {

    private Context context;

    private AlertDialog.Builder wrappedBuilder;

    private ApiException apiException;

    public ApiExceptionAlertBuilder(Context context, ApiException apiException) {

        this.context = context;
        this.wrappedBuilder = new AlertDialog.Builder(context);
        this.apiException = apiException;
    }

    public ApiExceptionAlertBuilder setRetryCallback(final Runnable retryCallback) {

        wrappedBuilder.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                retryCallback.run();
            }
        });
        return this;
    }

    public ApiExceptionAlertBuilder setTitle(int titleResId) {

        wrappedBuilder.setTitle(titleResId);
        return this;
    }

    public ApiExceptionAlertBuilder setTitle(String title) {

        wrappedBuilder.setTitle(title);
        return this;
    }

    /**
     * Each call adds the OK button and sets the message again on the same wrapped builder, so it
     * works after the setters in any order.
     */
    public AlertDialog create() {

        String reasonText;

        ApiError error = apiException.getApiError();
        if (error != null && error.getLevel() == 4) {
            reasonText = context.getString(error.getLocalizedMessageResourceId());
        } else {
            reasonText = context.getString(R.string.unexpectedServerError);
        }

        wrappedBuilder.setNeutralButton(R.string.ok, null);
        wrappedBuilder.setMessage(reasonText);
        return wrappedBuilder.create();
    }

    public void show() {

        create().show();
    }
}
