/*
 * Shows the model's conference templates as a single-choice list and writes the chosen template
 * back into the shared conference model. The fragment gets its model through create, and fills the
 * adapter from model.getTemplates() both when the view is built and whenever the model changes.
 * The row whose template id matches the model's current template starts checked. A click on a
 * different row goes to askForTemplateChange, which may first ask for confirmation when custom
 * parameters are set. setupModelAndCommit then updates the model, commits it and returns to the
 * previous screen, while previouslySelectedListItem keeps the confirmed row so a declined change
 * can restore the check mark.
 */
package com.lanneria.android.client.ui.fragment.conference.editing;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanneria.android.client.R;
import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.soap.login.dto.DomainDTO;
import com.lanneria.android.client.soap.newMobileApp.dto.AbstractParticipantDTO;
import com.lanneria.android.client.soap.newMobileApp.dto.ConferenceTemplateAudioTranslationType;
import com.lanneria.android.client.soap.newMobileApp.dto.ConferenceTemplateDTO;
import com.lanneria.android.client.ui.view.CardListItemView;
import com.lanneria.android.client.util.BaseListAdapter;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.Strings;

import java.util.Iterator;
import java.util.List;

public class TemplateSelectionFragment extends BaseConferenceEditFragment {
    private TemplateListAdapter templateListAdapter = new TemplateListAdapter();
    @Nullable
    private ListView listView;
    /**
     * Row index of the last confirmed template; clicks on this row are ignored, and it is
     * re-checked when the user declines a change.
     */
    private int previouslySelectedListItem;

    public static TemplateSelectionFragment create(ConferenceModel model) {
        TemplateSelectionFragment fragment = new TemplateSelectionFragment();
        fragment.setModel(model);
        return fragment;
    }

    @Override
    protected void onModelChanged(ConferenceModel model) {
        updateViews(model);
    }

    private void updateViews(ConferenceModel model) {
        templateListAdapter.setItems(model.getTemplates());
    }

