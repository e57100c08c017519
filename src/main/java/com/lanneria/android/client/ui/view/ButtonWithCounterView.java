/*
 * Centered LinearLayout that inflates an icon and a text view and lets the icon and the text color
 * be set from XML attributes or from code.
 */
package com.lanneria.android.client.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanneria.android.client.R;

public class ButtonWithCounterView extends LinearLayout {

	private ImageView imageView;
	private TextView textView;
	
	public ButtonWithCounterView(Context context) {
		this(context, null, 0);
	}
	
	public ButtonWithCounterView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ButtonWithCounterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setGravity(Gravity.CENTER);
		
		LayoutInflater.from(context).inflate(R.layout.view_button_with_counter, this);
		
		imageView = (ImageView) findViewById(R.id.icon);
		textView = (TextView) findViewById(R.id.controllableText);
		
		// Attribute index 0 is the icon resource and index 1 is the text color. A missing icon
		// reads as 0 and a missing color as null, and both then leave the inflated defaults in
		// place.
		if (attrs != null) {
			TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ButtonWithCounterView);
			
			setIcon(ta.getResourceId(0, 0));
			
			ColorStateList colorStateList = ta.getColorStateList(1);
			if (colorStateList != null) {
				setTextColor(colorStateList);
			}
			
			ta.recycle();
		}
	}
	
	/**
	 * Ids of 0 or below are ignored, so the inflated icon stays.
	 */
	public void setIcon(int resourceId) {
		if (resourceId > 0) {
			imageView.setImageResource(resourceId);
		}
	}
	
	private void setTextColor(ColorStateList textColor) {
		textView.setTextColor(textColor);
	}
	
	public void setText(String text) {
		textView.setText(text);
	}

}
