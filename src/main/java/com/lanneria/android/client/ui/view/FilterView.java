/*
 * Wraps an EditText from one of two layouts and passes its full text after each edit to an
 * optional listener. A new listener replaces the earlier one. The constructor used picks the
 * layout, and both layouts must contain an EditText with id textSearch.
 */
package com.lanneria.android.client.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.lanneria.android.client.R;

/**
 * Search field that reports every change of its text. Built from code it is the action bar
 * search view (layout view_filter_actionbar); from a layout it is the card's field (view_filter).
 */
public class FilterView extends FrameLayout implements TextWatcher {

    private EditText mTextSearch;
    @Nullable
    private Listener mListener;

    public FilterView(Context context) {
        super(context);
        init(R.layout.view_filter_actionbar);
    }

    public FilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(R.layout.view_filter);
    }

    private void init(int layoutResId) {
        // Inflated straight into this frame, so the layout's root becomes its child.
        LayoutInflater.from(getContext()).inflate(layoutResId, this);
        mTextSearch = (EditText) findViewById(R.id.textSearch);
        // The view watches its own field; of the three callbacks, only afterTextChanged reports.
        mTextSearch.addTextChangedListener(this);
    }

    public String getText() {
        return mTextSearch.getText().toString();
    }

    /**
     * The listener hears this change too.
     */
    public void setText(String text) {
        mTextSearch.setText(text);
    }

    public void setHint(String hint) {
        mTextSearch.setHint(hint);
    }

    public void setInputType(int inputType) {
        mTextSearch.setInputType(inputType);
    }

    public void setListener(@Nullable Listener listener) {
        // Null stops the reports; the watcher stays on the field.
        mListener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (mListener != null) {
            // The whole current text is passed every time, including an empty string when the
            // field is cleared.
            mListener.onTextChanged(s.toString());
        }
    }

    public interface Listener {
        void onTextChanged(String text);
    }
}
