package com.lanneria.android.client.util.sosm;

import android.support.annotation.NonNull;

import com.lanneria.android.client.soap.conference.dto.ConferencePermissionType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is responsible for building SOSM headers and bodies data.
 */
public class SosmDataBuilder {
    /**
     * Each header is wrapped as START, then key=value pairs joined by SEPARATOR, then END, for
     * example "LI_BEGIN::action=WEB_USER_LOGOUT::LI_END".
     */
    private static final String START = "LI_BEGIN::";
    /**
     * Joins list items such as answers and permissions inside a single value, so a value with
     * three items holds two of these.
     */
    private static final String VALUES_SEPARATOR = ", ";
    private static final String END = "::LI_END";
    private static final String SEPARATOR = ";";
    private static final String KEY_VALUE_SEPARATOR = "=";
    private static final String ACTION = "action";

    /**
     * Builds SOSM header for login action as registered user.
     *
     * @return SOSM header.
     */
    public static String getHeaderForLoginAsRegisteredUser(String login) {
        return getHeaderForLogin(login);
    }

    /**
     * Builds SOSM header for login action as guest.
     *
     * @param ipAddress participant IP.
     * @return SOSM header.
     */
    public static String getHeaderForLoginAsGuest(String ipAddress) {
        return getHeaderForLogin(ipAddress);
    }

    /**
     * Builds SOSM header for login action with token.
     *
     * @param ipAddress participant IP.
     * @return SOSM header.
     */
    public static String getHeaderForLoginWithToken(String ipAddress) {
        return getHeaderForLogin(ipAddress);
    }

    /**
     * Builds SOSM header for login action.
     *
     * @param login participant's login or IP for guest.
     * @return SOSM header.
     */
    private static String getHeaderForLogin(String login) {
        // LinkedHashMap keeps insertion order, so "action" is always the first pair written and
        // the other keys follow in the order they are put.
        Map<String, String> data = new LinkedHashMap<>();
        data.put(ACTION, "WEB_USER_LOGIN");
        data.put("login", login);

        return processOutput(generateContent(data));
    }

    /**
     * Builds SOSM header for logout action.
     *
     * @return SOSM header.
     */
    public static String getHeaderForLogout() {
        return getHeaderForActionOnly("WEB_USER_LOGOUT");
    }

    /**
     * Builds SOSM header for start new conference action.
     *
     * @return SOSM header.
     */
    public static String getHeaderForStartNewConference() {
        return getHeaderForActionOnly("WEB_USER_CREATE_CONFERENCE");
    }

    /**
     * Builds SOSM header for create conference action.
     *
     * @return SOSM header.
     */
    public static String getHeaderForCreateConference() {
        return getHeaderForActionOnly("WEB_USER_PLAN_CONFERENCE");
    }

    /**
     * Builds SOSM header for stop conference action.
     *
     * @return SOSM header.
     */
    public static String getHeaderForStopConference() {
        return getHeaderForActionOnly("WEB_USER_STOP_CONFERENCE");
    }

    /**
     * Builds SOSM header for delete conference action.
     *
     * @param conferenceSessionId conference session id.
     * @return SOSM header.
     */
    public static String getHeaderForDeleteConference(String conferenceSessionId) {
        Map<String, String> data = new LinkedHashMap<>();
        data.put(ACTION, "WEB_USER_DELETE_CONFERENCE");
        data.put("ConferenceSessionId", conferenceSessionId);

        return processOutput(generateContent(data));
    }

    /**
     * Builds SOSM header for join conference action.
     *
     * @return SOSM header.
     */
    public static String getHeaderForJoinConference() {
        return getHeaderForActionOnly("WEB_USER_JOIN_CONFERENCE");
    }

    /**
     * Builds SOSM header for leave conference action.
     *
     * @return SOSM header.
     */
    public static String getHeaderForLeaveConference() {
        return getHeaderForActionOnly("WEB_USER_LEAVE_CONFERENCE");
    }

    /**
     * Builds SOSM header for report media state change.
     *
     * @param microphone true if microphone is enabled.
     * @param camera     true if camera is enabled.
     * @return SOSM header.
     */
    public static String getHeaderForReportMediaStateChange(boolean microphone, boolean camera) {
        Map<String, String> data = new LinkedHashMap<>();
        data.put(ACTION, "WEB_USER_MEDIA_STATE_CHANGE");
        // Camera is written before microphone whatever the parameter order, because the map keeps
        // insertion order.
        data.put("camera", camera ? "ON" : "OFF");
        data.put("microphone", microphone ? "ON" : "OFF");

        return processOutput(generateContent(data));
    }

