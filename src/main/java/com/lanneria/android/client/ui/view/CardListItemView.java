/*
 * A vertical list row that inflates its own layout and shows one caption, with an optional
 * drawable on the right of the caption and a highlight background that can be switched on or off.
 * The caption TextView is looked up once in the constructor, and every setter reuses it.
 */
package com.lanneria.android.client.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanneria.android.client.R;

public class CardListItemView extends LinearLayout {
    private TextView textName;

    public CardListItemView(Context context) {
        super(context);

        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_card_list_item, this);

        textName = (TextView) findViewById(R.id.textName);
    }

    public void setHighlighted(boolean isHighlighted) {
        if (isHighlighted == false) {
            // setBackground does not exist before Jelly Bean, so older devices clear the
            // background through the deprecated setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                setBackgroundDrawable(null);
            } else {
                setBackground(null);
            }
        } else {
            setBackgroundResource(R.drawable.ic_activated_card_row_bg);
        }
    }

    public void setCaption(String name) {
        textName.setText(name);
    }

    public void disableRadioButtons() {
        // Clearing every compound drawable removes whatever setButton placed on the right.
        textName.setCompoundDrawables(null, null, null, null);
    }

    public void setButton(int resId) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), resId);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds are set
        // to its intrinsic size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

        textName.setCompoundDrawables(null, null, drawable, null);
    }
}
