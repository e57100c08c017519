/*
 * Records the session additions, changes and deletions from one batch of model edits so listeners
 * get them together. The controller fills one instance through the add methods, passes it to
 * listeners once it holds any change, and then starts a new one; the getters return read-only
 * views over the live lists.
 */
package com.lanneria.android.client.controller.conferenceList;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

class ConferenceListControllerTransaction implements ConferenceListController.Transaction {

	private List<SessionWrapper> newSessions = new LinkedList<SessionWrapper>();
	private List<SessionWrapper> changedSessions = new LinkedList<SessionWrapper>();
	private List<SessionWrapper> deletedSessions = new LinkedList<SessionWrapper>();

	void addNewSession(SessionWrapper session) {
		newSessions.add(session);
	}

	void addDeletedSession(SessionWrapper session) {
		deletedSessions.add(session);
	}

	void addChangedSession(SessionWrapper session) {
		changedSessions.add(session);
	}

	@Override
	public List<SessionWrapper> getNewSessions() {
		return Collections.unmodifiableList(newSessions);
	}

	@Override
	public List<SessionWrapper> getDeletedSessions() {
		return Collections.unmodifiableList(deletedSessions);
	}

	@Override
	public List<SessionWrapper> getChangedSessions() {
		return Collections.unmodifiableList(changedSessions);
	}

	@Override
	public int getChangesCount() {
		// Sum of all three lists; the controller dispatches only when this is above zero.
		return newSessions.size() + changedSessions.size() + deletedSessions.size();
	}
}
