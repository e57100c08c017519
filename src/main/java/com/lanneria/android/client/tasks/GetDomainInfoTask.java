/*
 * Runs one login-service call off the main thread. doInBackground builds a login service from the
 * first credentials passed and asks for the domain info of their server. onPostExecute then hands
 * the result, or null after an ApiException, to the listener on the main thread.
 */
package com.lanneria.android.client.tasks;

import android.os.AsyncTask;
import android.support.annotation.Nullable;

import com.lanneria.android.client.api.ApiCredentials;
import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.soap.login.dto.DomainDTO;
import com.lanneria.android.client.soap.login.dto.GetDomainInfo;
import com.lanneria.android.client.util.Debug;

/**
 * Fetches the domain info of the credentials' server; the listener gets null on failure.
 */
public class GetDomainInfoTask extends AsyncTask<ApiCredentials, Void, DomainDTO> {

    public interface Listener {
        void onResultArrived(@Nullable DomainDTO domainDTO);
    }

    private Listener mListener;

    /**
     * Read only in onPostExecute, so it may be set any time before the result arrives; with no
     * listener the result is dropped.
     */
    public void setResultListener(Listener listener) {
        mListener = listener;
    }

    @Override
    protected DomainDTO doInBackground(ApiCredentials... params) {
        // Only the first credentials are used, so execute must be given at least one.
        ApiCredentials credentials = params[0];
        try {
            return credentials.createLoginService().getDomainInfo(new GetDomainInfo(credentials.getServer())).mReturn;
        } catch (ApiException e) {
            Debug.log(e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(DomainDTO domainDTO) {
        if (mListener != null) {
            mListener.onResultArrived(domainDTO);
        }
    }
}
