// Stands in for the conference server: its ConferenceTemplateWebService (templates for new
// conferences) in the in-process stand-in.
package standin.server;

import com.lanneria.android.client.soap.ComplexSoapObject;
import com.lanneria.android.client.soap.conferenceTemplate.dto.ConferencePermissionType;
import com.lanneria.android.client.soap.conferenceTemplate.dto.ConferenceRunType;
import com.lanneria.android.client.soap.conferenceTemplate.dto.ConferenceTemplateAudioTranslationType;
import com.lanneria.android.client.soap.conferenceTemplate.dto.ConferenceTemplateIconType;
import com.lanneria.android.client.soap.conferenceTemplate.dto.ConferenceTemplateId;
import com.lanneria.android.client.soap.conferenceTemplate.dto.ConferenceTemplateOwnerType;
import com.lanneria.android.client.soap.conferenceTemplate.dto.ConferenceType;
import com.lanneria.android.client.soap.conferenceTemplate.dto.GetConferenceTemplatesResponse;
import com.lanneria.android.client.soap.conferenceTemplate.dto.MediaState;
import com.lanneria.android.client.soap.conferenceTemplate.dto.MobileConferenceTemplateDTO;
import com.lanneria.android.client.soap.conferenceTemplate.dto.SharingLevel;

/**
 * Conference template service: the seeded templates.
 */
final class ConferenceTemplateService implements StandInServer.Service {

    @Override
    public ComplexSoapObject call(Call call) {
        if (!call.op.equals("getConferenceTemplates")) {
            return null;
        }
        call.user();
        GetConferenceTemplatesResponse response = new GetConferenceTemplatesResponse();
        for (Store.Template template : call.store.templates) {
            response.mReturn.add(template(template));
        }
        return response;
    }

    static MobileConferenceTemplateDTO template(Store.Template template) {
        MobileConferenceTemplateDTO dto = new MobileConferenceTemplateDTO();
        dto.mId = Call.id(new ConferenceTemplateId(), template.id);
        dto.mName = template.name;
        dto.mRunType = Call.value(new ConferenceRunType(), "MANUALLY");
        dto.mConferenceType = Call.value(new ConferenceType(), template.conferenceType);
        dto.mIconType = Call.value(new ConferenceTemplateIconType(),
                "WEBINAR".equals(template.conferenceType) ? "WEBINAR" : "SIMPLE_MEETING");
        dto.mIsDefault = template.isDefault;
        dto.mCallAudioParticipants = false;
        dto.mShowNamesInChat = true;
        dto.mSelfRegistrationEnabled = false;
        for (String rule : template.attendeeRules) {
            dto.mAttendeeRules.add(Call.value(new ConferencePermissionType(), rule));
        }
        dto.mAttendeeMediaState = Call.value(new MediaState(), "AUDIO_VIDEO");
        dto.mSubscribeLimit = Call.value(new MediaState(), "AUDIO_VIDEO");
        dto.mOwnerType = Call.value(new ConferenceTemplateOwnerType(), "STANDARD_TEMPLATE");
        dto.mSharingLevel = Call.value(new SharingLevel(), "ALL_PARTICIPANTS");
        dto.mAudioTranslationType = Call.value(new ConferenceTemplateAudioTranslationType(), "VOIP_ONLY");
        return dto;
    }
}
