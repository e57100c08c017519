/*
 * Base row view for a conference session. It inflates a layout, finds the name, time, timer,
 * people-count and image views in it, and gives subclasses protected setters to fill them from a
 * MobileConferenceSessionInfoDTO in setDto. setState is the one place that restyles the row: it
 * picks text colors per State and passes the State's ordinal as the drawable level to the images,
 * the container background and the people-count drawables. Clicks go to the container view, not to
 * the frame.
 */
package com.lanneria.android.client.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.LayoutRes;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanneria.android.client.R;
import com.lanneria.android.client.soap.Utils;
import com.lanneria.android.client.soap.conference.dto.ConferenceSessionState;
import com.lanneria.android.client.soap.conference.dto.MobileConferenceSessionInfoDTO;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

abstract class AbstractConferenceView extends FrameLayout {

    private View container;
    private TextView textName;
    private TextView textDuration;
    private TimerView timer;
    private TextView textPeopleCount;
    private ImageView typeImage;
    private ImageView arrowImage;
    private ImageView statusImage;

    /**
     * Declaration order matters: setState uses ordinal() as a drawable level, from IN_FUTURE at
     * level 0 to BAD_SUBSCRIPTION at level 5, so reordering the constants changes what every
     * level-based drawable shows.
     */
    public enum State {
        IN_FUTURE,
        ACTIVE,
        PAUSE,
        IN_PAST,
        OVERDUE,
        BAD_SUBSCRIPTION;

        /**
         * Only NO_STARTED, ACTIVE, PAUSE and STOPPED are mapped; any other session value throws
         * IllegalArgumentException, so OVERDUE and BAD_SUBSCRIPTION never come from this method.
         */
        public static State fromConferenceState(ConferenceSessionState.Value state) {
            final State result;

            switch(state) {
                case NO_STARTED:
                    result = IN_FUTURE;
                    break;
                case ACTIVE:
                    result = ACTIVE;
                    break;
                case PAUSE:
                    result = PAUSE;
                    break;
                case STOPPED:
                    result = IN_PAST;
                    break;
                default:
                    throw new IllegalArgumentException("Should not reach here");
            }

            return result;
        }
    }
    
    protected AbstractConferenceView(Context context) {
    	this(context, R.layout.view_list_conference);
    }

    /**
     * The layout must contain every id looked up here; later code null-checks only the arrow
     * image, so the arrow is the one view a layout may leave out.
     */
    protected AbstractConferenceView(Context context, @LayoutRes int layout) {
        super(context);
        LayoutInflater.from(getContext()).inflate(layout, this);

        container = findViewById(R.id.container);
        textName = (TextView) findViewById(R.id.textName);
        textDuration = (TextView) findViewById(R.id.textDuration);
        timer = (TimerView) findViewById(R.id.timer);
        textPeopleCount = (TextView) findViewById(R.id.textPeopleCount);
        typeImage = (ImageView) findViewById(R.id.imageType);
        arrowImage = (ImageView) findViewById(R.id.imageArrow);
        statusImage = (ImageView) findViewById(R.id.imageStatus);
    }

    /**
     * Shows the time row and fills it with the entry of the eventName string array at nameRes, so
     * nameRes is an index into that array, not a resource id; an index past the end throws.
     */
    protected void setNameType(int nameRes) {
    	setTimeEnabled(true);
    	
    	String[] stringEventName = getResources().getStringArray(R.array.eventName);
    	String value = stringEventName[nameRes];
    	
    	textDuration.setText(value);
    }

    protected void setName(String name) {
        textName.setText(name);
    }

    protected void setTypeEnabled(boolean enabled) {
        typeImage.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }
   
    /**
     * Only video, audio and webinar have a selector drawable; any other event type throws.
     */
    protected void setType(Utils.EventType eventType) {
    	
        int result = 0;
        switch (eventType) {
            case VIDEOCONFERENCE:
                result = R.drawable.selector_video;
                break;
            case AUDIOCONFERENCE:
                result = R.drawable.selector_audio;
                break;
            case WEBINAR:
                result = R.drawable.selector_webinar;
                break;
            default:
                throw new IllegalArgumentException("Should not reach here");
        }
        typeImage.setImageResource(result);
    }