    /**
     * Builds SOSM header for send chat messages.
     *
     * @param participantId participant ID.
     * @param message       message text.
     * @return SOSM header.
     */
    public static String getHeaderForSendChatMessage(String participantId, String message) {
        Map<String, String> data = new LinkedHashMap<>();
        data.put(ACTION, "WEB_USER_CHAT_MESSAGE");
        data.put("ConferenceSessionParticipantId", participantId);
        data.put("message", message);

        return processOutput(generateContent(data));
    }

    /**
     * Builds SOSM header for hand up/down action.
     *
     * @param handUp true if currently participant raises hand.
     * @return SOSM header.
     */
    public static String getHeaderForHandUp(boolean handUp) {
        return getHeaderForActionOnly(handUp ? "WEB_USER_HAND_UP" : "WEB_USER_HAND_DOWN");
    }

    /**
     * Builds SOSM header for start recording action.
     *
     * @param recordingStart true if currently user starts recording.
     * @return SOSM header.
     */
    public static String getHeaderForRecording(boolean recordingStart) {
        return getHeaderForActionOnly(recordingStart ? "WEB_USER_START_RECORDING" : "WEB_USER_STOP_RECORDING");
    }

    /**
     * Builds SOSM header for grant/revoke participant speaker rights action.
     *
     * @param participantId participant ID.
     * @param grant         true if speaker rights must be granted.
     * @return SOSM header.
     */
    public static String getHeaderForSetSpeakers(String participantId, boolean grant) {
        Map<String, String> data = new LinkedHashMap<>();
        data.put(ACTION, grant ? "WEB_USER_GRANT_SPEAKER_RIGHTS" : "WEB_USER_REVOKE_SPEAKER_RIGHTS");
        data.put("ConferenceSessionParticipantId", participantId);

        return processOutput(generateContent(data));
    }

    /**
     * Builds SOSM header for grant/revoke participant moderator rights action.
     *
     * @param participantId participant ID.
     * @param grant         true if moderator rights must be granted.
     * @return SOSM header.
     */
    public static String getHeaderForSetModerators(String participantId, boolean grant) {
        Map<String, String> data = new LinkedHashMap<>();
        data.put(ACTION, grant ? "WEB_USER_GRANT_MODERATOR_RIGHTS" : "WEB_USER_REVOKE_MODERATOR_RIGHTS");
        data.put("ConferenceSessionParticipantId", participantId);

        return processOutput(generateContent(data));
    }

    /**
     * Builds SOSM header for set participant rights action.
     *
     * @param participantId participant ID.
     * @param rights        map of participant rights.
     * @return SOSM header.
     */
    public static String getHeaderForSetParticipantPermissions(String participantId,
                                                               Map<ConferencePermissionType, Boolean> rights) {
        Map<String, String> data = new LinkedHashMap<>();
        data.put(ACTION, "WEB_USER_SET_CUSTOM_PARTICIPANT_RIGHTS");
        data.put("ConferenceSessionParticipantId", participantId);

        // A null rights map gives a null value, which generateContent hands to processValue and
        // StringBuilder then writes as the text "null".
        String value = generatePermissionsString(rights);

        data.put("CustomParticipantPermissions", value);

        return processOutput(generateContent(data));
    }

    /**
     * Builds SOSM header for set all participants rights action.
     *
     * @param rights list of participant rights.
     * @return SOSM header.
     */
    public static String getHeaderForSetAllParticipantsPermissions(List<ConferencePermissionType> rights) {
        Map<String, String> data = new LinkedHashMap<>();
        data.put(ACTION, "WEB_USER_SET_ALL_PARTICIPANTS_RIGHTS");

        String value = generatePermissionsString(rights);

        data.put("AttendeePermissions", value);

        return processOutput(generateContent(data));
    }

    /**
     * Builds SOSM header for submit answer of question of quiz.
     *
     * @param questId quest ID.
     * @param answers list of selected answers.
     * @return SOSM header.
     */
    public static String getHeaderForSubmitAnswer(String questId, List<String> answers) {
        Map<String, String> data = new LinkedHashMap<>();
        data.put(ACTION, "WEB_USER_QUIZ_ANSWER");
        data.put("InquiryId", questId);
        // Answers are joined with ", " before escaping; a comma inside an answer is not escaped
        // and cannot be told apart from the separator.
        String value = generateCommaSeparatedString(answers);
        data.put("answer", value);
        return processOutput(generateContent(data));
    }

    /**
     * Builds SOSM header for create resource.
     *
     * @param fileName resource file name.
     * @return SOSM header.
     */
    public static String getHeaderForCreateResource(String fileName) {
        Map<String, String> data = new LinkedHashMap<>();
        data.put(ACTION, "WEB_USER_CREATE_RESOURCE");
        data.put("FileName", fileName);
        return processOutput(generateContent(data));
    }

    /**
     * Builds SOSM header for delete resource.
     *
     * @param resourceId resource ID.
     * @return SOSM header.
     */
    public static String getHeaderForDeleteResource(String resourceId) {
        Map<String, String> data = new LinkedHashMap<>();
        data.put(ACTION, "WEB_USER_DELETE_RESOURCE");
        data.put("resourceId", resourceId);
        return processOutput(generateContent(data));
    }

