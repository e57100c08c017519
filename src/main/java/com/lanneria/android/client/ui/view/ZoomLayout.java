/*
 * Hosts a single child that the user can pinch to scale and drag to pan, applied as the child's
 * scale and translation properties. A ScaleGestureDetector updates mScale within MIN_SCALE and
 * MAX_SCALE, and a GestureDetector feeding this class's callbacks updates mDx and mDy. Both paths
 * go through checkBoundsAndApplyScaleAndTranslation, which clamps the translation so the scaled
 * child cannot be dragged past its edges. After user changes, listeners get the scale and the
 * hidden top and left extents; setScale, setLeftSide and setTopSide set such values without
 * reporting them back.
 */
package com.lanneria.android.client.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanneria.android.client.util.AndroidUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * A layout which is capable of accepting translate, scale gestures inside it
 */
public class ZoomLayout extends FrameLayout implements GestureDetector.OnGestureListener {

   private static final float MAX_SCALE = 4;

   private ScaleGestureDetector mScaleDetector;

   private GestureDetector mTranslateDetector;

   private float MIN_SCALE = 1; //this will be changed in layout routine, according to width/height of child
   private boolean mListenForTranslate = true;

   /**
    * Translation applied to the child in pixels; zero keeps the child at its laid-out position.
    */
   private float mDx = 0;
   private float mDy = 0;
   private float mScale = 1;

   /**
    * Last reported hidden extents above and left of the container, in units of the getPixelsInDip
    * factor; kept when the content edge lies inside the container.
    */
   private float mLeftSide = 0;
   private float mTopSide = 0;

   /**
    * Scale sent in the last notification, used to skip repeats.
    */
   private float mLastReportedScale = 1;

   /**
    * Reused by getChildViewRect so each call avoids allocating a matrix and rect.
    */
   private final Matrix mViewMatrix = new Matrix();
   private final RectF mViewRect = new RectF();

   /**
    * A set, so adding the same listener twice registers it once, and call order is unspecified.
    */
   private final Set<Listener> mListeners = new HashSet<>();

   public ZoomLayout(Context context) {
      super(context);
      init();
   }

   public ZoomLayout(Context context, AttributeSet attrs) {
      super(context, attrs);
      init();
   }

