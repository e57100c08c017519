/*
 * Holds the editable state of a conference form (name, schedule, template, subscription,
 * participants, custom attendee rules) and fills it from the contact, template and conference
 * services. Callers run load() first: it fetches contacts, lets the subclass fill its own fields
 * through onLoad(), then builds a map from each template to its subscriptions and picks a template
 * and subscription. Selecting a template resets the custom attendee parameters and reselects the
 * subscription from that template's list, so template, custom rules and subscription stay
 * consistent. The edit dialog can snapshot and roll back the custom rules, and deepClone copies
 * the whole model through Java serialization.
 */
package com.lanneria.android.client.ui.fragment.conference.editing;

import android.content.Context;
import android.support.annotation.Nullable;

import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.soap.conference.ConferenceWebServiceSoapBinding;
import com.lanneria.android.client.soap.conference.dto.GetAllSubscriptionsByTemplate;
import com.lanneria.android.client.soap.conference.dto.GetAllSubscriptionsByTemplateResponse;
import com.lanneria.android.client.soap.conferenceTemplate.dto.GetConferenceTemplates;
import com.lanneria.android.client.soap.conferenceTemplate.dto.GetConferenceTemplatesResponse;
import com.lanneria.android.client.soap.conferenceTemplate.dto.MobileConferenceTemplateDTO;
import com.lanneria.android.client.soap.contact.dto.ContactType;
import com.lanneria.android.client.soap.contact.dto.GetContactList;
import com.lanneria.android.client.soap.contact.dto.GetContactListResponse;
import com.lanneria.android.client.soap.contact.dto.MobileContactDTO;
import com.lanneria.android.client.soap.login.dto.ProfileDTO;
import com.lanneria.android.client.soap.newMobileApp.dto.AbstractParticipantDTO;
import com.lanneria.android.client.soap.newMobileApp.dto.ConferenceId;
import com.lanneria.android.client.soap.newMobileApp.dto.ConferencePermissionType;
import com.lanneria.android.client.soap.newMobileApp.dto.ConferenceTemplateDTO;
import com.lanneria.android.client.soap.newMobileApp.dto.MediaState;
import com.lanneria.android.client.soap.newMobileApp.dto.QuestionnaireDTO;
import com.lanneria.android.client.soap.newMobileApp.dto.ScheduleDTO;
import com.lanneria.android.client.soap.newMobileApp.dto.State;
import com.lanneria.android.client.soap.newMobileApp.dto.SubscriptionDTO;
import com.lanneria.android.client.soap.newMobileApp.dto.SubscriptionId;
import com.lanneria.android.client.soap.newMobileApp.dto.TicketDTO;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.SoapMapper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

abstract class ConferenceModel implements Serializable {
	enum ScheduleType {
		ENABLED, ENABLED_START_DATE_AND_DURATION_ONLY, ENABLED_START_DATE_AND_DURATION_AND_PERIODICAL_TYPES_ONLY, DISABLED
	}

	/**
	 * A subscription can back a new conference only when its state is ON or FREEZE; a null state
	 * or any other value such as OFF makes it unusable.
	 */
	static class SubscriptionWrapper extends SubscriptionDTO {
		boolean isUsableForPlanning() {
			return mState != null && (mState.mValue == State.Value.ON || mState.mValue == State.Value.FREEZE);
		}
	}

	/**
	 * isIntendedToBeFastCreated only returns true for subclasses that implement this interface.
	 */
	interface FastStartInterface {
		String startImmediately() throws ApiException, InterruptedException;
	}

	/**
	 * Set only after load() returns without an exception, so a failed load leaves it false and a
	 * later load() runs again.
	 */
	private final AtomicBoolean isLoaded = new AtomicBoolean(false);

	private List<MobileContactDTO> contactList;

	/**
	 * Maps a contact's profile id to its avatar resource id; contacts without an avatar have no
	 * entry.
	 */
	private final Hashtable<String, String> contactAvatarsMap = new Hashtable<String, String>();

	private List<ConferenceTemplateDTO> mAvailableConferenceTemplates = new ArrayList<ConferenceTemplateDTO>();
	/**
	 * Filled by loadAndConvertSubscriptions with one list per template object; getSubscriptionList
	 * reads the entry for the current template.
	 */
	private final Map<ConferenceTemplateDTO, List<SubscriptionWrapper>> mSubscriptionMap = new Hashtable<ConferenceTemplateDTO, List<SubscriptionWrapper>>();

