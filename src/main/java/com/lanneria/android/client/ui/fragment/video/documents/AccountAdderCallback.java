/*
 * Reports the result of adding an account: either the added account or a cancellation.
 */
package com.lanneria.android.client.ui.fragment.video.documents;

public interface AccountAdderCallback {
    void onAccountAdded(String account);

    void onAddingCanceled();
}
