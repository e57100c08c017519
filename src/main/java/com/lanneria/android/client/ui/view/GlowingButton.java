/*
 * A button whose text shadow shows only while it is pressed, and whose starting text can be
 * wrapped in one of two HTML formats from its styled attributes. init reads the formats, captures
 * the shadow the text already has, clears it and rewrites the text once. dispatchSetPressed then
 * turns the captured shadow on and off as the pressed state changes.
 */
package com.lanneria.android.client.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.Button;

import com.lanneria.android.client.R;
import com.lanneria.android.client.util.Strings;

/**
 * Button whose text shadow is shown only while it is pressed.
 * Its text can optionally be wrapped into HTML formats taken from attributes.
 */
public class GlowingButton extends Button {

    /**
     * Shadow as configured when the button was built; it stays zero below API 16, where
     * applyShadow does nothing anyway.
     */
    private int shadowColor;
    private float shadowDx;
    private float shadowDy;
    private float shadowRadius;

    //Two optional HTML formats applied to the button text
    private String headerBodyFormatString;

    /**
     * Used with the whole text as its only argument when the header-and-body format does not
     * apply.
     */
    private String headerFormatString;


    public GlowingButton(Context context) {
        super(context);
        init(context, null);
    }

    public GlowingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public GlowingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @SuppressLint("Recycle")
    private void init(final Context context, @Nullable final AttributeSet attrs) {
        final TypedArray params = context.obtainStyledAttributes(attrs, R.styleable.GlowingButton, android.R.attr.buttonStyle, 0);
        headerBodyFormatString = params.getString(0);
        headerFormatString = params.getString(1);
        params.recycle();
        // In case shadow can be retrieved from outside, we respect it
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Read before applyShadow(false) clears the shadow, since after that these values
            // could not be read back.
            shadowRadius = getShadowRadius();
            shadowColor = getShadowColor();
            shadowDx = getShadowDx();
            shadowDy = getShadowDy();
        }
        applyShadow(false);
        applyTextTransformation();
    }

    @Override
    protected void dispatchSetPressed(final boolean pressed) {
        super.dispatchSetPressed(pressed);
        // Runs on each pressed-state change, so the shadow follows the press in both directions.
        applyShadow(pressed);
    }

    private void applyTextTransformation() {
        // Only the text present at construction is transformed; later setText calls show their
        // text unchanged.
        String buttonText = Strings.indemnify(getText());
        if (!Strings.isNullOrEmpty(buttonText)) {
            //First, check if there is newline character - in that case, split text into header and body
            if (buttonText.contains("\n") && !Strings.isNullOrEmpty(headerBodyFormatString)) {
                // Only the first newline splits: "Go\nnow\nplease" gives header "Go" and body
                // "now\nplease", passed as the first and second format arguments. Text with a
                // newline but no header-body format falls through to the header format.
                int linebreakIndex = buttonText.indexOf('\n');
                String header = buttonText.substring(0, linebreakIndex);
                String body = buttonText.substring(linebreakIndex + 1);
                String buttonHtml = String.format(headerBodyFormatString, header, body);
                setText(Html.fromHtml(buttonHtml));
            } else if (!Strings.isNullOrEmpty(headerFormatString)) {
                String buttonHtml = String.format(headerFormatString, buttonText);
                setText(Html.fromHtml(buttonHtml));
            }
        }
    }

    private void applyShadow(boolean pressed) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (pressed) {
                setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
            } else {
                setShadowLayer(0, 0, 0, 0);
            }
        }
    }

}
