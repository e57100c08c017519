/*
 * Wraps an inner Choice in a selectable row whose control (none, radio button or checkbox) comes
 * from the SelectionType, and keeps the selected and enabled flags of wrapper, inner choice and
 * button in step. Value, validation and acceptance calls go to the inner choice. Selection can
 * change by tapping the row, toggling the button, or the inner choice reporting through its
 * listener. Each path updates the stored flag, notifies the wrapper's own listener and redraws
 * through onSetupView.
 */
package com.lanneria.android.client.controller.session.polls;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.lanneria.android.client.R;
import com.lanneria.android.client.soap.ValidationException;

/**
 * Wrapper which is composed of a {@link com.lanneria.android.client.controller.session.polls.Choice} and specific
 * mechanism for selecting it (i.e. radiobutton, checkbox etc).
 */
public class ChoiceWrapper extends Choice implements Choice.Listener, CompoundButton.OnCheckedChangeListener {
    /**
     * Recreates wrappers from a parcel through the private constructor.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        @Nullable
        public ChoiceWrapper createFromParcel(Parcel in) {
            return new ChoiceWrapper(in);
        }

        @Override
        public ChoiceWrapper[] newArray(int size) {
            return new ChoiceWrapper[size];
        }
    };

    /**
     * Chooses the row layout; stored in parcels by ordinal, so reordering the enum changes how
     * saved parcels are read.
     */
    private SelectionType selectionType;
    private Choice innerChoice;
    private CompoundButton button;
    private View rowContainer;

    /**
     * Create a wrapper
     *
     * @param selectionType selection strategy for a choice
     * @param choice inner choice
     */
    public ChoiceWrapper(SelectionType selectionType, Choice choice) {
        // The wrapper copies the inner choice's name and id so both report the same identity.
        super(choice.getName(), choice.getId());
        this.selectionType = selectionType;
        this.innerChoice = choice;

        // Lets edits inside the inner choice, such as typed text, change the wrapper's selection.
        innerChoice.setListener(this);
    }

    /**
     * Reads fields in the order writeToParcel writes them: base fields, selection type ordinal,
     * then the inner choice.
     */
    private ChoiceWrapper(Parcel in) {
        super(in);
        selectionType = SelectionType.values()[in.readInt()];
        innerChoice = in.readParcelable(Choice.class.getClassLoader());
        if (innerChoice != null) {
            // The listener is not parcelled, so it is attached again after restoring.
            innerChoice.setListener(this);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(selectionType.ordinal());
        dest.writeParcelable(innerChoice, 0);
    }

    @Override
    protected View onCreateView(ViewGroup container) {
        View containerView = createContainerView(container);
        rowContainer = containerView.findViewById(R.id.containerRow);
        containerView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles on every tap, so a selected row is cleared even for SINGLE;
                        // setSelected pushes the value to the inner choice and redraws before the
                        // listener is told.
                        boolean isSelected = !ChoiceWrapper.this.isSelected();
                        ChoiceWrapper.this.setSelected(isSelected);
                        ChoiceWrapper.this.notifyChecked(isSelected);
                    }
                }
        );

        ViewGroup inner = (ViewGroup) containerView.findViewById(R.id.container);
        if (inner != null) {
            // Choice.createView destroys any previous inner view first; layouts without a
            // container id skip the inner view.
            View innerView = innerChoice.createView(inner);
            inner.addView(innerView);
        }

        button = (CompoundButton) containerView.findViewById(R.id.compoundButton);
        if (button != null) {
            button.setOnCheckedChangeListener(this);
        }

        return containerView;
    }

    /**
     * Define layout for the choice.
     */
    private View createContainerView(ViewGroup container) {
        int layoutId;

        switch (selectionType) {
            case NONE:
                layoutId = R.layout.view_choice_dummy;
                break;
            case SINGLE:
                layoutId = R.layout.view_choice_radio;
                break;
            default:
                // MULTIPLE and any later value use the checkbox layout.
                layoutId = R.layout.view_choice_checkbox;
                break;
        }

        return LayoutInflater.from(container.getContext())
                .inflate(layoutId, container, false);
    }

    @Override
    public void setSelected(boolean isSelected) {
        super.setSelected(isSelected);
        // Choice.setSelected does not call notifyChecked, so syncing the inner choice does not
        // loop back into onChecked.
        innerChoice.setSelected(isSelected());
    }

    @Override
    public void setEnabled(boolean isEnabled) {
        super.setEnabled(isEnabled);
        innerChoice.setEnabled(isEnabled());
    }

    @Override
    public String getStringValue() {
        return innerChoice.getStringValue();
    }

    @Override
    protected void onSetupView() {
        // Runs after view is assigned in createView, so getView() is non-null here.
        getView().setEnabled(isEnabled());
        if (button != null) {
            // The listener is detached while setting the state in code so setChecked does not fire
            // onCheckedChanged and notify again.
            button.setOnCheckedChangeListener(null);
            button.setChecked(isSelected());
            button.setEnabled(isEnabled());
            button.setOnCheckedChangeListener(this);
        }
        if (rowContainer != null) {
            // Activation reflects selection on the row for styling.
            rowContainer.setActivated(isSelected());
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Button toggled by the user: the inner choice follows, notifyChecked stores the flag and
        // informs the listener, and onSetupView updates the row.
        innerChoice.setSelected(isChecked);
        notifyChecked(isChecked);
        onSetupView();
    }

    @Override
    protected void onDestroyView() {
        // Detaches callbacks so the discarded view no longer reaches this wrapper.
        getView().setOnClickListener(null);
        rowContainer = null;
        if (button != null) {
            button.setOnCheckedChangeListener(null);
        }
        button = null;
    }

    @Override
    public boolean isCanBeAccepted() {
        return innerChoice.isCanBeAccepted();
    }

    /**
     * Check a value entered by user. If value is entered incorrectly, the specific
     * {@link com.lanneria.android.client.soap.ValidationException} will be thrown.
     */
    @Override
    public void validate() throws ValidationException {
        innerChoice.validate();
    }

    @Override
    public void setStringValue(String value) {
        innerChoice.setStringValue(value);
    }

    @Override
    public void onChecked(Choice choice) {
        // Example: typing into a wrapped EditTextChoice calls notifyChecked(true) there, so this
        // wrapper becomes selected and its checkbox is checked; clearing the text unchecks it.
        notifyChecked(choice.isSelected());
        onSetupView();
    }

    /**
     * Strategy for choice wrapper
     */
    public static enum SelectionType {
        /**
         * No selection control
         */
        NONE,
        /**
         * Emulation of a radiobutton
         */
        SINGLE,
        /**
         * Emulation of a checkbox
         */
        MULTIPLE
    }
}