    protected void setTimeEnabled(boolean enabled) {
        textDuration.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * Parses timeStart with Utils.convertStringToDate and shows it as a start-to-end range.
     */
    protected void setTime(String timeStart, Long duration) {
    	Date dateStart = Utils.convertStringToDate(timeStart);
    	String resultText = formatDate(dateStart, duration);
    	
        textDuration.setText(resultText);
    }
    
    /**
     * Formats the start with the device's time format, moves the given Date forward by duration
     * milliseconds and formats it again, so the caller's Date ends up holding the end time. A
     * start of 10:00 with a duration of 5400000 shows as "10:00 - 11:30" in a 24-hour format.
     * duration must not be null.
     */
    protected String formatDate(Date dateStart, Long duration) {
    	String resultText = "";
    	DateFormat dateFormat = android.text.format.DateFormat.getTimeFormat(getContext());
		String timeStart = dateFormat.format(dateStart);
		
		dateStart.setTime(dateStart.getTime() + duration.longValue());
		String timeEnd = dateFormat.format(dateStart);
		
		resultText = timeStart + " - " + timeEnd;
		
		return resultText;
    }

    /**
     * Hiding the timer also clears its start time.
     */
    protected void setOnAirTimeEnabled(boolean enabled) {
        if (enabled) {
            timer.setVisibility(View.VISIBLE);
        } else {
            timer.setVisibility(View.GONE);
        	timer.setStartTime(null);
        }
    }

    /**
     * Parses the date string and gives the timer a Calendar set to that instant.
     */
    protected void setOnAirTime(String inlistdate) {
        Calendar startTime = Calendar.getInstance();
    	startTime.setTimeInMillis(Utils.convertStringToDate(inlistdate).getTime());
        timer.setStartTime(startTime);
    }

    protected void setPeopleCountEnabled(boolean enabled) {
        textPeopleCount.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    protected void setPeopleCount(int active) {
        textPeopleCount.setText(formatPeopleCount(active));
    }

    protected String formatPeopleCount(int active) {
        return String.valueOf(active);
    }
    
    protected void setPeopleCount(int max, int now) {
        textPeopleCount.setText(formatPeopleCount(max, now));
    }

    /**
     * For max 10 and now 3 this gives "3/10"; subclasses can override either formatter to change
     * the text.
     */
    protected String formatPeopleCount(int max, int now) {
        return now + "/" + max;
    }

    /**
     * The name uses the main color, and the duration, people count and timer use the secondary
     * one; only IN_FUTURE gives the two different values.
     */
    protected void setState(State state) {
        int mainResource = getMainColorResource(state);
        int slaveResource = getSlaveColorResource(state);
        setAllTextColorResource(mainResource, slaveResource);

        int level = state.ordinal();
        statusImage.setImageLevel(level);
        if (arrowImage != null) {
            arrowImage.setImageLevel(level);
        }
        
        // Requires the container to have a background drawable.
        container.getBackground().setLevel(level);
        typeImage.setImageLevel(level);
        setLevelForCompoundDrawables(textPeopleCount, level);
    }

    private void setLevelForCompoundDrawables(TextView textView, int level) {
        for (Drawable drawable : textView.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setLevel(level);
            }
        }
    }

    /**
     * Picks the color selector for the name text: warning for OVERDUE and BAD_SUBSCRIPTION,
     * colored for ACTIVE, dim for PAUSE and IN_PAST, and form text for IN_FUTURE.
     */
    @ColorRes
    protected int getMainColorResource(State state) {
        int result = 0;

        switch (state) {
            case IN_FUTURE:
                result = R.color.selector_text_form;
                break;
            case ACTIVE:
                result = R.color.selector_colored_dim;
                break;
            case PAUSE:
            case IN_PAST:
                result = R.color.selector_text_dim;
                break;
            case OVERDUE:
            case BAD_SUBSCRIPTION:
                result = R.color.selector_text_warning;
                break;
            default:
                throw new IllegalArgumentException();
        }
        return result;
    }

    /**
     * Matches the main color except that IN_FUTURE uses the dim selector.
     */
    protected int getSlaveColorResource(State state) {
        int result = 0;

        switch (state) {
            case ACTIVE:
                result = R.color.selector_colored_dim;
                break;
            case PAUSE:
            case IN_PAST:
            case IN_FUTURE:
                result = R.color.selector_text_dim;
                break;
            case OVERDUE:
            case BAD_SUBSCRIPTION:
                result = R.color.selector_text_warning;
                break;
            default:
                throw new IllegalArgumentException();
        }
        return result;
    }

    private void setAllTextColorResource(@ColorRes int mainResource, @ColorRes int slaveResource) {
        ColorStateList mainColor = ContextCompat.getColorStateList(getContext(), mainResource);
        ColorStateList slaveColor = ContextCompat.getColorStateList(getContext(), slaveResource);

        textName.setTextColor(mainColor);
        textDuration.setTextColor(slaveColor);
        textPeopleCount.setTextColor(slaveColor);
        timer.setTextColor(slaveColor);
    }

    public abstract void setDto(MobileConferenceSessionInfoDTO dto);

    /**
     * Sets the listener on the inflated container, so a tap must land on it; the frame itself gets
     * no listener.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        container.setOnClickListener(l);
    }

    protected TextView getNameTextView() {
        return textName;
    }
}
