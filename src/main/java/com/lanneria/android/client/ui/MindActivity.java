/*
 * Base screen that keeps track of its fragments. Fragments report attach, detach, resume and pause
 * through the ActivityToFragmentInterface hooks, and the activity keeps two ordered lists of them
 * without repeats, handing out only copies. Detaching removes a fragment from both lists, so a
 * fragment whose pause was never reported still leaves the resumed list. Dialogs are shown through
 * showDialogFragment, which swaps out any dialog under the same tag in one transaction.
 */
package com.lanneria.android.client.ui;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.lanneria.android.client.controller.analytics.AutomaticScreenAnalyticsActivity;
import com.lanneria.android.client.ui.fragment.ActivityToFragmentInterface;

import java.util.ArrayList;

/**
 * Base of the app's screens. It keeps the fragments that report their attach and resume through
 * ActivityToFragmentInterface, and shows dialog fragments by tag.
 */
public abstract class MindActivity extends AutomaticScreenAnalyticsActivity implements ActivityToFragmentInterface {

    /**
     * Fragments in order of first attach; the contains check keeps a repeated attach call from
     * adding the same fragment a second time or moving it.
     */
    private final ArrayList<Fragment> mAttachedFragments = new ArrayList<>();
    private final ArrayList<Fragment> mResumedFragments = new ArrayList<>();

    @Override
    public void onFragmentAttached(Fragment fragment) {
        if (!mAttachedFragments.contains(fragment)) {
            mAttachedFragments.add(fragment);
        }
    }

    @Override
    public void onFragmentDetached(Fragment fragment) {
        // Clearing both lists here keeps a detached fragment out of getResumedFragments even when
        // onFragmentPaused was not called for it.
        mAttachedFragments.remove(fragment);
        mResumedFragments.remove(fragment);
    }

    @Override
    public void onFragmentResumed(Fragment fragment) {
        if (!mResumedFragments.contains(fragment)) {
            mResumedFragments.add(fragment);
        }
    }

    @Override
    public void onFragmentPaused(Fragment fragment) {
        mResumedFragments.remove(fragment);
    }

    /**
     * Returns a copy in resume order, so callers may change the fragments while walking it.
     */
    public ArrayList<Fragment> getResumedFragments() {
        return new ArrayList<>(mResumedFragments);
    }

    /**
     * Returns a copy in attach order.
     */
    public ArrayList<Fragment> getAttachedFragments() {
        return new ArrayList<>(mAttachedFragments);
    }

    /**
     * Shows the dialog under the tag; a dialog already shown under the same tag is removed first.
     */
    @Override
    public void showDialogFragment(String tag, DialogFragment dialogFragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment previous = fragmentManager.findFragmentByTag(tag);
        if (previous != null) {
            // The old dialog is removed in the same transaction that show commits, so two dialogs
            // under one tag are never on screen together.
            transaction.remove(previous);
        }
        dialogFragment.show(transaction, tag);
    }
}
