/*
 * Keeps one shared state (hidden, locked, busy, selected, text, count and icon) and mirrors it
 * onto any number of attached button views. Each setter stores its value and posts one coalesced
 * sync to the handler. That sync reapplies the state to every attached view and to the children
 * found under the controllableText, controllableCount and controllableIcon ids. Clicks go through
 * a single listener that runs the added listeners and then the abstract onClick, and it is
 * installed only while the button is ready for interaction. An activity can be attached through a
 * weak reference, with hooks for subclasses.
 */
package com.lanneria.android.client.ui.fragment.video;

import android.app.Activity;
import android.os.Handler;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanneria.android.client.R;
import com.lanneria.android.client.ui.view.CounterView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class ButtonController {

    @Nullable
    private WeakReference<Activity> activityWeakReference;
    /**
     * Bound to the looper of the thread that constructs the controller, so posted syncs run on
     * that thread.
     */
    private final Handler uiHandler = new Handler();
    private final List<View> attachedButtons = new ArrayList<>(2);
    private final OnClickListener onClickListener = new OnClickListener();
    /**
     * Visibility applied while hidden: GONE by default. Subclasses can choose another value, such
     * as INVISIBLE, through setHiddenMode.
     */
    private int hiddenMode = View.GONE;
    private boolean isHidden, isLocked, isBusy, isSelected;

    private String text;
    private int count;
    @DrawableRes
    private int iconResId;
    private final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            syncAllButtons();
        }
    };

    private ArrayList<View.OnClickListener> listeners = new ArrayList<>();

    /**
     * When true, a counter that is zero or not ready becomes INVISIBLE instead of GONE, so it
     * keeps its layout space.
     */
    private boolean isSupportCounting = false;
    public void setSupportsCounting(boolean isSupportCounting) {
        this.isSupportCounting = isSupportCounting;
    }

    //replaces the currently attached activity with the given one
    public void attachActivity(Activity activity) {
        // The previous activity gets its detaching hook before the new one is stored.
        detachActivity();
        activityWeakReference = new WeakReference<>(activity);
        onActivityAttached(activity);
    }

    //releases the attached activity, if any
    public void detachActivity() {
        if (activityWeakReference != null) {
            // The hook is skipped when the referent was already collected, but the reference is
            // still cleared.
            if (activityWeakReference.get() != null) {
                onActivityDetaching(activityWeakReference.get());
            }
            activityWeakReference = null;
        }
    }

    //invoked after an activity is attached
    protected void onActivityAttached(Activity activity) {

    }

    //invoked before the attached activity is released
    protected void onActivityDetaching(Activity activity) {

    }

    //return attach()ed activity or null, if controller is not attached
    @Nullable
    public Activity getActivity() {
        return activityWeakReference == null ? null : activityWeakReference.get();
    }

    protected void setHiddenMode(int hiddenMode) {
        this.hiddenMode = hiddenMode;
    }

    public void attachButton(View view) {
        if (view != null && !attachedButtons.contains(view)) {
            attachedButtons.add(view);
            // Each lookup caches the matching child as a tag on the button, keyed by its id, so
            // later syncs read the tag instead of searching the hierarchy.
            findInView(view, R.id.controllableText, TextView.class);
            findInView(view, R.id.controllableCount, TextView.class);
            findInView(view, R.id.controllableIcon, ImageView.class);

            // A newly attached button is synced at once rather than waiting for a posted sync.
            syncButtonStateWithControllerState(view);
        }
    }

    private void findInView(View view, @IdRes int id, Class<? extends View> clazz) {
        final View textView = view.findViewById(id);
        // A child with the id but the wrong type is stored as null, so the casts in the sync
        // methods see only null or the right type.
        if (textView != null && clazz.isInstance(textView)) {
            view.setTag(id, textView);
        } else {
            view.setTag(id, null);
        }
    }

    public void detachButton(View view) {
        if (view != null && attachedButtons.contains(view)) {
            attachedButtons.remove(view);
            freeButton(view);
        }
    }

    public void detachAllButtons() {
        // Removes from the end through the overridable detachButton, so a subclass's per-detach
        // logic runs for each button.
        while (isAnyButtonAttached()) {
            this.detachButton(attachedButtons.get(attachedButtons.size() - 1));
        }
    }

    public void setLocked(boolean locked) {
        isLocked = locked;
        postSyncAllButtons();
    }

    public void setBusy(boolean busy) {
        isBusy = busy;
        postSyncAllButtons();
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
        postSyncAllButtons();
    }

    public void setHidden(boolean hidden) {
        isHidden = hidden;
        postSyncAllButtons();
    }

    public void setText(String text) {
        this.text = text;
        postSyncAllButtons();
    }

    public void setCount(int count) {
        this.count = count;
        postSyncAllButtons();
    }

    public void setIconResId(@DrawableRes int iconRes) {
        this.iconResId = iconRes;
        postSyncAllButtons();
    }

    public abstract void onClick();

    private void postSyncAllButtons() {
        // Removing before posting coalesces calls: several setters in one pass, e.g. setText then
        // setCount, produce one sync that applies both values.
        uiHandler.removeCallbacks(updateRunnable);
        uiHandler.post(updateRunnable);
    }

    private void syncAllButtons() {
        for (View view : attachedButtons) {
            syncButtonStateWithControllerState(view);
        }
    }

    private void syncButtonStateWithControllerState(View buttonView) {
        syncRootView(buttonView);
        syncTextByTag(buttonView, R.id.controllableText, text);
        syncCountByTag(buttonView, R.id.controllableCount, count);
        syncImageByTag(buttonView, R.id.controllableIcon, iconResId);
    }

    private void syncRootView(View rootView) {
        final boolean enabled = syncViewState(rootView);
        // The listener is set only when the button is ready. A busy or hidden button therefore
        // does not call onClick, though it stays enabled unless locked.
        rootView.setOnClickListener(enabled ? onClickListener : null);
    }

    private void syncTextByTag(View rootView, @IdRes int id, String text) {
        final TextView view = (TextView) rootView.getTag(id);
        if (view != null) {
            syncViewState(view);
            view.setText(text);
        }
    }

    /**
     * Displays the counter only if its value is not 0 and the button is ready for interaction.
     * If counter should always be displayed regardless of its value, use CounterView.
     */
    private void syncCountByTag(View rootView, @IdRes int id, int count) {
        final TextView view = (TextView) rootView.getTag(id);
        if (view != null) {
            boolean visibleState = syncViewState(view);
            // Non-positive counts show empty text, e.g. count 3 shows "3" and count 0 shows "".
            view.setText(count > 0 ?  String.valueOf(count) : "");

            // A CounterView keeps the visibility that syncViewState gave it, so it shows even at
            // zero.
            if (view instanceof CounterView) { return; }

            if (count != 0 && visibleState) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(isSupportCounting ? View.INVISIBLE : View.GONE);
            }
        }
    }

    private void syncImageByTag(View rootView, @IdRes int id, int resId) {
        final ImageView view = (ImageView) rootView.getTag(id);
        if (view != null) {
            syncViewState(view);
            view.setImageResource(resId);
        }
    }

    //Return true if this control is ready for user interaction,
    //which implies that it is visible, not locked and not busy
    private boolean syncViewState(View view) {
        // Locked disables the view, while busy and hidden only make it not ready. For example, a
        // busy, unlocked button stays enabled and visible but returns false.
        final boolean visibleState = !isLocked;
        final boolean selectionState = visibleState && !isBusy && !isHidden;
        view.setVisibility(isHidden ? hiddenMode : View.VISIBLE);
        view.setEnabled(visibleState);
        view.setSelected(isSelected);
        return selectionState;
    }

    private void freeButton(View buttonView) {
        // Undoes the listener, tags and disabling set by the controller; visibility and selection
        // are left as they were.
        buttonView.setEnabled(true);
        buttonView.setOnClickListener(null);
        buttonView.setTag(R.id.controllableText, null);
        buttonView.setTag(R.id.controllableCount, null);
        buttonView.setTag(R.id.controllableIcon, null);
    }

    public boolean isLocked() {
        return isLocked;
    }

    public boolean isBusy() {
        return isBusy;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public boolean isHidden() {
        return isHidden;
    }

    protected boolean isAnyButtonAttached() {
        return attachedButtons.size() > 0;
    }

    public List<View> getAttachedButtons() {
        // Returns the live list, so changes made through it bypass attachButton and detachButton.
        return attachedButtons;
    }

    private class OnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Run custom set listeners first
            for(View.OnClickListener listener : listeners)
                listener.onClick(v);
            // Run the default onClick action
            ButtonController.this.onClick();
        }
    }

    /**
     * Set a custom OnClickListener that will run before the default
     * OnClick code.
     */
    public void addOnClickListener(View.OnClickListener listener) {
        // Removing first keeps a single entry per listener and moves a re-added listener to the
        // end of the run order.
        removeOnClickListener(listener); // Make sure no duplicates
        listeners.add(listener);
    }

    public void removeOnClickListener(View.OnClickListener listener) {
        listeners.remove(listener);
    }
}
