package com.lanneria.android.client.controller.session.polls;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.lanneria.android.client.soap.ValidationException;

/**
 * Base class of a choice field.
 */
public abstract class Choice implements Comparable<Choice>, Parcelable {
    private final String name;
    private boolean isSelected = false;
    private boolean isEnabled = true;
    private int order;
    private String id;
    private Listener listener;
    private View view;

    /**
     * Field order must match writeToParcel exactly, and subclasses read their own fields after
     * this one.
     */
    protected Choice(Parcel in) {
        order = in.readInt();
        id = in.readString();
        name = in.readString();
        // Booleans are stored as 1 or 0 ints.
        isSelected = in.readInt() > 0;
        isEnabled = in.readInt() > 0;
    }

    public Choice(String name, String id) {
        this.name = name;
        this.id = id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(order);
        dest.writeString(id);
        dest.writeString(name);
        dest.writeInt(isSelected ? 1 : 0);
        dest.writeInt(isEnabled ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    /**
     * Any existing view is torn down first, so onSetupView always runs against a freshly created
     * view.
     */
    public View createView(ViewGroup container) {
        destroyView();
        view = onCreateView(container);
        onSetupView();
        return view;
    }

    public View getView() {
        return view;
    }

    /**
     * onDestroyView is called only while a view exists, so subclasses may assume getView() is
     * non-null there.
     */
    public void destroyView() {
        if (view != null) {
            onDestroyView();
            view = null;
        }
    }

    /**
     * Only changes the flag and tells the listener; it does not refresh the view, unlike
     * setSelected.
     */
    protected void notifyChecked(boolean isChecked) {
        this.isSelected = isChecked;
        if (listener != null) {
            listener.onChecked(Choice.this);
        }
    }

    public void setEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
        if (getView() != null) {
            onSetupView();
        }
    }

    /**
     * Assign listener to changing "checked" state of the field.
     *
     * @param listener listener object
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Check "checked" state of the field.
     *
     * @return true if the field is checked, otherwise false
     */
    public boolean isSelected() {
        return isSelected;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
        if (getView() != null) {
            onSetupView();
        }
    }

    /**
     * Ordinal for a choice
     *
     * @return a number of a choice in the question
     */
    public int getOrder() {
        return order;
    }

    /**
     * Set ordinal for a choice
     *
     * @param order a number of a choice in the question
     */
    public void setOrder(int order) {
        this.order = order;
    }

    @Override
    public int compareTo(@NonNull Choice another) {
        // Subtraction can overflow for orders far apart in sign, for example Integer.MIN_VALUE
        // against 1.
        return this.order - another.order;
    }

    public void setId(String id) {
        this.id = id;
    }

    public abstract String getStringValue();

    /**
     * Check a value entered by user. If value is entered incorrectly, the specific
     * {@link com.lanneria.android.client.soap.ValidationException} will be thrown.
     */
    public abstract void validate() throws ValidationException;

    public abstract void setStringValue(String value);

    protected abstract View onCreateView(ViewGroup container);

    protected abstract void onDestroyView();

    protected abstract void onSetupView();

    public abstract boolean isCanBeAccepted();

    /**
     * Listener to notify when "checked" state of the field changes.
     */
    public interface Listener {
        void onChecked(Choice choice);
    }
}
