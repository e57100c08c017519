/*
 * Holds one inquiry poll: it wraps the server results in a Poll, tracks the user's current answer
 * and the list of all answers received, and decides whether this user may see results. The
 * constructor restores the Poll's selection from the current answer. Later, addAnswer and
 * setCurrentAnswer merge newer answers by id and version, and createAnswerDto turns the Poll's
 * selected choices back into a request object. The object is passed around as a Parcelable, so
 * writeToParcel and the private Parcel constructor must keep the same field order.
 */
package com.lanneria.android.client.controller.session.polls;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.controller.session.SessionController;
import com.lanneria.android.client.controller.session.SessionModel;
import com.lanneria.android.client.soap.conference.dto.ConferenceRoleType;
import com.lanneria.android.client.soap.inquiry.dto.MobileInquiryAnswerDTO;
import com.lanneria.android.client.soap.inquiry.dto.MobileInquiryAnswerRequestDTO;
import com.lanneria.android.client.soap.inquiry.dto.MobileInquiryResultsDTO;
import com.lanneria.android.client.soap.inquiry.dto.QuizStateType;
import com.lanneria.android.client.util.Locator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Inquiry implements Parcelable {

    /**
     * Answer list that addAnswer keeps up to date by replacing entries with the same answer id;
     * getAllAnswers returns this list itself, not a copy.
     */
    private ArrayList<MobileInquiryAnswerDTO> allAnswers = new ArrayList<>();
    private MobileInquiryAnswerDTO currentAnswer;
    private boolean isAnswered;
    private boolean isOwnedByUser;

    private QuizStateType.Value state;

    private Poll poll;

    public Inquiry(Context context, MobileInquiryResultsDTO results) {
        poll = new Poll(context, results.mInquiryPoll);

        if (results.mCurrentAnswer != null) {
            poll.setupChoices(results.mCurrentAnswer);
            currentAnswer = results.mCurrentAnswer;
        }

        isAnswered = results.mCurrentAnswer != null;

        allAnswers = new ArrayList<>(results.mAllAnswers);

        // Any failure while locating the Api or reading the owner or profile ids, including a null
        // anywhere along that chain, makes the inquiry count as not owned by this user.
        try {
            Api api = Locator.locate(Api.class);
            isOwnedByUser = results.mInquiryPoll.mOwnerId.mId.equals(api.getProfileInfo().mId.mId);
        } catch (Throwable e) {
            isOwnedByUser = false;
        }

        state = results.mInquiryPoll.mState.mValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isOwnedByUser ? 1 : 0));
        dest.writeParcelable(poll, 0);
        dest.writeSerializable(allAnswers);
        dest.writeByte((byte) (isAnswered ? 1 : 0));
        dest.writeSerializable(currentAnswer);
        dest.writeInt(state.ordinal());
    }

    public Poll getPoll() {
        return poll;
    }

    public boolean isAnswered() {
        return isAnswered;
    }

    public boolean isAllowReanswer() {
        return poll.isAllowsReAnswer();
    }

    public boolean isCanViewResults() {
        return getResultsViewPermission() == ViewPermission.GRANTED;
    }

    public enum ViewPermission {
        GRANTED, DENIED_UNTIL_NOT_FINISHED, DENIED
    }

    /**
     * Checks run in order: the owner or a moderator is always granted (a null session model means
     * not a moderator); next, author-only results deny everyone else; next, without
     * show-after-answer, access waits for FINISHED. Example: a non-owner, non-moderator,
     * author-only off, show-after-answer off, state not FINISHED gives DENIED_UNTIL_NOT_FINISHED.
     */
    public ViewPermission getResultsViewPermission() {
        SessionModel model = Locator.locate(SessionController.class).getModel();
        boolean isModerator = model != null && model.getUserParticipant().hasRole(ConferenceRoleType.Value.MODERATOR);

        boolean isCreator = this.isOwnedByUser || isModerator;

        if (isCreator) {
            return ViewPermission.GRANTED;
        }

        if (poll.isShowResultsOnlyAuthor())
            return ViewPermission.DENIED;

        if (!poll.isShowResultsAfterAnswer() && getState() != QuizStateType.Value.FINISHED)
            return ViewPermission.DENIED_UNTIL_NOT_FINISHED;

        return ViewPermission.GRANTED;
    }

    private Inquiry(Parcel source) {
        isOwnedByUser = source.readByte() > 0;
        poll = source.readParcelable(Poll.class.getClassLoader());
        allAnswers = (ArrayList) source.readSerializable();
        isAnswered = source.readByte() > 0;
        currentAnswer = (MobileInquiryAnswerDTO) source.readSerializable();
        state = QuizStateType.Value.values()[source.readInt()];
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        @Nullable
        public Inquiry createFromParcel(Parcel source) {
            return new Inquiry(source);
        }

        @Override
        public Inquiry[] newArray(int size) {
            return new Inquiry[size];
        }
    };

    public String getId() {
        return poll.getId();
    }

    /**
     * Names of selected choices go into mChoiceAnswers, except the choice whose id is
     * FREE_ANSWER_ID. Selected free text goes into mFreeTextAnswer and, when nothing else was
     * picked, also becomes the only entry of mChoiceAnswers.
     */
    public MobileInquiryAnswerRequestDTO createAnswerDto() {
        MobileInquiryAnswerRequestDTO result = new MobileInquiryAnswerRequestDTO();

        result.mChoiceAnswers = new ArrayList<>();

        for (Choice choice : poll.getChoices()) {
            if (choice.isSelected()) {
                if (!Poll.FREE_ANSWER_ID.equals(choice.getId())) {
                    result.mChoiceAnswers.add(choice.getName());
                }
            }
        }

        if (poll.isHasFreeChoice() && poll.getFreeChoice().isSelected()) {
            result.mFreeTextAnswer = poll.getFreeChoice().getStringValue();
            if (result.mChoiceAnswers.isEmpty()) {
                result.mChoiceAnswers.add(result.mFreeTextAnswer);
            }
        }

        return result;

    }

    /**
     * An answer with a non-null id replaces any stored entry with the same id, unless that entry
     * has a higher mVersion, in which case the new answer is dropped; an answer with a null id is
     * always appended. Example: with A at version 3 stored, an incoming A at version 2 is ignored,
     * while A at version 3 or 4 replaces it.
     */
    public synchronized void addAnswer(MobileInquiryAnswerDTO answer) {
        if (answer.mAnswerId != null) {
            Iterator<MobileInquiryAnswerDTO> iterator = allAnswers.iterator();
            while (iterator.hasNext()) {
                MobileInquiryAnswerDTO oldAnswer = iterator.next();

                if (oldAnswer.mAnswerId != null && answer.mAnswerId.mId.equals(oldAnswer.mAnswerId.mId)) {
                    if (answer.mVersion < oldAnswer.mVersion) {
                        return;
                    }
                    iterator.remove();
                }
            }
        }

        allAnswers.add(answer);
    }

    /**
     * Also merges the answer into allAnswers under the same version rule as addAnswer.
     */
    public synchronized void setCurrentAnswer(MobileInquiryAnswerDTO newCurrentAnswer) {
        currentAnswer = newCurrentAnswer;
        isAnswered = currentAnswer != null;

        addAnswer(newCurrentAnswer);
    }

    public String getAnswerId() {
        // Returns an empty string when there is no current answer.
        return currentAnswer != null ? currentAnswer.mAnswerId.mId : "";
    }

    public List<MobileInquiryAnswerDTO> getAllAnswers() {
        return allAnswers;
    }

    public QuizStateType.Value getState() {
        return state;
    }

}
