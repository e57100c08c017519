/*
 * Button controller whose label and icon are set once from the given context, and whose click asks
 * the host interface to toggle the description.
 */
package com.lanneria.android.client.ui.fragment.video.controls;

import android.content.Context;
import android.content.res.Resources;

import com.lanneria.android.client.R;
import com.lanneria.android.client.ui.fragment.video.SessionButtonController;

public class DescriptionButtonController extends SessionButtonController {
    private Interface anInterface;

    public DescriptionButtonController(Context context) {
        setText(context.getString(R.string.information));
        setIconResId(R.drawable.selector_info_fs);
    }

    public void setInterface(Interface anInterface) {
        this.anInterface = anInterface;
    }

    @Override
    public void onClick() {
        // The host interface is null until setInterface is called and is cleared again on detach,
        // so a click in that window does nothing.
        if (anInterface != null) {
            anInterface.onToggleDescription();
        }
    }

    public interface Interface {
        void onToggleDescription();
        Resources getResources();
    }
}
