/*
 * Builds a month calendar grid: a header row of seven weekday labels, a divider, then six rows of
 * seven day cells, all inflated from layouts named in styled attributes. setMonth fills the 42
 * cells with consecutive dates and stores a copy of each date as the tag of its cell's TextView.
 * setDaySelected, setDayActivated, setConferenceDays and onClick all find a cell's date through
 * that tag, so setMonth must run before any of them. A click on a cell selects it and passes a
 * copy of its date to the Listener.
 */
package com.lanneria.android.client.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanneria.android.client.R;
import com.lanneria.android.client.util.MindCalendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;

public class MonthView extends LinearLayout implements View.OnClickListener {
	// 7 column and 6 row

	public static final int COLUMN_COUNT = 7;
	public static final int ROW_COUNT = 6;

	/**
	 * Header labels in column order, looked up by column index in init, so there must be one entry
	 * per column.
	 */
	private static final int[] DAYS_OF_WEEK = new int[] {R.string.week_mo,  R.string.week_tu,  R.string.week_we,
			R.string.week_th,  R.string.week_fr,  R.string.week_sa,  R.string.week_su 

};

	/**
	 * The 42 cell TextViews in row-major order; init fills the list once and setMonth reuses it
	 * for every month.
	 */
	private List<TextView> dayViews = new ArrayList<>(42);
	private Listener listener;
	/**
	 * Month of the date given to setMonth; only cells in this month get the enabled colour and can
	 * get the conference highlight.
	 */
	private int mInitialMonthIndex;
	private ColorStateList enabledTextColor, disabledTextColor;

	public MonthView(Context context) {
		super(context);
		init(null);
	}

	public MonthView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public MonthView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	private void init(AttributeSet attrs) {
		setOrientation(VERTICAL);
		TypedArray ta =
				getContext().obtainStyledAttributes(attrs, R.styleable.MonthView);
		// Attributes are read by position 0 to 4 in the MonthView styleable; each inflated layout
		// must contain a TextView with id text.
		int headerTextLayout = ta.getResourceId(0, 0);
		int bodyTextLayout = ta.getResourceId(1, 0);
		int dividerTextLayout = ta.getResourceId(2, 0);
		enabledTextColor = ta.getColorStateList(3);
		disabledTextColor = ta.getColorStateList(4);

		ta.recycle();

		// headers
		LayoutInflater inflater = LayoutInflater.from(getContext());
		LinearLayout headerRow = new LinearLayout(getContext());
		headerRow.setOrientation(HORIZONTAL);
		for (int i = 0; i < COLUMN_COUNT; i++) {
			View view = inflater.inflate(headerTextLayout, null);
			TextView textView = (TextView) view.findViewById(R.id.text);
			// Every cell shares the id text, so saved state would collide between cells if saving
			// were left on.
			textView.setSaveEnabled(false);
			textView.setText(getResources().getString(DAYS_OF_WEEK[i]));
			// Zero width with weight 1 splits the row width evenly across the seven columns.
			headerRow.addView(view,new LinearLayout.LayoutParams(
					0, LayoutParams.WRAP_CONTENT, 1));
		}
		addView(headerRow, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// divider
		View dividerView = inflater.inflate(dividerTextLayout, null);
		LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		addView(dividerView, dividerParams);

		// days of month
		for (int j = 0; j < ROW_COUNT; j++) {
			LinearLayout row = new LinearLayout(getContext());
			row.setOrientation(HORIZONTAL);
			for (int i = 0; i < COLUMN_COUNT; i++) {
				View view = inflater.inflate(bodyTextLayout, null);
				// The listener sits on the inflated root view, but the date tag sits on its inner
				// TextView, which is why onClick looks up R.id.text.
				view.setOnClickListener(this);

				TextView textView = (TextView) view.findViewById(R.id.text);
				textView.setSaveEnabled(false);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						0, LayoutParams.WRAP_CONTENT, 1);
				row.addView(view, params);
				dayViews.add(textView);
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			addView(row, params);				
		}
	}

	public void setMonth(MindCalendar calendar) {
		mInitialMonthIndex = calendar.get(Calendar.MONTH);
		MindCalendar iter = calendar.copy();

		// The grid starts this many days before the given date; with an index of 3 the first cell
		// shows the date three days earlier, and with 0 it shows the given date itself.
		int dayOfWeekIndex = MindCalendar.correctDayOfWeekIndex(iter.get(Calendar.DAY_OF_WEEK)); 
		if(dayOfWeekIndex > 0) {
			iter.shift(Calendar.DAY_OF_YEAR, -dayOfWeekIndex);
		}

		for (TextView dayView : dayViews) {
			dayView.setTextColor(selectColorStateListForDay(iter));
			dayView.setText(String.valueOf(iter.get(Calendar.DAY_OF_MONTH)));
			// A copy is stored because iter keeps moving forward on every pass.
			dayView.setTag(iter.copy());
			iter.shift(Calendar.DAY_OF_YEAR, 1);
		}
	}

	private ColorStateList selectColorStateListForDay(MindCalendar iter) {
		return iter.get(Calendar.MONTH) == mInitialMonthIndex ? enabledTextColor
				: disabledTextColor;
	}

	public void setDaySelected(MindCalendar day) {
		for (TextView dayView : dayViews) {
			// The matching cell is selected and every other cell is cleared.
			dayView.setSelected(dayView.getTag().equals(day));
		}
	}

	public void setDayActivated(MindCalendar day) {
		for (TextView dayView : dayViews) {
			dayView.setActivated(dayView.getTag().equals(day));
		}
	}

	/**
	 * Matches on year and day of year, skips cells outside the shown month and the activated cell,
	 * and never resets colours; only setMonth does that.
	 */
	public void setConferenceDays(Set<Calendar> days) {
		for (TextView dayView : dayViews) {
			Calendar day = (Calendar) dayView.getTag();
			for (Calendar confDay : days) {
				if (day.get(Calendar.YEAR) == confDay.get(Calendar.YEAR) && 
						day.get(Calendar.DAY_OF_YEAR) == confDay.get(Calendar.DAY_OF_YEAR) && 
						day.get(Calendar.MONTH) == mInitialMonthIndex && 
						!dayView.isActivated()) {
					dayView.setTextColor(ContextCompat.getColor(getContext(),
							R.color.mindBrightFg));
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		MindCalendar day = (MindCalendar) v.findViewById(R.id.text).getTag();
		setDaySelected(day);
		if (listener != null) {
			// The listener gets a copy, so changing it leaves the cell's tag untouched.
			listener.onDaySelected(day.copy());
		}
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public interface Listener {
		void onDaySelected(MindCalendar day);
	}
}
