/*
 * A ConferenceView variant that inflates either the normal or the condensed list layout and
 * replaces the left padding of that layout's root. It also maps states to list-specific color
 * selectors. States not listed fall back to the parent's colors.
 */
package com.lanneria.android.client.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import com.lanneria.android.client.R;

@SuppressLint("ViewConstructor")
public class ConferenceViewCondensed extends ConferenceView {

    public ConferenceViewCondensed(Context context, int padding) {
        this(context, padding, false);
    }

    public ConferenceViewCondensed(Context context, int padding, boolean condensedLayout) {
        super(context, condensedLayout ? R.layout.view_list_conference_condenced : R.layout.view_list_conference);
        // getChildAt(0) is the root of the layout inflated by the super constructor; only its left
        // padding is replaced.
        final View child = getChildAt(0);
        child.setPadding(padding, child.getPaddingTop(), child.getPaddingRight(), child.getPaddingBottom());
    }

    @Override
    protected int getMainColorResource(State state) {
        int colorResource;
        switch(state) {
            case IN_PAST:           colorResource = R.color.selector_nl_conference_fg_in_past; break;
            case ACTIVE:
            case PAUSE:             colorResource = R.color.selector_nl_conference_fg_active; break;
            case IN_FUTURE:         colorResource = R.color.selector_nl_conference_fg_in_future; break;
            case OVERDUE:
            case BAD_SUBSCRIPTION:  colorResource = R.color.selector_nl_conference_fg_warning; break;
            default:                colorResource = super.getMainColorResource(state);
        }
        return colorResource;
    }

    @Override
    protected int getSlaveColorResource(State state) {
        int colorResource;
        switch (state) {
            case IN_PAST:
            case IN_FUTURE:         colorResource = R.color.selector_nl_conference_fg_dim; break;
            case ACTIVE:
            case PAUSE:
            case OVERDUE:
            // This calls this class's own getMainColorResource, so these states share the list
            // selectors above.
            case BAD_SUBSCRIPTION:  colorResource = getMainColorResource(state); break;
            default:                colorResource = super.getSlaveColorResource(state);
        }
        return colorResource;
    }

    public void setMultiline(boolean isMultiline) {
        // Multiline mode allows up to 4 lines of the name; otherwise the name stays on one line.
        getNameTextView().setSingleLine(!isMultiline);
        getNameTextView().setMaxLines(isMultiline ? 4 : 1);
    }
}
