/*
 * Shared base for whiteboard element drawables. It stores the display density for scaling dp to
 * pixels, reports itself translucent, and ignores alpha and colour filters. Subclasses draw and
 * report their page rectangle.
 */
package com.lanneria.android.client.ui.view.whiteboard;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Base of the drawables of one whiteboard SVG element. Element coordinates are in dp; subclasses
 * scale them by getPixelsInDp and paint with their own paints from the element style.
 */
public abstract class SvgDrawable extends Drawable {

    private final float mPixelsInDp;

    public SvgDrawable(Context context) {
        // Density is pixels per dp: at 2.0 a 10 dp coordinate is 20 px. It is read once, at
        // construction.
        mPixelsInDp = context.getResources().getDisplayMetrics().density;
    }

    protected float getPixelsInDp() {
        return mPixelsInDp;
    }

    /**
     * The element's area on the page, in pixels.
     */
    public abstract Rect getPageViewRect();

    /**
     * Element paints carry their own alpha, so the drawable may be translucent.
     */
    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * The alpha of each element comes from its style; a drawable-wide alpha is not applied.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    /**
     * Elements keep the colours of their style; a colour filter is not applied.
     */
    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }
}
