// Stand-in for com.jeremyfeinstein.slidingmenu.lib.SlidingMenu (the SlidingMenu library by Jeremy
// Feinstein, in the app's own variant with a state listener; no registry serves it): a menu behind
// the window that the content slides away from, to the left side only.
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the menu view behind and the window's content above it. Showing the menu slides the
 * content right by the menu width; the content can also be dragged, per the touch mode. While the
 * menu shows, a tap on the content hides it.
 */
public class SlidingMenu extends FrameLayout {

    private static final int LEFT = 0;
    private static final int TOUCHMODE_MARGIN = 0;
    private static final int TOUCHMODE_NONE = 2;
    private static final int SLIDING_WINDOW = 0;
    private static final int ANIMATION_DURATION = 250;

    private final FrameLayout mBehind;
    private final FrameLayout mAbove;
    private final List<View> mIgnoredViews = new ArrayList<>();
    private final int mTouchSlop;
    private final int mTouchMargin;

    private View mMenu;
    private Drawable mShadowDrawable;
    private int mShadowWidth;
    private float mFadeDegree;
    private int mTouchModeAbove = TOUCHMODE_MARGIN;
    private int mBehindWidth;
    /**
     * How far the menu is shown, from 0 (content only) to 1 (menu fully shown).
     */
    private float mOpenFraction;
    private boolean mMenuShowing;
    private ValueAnimator mAnimator;
    private StateChangeListener mStateChangeListener;

    private float mDownX;
    private float mDownY;
    private float mDownFraction;
    private boolean mDragging;
    private boolean mTouchIgnored;

    public SlidingMenu(Activity activity) {
        super(activity);
        mBehind = new FrameLayout(activity);
        mAbove = new FrameLayout(activity);
        mBehindWidth = activity.getResources().getDisplayMetrics().widthPixels * 4 / 5;
        addView(mBehind, new LayoutParams(mBehindWidth, LayoutParams.MATCH_PARENT, Gravity.LEFT));
        addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mTouchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        mTouchMargin = (int) (48 * activity.getResources().getDisplayMetrics().density);
        setOpenFraction(0f);
    }

    /**
     * Only the left menu (mode 0) is stood in for.
     */
    public void setMode(int mode) {
        if (mode != LEFT) {
            throw new IllegalArgumentException("only the left menu is supported");
        }
    }

