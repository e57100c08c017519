package com.lanneria.android.client.soap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;
import android.text.format.DateFormat;

import com.lanneria.android.client.R;
import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.controller.session.SessionModel;
import com.lanneria.android.client.controller.settings.Settings;
import com.lanneria.android.client.soap.conference.dto.ConferenceSessionId;
import com.lanneria.android.client.soap.conference.dto.PlannedConferenceSessionId;
import com.lanneria.android.client.soap.login.dto.ClientLayoutMode;
import com.lanneria.android.client.soap.media.dto.LayoutPreference;
import com.lanneria.android.client.util.Locator;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class Utils {

    // ------------------------------------------------------------------------
    // TYPES
    // ------------------------------------------------------------------------

    public static enum EventType {
        AUDIOCONFERENCE, VIDEOCONFERENCE, WEBINAR
    }

    // ------------------------------------------------------------------------
    // FIELDS
    // ------------------------------------------------------------------------

    /**
     * Date formatting for reading
     */
    private static final SimpleDateFormat IN_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ");
    /**
     * Fallback for server dates that carry no fractional seconds. It gets the same phone timezone
     * as IN_FORMAT.
     */
    private static final SimpleDateFormat IN_FORMAT_WITHOUT_MS = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");
    /**
     * Date formatting for writing
     */
    private static final SimpleDateFormat OUT_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ");

    static {
        // setting the same timezone as phone current timezone
        Calendar calendar = Calendar.getInstance();
        IN_FORMAT.setTimeZone(calendar.getTimeZone());
        IN_FORMAT_WITHOUT_MS.setTimeZone(calendar.getTimeZone());
    }

    // ------------------------------------------------------------------------
    // PUBLIC
    // ------------------------------------------------------------------------

    /**
     * Converts specified soap date string to the {@link Date} instance
     * @param dateString    the string to convert
     * @return the specified soap date string as {@link Date}
     */
    public static Date convertStringToDate(String dateString) {
        // A trailing "Z" (UTC) is rewritten as "+0000" so the zone pattern can parse it, e.g.
        // "2020-01-02T03:04:05Z" becomes "...05+0000".
        dateString = dateString.replaceAll("Z$", "+0000");
        // An offset written as "+03:00" is turned into "+0300", the form the JVM's zone pattern reads.
        dateString = dateString.replaceAll("([+-]\\d\\d):(\\d\\d)$", "$1$2");
        // Tries the millisecond format first and then the one without. If neither parses, the
        // ParseException is wrapped in an unchecked RuntimeException, so callers get no checked
        // error to handle.
        try {
            try {
                // Each format is locked on its own instance because SimpleDateFormat keeps mutable
                // parse state.
                synchronized (IN_FORMAT) { //SimpleDateFormat isn't synchronized, but we should parse date concurrently
                    return IN_FORMAT.parse(dateString);
                }
            } catch (ParseException e) {
                synchronized (IN_FORMAT_WITHOUT_MS) { //SimpleDateFormat isn't synchronized, but we should parse date concurrently
                    return IN_FORMAT_WITHOUT_MS.parse(dateString);
                }
            }
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Converts specified {@link Calendar} instance to the soap date string
     * @param calendar  the instance to convert
     * @return the specified {@link Calendar} instance as soap date string
     */
    public static String convertDateToString(final Calendar calendar) {
        return convertDateToString(calendar.getTime());
    }

    /**
     * Converts specified {@link Date} instance to the soap date string
     * @param date  the instance to convert
     * @return the specified {@link Date} instance as soap date string
     */
    public static String convertDateToString(Date date) {
        synchronized (OUT_FORMAT) { //SimpleDateFormat isn't synchronized, but we should format date concurrently
            String format = OUT_FORMAT.format(date);
            // Inserts a colon into the offset when it has none: "+0300" becomes "+03:00". An
            // output that already ends in "hh:mm" is left unchanged.
            if (format.charAt(format.length() - 3) != ':') {
                format = format.substring(0, format.length() - 2) + ":" + format.substring(format.length() - 2);
            }
            return format;
        }
    }

    /**
     * Returns a copy set to midnight at the start of the same calendar day, in the default
     * timezone, with the time of day dropped.
     */
    public static Calendar duplicateDayOf(Calendar c) {
        return new GregorianCalendar(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Returns date as string for displaying
     * @param context   the context
     * @param date      the date
     * @return date as string
     */
    public static String convertDateToStringWithRelatives(final Context context, final Calendar date) {
        // c is moved +1 and then -2 days, so it checks today, then tomorrow, then yesterday
        // against the same instant.
        final Calendar c = Calendar.getInstance();
        if (isEqualsDates(c, date)) {
            return context.getResources().getString(R.string.today).toLowerCase();
        } else {
            c.add(Calendar.DAY_OF_YEAR, 1);
            if (isEqualsDates(c, date)) {
                return context.getResources().getString(R.string.tomorrow).toLowerCase();
            } else {
                c.add(Calendar.DAY_OF_YEAR, -2);
                if (isEqualsDates(c, date)) {
                    return context.getResources().getString(R.string.yesterday).toLowerCase();
                } else {
                    return DateFormat.getDateFormat(context).format(date.getTime());
                }
            }
        }
    }

    /**
     * Compares year and day-of-year only, so the time of day is ignored.
     */
    private static boolean isEqualsDates(final Calendar c, final Calendar date) {
        return c.get(Calendar.YEAR) == date.get(Calendar.YEAR) && c.get(Calendar.DAY_OF_YEAR) == date.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Checks whether specified date is today
     * @param date  the date to check
     * @return <code>true</code> if specified date is today
     */
    public static boolean isToday(final Calendar date) {
        final Calendar today = Calendar.getInstance();
        return today.get(Calendar.YEAR) == date.get(Calendar.YEAR) && today.get(Calendar.DAY_OF_YEAR) == date.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Returns formatted time string based on user preferences and current region
     * @param c the date to use
     * @return formatted time
     */
    public static String formatTimeFromCalendar(Context context, final Calendar c) {
        return DateFormat.getTimeFormat(context).format(c.getTime());
    }

    /**
     * Returns formatted date string based on user preferences and current region
     * @param c the date to use
     * @return formatted date
     */
    public static String formatDateFromCalendar(Context context, final Calendar c) {
        return DateFormat.getDateFormat(context).format(c.getTime());
    }

    /**
     * Parses string to the calendar instance
     * @param soapDateString    the soap date string
     * @return the calendar instance
     */
    public static Calendar convertStringToCalendar(final String soapDateString) {
        final Calendar dateCalendar = Calendar.getInstance();
        dateCalendar.setTime(convertStringToDate(soapDateString));
        return dateCalendar;
    }

    /**
     * Returns whether specified session is planned or not.
     * @return <code>true<code> if specified session is planned (i.e. is server-side session)
     */
    public static boolean isPlanned(ConferenceSessionId sessionId) {
        // A planned id without a session number counts as not planned.
        return (sessionId != null) && (sessionId instanceof PlannedConferenceSessionId) && (((PlannedConferenceSessionId)sessionId).mSessionNumber != null);
    }

    /**
     * Returns the enum ordinal: 0 audio, 1 video, 2 webinar. Reordering EventType changes these
     * levels.
     */
    public static int getEventTypeLevel(final int conferenceTypeParam, final int audioTranslationTypeParam) {
        return getEventTypeEnum(conferenceTypeParam, audioTranslationTypeParam).ordinal();
    }

    public static EventType getEventTypeEnum(final int conferenceTypeParam, final int audioTranslationTypeParam) {
        // A conferenceTypeParam of 1 wins over the audio flag. Otherwise an
        // audioTranslationTypeParam of 0 means audio-only.
        return (conferenceTypeParam == 1) ? EventType.WEBINAR : (audioTranslationTypeParam == 0) ? EventType.AUDIOCONFERENCE : EventType.VIDEOCONFERENCE;
    }

    public static
    @Nullable
    Bitmap loadBitmap(final Api api, final String resourceId, final int size) {
        try {
            // Requests three times the target width from the server, e.g. 300 for a size of 100,
            // and then scales down here.
            final int hs = size * 3;
            final String resTemplate = "/services/resource?resourceId=%s&width=%d";
            final String resource = String.format(resTemplate, resourceId, hs);
            final InputStream stream = api.openStream(resource);
            Bitmap bmp;
            try {
                bmp = BitmapFactory.decodeStream(stream);
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        // nothing more to do with the stream
                    }
                }
            }

            // Only images wider than size are shrunk. The shorter side becomes size and the aspect
            // ratio is kept, e.g. 600x300 with a size of 100 becomes 200x100.
            if (bmp != null && bmp.getWidth() > size) {

                if (bmp.getWidth() > bmp.getHeight()) {
                    double factor = bmp.getWidth() / (double) bmp.getHeight();
                    bmp = Bitmap.createScaledBitmap(bmp, (int) (size * factor), size, true);
                } else if (bmp.getWidth() < bmp.getHeight()) {
                    double factor = bmp.getHeight() / (double) bmp.getWidth();
                    bmp = Bitmap.createScaledBitmap(bmp, size, (int) (size * factor), true);
                } else {
                    bmp = Bitmap.createScaledBitmap(bmp, size, size, true);
                }
            }

            return bmp;

        } catch (final ApiException e) {
            return null;
        }
    }

    /**
     * Checks is it possible to select layout mode or not
     * @param model Session model.
     * @return <code>true<code> if layout mode selection is possible.
     */
    public static boolean canSelectLayout(final SessionModel model) {
        assert (model != null);
        final Integer layoutId = SessionModel.fetchCurrentUserLayoutId(model.getMediaRoomInfo());
        final LayoutPreference.Value layoutPreferenceValue = model.getMediaRoomInfo().mCurrentSession.mLayoutPreference.mValue;
        // Selection is allowed only when the session's preference is SELECTED_BY_USER and no
        // layout id (null or 0) is already set.
        return (layoutPreferenceValue == LayoutPreference.Value.SELECTED_BY_USER) && ((layoutId == null) || (layoutId == 0));
    }

    public static ClientLayoutMode.Value toClientLayoutMode(LayoutPreference layoutPreference, Api api) {
        // A FIXED preference yields null, meaning no client layout mode.
        if (layoutPreference.mValue == LayoutPreference.Value.FIXED) {
            return null;
        } else {
            com.lanneria.android.client.soap.login.dto.LayoutPreference loginPreference = mediaToLoginLayoutPreference(layoutPreference);
            ClientLayoutMode value = api.getUserSessionInfo().mClientSettings.mClientLayouts.get(loginPreference);
            // Falls back to DEFAULT when the user settings have no mapping for this preference.
            return (value != null) ? value.mValue : new ClientLayoutMode(ClientLayoutMode.Value.DEFAULT).mValue;
        }
    }

    public static com.lanneria.android.client.soap.login.dto.LayoutPreference mediaToLoginLayoutPreference(final LayoutPreference layoutPreference) {
        // Maps by enum name, so valueOf throws if the login enum lacks a constant with the same
        // name as the media value.
        return new com.lanneria.android.client.soap.login.dto.LayoutPreference(com.lanneria.android.client.soap.login.dto.LayoutPreference.Value.valueOf(layoutPreference.mValue.name()));
    }

    /**
     * Picks from API the layout mode value which must be used.
     * @param model Session model.
     * @param api   Api instance.
     * @return {@link ClientLayoutMode.Value} value.
     */
    public static ClientLayoutMode.Value pickBestLayoutMode(final SessionModel model, final Api api) {
        // Stays null when the model is null, or when the current user already has a nonzero layout
        // id.
        ClientLayoutMode.Value layout = null;
        if (model != null) {
            if (canSelectLayout(model)) {
                final LayoutPreference.Value selected = Locator.locate(Settings.class).getVideoLayoutPreference(); //settings store layout as media LayoutPreference
                final com.lanneria.android.client.soap.login.dto.LayoutPreference sel = mediaToLoginLayoutPreference(new LayoutPreference(selected));
                if (api.getUserSessionInfo().mClientSettings.mClientLayouts.containsKey(sel)) {
                    final ClientLayoutMode stored = api.getUserSessionInfo().mClientSettings.mClientLayouts.get(sel);
                    layout = stored.mValue;
                } else {
                    // Uses the DEFAULT entry when the chosen preference has no mapping; this
                    // requires that a DEFAULT key is present in the map.
                    layout = api.getUserSessionInfo().mClientSettings.mClientLayouts.get(new com.lanneria.android.client.soap.login.dto.LayoutPreference(com.lanneria.android.client.soap.login.dto.LayoutPreference.Value.DEFAULT)).mValue;
                }
            } else {
                final Integer layoutId = SessionModel.fetchCurrentUserLayoutId(model.getMediaRoomInfo());
                if ((layoutId == null) || (layoutId == 0)) {
                    final LayoutPreference lp = model.getMediaRoomInfo().mCurrentSession.mLayoutPreference;
                    layout = toClientLayoutMode(lp, api);
                }
            }
        }

        return layout;
    }
}