   public ZoomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      init();
   }

   @TargetApi(Build.VERSION_CODES.LOLLIPOP)
   public ZoomLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
      super(context, attrs, defStyleAttr, defStyleRes);
      init();
   }

   private void init() {
      //pinch-to-zoom gesture detector
      mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());

      //translate gesture detector
      mTranslateDetector = new GestureDetector(getContext(), this);
   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
   }

   @Override
   protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
      super.onLayout(changed, left, top, right, bottom);

      View child = getChild();
      if (child != null) {
         // Skipped until the child has a size, which avoids dividing by zero. Example: a 400x600
         // container holding an 800x600 child gives min(1, 600/600) and min(1, 400/800), so
         // MIN_SCALE is 0.5; a child smaller than the container keeps it at 1. The current mScale
         // is not re-clamped here.
         if (child.getWidth() != 0 && child.getHeight() != 0) {
            int childWidth = child.getWidth();
            int childHeight = child.getHeight();
            int width = getWidth();
            int height = getHeight();

            //ensure that whole widget is visible
            MIN_SCALE = Math.min(Math.min(1.0f, (height * 1.0f / childHeight)), Math.min(1.0f, (width * 1.0f / childWidth)));
         }
      }
   }

   @Override
   public void addView(@NonNull View child) {
      // Each addView overload rejects a second child, because getChild and all the scale math work
      // only on the child at index 0.
      if (getChildCount() > 0) throw new IllegalStateException("Can host only one direct child");

      super.addView(child);
   }

   @Override
   public void addView(@NonNull View child, int index) {
      if (getChildCount() > 0) throw new IllegalStateException("Can host only one direct child");

      super.addView(child, index);
   }

   @Override
   public void addView(@NonNull View child, ViewGroup.LayoutParams params) {
      if (getChildCount() > 0) throw new IllegalStateException("Can host only one direct child");

      super.addView(child, params);
   }

   @Override
   public void addView(@NonNull View child, int index, ViewGroup.LayoutParams params) {
      if (getChildCount() > 0) throw new IllegalStateException("Can host only one direct child");

      super.addView(child, index, params);
   }

   @Override
   public boolean onTouchEvent(@NonNull MotionEvent event) {
      // Let the ScaleGestureDetector inspect all events.
      boolean scaleUsed = mScaleDetector.onTouchEvent(event);

      // Let gesture detector inspect all events.
      boolean translateUsed = mTranslateDetector.onTouchEvent(event);

      // Both detectors see every event, and the event counts as handled if either used it.
      return (scaleUsed || translateUsed);
   }

   @Override
   public boolean onDown(MotionEvent e) {
      // Returning true for the down event makes the detector report it as consumed, so
      // onTouchEvent returns true and this view keeps receiving the rest of the gesture.
      return true;
   }

   @Override
   public void onShowPress(MotionEvent e) {
      // skip this event
   }

   @Override
   public boolean onSingleTapUp(MotionEvent e) {
      //notify click
      for (Listener listener : mListeners) {
         // A single tap notifies every registered listener's onClick.
         listener.onClick();
      }

      return true;
   }

   @Override
   public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
      if (mListenForTranslate) {
         // distanceX is the previous position minus the current one, so subtracting moves the
         // child with the finger. An axis where the scaled child fits in the container is not
         // panned.
         if (!isChildVisibleByWidth()) mDx -= distanceX;

         if (!isChildVisibleByHeight()) mDy -= distanceY;

         checkBoundsAndApplyScaleAndTranslation(true);
      }
      return false;
   }

   @Override
   public void onLongPress(MotionEvent e) {
      // skip
   }

   @Override
   public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
      return false;
   }

   private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

      @Override
      public boolean onScaleBegin(ScaleGestureDetector detector) {
         // Panning pauses while two fingers scale, so scroll callbacks during a pinch do not move
         // the child.
         mListenForTranslate = false;
         return true;
      }

      @Override
      public boolean onScale(ScaleGestureDetector detector) {
         float scaleFactor = mScaleDetector.getScaleFactor();

         // Scale accumulates multiplicatively, then is clamped: at 3.5 a factor of 1.2 gives 4.2,
         // stored as MAX_SCALE 4.
         mScale *= scaleFactor;
         mScale = Math.max(MIN_SCALE, Math.min(mScale, MAX_SCALE));

         checkBoundsAndApplyScaleAndTranslation(true);

         return true;
      }

      @Override
      public void onScaleEnd(ScaleGestureDetector detector) {
         mListenForTranslate = true;
         super.onScaleEnd(detector);
      }
   }

   private void applyScaleAndTranslation(boolean byUser) {
      View child = getChild();

      if (child != null) {
         child.setScaleX(mScale);
         child.setScaleY(mScale);

         child.setTranslationX(mDx);
         child.setTranslationY(mDy);

         if (byUser) {
            // Posted to the message queue, so listeners run after the current gesture callback
            // returns; programmatic changes are never reported.
            post(new Runnable() {
               @Override
               public void run() {
                  notifyViewParametersChanged();
               }
            });
         }
      }
   }

   /**
    * Clamps mDx and mDy to plus or minus maxDx and maxDy and then applies them. It first asks the
    * parent to stop intercepting, so an enclosing scrolling view does not take over the gesture.
    */
   private void checkBoundsAndApplyScaleAndTranslation(boolean byUser) {
      //prevent the parent from intercepting touch events
      getParent().requestDisallowInterceptTouchEvent(true);

      View child = getChild();
      if (child != null) {
         float maxDx;
         // When the scaled child fits, the limit is width*(scale-1)/2, which becomes 0 for scale
         // up to 1 and so centers the child: a 400 px child at scale 0.8 gives (400-500)/2*0.8 =
         // -40, clamped to 0.
         if (isChildVisibleByWidth()) {
            float childWidthBeforeScale = child.getWidth() / mScale;
            maxDx = Math.max(0, (child.getWidth() - childWidthBeforeScale) / 2 * mScale);
         } else {
            // Otherwise the limit is half the scaled width minus the child's center x in this
            // layout. Example: a 400 px child at left 0 in a 400 px container at scale 2 gives 400
            // - 200 = 200, so the scaled span -200..600 can move right until its left edge reaches
            // 0.
            maxDx = Math.max(0, (child.getWidth() * mScale / 2) - (child.getRight() - child.getWidth() / 2));
         }

         float maxDy;
         // The vertical limit follows the same two cases using heights, the child's bottom and its
         // center y.
         if (isChildVisibleByHeight()) {
            float childHeightBeforeScale = child.getHeight() / mScale;
            maxDy = Math.max(0, (child.getHeight() - childHeightBeforeScale) / 2 * mScale);
         } else {
            maxDy = Math.max(0, (child.getHeight() * mScale / 2) - (child.getBottom() - child.getHeight() / 2));
         }

         mDx = Math.min(Math.max(mDx, -maxDx), maxDx);
         mDy = Math.min(Math.max(mDy, -maxDy), maxDy);

         applyScaleAndTranslation(byUser);
      }
   }

   /**
    * scale is relative to the fit-to-container factor: an 800x600 child in a 400x600 container has
    * factor 0.5, so setScale(2) gives 1.0 before clamping to MIN_SCALE and MAX_SCALE. Translation
    * is then re-clamped with byUser false, so no listener is notified.
    */
   public void setScale(float scale) {
      //recalculate scale to fit control size
      float recalculatedSideToControlSideScale = 1;
      if (getChild() != null) {
         float childHeight = getChild().getHeight();
         float childWidth = getChild().getWidth();
         float containerHeight = getHeight();
         float containerWidth = getWidth();
         recalculatedSideToControlSideScale = Math.min(Math.min(1.0f, (containerHeight * 1.0f / childHeight)), Math.min(1.0f, (containerWidth * 1.0f / childWidth)));
      }
      float assignedScale = scale * recalculatedSideToControlSideScale;
      mScale = Math.max(MIN_SCALE, Math.min(assignedScale, MAX_SCALE));
      checkBoundsAndApplyScaleAndTranslation(false);
   }

   /**
    * Inverse of the leftSide reported to listeners: mDx shifts by |rect.left| minus the scaled
    * left padding plus leftSide times the getPixelsInDip factor. For a child whose left edge is at
    * or left of the container, its content edge then sits that far left of the container. Negative
    * values are ignored, and nothing moves unless the scaled child is wider than the container.
    */
   public void setLeftSide(int leftSide) {
      if (leftSide >= 0 && getChild() != null) {
         View child = getChild();
         Rect viewRect = getChildViewRect();
         if (viewRect != null) {
            // A zero width means the child has no layout yet, so forceLayoutChild sizes and places
            // it and the rect is read again.
            if (viewRect.width() == 0) {
               forceLayoutChild();
               viewRect = getChildViewRect();
            }
            if (viewRect != null) {
               if (viewRect.width() > getWidth()) {
                  //calculate how much do we need to shift to left to make the leftSide visible on the left side
                  mDx += Math.abs(viewRect.left) - (child.getPaddingLeft() * mScale + leftSide * AndroidUtils.getPixelsInDip(getContext()));
                  checkBoundsAndApplyScaleAndTranslation(false);
               }
            }
         }
      }
   }

   /**
    * Same as setLeftSide for the vertical axis, using top padding, heights and mDy.
    */
   public void setTopSide(int topSide) {
      if (topSide >= 0 && getChild() != null) {
         View child = getChild();
         Rect viewRect = getChildViewRect();
         if (viewRect != null) {
            if (viewRect.height() == 0) {
               forceLayoutChild();
               viewRect = getChildViewRect();
            }

            if (viewRect != null) {
               if (viewRect.height() > getHeight()) {
                  //calculate how much do we need to shift up to make the topSide visible on the top side
                  mDy += Math.abs(viewRect.top) - (child.getPaddingTop() * mScale + topSide * AndroidUtils.getPixelsInDip(getContext()));
                  checkBoundsAndApplyScaleAndTranslation(false);
               }
            }
         }
      }
   }

   /**
    * Measures children unconstrained, then places the child centered in this layout from its
    * layout params width and height, so centering depends on those being explicit pixel sizes. Any
    * gravity other than exactly Gravity.CENTER, or params that are not FrameLayout params, throws.
    */
   private void forceLayoutChild() {
      if (getChild() != null) {
         int measureSpecMode = MeasureSpec.makeMeasureSpec(10000, MeasureSpec.UNSPECIFIED);
         measureChildren(measureSpecMode, measureSpecMode);
         if (getChild().getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams lpp = (FrameLayout.LayoutParams) (getChild().getLayoutParams());
            if (lpp.gravity == Gravity.CENTER) {
               getChild().setLeft(getWidth() / 2 - getChild().getLayoutParams().width / 2);
               getChild().setTop(getHeight() / 2 - getChild().getLayoutParams().height / 2);
               getChild().setRight(getWidth() / 2 + getChild().getLayoutParams().width / 2);
               getChild().setBottom(getHeight() / 2 + getChild().getLayoutParams().height / 2);
            } else {
               throw new RuntimeException("ZoomLayout supports only widgets with gravity=center");
            }
         } else {
            throw new RuntimeException("ZoomLayout supports only widgets with gravity=center");
         }
      }
   }

   /**
    * Child bounds in this layout's coordinates: its size scaled about its own center, matching the
    * default pivot used by setScaleX, then offset by its position and translation and truncated to
    * ints. Example: a 400x300 child at (0,0) with scale 2 and no translation maps to
    * (-200,-150,600,450).
    */
   @Nullable
   public Rect getChildViewRect() {
      View child = getChild();
      if (child == null) {
         return null;
      } else {
         mViewRect.set(0,0, child.getWidth(), child.getHeight());
         mViewMatrix.reset();
         mViewMatrix.postScale(mScale, mScale, child.getWidth() * 1.0f / 2, child.getHeight() * 1.0f / 2);
         mViewMatrix.mapRect(mViewRect);
         mViewRect.offset(child.getLeft(), child.getTop());
         mViewRect.offset(mDx, mDy);
         return new Rect((int) mViewRect.left, (int) mViewRect.top, (int) mViewRect.right, (int) mViewRect.bottom);
      }
   }

   @Nullable
   private View getChild() {
      // Null when no child has been added.
      return getChildAt(0);
   }

   private boolean isChildVisibleByWidth() {
      // True when the scaled child is no wider than this layout, which turns horizontal panning
      // off.
      return getChild() != null && getChild().getWidth() * mScale <= getWidth();
   }

   private boolean isChildVisibleByHeight() {
      return getChild() != null && getChild().getHeight() * mScale <= getHeight();
   }

   /**
    * Converts the child's content edges into hidden extents: with rect.left -300, left padding 10,
    * scale 2 and a factor of 2, (-300 + 20) / 2 gives -140, so leftSide becomes 140. A positive
    * value, meaning an edge inside the container, keeps the previous side. Listeners hear only
    * when scale or a side moved by more than 0.001, always with byUser true.
    */
   private void notifyViewParametersChanged() {
      Rect rect = getChildViewRect();
      View child = getChild();

      if (child != null && rect != null) {

         //save left and top sides
         int topSide = (int)mTopSide;
         int top = (int)((rect.top + child.getPaddingTop() * mScale) / AndroidUtils.getPixelsInDip(getContext()));
         if (top <= 0) {
            topSide = -top; //no negative values
         }

         int leftSide = (int)mLeftSide;
         int left = (int)((rect.left + child.getPaddingLeft() * mScale) / AndroidUtils.getPixelsInDip(getContext()));
         if (left <= 0) {
            leftSide = -left; //no negative values
         }

         //notify listeners
         boolean isLeftSideChanged = false;
         if (Math.abs(leftSide - mLeftSide) > 0.001) {
            isLeftSideChanged = true;
         }

         boolean isTopSideChanged = false;
         if (Math.abs(topSide - mTopSide) > 0.001) {
            isTopSideChanged = true;
         }

         boolean isScaleChanged = false;
         if (Math.abs(mLastReportedScale - mScale) > 0.001) {
            isScaleChanged = true;
         }

         if (isScaleChanged || isLeftSideChanged || isTopSideChanged) {
            mLastReportedScale = mScale;
            mLeftSide = leftSide;
            mTopSide = topSide;
            for (Listener listener : mListeners) {
               listener.onViewParametersChanged(mScale, mTopSide, mLeftSide, true);
            }
         }
      }
   }

   public void addListener(Listener listener) {
      this.mListeners.add(listener);
   }

   public void removeListener(Listener listener) {
      this.mListeners.remove(listener);
   }

   public interface Listener {
      void onClick();

      void onViewParametersChanged(float scale, float topSide, float leftSide, boolean byUser);
   }
}
