/*
 * Shows the conference model's participants in a sorted list with a text filter, and routes taps
 * to other fragments. onCreate pushes the model into one adapter that is created with the
 * fragment, so the adapter and its filter outlive each card view that onCreateCardView builds and
 * onDestroyView drops. Tapping a row builds a ParticipantAggregator and opens a
 * ParticipantCardFragment. The options menu opens a ParticipantsSearchFragment to add people, or a
 * ConferencePermissionsFragment for settings. Role display, role-based sorting and the settings
 * item all switch off when the model is intended to be fast-created.
 */
package com.lanneria.android.client.ui.fragment.conference.editing;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanneria.android.client.R;
import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.soap.ParticipantAggregator;
import com.lanneria.android.client.soap.login.dto.DomainDTO;
import com.lanneria.android.client.soap.newMobileApp.dto.AbstractParticipantDTO;
import com.lanneria.android.client.soap.newMobileApp.dto.ConferenceRoleType;
import com.lanneria.android.client.ui.fragment.ParticipantsSearchFragment;
import com.lanneria.android.client.ui.view.FilterView;
import com.lanneria.android.client.ui.view.ParticipantView;
import com.lanneria.android.client.util.FilterableListAdapter;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.Strings;
import com.lanneria.android.client.util.image.AvatarImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ParticipantsListCardFragment extends BaseConferenceEditFragment {

    public static ParticipantsListCardFragment create(ConferenceModel model) {
        ParticipantsListCardFragment fragment = new ParticipantsListCardFragment();
        fragment.setModel(model);
        return fragment;
    }

    private @Nullable ListView participantsList;
    /**
     * Created once per fragment instance and kept when the view is recreated, which is why
     * onCreateCardView can read the current filter back from it.
     */
    private ParticipantListAdapter participantsListAdapter = new ParticipantListAdapter();
    private @Nullable FilterView filterView;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // Loads the adapter before any view exists, so the list is already filled when
        // onCreateCardView attaches the adapter.
        onModelChanged(getModel());
    }

    @Override
    protected void onModelChanged(ConferenceModel model) {
        // setShowRoles must come before setItems: setItems sorts through compare, which reads
        // showRoles via computeRoleMask, so the reverse order would sort with the previous flag.
        participantsListAdapter.setShowRoles(!model.isIntendedToBeFastCreated());
        participantsListAdapter.setItems(getModel().getConferenceParticipants());
    }

    @Override
    public @Nullable View onCreateCardView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Context context = container.getContext();
        assert context != null;

        View customView = LayoutInflater.from(context).inflate(R.layout.fragment_participant_list, container, false);
        assert customView != null;

        participantsList = (ListView) customView.findViewById(R.id.listParticipants);
        participantsList.setAdapter(participantsListAdapter);
        participantsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onShowParticipant(participantsListAdapter.getItem(position));
            }
        });

        filterView = (FilterView) customView.findViewById(R.id.textQuery);
        filterView.clearFocus();
        filterView.setListener(new FilterView.Listener() {
            @Override
            public void onTextChanged(String text) {
                // Reads the view's current text rather than the callback argument and hands it to
                // the adapter, which does the filtering.
                participantsListAdapter.setFilter(filterView.getText());
            }
        });
        // Puts back the filter the adapter still holds from an earlier view, so the field and the
        // list agree after recreation.
        filterView.setText(participantsListAdapter.getFilter());
        DomainDTO domainInfo = Locator.locate(Api.class).getDomainInfo();
        // Missing domain info counts as no outgoing calls, which picks the hint without VoIP.
        boolean isOutgoingCallAvailable = domainInfo != null && domainInfo.mOutgoingCallAvailable;
        filterView.setHint(getString(isOutgoingCallAvailable
                        ? R.string.emailOrPhoneOrVVoIP
                        : R.string.emailOrPhoneNoVVoIP));
        return customView;
    }

    @Override
    public void onResume() {
        super.onResume();

        setTitle(R.string.participants);
    }

    @Override
    public void onSetupButtons() {
        getNegativeButton().displayAsHome().setText(R.string.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
    }

    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.fragment_participants_list_card, menu);

        // Permissions are hidden for fast-created conferences, matching the list that shows no
        // roles for them.
        menu.findItem(R.id.action_settings).setVisible(!getModel().isIntendedToBeFastCreated());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
        case R.id.action_add_participant:
            onAddParticipant();
            break;
        case R.id.action_settings:
            ConferencePermissionsFragment fragment = new ConferencePermissionsFragment();
            fragment.setArguments(new Bundle());
            // Passes the current action bar title under EXTRA_PRESERVED_TITLE before the
            // permissions screen is shown.
            fragment.getArguments().putString("EXTRA_PRESERVED_TITLE",
                    getActivity().getActionBar().getTitle().toString());
            showFragment(fragment);
            break;
        default:
            // Items not handled here go to the base class, whose answer is returned; handled items
            // report true.
            result = super.onOptionsItemSelected(item);
            break;
        }

        return result;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Drops the view references; the adapter stays and keeps its items and filter for the next
        // view.
        participantsList = null;
        filterView = null;
    }

    @Override
    public boolean isModal() {
        return true;
    }

    private void onAddParticipant() {
        showFragment(new ParticipantsSearchFragment());
    }

    private void onShowParticipant(AbstractParticipantDTO dto) {
        ParticipantAggregator aggregator = new ParticipantAggregator();
        aggregator.aggregate(dto);
        // The model's avatar lookup runs only for participants that have a profile id.
        if (dto.mProfileId != null) {
            aggregator.setAvatarResource(getModel().findAvatarResourceByProfileId(
                    dto.mProfileId.mId));
        }

        showFragment(ParticipantCardFragment.newInstance(aggregator));
    }

    /**
     * Keeps the participant rows sorted and matches them against the filter. It is its own
     * comparator, so each sort sees the current showRoles flag.
     */
    private class ParticipantListAdapter extends FilterableListAdapter<AbstractParticipantDTO>
            implements Comparator<AbstractParticipantDTO> {

        private boolean showRoles;
        private AvatarImageLoader loader;

        public void setShowRoles(boolean showRoles) {
            this.showRoles = showRoles;
        }

        @Override
        public void setItems(List<AbstractParticipantDTO> items) {
            // Sorts a copy, so the list passed in keeps its order.
            ArrayList<AbstractParticipantDTO> list = new ArrayList<AbstractParticipantDTO>();
            list.addAll(items);
            Collections.sort(list, this);
            super.setItems(list);
        }

        @Override
        public int compare(AbstractParticipantDTO lhs, AbstractParticipantDTO rhs) {
            int result;
            int roleMask1 = computeRoleMask(lhs.mRoles);
            int roleMask2 = computeRoleMask(rhs.mRoles);

            // Larger masks sort first. With roles shown, a moderator (mask 4) comes before a
            // speaker who is also an attendee (2|1 = 3), who comes before a plain attendee (1).
            // Equal masks fall back to name order, and so does every pair when roles are hidden
            // and all masks are 0.
            if (roleMask1 > roleMask2) {
                result = -1;
            } else if (roleMask1 < roleMask2) {
                result = 1;
            } else {
                // Names pass through Strings.indemnify before String.compareTo, which orders by
                // character code, so upper and lower case sort apart.
                String lName = Strings.indemnify(lhs.mName);
                String rName = Strings.indemnify(rhs.mName);
                result = lName.compareTo(rName);
            }

            return result;
        }

        @Override
        protected boolean acceptItem(AbstractParticipantDTO dto, String filter) {
            // Case-insensitive substring match on name, email or phone, skipping null fields. An
            // item with all three null never matches, and an empty filter matches every item with
            // at least one of them set.
            return (dto.mName != null && dto.mName.toLowerCase().contains(filter.toLowerCase()))
                    || (dto.mEmail != null && dto.mEmail.toLowerCase().contains(filter.toLowerCase()))
                    || (dto.mPhone != null && dto.mPhone.toLowerCase().contains(filter.toLowerCase()));
        }

        @Override
        protected View createView(View parent, int position) {
            // One loader is made on first use and shared by every row view created after it.
            if (loader == null) {
                loader = new AvatarImageLoader(ParticipantsListCardFragment.this.getActivity(),
                        R.dimen.avatarHeightSmall, R.color.mindLightFg);
                loader.loadByProfileId(true);
            }
            return new ParticipantView(ParticipantsListCardFragment.this.getContext(), loader);
        }

        @Override
        protected void updateView(AbstractParticipantDTO dto, View convertView) {
            ParticipantView view = (ParticipantView) convertView;
            // Participants without a profile get a null avatar key instead of an id.
            if (dto.mProfileId == null) {
                view.setAvatar(null);
            } else {
                view.setAvatar(dto.mProfileId.mId);
            }
            view.setName(dto.mName);
            // The row receives the same mask that is used for sorting, which is 0 when roles are
            // hidden.
            view.setRole(computeRoleMask(dto.mRoles));
        }

        private int computeRoleMask(List<ConferenceRoleType> mRoles) {
            int rolesMask = 0;
            // With roles hidden the roles list is not read, and every participant gets mask 0.
            if (showRoles) {
                for (ConferenceRoleType type : mRoles) {
                    // Each role sets its own bit, so repeated roles leave the mask unchanged and
                    // other values add nothing.
                    switch (type.mValue) {
                    case ATTENDEE:
                        rolesMask |= 1;
                        break;
                    case SPEAKER:
                        rolesMask |= 2;
                        break;
                    case MODERATOR:
                        rolesMask |= 4;
                        break;
                    default:
                        break;
                    }
                }
            }
            return rolesMask;
        }
    }
}
