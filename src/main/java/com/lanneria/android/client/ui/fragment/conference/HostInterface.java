/*
 * Contract a host implements so fragments can report horizontally scrolling views as shown or
 * hidden, and can ask which fragments are resumed.
 */
package com.lanneria.android.client.ui.fragment.conference;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import java.util.ArrayList;

public interface HostInterface {
    void notifyHorizontalScrollingViewShown(@Nullable View... views);

    void notifyHorizontalScrollingViewHidden(@Nullable View... views);

    ArrayList<Fragment> getResumedFragments();
}
