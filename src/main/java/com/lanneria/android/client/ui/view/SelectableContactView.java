/*
 * Inflates a contact row layout into this frame and provides setters for the name text and the
 * avatar image, which is loaded through the AvatarImageLoader given to the constructor.
 */
package com.lanneria.android.client.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanneria.android.client.R;
import com.lanneria.android.client.util.image.AvatarImageLoader;

/**
 * 可以选择联系人的View
 */
@SuppressLint("ViewConstructor")
public class SelectableContactView extends FrameLayout {
	private TextView textViewName;
	private ImageView imageView;
	private AvatarImageLoader imageLoader;

	public SelectableContactView(Context context, AvatarImageLoader imageLoader) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.view_selectable_contact, this);
		textViewName = (TextView) findViewById(R.id.textName);
		imageView = (ImageView) findViewById(R.id.imageAvatar);
		this.imageLoader = imageLoader;
	}

	public void setName(String name) {
		textViewName.setText(name);
	}

	public void setAvatarResource(String contactImage) {
		// The no-avatar placeholder is set before the load request, so the earlier image is
		// cleared even when requestLoad does not replace it.
		imageView.setImageDrawable(imageLoader.getNoAvatarDrawable());
		imageLoader.requestLoad(imageView, contactImage, null);
	}
}
