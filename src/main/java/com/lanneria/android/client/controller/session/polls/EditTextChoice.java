/*
 * Free-text answer choice that keeps typed text in stringValue, which outlives the EditText so the
 * text survives view recreation and parcelling. Typing updates stringValue and marks the choice
 * selected when the text is non-empty and deselected when it is empty, reporting through
 * notifyChecked. setStringValue writes text without that side effect. Validation runs only for a
 * selected choice and uses the paragraph or single-row rule chosen by the multiline flag.
 */
package com.lanneria.android.client.controller.session.polls;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lanneria.android.client.R;
import com.lanneria.android.client.soap.ValidationException;
import com.lanneria.android.client.soap.Validator;
import com.lanneria.android.client.util.Strings;

/**
 * Implementation of choice which allows to input a text value.
 */
public class EditTextChoice extends Choice implements TextWatcher {
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        @Nullable
        public EditTextChoice createFromParcel(Parcel in) {
            return new EditTextChoice(in);
        }

        @Override
        public EditTextChoice[] newArray(int size) {
            return new EditTextChoice[size];
        }
    };

    private final boolean isMultiline;
    private EditText editText;
    private String stringValue;

    /**
     * Create an edit text choice
     *
     * @param name label of the choice
     * @param id identifier of the choice
     * @param multiline is multiline choice
     */
    public EditTextChoice(String name, String id, boolean multiline) {
        super(name, id);
        this.isMultiline = multiline;
    }

    /**
     * Reads the multiline flag, then the text, after the base fields, matching writeToParcel.
     */
    public EditTextChoice(Parcel in) {
        super(in);
        isMultiline = in.readInt() > 0;
        stringValue = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(isMultiline ? 1 : 0);
        dest.writeString(stringValue);
    }

    @Override
    protected View onCreateView(ViewGroup container) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.view_choice_text_editable, container, false);

        assert view != null;

        editText = (EditText) view.findViewById(R.id.editText);
        // Restores saved text before the watcher is added, so restoring does not run onTextChanged
        // and alter the selection.
        editText.setText(stringValue);

        if (isMultiline) {
            editText.setSingleLine(false);
            editText.setMinLines(3);
            editText.setMaxLines(8);
            // Multiline fields show 3 to 8 lines, and the Enter key inserts line breaks instead of
            // an editor action.
            editText.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
        }
        editText.addTextChangedListener(this);

        TextView textName = (TextView) view.findViewById(R.id.textName);
        // A null name hides the label row.
        if (getName() == null) {
            textName.setVisibility(View.GONE);
        } else {
            textName.setText(getName());
        }

        return view;
    }

    @Override
    protected void onSetupView() {
        // Only enabled state is reflected; selection has no visual in this view.
        editText.setEnabled(isEnabled());
    }

    @Override
    protected void onDestroyView() {
        editText = null;
    }

    @Override
    public boolean isCanBeAccepted() {
        return true;
    }

    @Override
    public void validate() throws ValidationException {
        // An unselected choice, such as one with empty text, skips validation.
        if (isSelected()) {
            Validator.validate(Strings.indemnify(stringValue), R.string.freeTextAnswer, selectValidationType());
        }
    }

    private Validator.Type selectValidationType() {
        return isMultiline ? Validator.TYPE_FREE_TEXT_ANSWER_PARAGRAPH : Validator.TYPE_FREE_TEXT_ANSWER_ROW;
    }

    @Override
    public void setStringValue(String value) {
        stringValue = value;
        if (editText != null) {
            // The watcher is removed so text set in code does not trigger notifyChecked.
            editText.removeTextChangedListener(this);
            editText.setText(value);
            editText.addTextChangedListener(this);
        }
    }

    @Override
    public String getStringValue() {
        return stringValue;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Null text is stored as an empty string, so getStringValue never returns null after
        // typing.
        stringValue = (s == null) ? "" : s.toString();

        // Every change notifies the listener, even when the selection stays the same: typing "a"
        // reports true, deleting it reports false.
        if (s != null && !Strings.isNullOrEmpty(s.toString())) {
            notifyChecked(true);
        } else {
            notifyChecked(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
