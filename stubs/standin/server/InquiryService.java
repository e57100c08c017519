// Stands in for the conference server: its InquiryWebService (polls during a session) in the
// in-process stand-in.
package standin.server;

import com.lanneria.android.client.ksoap2.serialization.SoapObject;
import com.lanneria.android.client.soap.ComplexSoapObject;
import com.lanneria.android.client.soap.inquiry.dto.AnswerId;
import com.lanneria.android.client.soap.inquiry.dto.AnswerTypeEnum;
import com.lanneria.android.client.soap.inquiry.dto.EditAnswer;
import com.lanneria.android.client.soap.inquiry.dto.EditAnswerResponse;
import com.lanneria.android.client.soap.inquiry.dto.FindInquiryListResponse;
import com.lanneria.android.client.soap.inquiry.dto.InquiryId;
import com.lanneria.android.client.soap.inquiry.dto.MobileInquiryAnswerDTO;
import com.lanneria.android.client.soap.inquiry.dto.MobileInquiryAnswerRequestDTO;
import com.lanneria.android.client.soap.inquiry.dto.MobileInquiryPollDTO;
import com.lanneria.android.client.soap.inquiry.dto.MobileInquiryResultsDTO;
import com.lanneria.android.client.soap.inquiry.dto.ProfileId;
import com.lanneria.android.client.soap.inquiry.dto.QuizStateType;
import com.lanneria.android.client.soap.inquiry.dto.SubmitAnswer;
import com.lanneria.android.client.soap.inquiry.dto.SubmitAnswerResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Inquiry service: the polls of the caller's session with their answers. Answering a finished
 * poll is the ILLEGAL_STATE fault; a second answer goes through editAnswer.
 */
final class InquiryService implements StandInServer.Service {

    @Override
    public ComplexSoapObject call(Call call) {
        Store.Participant me = call.participant();
        Store.Session session = me.session;
        switch (call.op) {
            case "findInquiryList": {
                FindInquiryListResponse response = new FindInquiryListResponse();
                for (Store.Inquiry inquiry : session.inquiries) {
                    response.mReturn.add(results(session, inquiry, me.account));
                }
                return response;
            }
            case "submitAnswer": {
                SubmitAnswer request = call.read(new SubmitAnswer());
                Store.Inquiry inquiry = null;
                for (Store.Inquiry i : session.inquiries) {
                    inquiry = i.id.equals(Call.id(request.mInquiryId)) ? i : inquiry;
                }
                if (inquiry == null) {
                    throw Soap.fault("InquireAnswerException", "NOT_FOUND");
                }
                if (inquiry.answerOf(me.account) != null) {
                    throw Soap.fault("InquireAnswerException", "ALREADY_SUBMITTED");
                }
                Store.Answer answer = new Store.Answer(me.account);
                answer(call.store, session, inquiry, answer, request.mAnswerRequest);
                inquiry.answers.add(answer);
                return new SubmitAnswerResponse(answer(answer));
            }
            case "editAnswer": {
                EditAnswer request = call.read(new EditAnswer());
                for (Store.Inquiry inquiry : session.inquiries) {
                    for (Store.Answer answer : inquiry.answers) {
                        if (answer.id.equals(Call.id(request.mAnswerId)) && answer.owner == me.account) {
                            answer(call.store, session, inquiry, answer, request.mAnswerRequest);
                            return new EditAnswerResponse(answer(answer));
                        }
                    }
                }
                throw Soap.fault("InquireAnswerException", "NOT_FOUND");
            }
            default:
                return null;
        }
    }

    /** Checks and stores an answer, then shows it to everyone in the session. */
    private static void answer(Store store, Store.Session session, Store.Inquiry inquiry, Store.Answer answer,
                               MobileInquiryAnswerRequestDTO request) {
        if (!"IN_PROGRESS".equals(inquiry.state)) {
            throw Soap.fault("InquireAnswerException", "ILLEGAL_STATE");
        }
        List<String> choices = request == null ? new ArrayList<>() : new ArrayList<>(request.mChoiceAnswers);
        String text = request == null ? null : request.mFreeTextAnswer;
        boolean valid = inquiry.choices.isEmpty() ? text != null && !text.trim().isEmpty()
                : choices.size() == 1 && inquiry.choices.containsAll(choices);
        if (!valid) {
            throw Soap.fault("MindAccessControlException", "ILLEGAL_ARGUMENT");
        }
        answer.text = text;
        answer.choices = choices;
        answer.version++;
        SoapObject event = new SoapObject("", "inquiry_answer_change");
        event.addSoapObject(ConferenceService.idElement("inquiryId", inquiry.id));
        SoapObject answerXml = new SoapObject("", "answers");
        answer(answer).saveToSoapObject(answerXml);
        event.addSoapObject(answerXml);
        store.post(store.tokensIn(session), Soap.xml(event));
    }

    private static MobileInquiryAnswerDTO answer(Store.Answer answer) {
        MobileInquiryAnswerDTO dto = new MobileInquiryAnswerDTO();
        dto.mAnswerId = Call.id(new AnswerId(), answer.id);
        dto.mFreeTextAnswer = answer.text;
        dto.mChoiceAnswers = new ArrayList<>(answer.choices);
        dto.mOwnerId = Call.id(new ProfileId(), answer.owner.id);
        dto.mOwnerName = answer.owner.name;
        dto.mVersion = answer.version;
        return dto;
    }

    private static MobileInquiryResultsDTO results(Store.Session session, Store.Inquiry inquiry, Store.Account viewer) {
        MobileInquiryPollDTO poll = new MobileInquiryPollDTO();
        poll.mInquiryId = Call.id(new InquiryId(), inquiry.id);
        poll.mText = inquiry.text;
        poll.mState = Call.value(new QuizStateType(), inquiry.state);
        poll.mAnswerType = Call.value(new AnswerTypeEnum(), inquiry.answerType());
        poll.mChoiceAnswers = new ArrayList<>(inquiry.choices);
        poll.mOwnerId = Call.id(new ProfileId(), inquiry.owner.id);
        poll.mOwnerName = inquiry.owner.name;
        poll.mAllowsReAnswer = true;
        poll.mShowResultsAfterAnswer = true;
        poll.mAnonymous = false;
        poll.mShowResultsOnlyAuthor = false;
        poll.mTotalParticipants = session.online().size();
        MobileInquiryResultsDTO dto = new MobileInquiryResultsDTO();
        dto.mInquiryPoll = poll;
        for (Store.Answer answer : inquiry.answers) {
            dto.mAllAnswers.add(answer(answer));
        }
        Store.Answer mine = inquiry.answerOf(viewer);
        if (mine != null) {
            dto.mCurrentAnswer = answer(mine);
        }
        return dto;
    }
}