    @Override
    public View onCreateCardView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_selector, container, false);
        listView = (ListView) view.findViewById(R.id.list);
        listView.setAdapter(templateListAdapter);
        listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        // Set after setAdapter so the initial check lands on the model's current template, or on
        // row 0 when no template id matches.
        previouslySelectedListItem = getSelectedTemplateIndexFromModel();
        listView.setItemChecked(previouslySelectedListItem, true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In single-choice mode the clicked row is already checked when this runs, and
                // askForTemplateChange reads it back through getCheckedItemPosition.
                if (previouslySelectedListItem != position) {
                    askForTemplateChange();
                }
            }
        });
        // Loads the current template list into the adapter when the view is built; later model
        // changes refill it through onModelChanged.
        updateViews(getModel());
        return view;
    }

    @Override
    public void onSetupButtons() {
        getNeutralButton().displayAsHome().setText(R.string.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(getModel().isRoom() ? R.string.template_room : R.string.template_event);
    }

    /**
     * Finds the current template by comparing ids in a linear search. With template ids [a, b, c]
     * and current id b the result is 1. The result is 0 when the model has no template, the
     * template has no id, nothing matches, or the list is empty.
     */
    public int getSelectedTemplateIndexFromModel() {
        String currentId = null;
        if (getModel().getConferenceTemplate() != null && getModel().getConferenceTemplate().mId != null) {
            currentId = getModel().getConferenceTemplate().mId.mId;
        }
        List<ConferenceTemplateDTO> templateList = getModel().getTemplates();
        for (int i = 0; i < templateList.size(); ++i) {
            ConferenceTemplateDTO item = templateList.get(i);
            boolean isSelected = (item.mId != null && currentId != null && currentId.equals(item.mId.mId));
            if (isSelected) {
                return i;
            }
        }
        return 0;
    }

    private void askForTemplateChange() {
        // Does nothing while the fragment is detached or before its list view exists.
        if (getActivity() != null && listView != null) {
            final int selectedItem = listView.getCheckedItemPosition();
            final ConferenceTemplateDTO selectedTemplate = templateListAdapter.getItem(selectedItem);
            // With custom parameters set, the check mark goes back to the old row at once and
            // moves to the new row only if the user answers yes; answering no leaves the old
            // selection unchanged.
            if (getModel().isCustomParametersSet()) {
                listView.setItemChecked(selectedItem, false);
                listView.setItemChecked(previouslySelectedListItem, true);
                new AlertDialog
                    .Builder(getActivity())
                    .setMessage(getResources().getString(R.string.templateChangeAlert, selectedTemplate.mName))
                    .setNegativeButton(R.string.no, null)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            listView.setItemChecked(previouslySelectedListItem, false);
                            listView.setItemChecked(selectedItem, true);
                            previouslySelectedListItem = selectedItem;
                            setupModelAndCommit(selectedTemplate);
                            goBack();
                        }
                    }).show();
            } else {
                // Without custom parameters, the new template is applied and committed
                // immediately.
                previouslySelectedListItem = selectedItem;
                listView.setSelection(selectedItem);
                setupModelAndCommit(selectedTemplate);
                goBack();
            }
        }
    }

    private void setupModelAndCommit(ConferenceTemplateDTO selectedTemplate) {
        ConferenceModel model = getModel();
        ConferenceTemplateDTO oldTemplate = model.getConferenceTemplate();
        // Only a switch from a PHONE_ONLY template to one with another audio type removes
        // participants that have a null or empty email. The iterator's remove is used so the
        // model's list can be changed while it is being walked.
        if (oldTemplate != null
                && oldTemplate.mAudioTranslationType.mValue == ConferenceTemplateAudioTranslationType.Value.PHONE_ONLY
                && selectedTemplate != null&& selectedTemplate.mAudioTranslationType.mValue != ConferenceTemplateAudioTranslationType.Value.PHONE_ONLY) {
            Iterator<AbstractParticipantDTO> iterator = model.getConferenceParticipants().iterator();
            boolean shouldShowAlert = false;
            while (iterator.hasNext()) {
                AbstractParticipantDTO participantDTO = iterator.next();
                if (Strings.isNullOrEmpty(participantDTO.mEmail)) {
                    iterator.remove();
                    shouldShowAlert = true;
                }
            }
            if (shouldShowAlert) {
                // The alert text depends on whether the domain info reports outgoing calls;
                // missing domain info counts as not available.
                DomainDTO domainInfo = (Locator.locate(Api.class)).getDomainInfo();
                boolean isOutgoingCallAvailable = domainInfo != null && domainInfo.mOutgoingCallAvailable;
                new AlertDialog.Builder(getActivity())
                        .setMessage(isOutgoingCallAvailable ? R.string.participantsWithoutEmailChangedAlert : R.string.participantsWithoutEmailChangedAlertNoVVoIP)
                        .setPositiveButton(R.string.ok, null)
                        .show();
            }
        }
        // The template is set before adjustSubscriptionByCurrentTemplate so the subscription is
        // adjusted against the new template, and commitModel runs only after every model change is
        // made.
        model.setConferenceTemplate(selectedTemplate);
        model.adjustSubscriptionByCurrentTemplate();
        templateListAdapter.notifyDataSetInvalidated();
        commitModel();
    }

    @Override
    public boolean isModal() {
        return true;
    }

    /**
     * Shows each template as a card item whose caption is the template name.
     */
    private class TemplateListAdapter extends BaseListAdapter<ConferenceTemplateDTO> {
        @Override
        protected View createView(View parent, int position) {
            return new CardListItemView(TemplateSelectionFragment.this.getContext());
        }

        @Override
        protected void updateView(ConferenceTemplateDTO item, View convertView) {
            CardListItemView view = (CardListItemView) convertView;
            view.setCaption(item.mName);
        }
    }
}
