/*
 * Wraps one enum constant naming a system setting so it can travel as plain text. loadFromString
 * turns a name into the matching constant, and saveToString turns the constant back into its name.
 * An unknown name leaves the value null, and a null value is written as the literal text "null".
 * Equality and hashing compare only the wrapped constant, so two wrappers of the same setting can
 * stand in for each other as map keys or set members.
 */
package com.lanneria.android.client.soap.login.dto;

import java.io.Serializable;

/**
 * The only field is an enum, and Java serializes enum constants by name. A serialized instance can
 * therefore only be read back while its constant still exists under that name.
 */
public class SystemSettingsConstants implements Serializable {

    /**
     * Null when nothing was set, or when the last loaded string matched no constant.
     */
    public Value mValue;

    public SystemSettingsConstants() {

    }

    public SystemSettingsConstants(Value value) {
        mValue = value;
    }

    /**
     * Looks the text up by exact, case-sensitive constant name. For example, "TIME_ZONE" yields
     * TIME_ZONE, while "time_zone" or "UNKNOWN" leave the value null. A null argument makes
     * Enum.valueOf throw NullPointerException, which this catch does not handle.
     */
    public void loadFromString(String value) {
        try {
            mValue = Value.valueOf(Value.class, value);
        } catch (IllegalArgumentException e) {
            mValue = null;
        }
    }

    /**
     * The enum does not override toString, so this writes the constant's declared name. A null
     * value gives the text "null", which loadFromString maps back to null because no constant has
     * that name. This makes the round trip consistent in both cases.
     */
    public String saveToString() {
        return mValue == null ? "null" : mValue.toString();
    }

    @Override
    public boolean equals(Object o) {
        // A reference comparison between the enum values is enough, because each enum constant
        // exists as a single instance.
        if (this == o) return true;
        // The exact-class check means an instance of a subclass never equals an instance of this
        // class.
        if (o == null || getClass() != o.getClass()) return false;
        SystemSettingsConstants that = (SystemSettingsConstants) o;
        return mValue == that.mValue;
    }

    @Override
    public int hashCode() {
        return mValue != null ? mValue.hashCode() : 0;
    }

