/*
 * Base dialog fragment that survives configuration changes through setRetainInstance. On attach it
 * registers with the host activity, which must implement ActivityToFragmentInterface, through a
 * weak reference, and it unregisters on detach. Requests to show another dialog while the fragment
 * is detached are queued and replayed the next time onCreateDialog runs. onStart hides the soft
 * keyboard and allows outside taps to cancel only when there is no user input. It also caps the
 * window height and registers the window with ViewServer, and onDestroyView unregisters it.
 */
package com.lanneria.android.client.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.lanneria.android.client.R;
import com.lanneria.android.client.util.ViewServer;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.Queue;

public abstract class RetainableDialogFragment extends DialogFragment {

    /**
     * A main-looper handler, so postDismiss runs later on the UI thread.
     */
    private final Handler uiThreadHandler = new Handler(Looper.getMainLooper());
    /**
     * Created lazily as a FIFO queue and drained in onCreateDialog.
     */
    private Queue<Runnable> actionsToRunAfterViewCreated;
    @Nullable
    private WeakReference<ActivityToFragmentInterface> anInterfaceWeakReference;

    /**
     * When true, outside touches do not cancel the dialog, so the user's input is kept.
     */
    protected abstract boolean isContainsUserInput();

    protected AlertDialog.Builder createDialogBuilder() {
        return new AlertDialog.Builder(getActivity());
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host context does not implement
        // ActivityToFragmentInterface.
        anInterfaceWeakReference = new WeakReference<>((ActivityToFragmentInterface) context);
        anInterfaceWeakReference.get().onFragmentAttached(this);
    }

    protected void postDismiss() {
        uiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // Allows state loss because the posted dismiss may run after the host has saved
                // its state.
                dismissAllowingStateLoss();
            }
        });
    }

    protected boolean isAttached() {
        // The reference is non-null from onAttach until onDetach, so this tracks attachment, not
        // whether the referent is still alive.
        return anInterfaceWeakReference != null;
    }

    protected void showDialogFragment(final String tag, final DialogFragment dialogFragment) {
        if (anInterfaceWeakReference != null) {
            anInterfaceWeakReference.get().showDialogFragment(tag,
                    dialogFragment);
        } else {
            // While detached, the request is queued and this method is called again from the queue
            // in the next onCreateDialog.
            doWhenViewCreated(new Runnable() {
                @Override
                public void run() {
                    showDialogFragment(tag, dialogFragment);
                }
            });
        }
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Queued actions run after the dialog exists; by then onAttach has set the reference.
        performQueuedActions();
        return dialog;
    }

    private void performQueuedActions() {
        if (actionsToRunAfterViewCreated != null) {
            while (actionsToRunAfterViewCreated.size() > 0) {
                actionsToRunAfterViewCreated.poll().run();
            }
        }
    }

    protected void doWhenViewCreated(final Runnable runnable) {
        if (actionsToRunAfterViewCreated == null) {
            actionsToRunAfterViewCreated = new LinkedList<>();
        }
        actionsToRunAfterViewCreated.offer(runnable);
    }

    @Override
    public void onDetach() {
        if (anInterfaceWeakReference != null) {
            anInterfaceWeakReference.get().onFragmentDetached(this);
            anInterfaceWeakReference = null;
        }
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        if (dialog != null) {
            // Keeps the keyboard hidden when the dialog first shows.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            dialog.setCanceledOnTouchOutside(!isContainsUserInput());
            final int maxCardHeight = getResources().getDimensionPixelSize(R.dimen.maxCardHeight);
            // Wraps the width and fixes the height to the maxCardHeight dimension.
            setWindowLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, maxCardHeight);
            ViewServer.get(getActivity()).addWindow(dialog.getWindow().getDecorView(),
                    getClass().getCanonicalName());
        }
    }

    protected void setWindowLayoutParams(final int width, final int height) {
        final Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(width, height);
        }
    }

@Override
    public void onDestroyView() {
            final Dialog dialog = getDialog();
            if (dialog != null) {
                // Clears the dismiss message so that tearing down the dialog's view, for example
                // during a configuration change, does not send a dismiss to this retained
                // fragment.
                dialog.setDismissMessage(null);
                ViewServer.get(getActivity()).removeWindow(dialog.getWindow().getDecorView());
            }
        super.onDestroyView();
    }
}
