/*
 * A TextView badge that starts scaled to zero. It animates to full size over 150 ms when its text
 * goes from empty to non-empty, and back to zero when the text becomes empty. A change between two
 * non-empty values only updates the text.
 */
package com.lanneria.android.client.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lanneria.android.client.util.Strings;

public class CounterView extends TextView {
    private static final long ANIMATION_DURATION_MS = 150L;

    public CounterView(Context context) {
        super(context);
        init();
    }

    public CounterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CounterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // The badge stays invisible until its first non-empty text triggers the grow animation.
        setScaleX(0f);
        setScaleY(0f);
    }

    @Override
    public void setText(final CharSequence text, BufferType type) {
        // The old text is read before super.setText replaces it; comparing old and new emptiness
        // decides whether to grow, shrink or do neither.
        final String oldText = Strings.indemnify(getText());
        final String newText = Strings.indemnify(text);

        super.setText(text, type);

        if (Strings.isNullOrEmpty(oldText) && !Strings.isNullOrEmpty(newText)) {
            animate()
                    .scaleX(1)
                    .scaleY(1)
                    .setDuration(ANIMATION_DURATION_MS);
        } else if (!Strings.isNullOrEmpty(oldText) && Strings.isNullOrEmpty(newText)) {
            animate()
                    .scaleX(0)
                    .scaleY(0)
                    .setDuration(ANIMATION_DURATION_MS);
        }
    }
}
