/*
 * A FrameLayout that switches between a progress view and its other children by fading their
 * alpha. Children added through addView are sorted into content views or the progress and spacer
 * views, and each gets an alpha that matches the current state. The first setProgress call applies
 * its state at once without animation. Later calls post one update to the message queue and merge
 * any further calls into the same pending state until updateState runs. setShowProgressInFront
 * sets whether the progress view sits above or below the content, and whether content is hidden
 * while progress shows.
 */
package com.lanneria.android.client.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanneria.android.client.R;

import java.util.ArrayList;
import java.util.List;

public class ProgressContainerView extends FrameLayout {
	/**
	 * Length of each alpha animation in milliseconds, passed to ViewPropertyAnimator.setDuration.
	 */
	public static final int FADE_DURATION_MS = 180;

	private static class State {
		boolean isProgress;
		boolean isAnimate;

		private State(boolean isProgress, boolean isAnimate) {
			this.isProgress = isProgress;
			this.isAnimate = isAnimate;
		}
	}

	private class UpdateTask implements Runnable {
		@Override
		public void run() {
			updateState();
		}
	}

	/**
	 * One reused instance, so each post refers to the same runnable.
	 */
	private final Runnable updateTask = new UpdateTask();

    private List<View> contentViews = new ArrayList<View>();
    /**
     * When false, content views stay fully visible and only the progress view fades; set through
     * setShowProgressInFront.
     */
    private boolean hideViews = true;

	private View progressView;
    private View frameLayoutBugFix;
	/**
	 * currentState is null until the first setProgress call; pendingState is non-null only between
	 * a setProgress call and the updateState that consumes it.
	 */
	private State currentState, pendingState;

	public ProgressContainerView(Context context) {
		super(context);
		init(context, null);
	}

	public ProgressContainerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public ProgressContainerView(Context context, AttributeSet attrs,
	                             int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		int progressViewId = R.layout.view_progress;
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs,
					R.styleable.ProgressContainerView);
			// Index 0 of the styleable array is read as the progress layout; without attributes
			// the default layout stays.
			progressViewId = a.getResourceId(0, progressViewId);
			a.recycle();
		}

		progressView = LayoutInflater.from(context).inflate(progressViewId,
				this, false);

        // Empty full-size child that works around a FrameLayout layout issue
        frameLayoutBugFix = new FrameLayout(context);
        // Goes through the addView override, so the spacer gets the progress alpha instead of
        // joining contentViews.
        addView(frameLayoutBugFix, -1, new LayoutParams(-1, -1));

		// Also routed through the override, which starts it at alpha 0 because no state exists
		// yet.
		addView(progressView);
	}

	@Override
	public void addView(@NonNull View child, int index, ViewGroup.LayoutParams params) {
		if (child != progressView && child != frameLayoutBugFix && !contentViews.contains(child)) {
			contentViews.add(child);
			// Before any state, content is visible; afterwards it takes the opposite of the
			// progress flag, e.g. alpha 0 while progress shows.
			child.setAlpha(currentState == null ? 1f : currentState.isProgress ? 0 : 1);
		} else {
			// Progress and spacer views start hidden before the first state and follow the
			// progress flag after it.
			child.setAlpha(currentState == null ? 0f : currentState.isProgress ? 1 : 0);
		}
		super.addView(child, index, params);
	}

	public void setProgress(boolean isProgress) {
		setProgress(isProgress, true);
	}

	public void setProgress(boolean isProgress, boolean isAnimate) {
		// A request equal to the applied state is ignored only when nothing is pending; a pending
		// state must still be overwritten.
		if (pendingState == null && currentState != null
				&& currentState.isProgress == isProgress)
			return;

		if (currentState == null) {
			// First call: applied synchronously and never animated, so the initial display shows
			// no fade.
			pendingState = new State(isProgress, false);
			updateState();
		} else if (pendingState == null) {
			pendingState = new State(isProgress, isAnimate);
			// Later calls are deferred to the next message-loop pass; calls in between only change
			// the pending values in the else branch, so several toggles collapse into one update.
			post(updateTask);
		} else {
			pendingState.isProgress = isProgress;
			pendingState.isAnimate = isAnimate;
		}
	}

	private void updateState() {
		// Dropped when nothing is pending or the pending flag matches what is shown; e.g. true,
		// then false, then true before the post runs ends here with no fade.
		if (pendingState == null
				|| (currentState != null && currentState.isProgress == pendingState.isProgress)) {
			pendingState = null;
			return;
		}

		// Animation is forced off when there is no previous state.
		boolean isAnimate = currentState != null && pendingState.isAnimate;

		currentState = pendingState;
		pendingState = null;

		if (currentState.isProgress)
			fadeIn(progressView, isAnimate);
		else
			fadeOut(progressView, isAnimate);

        if (hideViews) {
            for (View contentView : contentViews) {
                if (!currentState.isProgress) {
                    fadeIn(contentView, isAnimate);
                } else {
                    fadeOut(contentView, isAnimate);
                }
            }
        } else {
            for (View contentView : contentViews) {
                // Content is not hidden in this mode, so each content view is set straight to
                // alpha 1.
                fadeIn(contentView,false);
            }
        }
	}

	private void fadeOut(View view, boolean isAnimate) {
		fade(view, 1, 0, isAnimate);
	}

	private void fadeIn(View view, boolean isAnimate) {
		fade(view, 0, 1, isAnimate);
	}

	private void fade(View view, float startValue, float endValue,
	                  boolean isAnimate) {
		if (isAnimate) {
			// Alpha is reset to the start value first, so an animated fade runs the full range
			// even from a midway alpha.
			view.setAlpha(startValue);
			view.animate().alpha(endValue).
					setDuration(FADE_DURATION_MS);
		} else {
			view.setAlpha(endValue);
		}
	}

	public void setCustomProgressView(int progressView) {
		setCustomProgressView(LayoutInflater.from(getContext()).inflate(
				progressView, this, false));
	}

	public void setCustomProgressView(View progressView) {
		removeView(this.progressView);

		// Calls super.addView directly so the override does not put the new view into
		// contentViews; index 0 places it behind the others.
		super.addView(progressView, 0, new FrameLayout.LayoutParams(-1, -1));
		// Copies the old view's alpha so the visible state carries over to the replacement.
		progressView.setAlpha(this.progressView.getAlpha());

		this.progressView = progressView;
	}

    public void setShowProgressInFront(boolean showInFront) {
        // Progress in front leaves content visible underneath; progress behind fades content out
        // to reveal it.
        hideViews = !showInFront;
        removeView(progressView);
        if (showInFront) {
            // Index -1 appends it last, drawing above the content; index 0 draws it beneath.
            super.addView(progressView, -1, new FrameLayout.LayoutParams(-1, -1));
        } else {
            super.addView(progressView, 0, new FrameLayout.LayoutParams(-1, -1));
        }
    }
}