	private String mName;
	private String mDescription;
	private boolean mPeriodical;
	private ScheduleDTO mSchedule;
	private ConferenceTemplateDTO mConferenceTemplate;
	private boolean isCustomParametersSet;
	private String mInvitationText;
	private String mAudioRoomPassword;
	private List<AbstractParticipantDTO> mConferenceParticipants = new ArrayList<AbstractParticipantDTO>();
	private List<TicketDTO> mTickets = new ArrayList<TicketDTO>();
	private SubscriptionDTO mSubscription;
	private List<ConferencePermissionType> customAttendeeRules = new ArrayList<ConferencePermissionType>();
	private MediaState customAttendeeMediaState;
	private ConferenceId mId;
	private String mStartDate;
	private long mDuration;
	private QuestionnaireDTO mQuestionnaireDTO;
	private boolean mRoom;
	private String mOwnerId;
	private boolean intendedToBeFastCreated;

	/**
	 * Snapshot taken by backupCustomParameters; isCustomParametersBackingUp marks that a snapshot
	 * exists so a second backup call keeps the first one.
	 */
	private List<ConferencePermissionType> customAttendeeRulesBackup = new ArrayList<ConferencePermissionType>();
	private MediaState customAttendeeMediaStateBackup;
	private boolean isCustomParametersBackingUp;
	private boolean isCustomParametersSetBackup;

	boolean isLoaded() {
		return isLoaded.get();
	}

	/**
	 * Order matters: onLoad runs after the contacts are loaded and before the template branch, and
	 * the read-only branch relies on it having already set the current template and owner id.
	 */
	public final void load() throws InterruptedException, ApiException {
		if (!isLoaded.get()) {
			loadContacts();
			onLoad();
			// Editable case: fetch every template, load subscriptions for each, keep only
			// templates that have at least one subscription, then select the default among those.
			if (!isTemplateReadOnly()) {
				mAvailableConferenceTemplates = loadTemplateList();
				loadAndConvertSubscriptions();
				filterOutInaccessibleTemplates();
				setConferenceTemplate(findDefaultConferenceTemplate());
				adjustSubscriptionByCurrentTemplate();
			} else {
				// Read-only case: the current template is the only choice, and subscriptions are
				// loaded only when the signed-in profile owns the conference.
				mAvailableConferenceTemplates = Collections.singletonList(getConferenceTemplate());
				if (isOwner()) {
					loadAndConvertSubscriptions();
					if (!isSubscriptionReadOnly()) {
						adjustSubscriptionByCurrentTemplate();
					}
				}
			}
		}
		isLoaded.set(true);
	}

	/**
	 * Returns the first template whose mIsDefault is TRUE, or else the first in the list; for
	 * [A(false), B(true), C(true)] this yields B, and for an empty list null.
	 */
	private ConferenceTemplateDTO findDefaultConferenceTemplate() {
		final List<ConferenceTemplateDTO> templateList = mAvailableConferenceTemplates;
		if (templateList == null || templateList.isEmpty()) {
			return null;
		}
		for (ConferenceTemplateDTO dto : templateList) {
			if (dto.mIsDefault != null && dto.mIsDefault) {
				return dto;
			}
		}
		return templateList.get(0);

	}

