/*
 * Shows one free-text poll answer as a single line: the answer text followed, in parentheses, by
 * either the comma-joined names from the model or just how many names there are.
 */
package com.lanneria.android.client.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanneria.android.client.R;
import com.lanneria.android.client.ui.fragment.video.polls.InquiryPollResultsFragment;
import com.lanneria.android.client.util.Strings;

import java.util.List;

public class FreeAnswerView extends FrameLayout {

    private TextView textView;

    public FreeAnswerView(Context context) {
        this(context, null);
    }

    public FreeAnswerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FreeAnswerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_free_answer, this);
        textView = (TextView) findViewById(R.id.text);
    }

    public void setModel(InquiryPollResultsFragment.FreeAnswerModel model, boolean showNamesLayout) {
        List<String> names = model.getNames(getContext());
        // With names "x" and "y" and text "Maybe", this gives "Maybe (x, y)" when showNamesLayout
        // is true and "Maybe (2)" otherwise; the names are fetched in both cases.
        textView.setText(model.getText() + " (" + (showNamesLayout?Strings.join(", ", names):names.size()) + ")");
    }

}
