/*
 * Shows the time elapsed since a start Calendar as "HH:MM:SS" text, refreshed on callbacks from
 * one Ticker shared by every TimerView. Each view registers with the ticker while attached to a
 * window and unregisters on detach. Each tick recomputes the gap against
 * MindCalendar.serverTime(), passes the text through the current Formatter, and reports the hour,
 * minute and second parts to the optional OnTickListener.
 */
package com.lanneria.android.client.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lanneria.android.client.controller.ticker.Ticker;
import com.lanneria.android.client.controller.ticker.TickerImpl;
import com.lanneria.android.client.util.MindCalendar;

import java.util.Calendar;
import java.util.Date;

public class TimerView extends TextView implements Ticker.Listener {
    /**
     * Static, so all instances share one ticker and its listener set; registration follows window
     * attachment below.
     */
    private static final Ticker TICKER = new TickerImpl(1000);

    private OnTickListener listener;


    private static final Formatter DEFAULT_FORMATTER = new DefaultFormatter();


    private Formatter formatter = DEFAULT_FORMATTER;

    private Calendar timerTime;


    public TimerView(Context context) {
        super(context);
    }

    public TimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        TICKER.addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        TICKER.removeListener(this);
    }

    @Override
    public void onTick() {
        // Without a start time there is nothing to measure, so ticks leave the text untouched.
        if (timerTime != null) {
            updateText(listener);
        }
    }

    public void setOnTickListener(OnTickListener listener) {
        this.listener = listener;
    }

    public void setFormatter(Formatter formatter) {
        if (formatter == null) {
            this.formatter = DEFAULT_FORMATTER;
        } else {
            this.formatter = formatter;
        }
    }

    /**
     * Both non-null branches store the time and render at once. Passing null only clears the time,
     * so ticks stop updating and the last text stays on screen. The immediate render passes no
     * listener, so only ticks report to OnTickListener.
     */
    public void setStartTime(Calendar newTime) {
        if (newTime != null && timerTime == null) {
            timerTime = newTime;
            updateText(null);
        } else if (newTime != null) {
            timerTime = newTime;
            updateText(null);
        } else {
            timerTime = null;
        }
    }

    private void updateText(OnTickListener listener) {
        setText(formatter.format(computeOnlineTimerText(listener)));

    }

    /**
     * Example: a difference of 3,725,000 ms gives hours 1, leaves 125,000 ms, then minutes 2 and
     * seconds 5, so "01:02:05". A start time in the future gives a negative difference; integer
     * division truncates toward zero, so each part is negative, and Math.abs makes the text match
     * the positive gap.
     */
    private String computeOnlineTimerText(OnTickListener listener) {
        Date date = timerTime.getTime();

        long millisAtStart = date.getTime();
        long millisNow = MindCalendar.serverTime().getTimeInMillis();

        long difference = millisNow - millisAtStart;

        int hours = (int) (difference / (60 * 60 * 1000));
        difference -= hours * 60 * 60 * 1000L;
        int minutes = (int) (difference / (60 * 1000));

        int seconds = (int) ((difference - minutes * 1000 * 60) / (1000));

        hours = Math.abs(hours);
        minutes = Math.abs(minutes);
        seconds = Math.abs(seconds);

        if (listener != null) listener.onTick(hours, minutes, seconds);

        // %02d pads only up to two digits, so 100 or more hours shows three or more digits.
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    private static class DefaultFormatter implements Formatter {
        @Override
        public CharSequence format(String outputString) {
            return outputString;
        }
    }

    public interface Formatter {
        CharSequence format(String outputString);
    }

    public interface OnTickListener {
        void onTick(int hours, int minutes, int seconds);
    }
}
