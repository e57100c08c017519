/*
 * Shows an empty-results placeholder: it inflates view_no_results into itself and exposes the
 * image and caption found there. Their starting values come from the NoResultsView styled
 * attributes, and both can be replaced later through the resource-id or direct setters.
 */
package com.lanneria.android.client.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanneria.android.client.R;
import com.lanneria.android.client.util.Strings;

public class NoResultsView extends FrameLayout {

    private ImageView imageView;
    private TextView textView;

    public NoResultsView(Context context) {
        this(context, null, 0);
    }

    public NoResultsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoResultsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateViews(context);
        // inflateViews must run first, because applyStyle passes through setImage and setText,
        // which use the views it finds.
        applyStyle(context, attrs);
    }

    private void inflateViews(Context context) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_no_results, this);
        imageView = (ImageView) findViewById(R.id.imageSection);
        textView = (TextView) findViewById(R.id.textCaption);
    }

    private void applyStyle(Context context, AttributeSet attrs) {
        TypedArray typedArray = null;

        try {
            typedArray = context.obtainStyledAttributes(attrs, R.styleable.NoResultsView);
            if (typedArray == null) {
                return;
            }

            // Index 0 is the image and index 1 the caption; an attribute that is missing gives
            // null, which is passed on as is.
            final Drawable image = typedArray.getDrawable(0);
            setImage(image);

            final String text = typedArray.getString(1);
            setText(text);
        } finally {
            if (typedArray != null) {
                typedArray.recycle();
            }
        }
    }

    public void setText(int stringRes) {
        // Both setText overloads end in the String version, so text from a resource also goes
        // through Strings.indemnify.
        setText(getResources().getString(stringRes));
    }

    public void setText(String text) {
        textView.setText(Strings.indemnify(text));
    }

    public void setImage(int drawableRes) {
        setImage(ContextCompat.getDrawable(getContext(), drawableRes));
    }

    public void setImage(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }
}
