/*
 * Frame holding one image view that shows and blinks with the anim_blink animation while the frame
 * is selected, and is hidden otherwise. The image comes from the first BlinkingButton styleable
 * attribute or from setBlinkingDrawable.
 */
package com.lanneria.android.client.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanneria.android.client.R;

public class BlinkingButton extends FrameLayout {

	/**
	 * Field initializers run after the superclass constructor, so getContext already works here
	 * and the image is added as the first child.
	 */
	private ImageView imageView = createView();
	private Animation animation;
	
	public BlinkingButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		animation = AnimationUtils.loadAnimation(context, R.anim.anim_blink);
		
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BlinkingButton);
		if (ta != null) {
			setBlinkingDrawable(ta.getDrawable(0));
			ta.recycle();
		}
	}

	private ImageView createView() {
		ImageView result = new ImageView(getContext());
		addView(result, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		return result;
	}

	@Override
	public void setSelected(boolean selected) {
		// Only a real change starts or stops the animation; selecting a view that is already
		// selected does not restart the blink.
		if (isSelected() != selected) {
			syncImageState(selected);
		}
		super.setSelected(selected);
	}

	private void syncImageState(boolean selected) {
		if (selected) {
			imageView.setVisibility(View.VISIBLE);
			imageView.startAnimation(animation);
		} else {
			imageView.clearAnimation();
			imageView.setVisibility(View.INVISIBLE);
		}
	}

	public void setBlinkingDrawable(Drawable drawable) {
		imageView.setImageDrawable(drawable);
		// Applies the current selection at once, so when the view is not selected the new image is
		// INVISIBLE and still keeps its space.
		syncImageState(isSelected());
	}

}
