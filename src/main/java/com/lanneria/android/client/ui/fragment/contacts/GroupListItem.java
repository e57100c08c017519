/*
 * A non-clickable section header row of item type 0, showing one text label. It inflates the
 * divider layout once and caches its TextView in the view tag so recycled header views can be
 * filled again.
 */
package com.lanneria.android.client.ui.fragment.contacts;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanneria.android.client.R;
import com.lanneria.android.client.util.image.AvatarImageLoader;

class GroupListItem extends ListItem {

    private final String header;

    GroupListItem(Section section, String header) {
        // type 0: group header
        super(0, section);
        this.header = header;
    }

    @Override
    public View createView(View convertView, ViewGroup parent, AvatarImageLoader avatarImageLoader) {
        View view;
        TextView textView;
        // A recycled view is reused only if it is a TextView; its tag is expected to hold the
        // label set below.
        if (convertView instanceof TextView) {
            view = convertView;
            textView = (TextView) view.getTag();
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_divider, parent, false);
            textView = (TextView) view.findViewById(R.id.textGroupName);
            // Caches the label so a reused view can skip findViewById.
            view.setTag(textView);
        }

        textView.setText(this.header);

        return view;
    }

    @Override
    public boolean isTouchable() {
        // Headers ignore taps.
        return false;
    }
}
