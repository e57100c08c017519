/*
 * Adapter whose items are string resource ids, each shown as a padded TextView in the dropdown
 * text style.
 */
package com.lanneria.android.client.ui.fragment.video.documents;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.lanneria.android.client.R;
import com.lanneria.android.client.util.BaseListAdapter;

class MenuListAdapter extends BaseListAdapter<Integer> {

    @Override
    protected View createView(View parent, int groupPosition) {
        Context context = parent.getContext();
        final TextView textView = new TextView(context);
        // Below API 23 only the Context-taking setTextAppearance is available.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            textView.setTextAppearance(context, R.style.dropdownTextStyle);
        } else {
            textView.setTextAppearance(R.style.dropdownTextStyle);
        }
        int p = context.getResources().getDimensionPixelOffset(R.dimen.menuGroupTextViewPadding);
        textView.setPadding(p, p, p, p);
        return textView;
    }

    /**
     * convertView is always a TextView from createView, and the item is resolved through getString
     * as a string resource id.
     */
    @Override
    protected void updateView(Integer item, View convertView) {
        ((TextView) convertView).setText(convertView.getContext().getString(item));
    }

}
