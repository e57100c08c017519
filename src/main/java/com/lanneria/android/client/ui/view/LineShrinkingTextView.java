/*
 * A TextView that, under a bounded height, limits its line count to what fits in that height minus
 * one line, and shows all its lines when the height is unbounded.
 */
package com.lanneria.android.client.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class LineShrinkingTextView extends TextView {

    public LineShrinkingTextView(Context context) {
        super(context);
    }

    public LineShrinkingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineShrinkingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        switch (MeasureSpec.getMode(heightMeasureSpec)) {
            case MeasureSpec.EXACTLY:
            case MeasureSpec.AT_MOST:
                int targetHeight = MeasureSpec.getSize(heightMeasureSpec);
                // Keeps one line of headroom and at least one line: 100 px at a 24 px line height
                // gives 4 - 1 = 3 lines.
                int linesAmount = Math.max(1, (targetHeight / getLineHeight()) - 1);
                setMaxLines(linesAmount);
                // The height is then measured unconstrained, so the view takes the height of its
                // capped lines rather than the full offered size.
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                break;
            case MeasureSpec.UNSPECIFIED:
                // No line limit here; the text then takes all its lines.
                setMaxLines(Integer.MAX_VALUE);
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                break;
        }
    }
}
