/*
 * Keeps all of UserProfileFragment's behaviour and changes only the card view, which the inherited
 * agent builds from the phone profile layout with this fragment's activity and container.
 */
package com.lanneria.android.client.ui.fragment.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanneria.android.client.R;

/**
 * Phone variant of the user profile: the same behaviour, with the phone layout.
 */
public class UserProfileFragmentPhone extends UserProfileFragment {

    @Override
    public View onCreateCardView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return agent.onCreateView(getActivity(), R.layout.fragment_nl_profile, container);
    }
}
