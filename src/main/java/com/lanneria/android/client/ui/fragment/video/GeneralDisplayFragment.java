/*
 * Base for fragments that show or hide a container view in the host activity. The container is
 * chosen by a layout attribute or by setContainerToHideWith. The shown state comes from the
 * initially-hidden attribute on first creation and from saved state afterwards. It is reapplied
 * without animation after each resume, and show() changes it with an optional fade. The host
 * context must implement Interface, which subclasses reach through getExternals while attached.
 */
package com.lanneria.android.client.ui.fragment.video;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.lanneria.android.client.R;
import com.lanneria.android.client.ui.VideoActivity;
import com.lanneria.android.client.ui.fragment.MindFragment;
import com.lanneria.android.client.ui.fragment.video.controls.ExternalControls;

public abstract class GeneralDisplayFragment extends MindFragment {

    /**
     * Set from the context in onAttach and cleared in onDetach.
     */
    @Nullable
    private Interface externals;

    private static final String EXTRA_IS_SHOWN = "extra_is_shown";

    @IdRes
    private int containerToHide;
    /**
     * isShown is true until onCreate decides. isInitiallyHidden is filled by onInflate.
     */
    private boolean isShown = true, isInitiallyHidden = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host does not implement Interface.
        externals = (Interface) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // For a fragment declared in a layout, onInflate runs before onCreate, so the attribute
        // has already been read here. A recreated fragment uses its saved flag instead.
        if (savedInstanceState == null) {
            this.isShown = !isInitiallyHidden;
        } else {
            this.isShown = savedInstanceState.getBoolean(EXTRA_IS_SHOWN);
        }
    }

    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);

        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GeneralDisplayFragment);
        if (typedArray != null) {
            // Indices 0 and 1 follow the attribute order of the GeneralDisplayFragment styleable.
            // A container id of 0 means none is set, which show() treats as nothing to do.
            containerToHide = typedArray.getResourceId(0, 0);
            isInitiallyHidden = typedArray.getBoolean(1, false);
            typedArray.recycle();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        final View view = getView();
        if (view != null) {
            // Posted to the view's queue so it runs on the UI thread once the current resume work
            // has finished.
            view.post(new Runnable() {
                @Override
                public void run() {
                    performShow(isShown, false, getActivity());
                }
            });
        }
    }

    public void setContainerToHideWith(@IdRes int id) {
        this.containerToHide = id;
        // Applies the stored state to the new container at once, without animation.
        performShow(isShown, false, getActivity());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(EXTRA_IS_SHOWN, this.isShown);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        externals = null;
    }

    public void show(boolean isShown, boolean animated) {
        // Does nothing when the state is unchanged or no container id is set.
        if (this.isShown != isShown && containerToHide != 0) {
            performShow(isShown, animated, getActivity());
        }
    }

    private void performShow(boolean isShown, boolean animated, Activity activity) {
        if (activity != null) {
            final View view = activity.findViewById(containerToHide);
            if (view != null) {
                // The state is recorded only once the container is found, so with no activity or
                // no view the call changes nothing.
                this.isShown = isShown;
                // An int of 1 or 0, widened to the float alpha.
                final int alpha = isShown ? 1 : 0;
                if (animated) {
                    // The listener handles visibility: it makes the view VISIBLE when a fade-in
                    // starts and GONE when a fade-out ends.
                    view.animate().alpha(alpha).setListener(new MyAnimatorListener(view, isShown));
                } else {
                    view.setVisibility(isShown ? View.VISIBLE : View.GONE);
                    view.setAlpha(alpha);
                }
            }
        }
    }

    public boolean isShown() {
        return this.isShown;
    }

    //return implementation of Interface or null, if fragment is not attached
    @Nullable
    protected Interface getExternals() {
        return externals;
    }

    public interface Interface extends ExternalControls {
        void onDemonstrationViewModeChanged();
        VideoActivity.Mode getVideoActivityMode();
    }

    private static class MyAnimatorListener implements Animator.AnimatorListener {

        private final View view;
        private final boolean isShown;

        private MyAnimatorListener(View view, boolean isShown) {
            this.view = view;
            this.isShown = isShown;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            if (isShown) {
                view.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (!isShown) {
                view.setVisibility(View.GONE);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }
}
