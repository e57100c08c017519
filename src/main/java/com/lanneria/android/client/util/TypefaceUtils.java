/*
 * Loads a font from the app's assets on first use and caches it in a static field, returning null
 * when loading fails.
 */
package com.lanneria.android.client.util;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;

public final class TypefaceUtils {

    private static final String CUSTOM_FONT = "PFDinDisplayPro-Reg.ttf";

    private static Typeface mCustomTypeface;

    @Nullable
    public static Typeface getCustomTypeface(Context context) {
        // A failed load leaves the field null, so every later call tries the asset load again.
        if ( mCustomTypeface == null ) {
            try {
                mCustomTypeface = Typeface.createFromAsset(
                        context.getAssets(), CUSTOM_FONT);
            } catch ( RuntimeException ex ){
                // suppress. simply return null typeface on error
            }
        }
        return mCustomTypeface;
    }
}
