/*
 * CheckBox that can change its checked state without firing its change listener.
 */
package com.lanneria.android.client.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;

public class AdvancedCheckBox extends CheckBox {

	/**
	 * Copy of the listener given to the superclass, kept so setCheckedSilent can put it back.
	 */
	private CompoundButton.OnCheckedChangeListener listener;
	
	public AdvancedCheckBox(Context context) {
		super(context);
	}
	
	public AdvancedCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdvancedCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
     * Register a callback to be invoked when the checked state of this button
     * changes.
     *
     * @param listener the callback to call on checked state change
     */
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
    	super.setOnCheckedChangeListener(listener);
        this.listener = listener;
    }
    
    public void setCheckedSilent(boolean checked) {
    	// Removes the listener, sets the state and reattaches the listener, so the new state is
    	// applied and drawn but no callback runs.
    	super.setOnCheckedChangeListener(null);
    	setChecked(checked);
    	super.setOnCheckedChangeListener(listener);
    }
}
