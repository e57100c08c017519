/*
 * Builds a contact row with two separate tap targets. The body area reports onClicked and the
 * checkbox container reports onChecked to the Listener passed at construction, and both carry the
 * id last given to setId. Until setId is called that id is null. Avatars come either from a remote
 * resource through the AvatarImageLoader or from the device's local contacts through
 * LoadLocalContactImageTask. The remaining setters switch the status and contact-type labels on
 * and off and fill in their text.
 */
package com.lanneria.android.client.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanneria.android.client.R;
import com.lanneria.android.client.util.Strings;
import com.lanneria.android.client.util.image.AvatarImageLoader;
import com.lanneria.android.client.util.image.LoadLocalContactImageTask;

/**
 * 可以选择联系人的View，两个点击区域
 */
@SuppressLint("ViewConstructor")
public class SelectableContactViewWith2ClickZones extends FrameLayout {

	public static interface Listener {
		void onClicked(SelectableContactViewWith2ClickZones mInstance, String id);

		void onChecked(SelectableContactViewWith2ClickZones mInstance, String id);
	}

	private TextView textViewName;
	private ImageView imageView;
	private AvatarImageLoader imageLoader;
	private Listener listener;
	private String id;
	private View checkBoxView;
	private View containerCheckbox;
	private TextView textStatus;
	private TextView textContactType;
	/**
	 * Kept as a field so setCheckBoxVisible can detach this same listener and attach it again
	 * later.
	 */
	private final OnClickListener onClickListener;

	public SelectableContactViewWith2ClickZones(Context context, AvatarImageLoader imageLoader, Listener listener) {
		super(context);
		this.listener = listener;
		LayoutInflater.from(context).inflate(R.layout.view_selectable_contact_two_sides, this);
		checkBoxView = findViewById(R.id.imageCheckbox);
		textViewName = (TextView) findViewById(R.id.textName);
		findViewById(R.id.containerBody).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The id field is read when the click happens, not at construction, so a later
				// setId changes what is reported.
				SelectableContactViewWith2ClickZones.this.listener.onClicked(SelectableContactViewWith2ClickZones.this, id);
			}
		});

		imageView = (ImageView) findViewById(R.id.imageAvatar);
		containerCheckbox = findViewById(R.id.containerCheckBox);
		onClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectableContactViewWith2ClickZones.this.listener.onChecked(SelectableContactViewWith2ClickZones.this, id);
			}
		};
		containerCheckbox.setOnClickListener(onClickListener);
		textStatus = (TextView) findViewById(R.id.textStatus);
		textContactType = (TextView) findViewById(R.id.textContactType);
		this.imageLoader = imageLoader;
	}

	public void setCheckBoxVisible(boolean visible) {
		checkBoxView.setVisibility(visible ? VISIBLE : GONE);
		// Hiding the checkbox also removes its click handler, so the hidden zone no longer fires
		// onChecked. Showing it attaches the stored listener again.
		containerCheckbox.setOnClickListener(visible ? onClickListener : null);
	}

	public void setName(String name) {
		textViewName.setText(name);
	}

	public void setAvatarResource(String contactImage) {
		imageView.setImageDrawable(imageLoader.getNoAvatarDrawable());
		imageLoader.requestLoad(imageView, contactImage, null);
	}

	public void setAvatarContactId(String contactId) {
		imageView.setImageDrawable(imageLoader.getNoAvatarDrawable());
		// Cancels any loader request tied to this ImageView before the local-contact task takes
		// over the same view.
		imageLoader.abortLoading(imageView);
		// For a null or empty contact id only the placeholder is left in place.
		if (Strings.isNotNullOrEmpty(contactId)) {
			new LoadLocalContactImageTask<>(imageView, contactId, getContext()).execute();
		}
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setStatus(boolean online) {
		textStatus.setText(online ? R.string.userOnline : R.string.userOffline);
		// The selected state follows online, so state-list resources on the label can draw the
		// online and offline cases differently.
		textStatus.setSelected(online);
	}

	public void setShowStatus(boolean show) {
		textStatus.setVisibility(show ? VISIBLE : GONE);
	}

	public void setContactType(String contactType) {
		textContactType.setText(contactType);
	}

	public void setShowContactType(boolean show) {
		textContactType.setVisibility(show ? VISIBLE : GONE);
	}

}