	/**
	 * Copies every serializable field by writing the model to a byte array and reading it back, so
	 * the copy shares no mutable objects with this one; I/O or class lookup failures are rethrown
	 * unchecked.
	 */
	ConferenceModel deepClone() {
		try {
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
			objectOutputStream.writeObject(this);
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
			ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
			return (ConferenceModel) objectInputStream.readObject();
		} catch (IOException e) {
			throw new RuntimeException(e);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Not filtered by state: returns the whole subscription list of the current template, or an
	 * empty list when no template is selected.
	 */
	List<SubscriptionWrapper> getFilteredSubscriptions() {
		return !isTemplateValid() ? Collections.<SubscriptionWrapper> emptyList() : getSubscriptionList();
	}

	/**
	 * Keeps the current subscription when it is still in the current template's list; otherwise
	 * picks the first one usable for planning. Example: list [S1 OFF, S2 ON], current S1 keeps S1,
	 * current X from another template switches to S2, and a list with no ON or FREEZE entry clears
	 * it to null.
	 */
	void adjustSubscriptionByCurrentTemplate() {
		final List<SubscriptionWrapper> usableSubscriptions = getFilteredSubscriptions();
		final SubscriptionWrapper mostSuitableSubscription;
		if (getSubscriptionId() != null && getConferenceTemplate() != null) {
			mostSuitableSubscription = findSubscriptionById(getSubscriptionId().mId);
		} else {
			mostSuitableSubscription = null;
		}
		// An empty list (no template, or a template with no subscriptions) always clears the
		// selection.
		if (usableSubscriptions.isEmpty()) {
			mSubscription = null;
		} else if (mostSuitableSubscription == null || !usableSubscriptions.contains(mostSuitableSubscription)) {
			for (SubscriptionWrapper w : usableSubscriptions) {
				if (w.isUsableForPlanning()) {
					mSubscription = w;
					return;
				}
			}
			mSubscription = null;
		}
	}

	private boolean isTemplateValid() {
		return mConferenceTemplate != null;
	}

	public boolean isOwner() {
		// Compares the signed-in profile's id with the owner id set by the subclass; false when
		// either is missing.
		final ProfileDTO profileInfo = Locator.locate(Api.class).getProfileInfo();
		return profileInfo != null && mOwnerId != null && profileInfo.mId.mId.equals(mOwnerId);
	}

	boolean isOwner(AbstractParticipantDTO p) {
		return mOwnerId != null && p.mProfileId != null && p.mProfileId.mId.equals(mOwnerId);
	}

	/**
	 * Returns null when no template or no subscription is selected, and also when the selected
	 * subscription's id is not in the current template's list.
	 */
	SubscriptionDTO findSubscription() {
		return !isTemplateValid() || getSubscriptionId() == null ? null : findSubscriptionById(getSubscriptionId().mId);
	}

	private SubscriptionWrapper findSubscriptionById(String id) {
		for (SubscriptionWrapper w : getSubscriptionList()) {
			if (w.mId.mId.equals(id)) {
				return w;
			}
		}
		return null;
	}

	/**
	 * Returns null for unknown ids; pid must not be null because Hashtable rejects null keys.
	 */
	String findAvatarResourceByProfileId(String pid) {

		if (contactAvatarsMap.containsKey(pid))
			return contactAvatarsMap.get(pid);
		else
			return null;
	}

	/**
	 * A template without a map entry, such as in the read-only non-owner case, yields an empty
	 * list instead of null.
	 */
	private List<SubscriptionWrapper> getSubscriptionList() {
		final List<SubscriptionWrapper> list = mSubscriptionMap.get(mConferenceTemplate);
		return list == null ? Collections.<SubscriptionWrapper> emptyList() : list;
	}

	/**
	 * Checks the subscriptions of every template, not just the current one: true as soon as any
	 * has a state other than OFF.
	 */
	boolean isAnyActiveSubscriptionExists() {
		Collection<List<SubscriptionWrapper>> subscrptionCollection = mSubscriptionMap.values();
		for (List<SubscriptionWrapper> subscriptionWrapperList : subscrptionCollection) {
			for (SubscriptionWrapper subscriptionWrapper : subscriptionWrapperList) {
				if (subscriptionWrapper.mState.mValue != State.Value.OFF) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Keeps the original order and drops templates whose subscription list is missing or empty, so
	 * the user cannot pick a template that has no subscription to plan with.
	 */
	private void filterOutInaccessibleTemplates() {
		final List<ConferenceTemplateDTO> accessibleTemplateList = new ArrayList<ConferenceTemplateDTO>();
		for (ConferenceTemplateDTO templateDTO : mAvailableConferenceTemplates) {
			final List<SubscriptionWrapper> l = mSubscriptionMap.get(templateDTO);
			if (l != null && !l.isEmpty()) {
				accessibleTemplateList.add(templateDTO);
			}
		}
		mAvailableConferenceTemplates = accessibleTemplateList;
	}

	/**
	 * Each template is converted twice, to the template service's DTO and then to the conference
	 * service's DTO of the same name, because the request takes the conference package type; every
	 * returned subscription is then mapped into a SubscriptionWrapper.
	 */
	private void loadAndConvertSubscriptions() throws ApiException, InterruptedException {
		Api api = Locator.locate(Api.class);
		ConferenceWebServiceSoapBinding conferenceService = api.getConferenceService();
		for (ConferenceTemplateDTO t : mAvailableConferenceTemplates) {
			GetAllSubscriptionsByTemplateResponse subscriptionListResponse = conferenceService.getAllSubscriptionsByTemplate(new GetAllSubscriptionsByTemplate(
					convertTemplateDtoNamespace(convertTemplateDtoReverse(t))));
			final List<SubscriptionWrapper> convertedList = new ArrayList<SubscriptionWrapper>(subscriptionListResponse.mReturn.size());
			for (com.lanneria.android.client.soap.conference.dto.SubscriptionDTO subscription : subscriptionListResponse.mReturn) {
				SubscriptionWrapper wrapper = new SubscriptionWrapper();
				SoapMapper.map(subscription, wrapper);
				convertedList.add(wrapper);
			}
			// Keyed by the same template object held in mAvailableConferenceTemplates, so later
			// lookups with the selected template hit this entry.
			mSubscriptionMap.put(t, convertedList);
		}
	}

	/**
	 * A null response or null contact list is reported as an ApiException, which aborts load()
	 * before isLoaded is set.
	 */
	private void loadContacts() throws ApiException, InterruptedException {
		final Api api = Locator.locate(Api.class);
		final GetContactListResponse returnGetContactList = api.getContactService().getContactList(new GetContactList());
		if (returnGetContactList == null || returnGetContactList.mReturn == null) {
			// TODO: throw a specific exception
			throw new ApiException("null returned");
		}
		contactList = returnGetContactList.mReturn;

		for (MobileContactDTO contact : contactList) {
			if (contact.mAvatarResource != null) {
				contactAvatarsMap.put(contact.mProfileId.mId, contact.mAvatarResource.mId.intern());
			}
		}

	}

	protected abstract void onLoad() throws InterruptedException, ApiException;

	/**
	 * Fails with ApiException on a null response; null entries in the response become null entries
	 * in the returned list.
	 */
	private static List<ConferenceTemplateDTO> loadTemplateList() throws ApiException, InterruptedException {
		final Api api = Locator.locate(Api.class);
		final GetConferenceTemplatesResponse returnGetConferenceTemplates = api.getConferenceTemplateService().getConferenceTemplates(new GetConferenceTemplates());
		if (returnGetConferenceTemplates == null || returnGetConferenceTemplates.mReturn == null) {
			// TODO: throw a specific exception
			throw new ApiException("null returned");
		}
		final List<ConferenceTemplateDTO> list = new ArrayList<ConferenceTemplateDTO>(returnGetConferenceTemplates.mReturn.size());
		for (MobileConferenceTemplateDTO t : returnGetConferenceTemplates.mReturn) {
			list.add(convertTemplateDto(t));
		}
		return list;
	}

	private static ConferenceTemplateDTO convertTemplateDto(MobileConferenceTemplateDTO t) {
		ConferenceTemplateDTO result = null;
		if (t != null) {
			result = new ConferenceTemplateDTO();
			SoapMapper.map(t, result);
		}
		return result;
	}

	private static MobileConferenceTemplateDTO convertTemplateDtoReverse(ConferenceTemplateDTO t) {
		MobileConferenceTemplateDTO result = null;
		if (t != null) {
			result = new MobileConferenceTemplateDTO();
			SoapMapper.map(t, result);
		}
		return result;
	}

	private static com.lanneria.android.client.soap.conference.dto.MobileConferenceTemplateDTO convertTemplateDtoNamespace(MobileConferenceTemplateDTO t) {
		final com.lanneria.android.client.soap.conference.dto.MobileConferenceTemplateDTO result = new com.lanneria.android.client.soap.conference.dto.MobileConferenceTemplateDTO();
		SoapMapper.map(t, result);
		return result;
	}

	List<ConferenceTemplateDTO> getTemplates() {
		return mAvailableConferenceTemplates;
	}

	List<MobileContactDTO> getContactList() {
		return contactList;
	}

	public abstract ScheduleType getScheduleType();

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public String getDescription() {
		return mDescription;
	}

	public void setDescription(String description) {
		this.mDescription = description;
	}

	boolean isPeriodical() {
		return mPeriodical;
	}

	void setPeriodical(boolean periodical) {
		this.mPeriodical = periodical;
	}

	public ScheduleDTO getSchedule() {
		return mSchedule;
	}

	public void setSchedule(ScheduleDTO schedule) {
		this.mSchedule = schedule;
	}

	public ConferenceTemplateDTO getConferenceTemplate() {
		return mConferenceTemplate;
	}

	/**
	 * Returns the selected template object itself, not a copy; once custom parameters are marked
	 * as set, their rules and media state are written into that object before it is returned.
	 */
	ConferenceTemplateDTO getFinalConferenceTemplate() {
		final ConferenceTemplateDTO dto = getConferenceTemplate();
		if (isCustomParametersSet()) {
			dto.mAttendeeRules = customAttendeeRules;
			dto.mAttendeeMediaState = customAttendeeMediaState;
		}
		return dto;
	}

	/**
	 * The custom parameters are reset before the subscription is reselected, so both follow the
	 * new template; passing null clears the subscription because the filtered list becomes empty.
	 */
	public void setConferenceTemplate(ConferenceTemplateDTO conferenceTemplate) {
		this.mConferenceTemplate = conferenceTemplate;
		resetCustomParameters();
		adjustSubscriptionByCurrentTemplate();
	}

	/**
	 * Copies the template's media state and each permission into new objects so edits to the
	 * custom values leave the template untouched; any pending backup is dropped even when no
	 * template is set.
	 */
	private void resetCustomParameters() {
		final ConferenceTemplateDTO template = getConferenceTemplate();
		if (template != null) {
			customAttendeeMediaState = new MediaState(template.mAttendeeMediaState.mValue);
			customAttendeeRules = new ArrayList<ConferencePermissionType>(template.mAttendeeRules.size());
			for (ConferencePermissionType cpt : template.mAttendeeRules) {
				customAttendeeRules.add(new ConferencePermissionType(cpt.mValue));
			}
			isCustomParametersSet = false;
		}
		dropCustomParametersBackup();
	}

	/**
	 * Only the first call after a drop or restore takes a snapshot. The rules list is copied into
	 * a new list but shares its permission objects, while the media state gets a new object.
	 */
	void backupCustomParameters() {
		if (!isCustomParametersBackingUp) {
			isCustomParametersBackingUp = true;
			if (customAttendeeMediaState != null) {
				customAttendeeMediaStateBackup = new MediaState(customAttendeeMediaState.mValue);
			} else {
				customAttendeeMediaStateBackup = null;
			}
			if (customAttendeeRules != null) {
				customAttendeeRulesBackup = new ArrayList<ConferencePermissionType>(customAttendeeRules);
			} else {
				customAttendeeRulesBackup = null;
			}
			isCustomParametersSetBackup = isCustomParametersSet;
		}
	}

	/**
	 * Does nothing when no snapshot exists; otherwise puts back the saved rules, media state and
	 * set flag, then clears the snapshot so the next backup starts fresh.
	 */
	void restoreCustomParametersFromBackup() {
		if (isCustomParametersBackingUp) {
			isCustomParametersSet = isCustomParametersSetBackup;
			customAttendeeMediaState = customAttendeeMediaStateBackup;
			customAttendeeRules = customAttendeeRulesBackup;
			dropCustomParametersBackup();
		}
	}

	void dropCustomParametersBackup() {
		isCustomParametersBackingUp = false;
		isCustomParametersSetBackup = false;
		customAttendeeRulesBackup = null;
		customAttendeeMediaStateBackup = null;
	}

	/**
	 * Until this is called, getFinalConferenceTemplate ignores the custom rules and media state.
	 */
	void notifyCustomParametersSet() {
		isCustomParametersSet = true;
	}

	boolean isCustomParametersSet() {
		return isCustomParametersSet;
	}

	String getInvitationText() {
		return mInvitationText;
	}

	void setInvitationText(String invitationText) {
		this.mInvitationText = invitationText;
	}

	public abstract void commit() throws InterruptedException, ApiException;

	public abstract boolean isTemplateReadOnly();

	public abstract boolean isSubscriptionReadOnly();

	public abstract String getNameStringResourceId(Context c);

	String getAudioRoomPassword() {
		return mAudioRoomPassword;
	}

	void setAudioRoomPassword(String audioRoomPassword) {
		this.mAudioRoomPassword = audioRoomPassword;
	}

	/**
	 * Returns the model's own list, so callers that change it, including filterOutNonContacts,
	 * change the model.
	 */
	List<AbstractParticipantDTO> getConferenceParticipants() {
		return mConferenceParticipants;
	}

	void setConferenceParticipants(List<AbstractParticipantDTO> conferenceParticipants) {
		this.mConferenceParticipants = conferenceParticipants;
	}

	/**
	 * Adds to whatever list was last passed to setConferenceParticipants.
	 */
	public void addConferenceParticipant(AbstractParticipantDTO participant) {
		mConferenceParticipants.add(participant);
	}

	List<TicketDTO> getTickets() {
		return mTickets;
	}

	void setTickets(List<TicketDTO> tickets) {
		this.mTickets = tickets;
	}

	/**
	 * Derived from the selected subscription rather than stored separately, so it changes whenever
	 * adjustSubscriptionByCurrentTemplate or setSubscription replaces it.
	 */
	public SubscriptionId getSubscriptionId() {
		return mSubscription == null ? null : mSubscription.mId;
	}

	List<ConferencePermissionType> getCustomAttendeeRules() {
		return customAttendeeRules;
	}

	MediaState getCustomAttendeeMediaState() {
		return customAttendeeMediaState;
	}

	public ConferenceId getId() {
		return mId;
	}

	public void setId(ConferenceId id) {
		this.mId = id;
	}

	public String getStartDate() {
		return mStartDate;
	}

	public void setStartDate(String startDate) {
		this.mStartDate = startDate;
	}

	public long getDuration() {
		return mDuration;
	}

	public void setDuration(long duration) {
		this.mDuration = duration;
	}

	QuestionnaireDTO getQuestionnaireDTO() {
		return mQuestionnaireDTO;
	}

	void setQuestionnaireDTO(QuestionnaireDTO dto) {
		this.mQuestionnaireDTO = dto;
	}

	public boolean isRoom() {
		return mRoom;
	}

	public void setRoom(boolean isRoom) {
		this.mRoom = isRoom;
	}

	void setOwnerId(String id) {
		this.mOwnerId = id;
	}

	String getSubscriptionName() {
		return mSubscription == null ? null : mSubscription.mName;
	}

	public void setSubscription(SubscriptionDTO subscription) {
		mSubscription = subscription;
	}

	@Nullable
	public SubscriptionDTO getSubscription() {
		return mSubscription;
	}

	/**
	 * Requires all three: not a room, the flag set by the caller, and a subclass that implements
	 * FastStartInterface.
	 */
	boolean isIntendedToBeFastCreated() {
		return !isRoom() && intendedToBeFastCreated && this instanceof FastStartInterface;
	}

	void setIntendedToBeFastCreated(boolean intendedToBeFastCreated) {
		this.intendedToBeFastCreated = intendedToBeFastCreated;
	}

	/**
	 * Keeps a participant that has a profile id, or whose email matches a contact of type NOTE;
	 * for example a participant with no profile id and an email found only on a non-NOTE contact
	 * is removed. Returns whether anything was removed and needs the contact list from load().
	 */
	boolean filterOutNonContacts() {
		boolean isChanged = false;
		for (Iterator<AbstractParticipantDTO> it = getConferenceParticipants().iterator(); it.hasNext();) {
			final AbstractParticipantDTO p = it.next();
			boolean contains;
			contains = p.mProfileId != null;
			if (!contains) {
				for (MobileContactDTO c : this.contactList) {
					if (c.mEmail != null && c.mEmail.equals(p.mEmail) && c.mType != null && c.mType.mValue == ContactType.Value.NOTE) {
						contains = true;
						break;
					}
				}
			}
			// Removing through the iterator avoids a ConcurrentModificationException while walking
			// the list.
			if (!contains) {
				it.remove();
				isChanged = true;
			}
		}
		return isChanged;
	}

}
