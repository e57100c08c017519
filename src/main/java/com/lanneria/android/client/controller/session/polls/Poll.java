/*
 * Models one poll question as a list of Choice objects built from one of three sources, with an
 * optional free-text choice always appended last. The Poll listens to its own choices: onChecked
 * enforces single selection for non-multiselect types and passes every change on to a single
 * Poll.Listener. isCanBeAccepted and validate decide whether the current selection can be
 * submitted, and setupChoices restores a stored answer into the choices. The Parcel constructor
 * and writeToParcel move the poll between components using a fixed field order. answerType decides
 * throughout which choices exist and how they are selected.
 */
package com.lanneria.android.client.controller.session.polls;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lanneria.android.client.R;
import com.lanneria.android.client.soap.ValidationException;
import com.lanneria.android.client.soap.conference.dto.AnswerTypeEnum;
import com.lanneria.android.client.soap.conference.dto.ChoiceDTO;
import com.lanneria.android.client.soap.conference.dto.MobilePollDTO;
import com.lanneria.android.client.soap.inquiry.dto.MobileInquiryAnswerDTO;
import com.lanneria.android.client.soap.inquiry.dto.MobileInquiryPollDTO;
import com.lanneria.android.client.util.Debug;
import com.lanneria.android.client.util.Strings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Poll implements Choice.Listener, Comparable<Poll>, Parcelable {

    public interface Listener {
        void onPollChanged(Poll poll);
    }

    /**
     * Id given to the appended free-text choice; Inquiry.createAnswerDto uses it to keep that
     * choice out of the list of picked names.
     */
    public static final String FREE_ANSWER_ID = "free_answer_id";

    private List<Choice> choices;
    private AnswerTypeEnum.Value answerType;
    private int pollOrder;
    private String name;
    private String id;
    private boolean isOptional;

    private Listener listener;
    private boolean isAllowsReAnswer;
    private boolean isShowResultsAfterAnswer;
    private boolean isAnonymous;
    private boolean isShowResultsOnlyAuthor;

    /**
     * Builds a plain list poll with no free choice; ids is read in step with choices, so it must
     * have at least as many entries. initSelection does nothing for the two list types used here.
     */
    public Poll(List<String> choices, List<String> ids, boolean isMultiselect) {

        this.answerType = isMultiselect ? AnswerTypeEnum.Value.LIST_MULTISELECT : AnswerTypeEnum.Value.LIST;

        this.choices = new ArrayList<>(choices.size());
        for (int i = 0; i < choices.size(); i++) {
            String choiceStr = choices.get(i);

            Choice choice = constructChoice(choiceStr);
            choice.setListener(this);
            choice.setId(ids.get(i));

            this.choices.add(choice);
        }

        initSelection();

    }

    /**
     * Choices are sorted before the free choice is appended, so getFreeChoice still finds it at
     * the end; listeners are attached only after initSelection has made its selection.
     */
    public Poll(Context context, MobilePollDTO poll) {

        this.answerType = poll.mAnswerType.mValue;
        this.pollOrder = poll.mPollOrder;
        this.name = poll.mText;
        this.id = poll.mId.mId;
        this.isOptional = !poll.mRequired;

        this.choices = new ArrayList<>(poll.mChoiceSet.size());
        for (ChoiceDTO choiceDto : poll.mChoiceSet) {
            this.choices.add(constructChoice(choiceDto));
        }

        Collections.sort(this.choices);

        addFreeAnswerIfNeeded(context);

        initSelection();

        for (Choice choice : choices) {
            choice.setListener(this);
        }

    }

    public Poll(Context context, MobileInquiryPollDTO poll) {

        this.name = poll.mText;
        this.id = poll.mInquiryId.mId;
        // Maps between the two enum types by ordinal, so both must declare their constants in the
        // same order.
        this.answerType = AnswerTypeEnum.Value.values()[poll.mAnswerType.mValue.ordinal()];

        this.isAllowsReAnswer = poll.mAllowsReAnswer;
        this.isShowResultsAfterAnswer = poll.mShowResultsAfterAnswer;
        this.isAnonymous = poll.mAnonymous;
        this.isShowResultsOnlyAuthor = poll.mShowResultsOnlyAuthor;

        this.choices = new ArrayList<>(poll.mChoiceAnswers.size());
        // constructChoice(String) throws for string types, so a STRING or STRING_MULTI inquiry
        // must arrive with an empty choice list. Choices built here get an empty id.
        for (String choiceAnswers : poll.mChoiceAnswers) {
            this.choices.add(constructChoice(choiceAnswers));
        }

        addFreeAnswerIfNeeded(context);

        initSelection();

        for (Choice choice : choices) {
            choice.setListener(this);
        }

    }

    /**
     * Appends one editable choice for the four types that take free input. The two list-with-free
     * types get the "other" label with single or multiple selection. The string types get no label
     * and selection type NONE, and only STRING_MULTI is multiline. Other types get nothing;
     * isHasFreeChoice lists the same four types.
     */
    private void addFreeAnswerIfNeeded(Context context) {
        ChoiceWrapper.SelectionType selectionType = null;
        String choiceName = null;
        boolean isMultiline = false;
        switch (answerType) {
            case LIST_FREE: {
                choiceName = context.getString(R.string.other);
                selectionType = ChoiceWrapper.SelectionType.SINGLE;
            }
            break;
            case LIST_MULTISELECT_FREE: {
                choiceName = context.getString(R.string.other);
                selectionType = ChoiceWrapper.SelectionType.MULTIPLE;
            }
            break;
            case STRING_MULTI: {
                selectionType = ChoiceWrapper.SelectionType.NONE;
                isMultiline = true;
            }
            break;
            case STRING: {
                selectionType = ChoiceWrapper.SelectionType.NONE;
            }
            break;
        }

        if (selectionType != null) {
            EditTextChoice editTextChoice = new EditTextChoice(choiceName, FREE_ANSWER_ID, isMultiline);
            ChoiceWrapper choiceWrapper = new ChoiceWrapper(selectionType, editTextChoice);
            choices.add(choiceWrapper);
        }
    }

    /**
     * Only list types produce a choice; any other answer type throws NullPointerException with the
     * message shown.
     */
    private Choice constructChoice(String choiceStr) {
        Choice choice = null;

        switch (answerType) {
            case LIST_FREE:
            case LIST: {
                choice = new ChoiceWrapper(ChoiceWrapper.SelectionType.SINGLE,
                        new TextChoice(choiceStr, ""));
            }
            break;
            case LIST_MULTISELECT_FREE:
            case LIST_MULTISELECT: {
                choice = new ChoiceWrapper(ChoiceWrapper.SelectionType.MULTIPLE,
                        new TextChoice(choiceStr, ""));
            }
            break;
        }

        if (choice == null) {
            throw new NullPointerException("Unknown answer type");
        }

        return choice;
    }

    private Choice constructChoice(ChoiceDTO choiceDTO) {
        String choiceStr = choiceDTO.mChoiceValue;
        String choiceId = choiceDTO.mId.mId;

        Choice choice = null;

        switch (answerType) {
            case LIST_FREE:
            case LIST: {
                choice = new ChoiceWrapper(ChoiceWrapper.SelectionType.SINGLE,
                        new TextChoice(choiceStr, choiceId));
            }
            break;
            case LIST_MULTISELECT_FREE:
            case LIST_MULTISELECT: {
                choice = new ChoiceWrapper(ChoiceWrapper.SelectionType.MULTIPLE,
                        new TextChoice(choiceStr, choiceId));
            }
            break;
        }

        if (choice == null) {
            throw new NullPointerException("Unknown answer type");
        }

        choice.setOrder(choiceDTO.mChoiceOrder);

        return choice;
    }

    /**
     * String-type polls start with their free choice selected, since it is their only input.
     */
    private void initSelection() {
        switch (answerType) {
            case STRING:
            case STRING_MULTI: {
                getFreeChoice().setSelected(true);
            }
            break;
        }
    }

    /**
     * Reads fields in the order writeToParcel writes them; the Poll.Listener is not restored and
     * has to be set again, but each choice is registered with this poll again.
     */
    private Poll(Parcel source) {
        Parcelable[] parcelables = source.readParcelableArray(Choice.class.getClassLoader());
        Choice[] cs = Arrays.copyOf(parcelables, parcelables.length, Choice[].class);

        this.choices = new ArrayList<>(Arrays.asList(cs));
        answerType = AnswerTypeEnum.Value.values()[source.readInt()];

        pollOrder = source.readInt();
        name = source.readString();
        id = source.readString();
        isOptional = source.readInt() > 0;

        isAllowsReAnswer = source.readInt() > 0;
        isShowResultsAfterAnswer = source.readInt() > 0;
        isAnonymous = source.readInt() > 0;
        isShowResultsOnlyAuthor = source.readInt() > 0;

        for (Choice choice : choices) {
            choice.setListener(this);
        }
    }

    private boolean isMultiSelect() {
        switch (answerType) {
            case LIST_MULTISELECT:
            case LIST_MULTISELECT_FREE:
                return true;
            default:
                return false;
        }
    }

    /**
     * For single-select types, checking a choice clears every other one, and unchecking the last
     * selected choice checks it again, so unchecking cannot empty the selection. Example: with A
     * selected, checking B clears A; unchecking B then leaves nothing selected, so B is selected
     * again. Multiselect polls skip both rules, and the listener is told in every case.
     */
    @Override
    public void onChecked(Choice choice) {
        if (!isMultiSelect()) {
            if (choice.isSelected()) {
                for (Choice subChoice : choices) {
                    if (choice != subChoice) {
                        subChoice.setSelected(false);
                    }
                }
            } else {
                if (!hasAnySelected()) {
                    choice.setSelected(true);
                }
            }
        }

        if (listener != null) {
            listener.onPollChanged(this);
        }

        Debug.log(Poll.class, "Choice " + choice.getName() + " is " + (choice.isSelected() ? "selected" : "unselected"));
    }

    public boolean hasAnySelected() {
        for (Choice choice : choices) {
            if (choice.isSelected()) {
                return true;
            }
        }

        return false;
    }

    @Override
    public int compareTo(@NonNull Poll another) {
        // Orders polls by ascending pollOrder; polls built by the list or inquiry constructors
        // keep order 0.
        return pollOrder - another.pollOrder;
    }

    public List<Choice> getChoices() {
        return choices;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public boolean isOptional() {
        return isOptional;
    }

    /**
     * List-with-free types need some selection and, if the free choice is selected, an acceptable
     * free value; plain list types need any selection; string types pass when optional or when
     * text is present. Any other type is accepted. Example: an optional STRING poll with empty
     * text returns true.
     */
    public boolean isCanBeAccepted() {
        switch (answerType) {
            case LIST_FREE:
            case LIST_MULTISELECT_FREE: {
                return hasAnySelected() && (!getFreeChoice().isSelected() || getFreeChoice().isCanBeAccepted());
            }
            case LIST:
            case LIST_MULTISELECT: {
                return hasAnySelected();
            }
            case STRING:
            case STRING_MULTI: {
                return isOptional() || !Strings.isNullOrEmpty(getFreeChoice().getStringValue());
            }
        }
        return true;
    }

    /**
     * String types validate the free text only when the poll is required or text was entered, so
     * an optional empty answer passes; other types validate each selected choice, and the first
     * ValidationException propagates.
     */
    public void validate() throws ValidationException {
        switch (answerType) {
            case STRING:
            case STRING_MULTI: {
                if (!isOptional() || !Strings.isNullOrEmpty(getFreeChoice().getStringValue())) {
                    getFreeChoice().validate();
                }
            }
            break;
            default: {
                for (Choice choice : getChoices()) {
                    if (choice.isSelected()) {
                        choice.validate();
                    }
                }
            }
            break;
        }
    }

    /**
     * Relies on the free choice being last; for a type without one this returns the last ordinary
     * choice, and an empty list throws IndexOutOfBoundsException.
     */
    public Choice getFreeChoice() {
        return choices.get(choices.size() - 1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order must match the Parcel constructor; answerType is stored as an ordinal, so
        // its enum order must stay fixed. The listener is not written.
        dest.writeParcelableArray(choices.toArray(new Choice[choices.size()]), 0);
        dest.writeInt(answerType.ordinal());
        dest.writeInt(pollOrder);
        dest.writeString(name);
        dest.writeString(id);
        dest.writeInt(isOptional ? 1 : 0);
        dest.writeInt(isAllowsReAnswer ? 1 : 0);
        dest.writeInt(isShowResultsAfterAnswer ? 1 : 0);
        dest.writeInt(isAnonymous  ? 1 : 0);
        dest.writeInt( (isShowResultsOnlyAuthor) ? 1 : 0);
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        @Nullable
        public Poll createFromParcel(Parcel source) {
            return new Poll(source);
        }

        @Override
        public Poll[] newArray(int size) {
            return new Poll[size];
        }
    };

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public boolean isAllowsReAnswer() {
        return isAllowsReAnswer;
    }

    public boolean isShowResultsAfterAnswer() {
        return isShowResultsAfterAnswer;
    }

    public boolean isAnonymous() {
        return isAnonymous;
    }

    public boolean isShowResultsOnlyAuthor() {
        return isShowResultsOnlyAuthor;
    }

    public boolean isHasFreeChoice() {
        switch (answerType) {
            case STRING:
            case STRING_MULTI:
            case LIST_FREE:
            case LIST_MULTISELECT_FREE:
                return true;
            default:
                return false;
        }
    }

    /**
     * Clears each choice, then selects those whose name equals a stored answer after
     * Strings.indemnify. Free text is restored and its choice selected only if the loop finishes,
     * so a single-select poll that found a match returns before reaching this step.
     */
    public void setupChoices(MobileInquiryAnswerDTO answer) {
        for (Choice choice : getChoices()) {
            choice.setSelected(false);
            for (String answerStr : answer.mChoiceAnswers) {
                if (Strings.indemnify(answerStr).equals(choice.getName())) {
                    choice.setSelected(true);

                    // single selection: stop at the first match
                    if (!isMultiSelect()) {
                        return;
                    }
                }
            }
        }

        if (isHasFreeChoice() && answer.mFreeTextAnswer != null) {
            getFreeChoice().setStringValue(answer.mFreeTextAnswer);
            getFreeChoice().setSelected(true);
        }
    }

    public AnswerTypeEnum.Value getAnswerType() {
        return answerType;
    }

    /**
     * Applies to every choice, including the free one.
     */
    public void setEnabled(boolean enabled) {
        for (Choice choice : choices) {
            choice.setEnabled(enabled);
        }
    }

}
