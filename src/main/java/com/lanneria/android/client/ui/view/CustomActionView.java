/*
 * Shows a horizontal bar that inflates one layout with a main content container and an icon strip,
 * and switches between the two. setMainView puts a single view into the main container and fades
 * it in after its first layout. When the call is exclusive, the icon strip fades out first, and
 * the swap runs as that animation's end action, so the new view appears only once the icons are
 * gone. clearMainView empties the main container and brings the icons back. The two containers are
 * looked up once here and shared by every method and by the inner runnable.
 */
package com.lanneria.android.client.ui.view;

import android.animation.Animator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanneria.android.client.R;
import com.lanneria.android.client.util.AndroidUtils;

public class CustomActionView extends LinearLayout {

    private ViewGroup containerMain;
    private ViewGroup containerIcons;

    public CustomActionView(Context context) {
        super(context);
        init();
    }

    public CustomActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomActionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Every constructor ends here. The inflated layout must contain the ids container and
     * containerIcons, or later calls fail on a null container.
     */
    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        LayoutInflater.from(getContext()).inflate(R.layout.view_list_host_action_bar, this);
        containerMain = (ViewGroup) findViewById(R.id.container);
        containerIcons = (ViewGroup) findViewById(R.id.containerIcons);
    }

    public void setMainView(View view, boolean exclusive, boolean animate) {
        // The runnable is always built with show true, so the main container fades from alpha 0 to
        // 1.
        SetMainViewRunnable setAction = new SetMainViewRunnable(view, true, animate);
        // Exclusive mode defers the swap until the icons are hidden. Otherwise the swap happens at
        // once and the icons stay visible.
        if (exclusive) {
            setIconsVisible(false, animate, setAction);
        } else {
            setAction.run();
        }
    }

    /**
     * The main content is removed at once, even when animate is true; only the icons' return is
     * animated. Calling this with no main view set still shows the icons.
     */
    public void clearMainView(boolean animate) {
        containerMain.removeAllViews();
        setIconsVisible(true, animate, null);
    }

    public void addIcon(int drawableResId, OnClickListener listener) {
        addIcon(
                ContextCompat.getDrawable(getContext(), drawableResId),
                listener
        );
    }

    public void addIcon(Drawable drawable, OnClickListener listener) {
        ImageView imageView = new ImageView(getContext());
        imageView.setImageDrawable(drawable);
        imageView.setOnClickListener(listener);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setPadding(getIconPadding(), 0, getIconPadding(), 0);
        containerIcons.addView(
                imageView,
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                )
        );
    }

    /**
     * Converts 16 dp to pixels. For example, a density factor of 2.0 gives 32 px on each side.
     */
    private int getIconPadding() {
        return (int) (AndroidUtils.getPixelsInDip(getContext()) * 16.0f);
    }

    /**
     * When showing, the strip is made VISIBLE before the fade so the rising alpha can be seen.
     * When hiding, it becomes GONE only after the fade ends, so it keeps its space while it fades
     * out. endAction runs after the fade, or at once when there is no animation.
     */
    private void setIconsVisible(final boolean visible, boolean animate, final Runnable endAction) {
        if (visible) {
            containerIcons.setVisibility(VISIBLE);
        }
        final float alpha = visible ? 1.0f : 0.0f;
        if (animate) {
            // The fade runs for 150 ms. Only onAnimationEnd acts; the other callbacks do nothing.
            containerIcons.animate().setDuration(150L).alpha(alpha).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (!visible) {
                        containerIcons.setVisibility(GONE);
                    }
                    if (endAction != null) {
                        endAction.run();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            }).start();
        } else {
            // Without animation, alpha and visibility are set together, so the strip's state is
            // final before endAction runs.
            containerIcons.setAlpha(alpha);
            containerIcons.setVisibility(visible ? VISIBLE : GONE);
            if (endAction != null) {
                endAction.run();
            }
        }
    }

    /**
     * True while the main container holds any child, whether it was set or not yet cleared.
     */
    public boolean hasMainView() {
        return containerMain.getChildCount() > 0;
    }

    /**
     * Wraps the swap in an object so it can run either directly or as the end action of the icon
     * fade.
     */
    private class SetMainViewRunnable implements Runnable {

        private final View view;
        private final boolean show;
        private final boolean animate;

        private SetMainViewRunnable(View view, boolean show, boolean animate) {
            this.view = view;
            this.show = show;
            this.animate = animate;
        }

        @Override
        public void run() {
            // With show true, the container starts fully transparent, so the new view is not seen
            // before it has been laid out.
            containerMain.setAlpha(show ? 0.0f : 1.0f);
            containerMain.removeAllViews();
            containerMain.addView(
                    view,
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                    )
            );
            // The fade to the target alpha waits for the view's first layout. The listener then
            // removes itself, so later layouts do not fade again.
            view.addOnLayoutChangeListener(new OnLayoutChangeListener() {

                @Override
                public void onLayoutChange(View v,
                                           int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    final float alpha = show ? 1.0f : 0.0f;
                    if (animate) {
                        containerMain.animate().setDuration(150L).alpha(alpha);
                    } else {
                        containerMain.setAlpha(alpha);
                    }
                    v.removeOnLayoutChangeListener(this);
                }
            });

            // Focus is requested for every view. An EditText also gets the soft keyboard forced
            // open.
            view.requestFocus();

            if (view instanceof EditText) {
                InputMethodManager ime = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                ime.showSoftInput(view, InputMethodManager.SHOW_FORCED);
            }
        }
    }
}