    /**
     * Builds SOSM header for common actions without additional parameters.
     *
     * @param action name of action for SOSM header.
     * @return SOSM header.
     */
    private static String getHeaderForActionOnly(String action) {
        Map<String, String> data = new LinkedHashMap<>();
        data.put(ACTION, action);
        return processOutput(generateContent(data));
    }

    /**
     * Builds SOSM header or body for SOSM command.
     *
     * @param data map of key-value pairs to build SOSM parameters.
     * @return SOSM header or body.
     */
    private static String generateContent(@NonNull Map<String, String> data) {
        // A map holding only the action gives START, one pair and END with no SEPARATOR, because
        // the separator is only written between entries.
        StringBuilder buffer = new StringBuilder();

        buffer.append(START);

        Iterator<Map.Entry<String, String>> iterator = data.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();

            String key = entry.getKey();
            buffer.append(key);

            buffer.append(KEY_VALUE_SEPARATOR);

            String value = entry.getValue();
            // Only values are escaped; keys are written as they are, so a key must not contain
            // ":", ";" or "\".
            buffer.append(processValue(value));

            if (iterator.hasNext()) {
                buffer.append(SEPARATOR);
            }
        }

        buffer.append(END);

        return buffer.toString();
    }

    /**
     * Processes value - applies filters.
     *
     * @param data text data.
     * @return processed text data.
     */
    static String processValue(String data) {
        // Backslash must be replaced first; if it came later, the backslashes added for ":" and
        // ";" would be escaped again. For example "a:b" becomes "a\%3Ab".
        return data == null ?
                null :
                data.replace("\\", "\\%5C")
                        .replace(":", "\\%3A")
                        .replace(";", "\\%3B")
                        .replace("]]>", "]] >");
    }

    /**
     * Processes all final header or body - applies filters.
     *
     * @param data text data.
     * @return processed text data.
     */
    static String processOutput(String data) {
        return data == null ?
                null :
                data.replace("\\", "\\\\")
                        .replace("|", "\\!");
    }

    /**
     * Generates comma separated permissions string.
     *
     * @param rights map of permissions.
     * @return comma separated permissions string.
     */
    private static String generatePermissionsString(Map<ConferencePermissionType, Boolean> rights) {
        String value;

        if (rights == null) {
            value = null;
        } else {
            List<String> data = new ArrayList<>();

            for (Map.Entry<ConferencePermissionType, Boolean> entry : rights.entrySet()) {
                ConferencePermissionType permission = entry.getKey();
                // Unboxing throws NullPointerException if a map entry holds null instead of a
                // Boolean.
                boolean enabled = entry.getValue();
                // Only permissions set to true are listed; SEND_REQUEST_REMOTE_ACCESS and
                // RECORD_ACCESS are always left out, even when true.
                if (enabled &&
                        permission.mValue != ConferencePermissionType.Value.SEND_REQUEST_REMOTE_ACCESS &&
                        permission.mValue != ConferencePermissionType.Value.RECORD_ACCESS) {
                    data.add(permission.mValue.toString());
                }
            }
            value = generateCommaSeparatedString(data);
        }
        return value;
    }

    /**
     * Generates comma separated permissions string.
     *
     * @param rights list of permissions.
     * @return comma separated permissions string.
     */
    private static String generatePermissionsString(List<ConferencePermissionType> rights) {
        String value;

        if (rights == null) {
            value = null;
        } else {
            List<String> data = new ArrayList<>();

            for (ConferencePermissionType permission : rights) {
                // Every permission in the list is taken as enabled, except
                // SEND_REQUEST_REMOTE_ACCESS and RECORD_ACCESS, which are always left out. A null
                // element throws NullPointerException.
                if (permission.mValue != ConferencePermissionType.Value.SEND_REQUEST_REMOTE_ACCESS &&
                        permission.mValue != ConferencePermissionType.Value.RECORD_ACCESS) {
                    data.add(permission.mValue.toString());
                }
            }
            value = generateCommaSeparatedString(data);
        }

        return value;
    }

    /**
     * Generates comma separated string.
     *
     * @param data list of string data.
     * @return comma separated string data.
     */
    private static String generateCommaSeparatedString(List<String> data) {
        String value;

        // A null list gives null, but an empty list gives an empty string.
        if (data == null) {
            value = null;
        } else {
            StringBuilder buffer = new StringBuilder();

            Iterator<String> iterator = data.iterator();

            while (iterator.hasNext()) {
                buffer.append(iterator.next());
                if (iterator.hasNext()) {
                    buffer.append(VALUES_SEPARATOR);
                }
            }
            value = buffer.toString();
        }
        return value;
    }
}
