/*
 * A fixed, selectable text option for a poll: it shows its name in a static layout and carries no
 * typed value. It always accepts, never fails validation and ignores any value set on it, so
 * getStringValue stays null.
 */
package com.lanneria.android.client.controller.session.polls;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanneria.android.client.R;
import com.lanneria.android.client.soap.ValidationException;

public class TextChoice extends Choice {

    /**
     * Lets Android rebuild a TextChoice from a Parcel through the parcel constructor of Choice.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public
        @Nullable
        TextChoice createFromParcel(Parcel source) {
            return new TextChoice(source);
        }

        @Override
        public TextChoice[] newArray(int size) {
            return new TextChoice[size];
        }
    };
    /**
     * Set in onCreateView and cleared in onDestroyView; onSetupView checks it for null, so setup
     * without a live view does nothing.
     */
    private TextView textView;

    public TextChoice(String name, String id) {
        super(name, id);
    }

    private TextChoice(Parcel source) {
        super(source);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_choice_text_static, parent, false);
        assert view != null;
        textView = (TextView) view.findViewById(R.id.text);
        textView.setText(getName());
        return view;
    }

    @Override
    protected void onSetupView() {
        if (textView != null) {
            // Selection maps to the view's activated state, and enablement to its enabled state.
            textView.setActivated(isSelected());
            textView.setEnabled(isEnabled());
        }
    }

    @Override
    protected void onDestroyView() {
        textView = null;
    }

    @Override
    public String getStringValue() {
        return null;
    }

    @Override
    public boolean isCanBeAccepted() {
        return true;
    }

    @Override
    public void validate() throws ValidationException {
    }

    @Override
    public void setStringValue(String stringValue) {
    }
}
