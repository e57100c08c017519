/*
 * Reports an account selection result: either an existing account was chosen or a new account was
 * requested.
 */
package com.lanneria.android.client.ui.fragment.video.documents;

public interface AccountSelectorDialogCallback {
    void onAccountSelected(String account);

    void onNewAccountRequested();
}
