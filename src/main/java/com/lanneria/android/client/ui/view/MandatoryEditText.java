/*
 * An EditText that, once built, wraps its existing hint in the requiredHintMask string.
 */
package com.lanneria.android.client.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.lanneria.android.client.R;

/**
 * This is simple {@link EditText}, which formats its hint with the 'required' hint mask.
 */
public class MandatoryEditText extends EditText {

    public MandatoryEditText(Context context) {
        super(context);
        init();
    }

    public MandatoryEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MandatoryEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The super constructor has already applied any hint from XML attributes at this point. A
        // later setHint call is not masked, and without a hint nothing changes.
        final CharSequence hint = super.getHint();
        if (hint != null) {
            setHint(getResources().getString(R.string.requiredHintMask, hint.toString()));
        }
    }

}
