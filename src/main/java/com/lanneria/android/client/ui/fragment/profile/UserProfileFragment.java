/*
 * Shows the user profile in a modal card by handing every lifecycle, menu, activity-result and
 * permission callback to a UserProfileAgent, which carries the screen's behaviour. The fragment
 * itself only retains its instance, turns on the options menu, sets the title and forwards calls.
 * It calls super before the agent in every callback except onOptionsItemSelected.
 */
package com.lanneria.android.client.ui.fragment.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.lanneria.android.client.R;
import com.lanneria.android.client.ui.fragment.contacts.BaseContactCardFragment;

/**
 * User profile fragment.
 */
public class UserProfileFragment extends BaseContactCardFragment implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * One agent per fragment instance. Because the instance is retained, the agent lasts across
     * configuration changes, and onSaveInstanceState still passes it the bundle.
     */
    final UserProfileAgent agent = new UserProfileAgent();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The agent receives both the context and this fragment.
        agent.onAttach(context, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        setHasOptionsMenu(true);
        agent.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        agent.onStart();
        setTitle(R.string.profile);
    }

    @Nullable
    @Override
    public View onCreateCardView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The agent inflates fragment_profile itself, given the activity and the container.
        return agent.onCreateView(getActivity(), R.layout.fragment_profile, container);
    }

    @Override
    public void onSetupButtons() {
        agent.onSetupButtons();
    }

    @Override
    public void onResume() {
        super.onResume();
        agent.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        agent.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        agent.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        agent.onDetach();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        agent.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        agent.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The agent sees the item first, but the value returned comes from super alone.
        agent.onOptionsItemSelected(item);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean isModal() {
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results reach the agent after super has handled them.
        agent.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
