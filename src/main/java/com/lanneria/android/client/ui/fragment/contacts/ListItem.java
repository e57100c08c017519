/*
 * Holds a view type and owning Section for each list row and declares how a row builds its view
 * and whether it accepts taps.
 */
package com.lanneria.android.client.ui.fragment.contacts;

import android.view.View;
import android.view.ViewGroup;

import com.lanneria.android.client.util.image.AvatarImageLoader;

/**
 * Base for Group & Contact list items.
 */
abstract class ListItem {
    /**
     * 0 marks group headers and 1 marks contact rows, as set by the subclasses.
     */
    public final int type;
    public final Section section;

    ListItem(int type, Section section) {
        this.type = type;
        this.section = section;
    }

    public abstract View createView(View convertView, ViewGroup parent, AvatarImageLoader avatarImageLoader);

    /**
     * False for headers and true for contacts in the subclasses.
     */
    public abstract boolean isTouchable();
}