    /**
     * The constant names are the exact strings accepted and produced in string form. Renaming or
     * removing a constant makes loadFromString return null for the old text. Declaration order is
     * not used anywhere in this class.
     */
    public enum Value {
        DEFAULT
        , STREAM_BUFFER_TIME
        , MIN_FLASH_VERSION_FRAME
        , MIN_FLASH_VERSION_NOFRAME
        , IS_OWN_VIDEO_MIRROR
        , FLASH_AUDIO_GAIN
        , DELETE_RECORD_TIME
        , RECORD_RESOLUTION
        , RECORD_EXPIRATION_INTERVAL
        , STOP_RECORD_NOTIFICATION_PERIOD
        , RECORD_LAYOUT_TYPE
        , RECORD_DUAL_STREAM
        , IS_PRODUCTION
        , IOS_APP_VERSION
        , ANDROID_APP_VERSION
        , IS_CONFERENCE_INVITATION_ON_BOTH_LANGUAGES
        , PHONE_EXAMPLE
        , GOOGLE_ANALYTICS_DOMAIN_NAME
        , TIME_ZONE
        , WHATS_NEW_LINK
        , ABOUT_LINK
        , USER_BRANDING
        , ALWAYS_SHOW_PARTICIPANT_NAMES
        , INSTANT_MESSAGING
        , UI_CREATE_ROOM
        , UI_CONFERENCE_DESCRIPTION
        , UI_PERIODIC_CONFERENCE
        , UI_CONFERENCE_QUESTIONNAIRE
        , UI_CONFERENCE_TICKETS
        , UI_CONFERENCE_TEMPLATES
        , UI_CONTACTS_TAB
        , UI_FILES_TAB
        , UI_ROOMS_TAB
        , OUTGOING_CALL_PREPARE_REGEXP
        , OUTGOING_CALL_PREPARE_REPLACEMENT
        , AUDIO_BRIDGE_PHONE
        , SIP_PHONE
        , OUTGOING_CALL_SIP_PROXY
        , SIP_FROM_HEADER
        , H323_FROM_HEADER
        , SIP_DEFAULT_DOMAIN
        , IVR_ROOM_MASK_PREPARE_MASK
        , IVR_ROOM_MASK_PREPARE_REPLACE
        , SIP_DEFAULT_LAYOUT
        , VVOIP_DEFAULT_PRESET
        , SIP_ALLOW_BFCP_SLAVE_FOR_MIND
        , SIP_SINGLE_KICK_TIMEOUT
        , MAX_SIP_BITRATE
        , VVOIP_SHOW_OWN_VIDEO
        , REDIAL_FAILED_CALL_ATTEMPTS
        , REDIAL_FAILED_CALL_INTERVAL
        , AUTO_ADD_PARTICIPANT_BY_INCOME_VVOIP_CALL
        , VVOIP_DISABLED_RECEIVE_MEDIA_PICTURE
        , EVENT_INTERNAL_CASCADING
        , EVENT_INTERNAL_CASCADING_ADDRESS
        , EVENT_INTERNAL_CASCADING_LAYOUT
        , EVENT_INTERNAL_CASCADING_MAX_BITRATE
        , DEFAULT_PROFILE_RTMP
        , DEFAULT_PROFILE_WEBRTC
        , DEFAULT_PROFILE_RTMP_FRAME
        , DEFAULT_PROFILE_WEBRTC_FRAME
        , SHOW_SETTINGS_ON_CONFERENCE_ENTER
        , CONFERENCE_ID_JOIN_URL
        , CONFERENCE_LINK_AND_ID_SHARING
        , MIN_CONFERENCE_NUMBER
        , MAX_CONFERENCE_NUMBER
        , CONFERENCE_NUMBER_LIFE_TIME
        , AUTO_STOP_TIMEOUT_HRS
        , FRAME_REFERRER
        , CONFERENCE_BLOCK_LEVEL
        , PUBLISH_PROTOCOL_IN_WEBINAR
        , SUBSCRIBE_PROTOCOL_IN_WEBINAR
        , PUBLISH_PROTOCOL_IN_CONFERENCE
        , SUBSCRIBE_PROTOCOL_IN_CONFERENCE
        , FORCE_RESOLUTION_WEBRTC_TO_FLASH
        , WEBRTC_TO_RTMP_FPS
        , WEBRTC_TO_RTMP_QUALITY
        , SHOW_FRAME_HLS_URL
        , FRAME_HLS_PARAMS
        , USE_GUEST_LINK_WITH_ID
        , ENABLE_MICROPHONE_ON_ENTER
        , ENABLE_CAMERA_ON_ENTER
        , LIVE_STREAM_LAYOUT
        , LIVE_STREAMING_ENABLED
        , STATISTICS_IN_EVENT
        , MAX_MEDIA_PROFILE_FOR_IE8
        , SINGLE_PARTICIPANT_TIMEOUT
        , ROOM_SESSION_TIMEOUT
        , DEFAULT_FPS
        , DEFAULT_QUALITY
        , WEBRTC_CONNECTION_TIMEOUT
        , WEBRTC_AUDIO_CONSTRAINTS
        , WEBRTC_VIDEO_CONSTRAINTS
        , WEBRTC_CONNECTION_CONSTRAINTS
        , WEBRTC_SCREENSHARE_EXTENSION_INLINE_INSTALL
        , WEBRTC_SCREENSHARE_EXTENSION_URL
        , DEMO_ROOM_PROFILE_ID
        , DEMO_ROOM_DURATION
        , SORM_SIP_URI
        , SORM_VIDEO_LAYOUT
        , PASS_CRACKING_PROTECTION
        , UPDATES_SERVER
        , USER_DATA_SIZE_LIMIT
        , MAX_UPLOAD_FILE_SIZE_IN_MB
        , AUDIO_ONLY_INSTALLATION
        , LDAP_ENABLED
        , LDAP_URL
        , LDAP_BINDDN
        , LDAP_BINDCREDENTIAL
        , LDAP_BASECTXDN
        , LDAP_BASEFILTER
        , LDAP_EVENT_CREATION_ABILITY
        , LDAP_ADDRESS_BOOK_ENABLED
        , LDAP_ADDRESS_BOOK_URL
        , LDAP_ADDRESS_BOOK_BIND_DN
        , LDAP_ADDRESS_BOOK_BIND_CREDENTIAL
        , LDAP_ADDRESS_BOOK_BASE_CTX_DN
        , LDAP_ADDRESS_BOOK_BASE_FILTER
        , LDAP_ADDRESS_BOOK_PAGE_SIZE
        , LDAP_ADDRESS_BOOK_CACHE_UPDATE_INTERVAL
        , LDAP_ADDRESS_BOOK_CREATE_USER
        , LDAP_ATTRIBUTES_MAPPING_LOGIN
        , LDAP_ATTRIBUTES_MAPPING_DISPLAY_NAME
        , LDAP_ATTRIBUTES_MAPPING_FIRST_NAME
        , LDAP_ATTRIBUTES_MAPPING_MIDDLE_NAME
        , LDAP_ATTRIBUTES_MAPPING_SECOND_NAME
        , LDAP_ATTRIBUTES_MAPPING_MAIL
        , LDAP_ATTRIBUTES_MAPPING_PHONE
        , LDAP_ATTRIBUTES_MAPPING_DESCRIPTION
        , DELETE_STATISTIC_LOG_TIME
        , STATISTIC_LIVE_PERIOD_IN_DAYS
        , STATISTIC_ENABLED
        , SESSION_STATISTICS_ENABLED
        , SESSION_STATISTICS_STORAGE_DAYS
        , AUDIT_LOG_LEVEL
        , AUDIT_LOG_RECORD_LIFETIME_IN_DAYS
        , ALERT_LIFETIME_IN_DAYS
        , DEFAULT_LAYOUT
        , ALTERNATIVE1_LAYOUT
        , ALTERNATIVE2_LAYOUT
        , SEND_SMS_BY_DEFAULT
        , ADMIN_ACCESS_IP_LIST
        , DASHBOARD_ADDRESS_BOOK
        , ADMIN_VIDEO_LAYOUT
        , SELF_REG_EVENT_CREATION_ABILITY
        , SELF_REG_MAX_ACTIVE_EVENTS
        , SELF_REG_MAX_EVENT_PARTICIPANTS
        , IVR_DEFAULT_LANGUAGE
        , IVR_INPUT_TIMEOUT
        , IVR_USE_NEW_IVR_ENGINE
        , IP_IN_NAME_IN_MOSAIC
        , AUTO_DELETE_CONFERENCE
        , IGNORE_INCOMING_H323_PORT
        , INCOMING_VVOIP_ADDCONTENT_FPS
        , VIDEO_FILE_DEMONSTRATION
        , INCOMING_VVOIP_ADDCONTENT_BITRATE
        , SITE_CALL_SIP_AVAILABLE
        , SITE_CALL_SIP_PROXY
        , SITE_CALL_MAX_CALLS
        , SITE_CALL_MAX_CALLS_FOR_ONE_IP
        , SITE_CALL_AUTO_TERMINATE_WEB_IN_SEC
    }
}