    public void setShadowWidthRes(int resId) {
        mShadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    public void setShadowDrawable(int resId) {
        mShadowDrawable = getResources().getDrawable(resId, getContext().getTheme());
        invalidate();
    }

    /**
     * How dark the hidden part of the menu is drawn, from 0 to 1.
     */
    public void setFadeDegree(float fadeDegree) {
        // There is no range check in this stub; the library rejects a degree outside 0 to 1 with
        // an IllegalStateException.
        mFadeDegree = fadeDegree;
        invalidate();
    }

    /**
     * 0: the content is dragged from its left margin; 1: from anywhere; 2: never.
     */
    public void setTouchModeAbove(int touchMode) {
        // Any value is kept here, and one other than 0 or 2 acts like 1 (drag from anywhere); the
        // library throws an IllegalStateException for a mode other than margin, full screen or
        // none.
        mTouchModeAbove = touchMode;
    }

    /**
     * Moves the window's content (slide style 0, the only one stood in for) into this view, and
     * puts this view in the window instead.
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        if (slideStyle != SLIDING_WINDOW) {
            throw new IllegalArgumentException("only the sliding window is supported");
        }
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[] {android.R.attr.windowBackground});
        int background = a.getResourceId(0, 0);
        a.recycle();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        decor.removeView(content);
        // The content now needs its own background, or the menu would show through it.
        if (content.getBackground() == null && background != 0) {
            content.setBackgroundResource(background);
        }
        mAbove.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        decor.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutResId) {
        mBehind.removeAllViews();
        mMenu = LayoutInflater.from(getContext()).inflate(layoutResId, mBehind, false);
        mBehind.addView(mMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public View getMenu() {
        return mMenu;
    }

    public void setBehindWidthRes(int resId) {
        mBehindWidth = getResources().getDimensionPixelSize(resId);
        mBehind.getLayoutParams().width = mBehindWidth;
        mBehind.requestLayout();
        setOpenFraction(mOpenFraction);
    }

    public void setStateChangeListener(StateChangeListener listener) {
        mStateChangeListener = listener;
    }

    public boolean isMenuShowing() {
        return mMenuShowing;
    }

    public void showMenu() {
        showMenu(true);
    }

    public void showMenu(boolean animate) {
        moveTo(true, animate);
    }

    public void showContent() {
        moveTo(false, true);
    }

    public void toggle() {
        moveTo(!mMenuShowing, true);
    }

    /**
     * Touches that start in an ignored view never drag the content.
     */
    public void addIgnoredView(View view) {
        if (!mIgnoredViews.contains(view)) {
            mIgnoredViews.add(view);
        }
    }

    public void removeIgnoredView(View view) {
        mIgnoredViews.remove(view);
    }

    private void moveTo(boolean menuShowing, boolean animate) {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        float target = menuShowing ? 1f : 0f;
        if (animate && mOpenFraction != target) {
            mAnimator = ValueAnimator.ofFloat(mOpenFraction, target);
            // The duration is a fixed 250 ms here; the library works out its duration from the
            // distance left and the fling speed.
            mAnimator.setDuration(ANIMATION_DURATION);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setOpenFraction((Float) animation.getAnimatedValue());
                }
            });
            mAnimator.start();
        } else {
            setOpenFraction(target);
        }
        if (mMenuShowing != menuShowing) {
            mMenuShowing = menuShowing;
            if (mStateChangeListener != null) {
                mStateChangeListener.onSlidingMenuStateChanged(this,
                        menuShowing ? State.CLOSED : State.OPEN, menuShowing ? State.OPEN : State.CLOSED);
            }
        }
    }

    private void setOpenFraction(float fraction) {
        mOpenFraction = fraction;
        mAbove.setTranslationX(fraction * mBehindWidth);
        // Hidden menus take no touches or focus.
        mBehind.setVisibility(fraction > 0 ? VISIBLE : INVISIBLE);
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDownFraction = mOpenFraction;
                mDragging = false;
                mTouchIgnored = isInIgnoredView(ev) || mTouchModeAbove == TOUCHMODE_NONE
                        || (!mMenuShowing && mTouchModeAbove == TOUCHMODE_MARGIN && mDownX > mTouchMargin);
                // While the menu shows, the content takes no touches: a tap on it hides the menu.
                return mMenuShowing && isOnContent(mDownX);
            case MotionEvent.ACTION_MOVE:
                return startsDrag(ev);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragging || startsDrag(ev)) {
                    float fraction = mDownFraction + (ev.getX() - mDownX) / mBehindWidth;
                    setOpenFraction(Math.max(0f, Math.min(1f, fraction)));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    // Only the position decides here, with more than half open settling open; the
                    // library also lets a fast enough fling pick the side.
                    moveTo(mOpenFraction > 0.5f, true);
                } else if (mMenuShowing && isOnContent(ev.getX())) {
                    showContent();
                }
                mDragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    moveTo(mMenuShowing, true);
                }
                mDragging = false;
                return true;
            default:
                return true;
        }
    }

    private boolean startsDrag(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        if (!mTouchIgnored && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
            mDragging = true;
            if (mAnimator != null) {
                mAnimator.cancel();
                mAnimator = null;
            }
        }
        return mDragging;
    }

    private boolean isOnContent(float x) {
        return x >= mOpenFraction * mBehindWidth;
    }

    private boolean isInIgnoredView(MotionEvent ev) {
        int[] location = new int[2];
        for (View view : mIgnoredViews) {
            view.getLocationOnScreen(location);
            if (view.isShown() && ev.getRawX() >= location[0] && ev.getRawX() < location[0] + view.getWidth()
                    && ev.getRawY() >= location[1] && ev.getRawY() < location[1] + view.getHeight()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Darkens the menu while it is partly hidden, and draws the shadow along the content's edge.
     */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        if (child == mBehind && mOpenFraction > 0 && mFadeDegree > 0) {
            int alpha = (int) (mFadeDegree * (1 - mOpenFraction) * 255);
            canvas.save();
            canvas.clipRect(0, 0, mOpenFraction * mBehindWidth, getHeight());
            canvas.drawColor(Color.argb(alpha, 0, 0, 0));
            canvas.restore();
        } else if (child == mAbove && mOpenFraction > 0 && mShadowDrawable != null && mShadowWidth > 0) {
            int left = (int) (mOpenFraction * mBehindWidth);
            mShadowDrawable.setBounds(left - mShadowWidth, 0, left, getHeight());
            mShadowDrawable.draw(canvas);
        }
        return result;
    }

    public enum State {
        CLOSED,
        OPEN
    }

    public interface StateChangeListener {
        void onSlidingMenuStateChanged(SlidingMenu menu, State oldState, State newState);
    }
}
