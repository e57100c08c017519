/*
 * A button that is always hidden and whose click does nothing.
 */
package com.lanneria.android.client.ui.fragment.video.controls;

class UploadButtonController extends VideoButtonController {
	public UploadButtonController() {
		setHidden(true);
	}
	
	@Override
	public void onClick() {
	}
}
