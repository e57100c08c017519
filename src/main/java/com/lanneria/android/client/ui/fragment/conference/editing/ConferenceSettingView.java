/*
 * Base row for a conference setting: it inflates a layout chosen by the subclass, which holds
 * name, value and details texts. It labels the name from a string resource plus a divider. Each
 * setValue call asks the subclass, through onSetValue, to fill the row and decide whether it is
 * pressable. The row registers itself as its own click listener and forwards clicks to the
 * externally set listener only while pressable.
 */
package com.lanneria.android.client.ui.fragment.conference.editing;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanneria.android.client.R;

abstract class ConferenceSettingView extends FrameLayout implements View.OnClickListener {
    protected static boolean PRESSABLE = true;

    private OnClickListener onClickListener;
    private TextView textName;
    private TextView textValue;
    private TextView textDetails;
    /**
     * False until the first setValue, so clicks arriving before that are swallowed.
     */
    private boolean isPressable;
    private int nameResTextId;
    private String divideSymbol;

    public ConferenceSettingView(Context context, @LayoutRes int layoutResourceId, @StringRes int nameResTextId) {
        super(context);
        this.init(context, layoutResourceId, nameResTextId);
    }

    public ConferenceSettingView(Context context, AttributeSet attrs,
                                 @LayoutRes int layoutResourceId, @StringRes int nameResTextId) {
        super(context, attrs);
        this.init(context, layoutResourceId, nameResTextId);
    }

    private void init(Context context, @LayoutRes int layoutResourceId, @StringRes int nameResTextId) {
        LayoutInflater.from(context).inflate(layoutResourceId, this);
        this.textName = (TextView) this.findViewById(R.id.textName);
        this.textValue = (TextView) this.findViewById(R.id.textValue);
        this.textDetails = (TextView) this.findViewById(R.id.textDetails);
        // The divider is a colon on non-phone layouts and empty on phones. For example, a name of
        // Title shows as Title: on a tablet.
        divideSymbol = getResources().getBoolean(R.bool.isPhone) ? "" : ":";
        this.nameResTextId = nameResTextId;
        this.setName(nameResTextId);
        // super is used because the override below only stores the listener, and the row itself
        // must receive clicks to apply the pressable check.
        super.setOnClickListener(this);
    }

    public void setDivideSymbol(String divideSymbol) {
        this.divideSymbol = divideSymbol;
        setName(nameResTextId);
    }

    protected void setName(@StringRes int id) {
        String name = getResources().getString(id) + this.divideSymbol;
        this.textName.setText(name);
    }

    public final void setValue(ConferenceModel conference) {
        // The subclass fills the texts and returns pressability. The result disables or enables
        // the row and all three texts together.
        this.isPressable = this.onSetValue(conference);
        this.setEnabled(this.isPressable);
        this.textValue.setEnabled(this.isPressable);
        this.textName.setEnabled(this.isPressable);
        this.textDetails.setEnabled(this.isPressable);
    }

    public void setStateText(String text) {
        this.textValue.setText(text);
    }

    protected void setDetailsShown(boolean isDetailsShown) {
        this.textDetails.setVisibility(isDetailsShown ? VISIBLE : GONE);
    }

    protected void setDetails(String details) {
        this.textDetails.setText(details);
    }

    protected abstract boolean onSetValue(ConferenceModel conference);

    /**
     * Stores the listener instead of registering it, so every click passes through onClick and its
     * pressable check.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        this.onClickListener = l;
    }

    @Override
    public void onClick(View v) {
        if (this.onClickListener != null && this.isPressable) {
            this.onClickListener.onClick(v);
        }
    }

}
