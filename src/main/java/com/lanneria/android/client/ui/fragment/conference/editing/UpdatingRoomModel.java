/*
 * Room-editing variant of the non-periodical session model. commit sends updateRoom with a DTO and
 * the session id from the superclass. The template is locked and schedule editing is turned off.
 */
package com.lanneria.android.client.ui.fragment.conference.editing;

import android.content.Context;

import com.lanneria.android.client.R;
import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.soap.newMobileApp.dto.UpdateRoom;
import com.lanneria.android.client.soap.newMobileApp.dto.UpdateRoomDTO;
import com.lanneria.android.client.util.Locator;

class UpdatingRoomModel extends UpdatingNonPeriodicalConferenceSessionModel {

	public UpdatingRoomModel(String aConferenceSessionId) {
		super(aConferenceSessionId);
	}

	

	@Override
	public String getNameStringResourceId(Context context) {
		return context.getString(R.string.changingRoomParameters);
	}

	
	@Override
	public void commit() throws InterruptedException, ApiException {
		Api api = Locator.locate(Api.class);
		// The session id is passed as a separate argument next to the DTO, not inside it.
		UpdateRoom arguments = new UpdateRoom(createDtoFroCommit(), getConferenceSessionId());
		api.getNewMobileAppService().updateRoom(arguments);
	}

	
	
	private UpdateRoomDTO createDtoFroCommit() {
		UpdateRoomDTO res = new UpdateRoomDTO();
		return res;		
	}

	
	@Override
	public boolean isTemplateReadOnly() {
		return true;
	}

	

	/**
	 * DISABLED turns off every schedule control for rooms.
	 */
	@Override
	public ScheduleType getScheduleType() {
		return ScheduleType.DISABLED;
	}


		
}
