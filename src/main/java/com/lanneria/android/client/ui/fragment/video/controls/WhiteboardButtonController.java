/*
 * Implements the whiteboard button. The icon is set at construction, the label is read from
 * resources when a view is attached, and clicks are forwarded to an optional listener that
 * switches the screen to the whiteboard.
 */
package com.lanneria.android.client.ui.fragment.video.controls;

import android.content.res.Resources;
import android.view.View;

import com.lanneria.android.client.R;

public class WhiteboardButtonController extends VideoButtonController {

    /**
     * Implemented by the screen that owns this button to perform the switch.
     */
    public interface OnClickListener {
        void onSwitchToWhiteboard();
    }

    private OnClickListener mListener;

    public WhiteboardButtonController() {
        setIconResId(R.drawable.selector_whiteboard_dropdown);
    }

    @Override
    public void attachButton(View button) {
        super.attachButton(button);
        Resources resources = button.getContext().getResources();
        // The label comes from the attached button's context, because the controller has no
        // context of its own.
        setText(resources.getString(R.string.whiteboard_Title));
    }

    @Override
    public void onClick() {
        // With no listener set, a click does nothing.
        if (mListener != null) {
            mListener.onSwitchToWhiteboard();
        }
    }

    public void setOnClickListener(OnClickListener listener) {
        mListener = listener;
    }
}
