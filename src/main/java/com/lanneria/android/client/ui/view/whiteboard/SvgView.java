/*
 * Turns a whiteboard element's SVG fragment into a view. createSVG wraps and parses the fragment.
 * init builds one SvgDrawable per root child and unions their page rects into mViewRect. onDraw
 * paints each drawable offset from that union's top-left corner, and getLayoutParams places the
 * view from the same union. updateWithElement reruns init on new data, then requests layout and a
 * redraw.
 */
package com.lanneria.android.client.ui.view.whiteboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;
import com.lanneria.android.client.model.whiteboard.WhiteboardElement;
import com.lanneria.android.client.soap.whiteboard.dto.ElementType;
import com.lanneria.android.client.util.Debug;

public class SvgView
    extends View {

  private boolean    mCanHandleTouch  = false;
  private boolean    mHasPathElement  = false;
  private Rect       mViewRect;
  private float      startX;
  private float      startY;
  private SvgDrawable[] mDrawables;
  private WhiteboardElement mElement;

  public SvgView(Context context, WhiteboardElement element) {
    super(context);
    init(element);
  }

  /**
   * Rebuilds mDrawables and mViewRect from scratch, so it serves both the constructor and
   * updateWithElement; a child of any type outside the six handled ones throws.
   */
  private void init(WhiteboardElement element){
    mElement = element;
    SVG svg = createSVG(element.getSvg());
    if (svg != null){
      mDrawables = new SvgDrawable[svg.getRootElement().children.size()];

      for (int i = 0; i < svg.getRootElement().children.size(); i++) {
        SVG.SvgObject svgObject = svg.getRootElement().children.get(i);
        SvgDrawable svgDrawable;
        if (svgObject instanceof SVG.Image){
          svgDrawable = new SvgImageDrawable(getContext(), (SVG.Image)svgObject);

          // lets the image drawable ask this view to redraw
          svgDrawable.setCallback(this);
        }
        else if (svgObject instanceof SVG.Circle){
          svgDrawable = new SvgCircleDrawable(getContext(), (SVG.Circle)svgObject);
        }
        else if (svgObject instanceof SVG.Ellipse){
          svgDrawable = new SvgEllipseDrawable(getContext(), (SVG.Ellipse)svgObject);
        }
        else if (svgObject instanceof SVG.Path){
          mHasPathElement = true;
          svgDrawable = new SvgPathDrawable(getContext(), (SVG.Path)svgObject);
        }
        else if (svgObject instanceof SVG.Rect){
          svgDrawable = new SvgRectDrawable(getContext(), (SVG.Rect)svgObject);
        }
        else if (svgObject instanceof SVG.Text){
          svgDrawable = new SvgTextDrawable(getContext(), (SVG.Text)svgObject);
        }
        else {
          throw new RuntimeException("Unexpected type " + svgObject);
        }

        mDrawables[i] = svgDrawable;
      }

      // Starting from the extreme int values lets the first drawable's rect set all four edges:
      // rects (10,20)-(50,60) and (30,5)-(80,40) union to (10,5)-(80,60).
      mViewRect = new Rect();
      mViewRect.left   = Integer.MAX_VALUE;
      mViewRect.top    = Integer.MAX_VALUE;
      mViewRect.right  = Integer.MIN_VALUE;
      mViewRect.bottom = Integer.MIN_VALUE;

      for (SvgDrawable d : mDrawables) {
        Rect pageViewRect = d.getPageViewRect();
        mViewRect.left   = Math.min(mViewRect.left,   pageViewRect.left);
        mViewRect.top    = Math.min(mViewRect.top,    pageViewRect.top);
        mViewRect.right  = Math.max(mViewRect.right,  pageViewRect.right);
        mViewRect.bottom = Math.max(mViewRect.bottom, pageViewRect.bottom);
      }

      // Later array entries are drawn on top, so the text is moved after a rect: for [text, rect]
      // textIdx is 0, the rect at index 1 is past it, and the swap yields [rect, text].
      if (element.getElementType() == ElementType.Value.CALLOUT){
        // should draw text over rect:
        int textIdx = -1;
        for(int i = 0; i < mDrawables.length; ++i){
          if (mDrawables[i] instanceof SvgTextDrawable){
            textIdx = i;
          }
        }
        if (textIdx >= 0){
          for(int i = 0; i < mDrawables.length; ++i){
            if (mDrawables[i] instanceof SvgRectDrawable && textIdx < i){
              SvgDrawable temp = mDrawables[textIdx];
              mDrawables[textIdx] = mDrawables[i];
              mDrawables[i] = temp;
            }
          }
        }
      }
    } else {
      // A parse failure leaves no drawables and a zero-size rect, so the view draws nothing at
      // 0x0.
      mDrawables = new SvgDrawable[0];
      mViewRect = new Rect();
    }

    // Runs after the child loop because mHasPathElement is only set there.
    if (mHasPathElement && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
      // paths are rendered in software on API levels below 16
      setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }
  }

  @Override
  public boolean onTouchEvent(@NonNull MotionEvent event){
    // Only while mCanHandleTouch is true does a drag move the view; otherwise View's default
    // handling applies.
    if (mCanHandleTouch) {
      switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN: {
          startX = event.getX();
          startY = event.getY();
          return true;
        }
        // Each move adds the offset between the current point and the down point to the
        // translation; the layout position stays unchanged.
        case MotionEvent.ACTION_MOVE: {
          float diffX = event.getX() - startX;
          float diffY = event.getY() - startY;
          this.setTranslationY(getTranslationY() + diffY);
          this.setTranslationX(getTranslationX() + diffX);
          return true;
        }
      }
    }
    return super.onTouchEvent(event);
  }

  @Override
  public void invalidateDrawable(@NonNull Drawable drawable) {
    // postInvalidate queues the redraw on the UI thread, so the image drawable may call back from
    // any thread.
    postInvalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    for(SvgDrawable drawable: mDrawables){
      canvas.save();
      Rect pageViewRect = drawable.getPageViewRect();
      // Each drawable paints in local coordinates, so it is shifted by page position minus view
      // origin: page left 120 with view left 100 draws at x 20.
      canvas.translate(pageViewRect.left - mViewRect.left, pageViewRect.top - mViewRect.top);
      drawable.draw(canvas);
      canvas.restore();
    }
  }

  @Nullable
  private static SVG createSVG(String svgXML) {
    // The stored SVG holds only child elements, so a fixed root element with the needed namespaces
    // is put around it before parsing.
    final String SVG_HEADER = "<svg version=\"1.1\" xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" preserveAspectRatio=\"xMidYMid\">";
    final String SVG_FOOTER = "</svg>";

    SVG result = null;
    try {
      String svgDocument = SVG_HEADER + svgXML + SVG_FOOTER;
      result = SVG.getFromString(svgDocument);
    } catch (SVGParseException pe) {
      Debug.log(pe);
    }

    return result;
  }

  public String getElementId(){
    return mElement.getId();
  }

  public void updateWithElement(WhiteboardElement element){
    init(element);
    requestLayout();
    invalidate();
  }

  @Override
  public ViewGroup.LayoutParams getLayoutParams(){
    // Built fresh on each call: a union of (100,50)-(300,150) gives a 200x100 view with margins
    // 100 and 50.
    FrameLayout.LayoutParams result = new FrameLayout.LayoutParams(mViewRect.width(), mViewRect.height());
    result.leftMargin = mViewRect.left;
    result.topMargin  = mViewRect.top;

    return result;
  }
}
