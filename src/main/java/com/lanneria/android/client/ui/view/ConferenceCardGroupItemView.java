/*
 * A frame that inflates a layout chosen by the caller and shows a group name with an optional icon
 * on its left. The layout must contain a TextView with id textGroupName.
 */
package com.lanneria.android.client.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanneria.android.client.R;

@SuppressLint("ViewConstructor")
public class ConferenceCardGroupItemView extends FrameLayout {
    private TextView textName;

    public ConferenceCardGroupItemView(Context context, int layout) {
        super(context);

        LayoutInflater.from(context).inflate(layout, this);
        textName = (TextView) findViewById(R.id.textGroupName);
    }

    public void setName(String name) {
        textName.setText(name);
    }

    /**
     * setCompoundDrawables draws only drawables whose bounds were already set, so callers must set
     * them first.
     */
    public void setIcon(Drawable drawable) {
        textName.setCompoundDrawables(drawable, null, null, null);
    }
}
