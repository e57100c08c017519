package com.lanneria.android.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lanneria.android.client.ui.view.MonthView;
import com.lanneria.android.client.ui.view.SuggestionListView;
import com.lanneria.android.client.util.MindCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The layouts keep the ids of the hand-kept R and the shapes their code relies on.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    private final LayoutInflater inflater = LayoutInflater.from(
            new ContextThemeWrapper(RuntimeEnvironment.getApplication(), android.R.style.Theme_Holo_Light));

    @Test
    public void joinFormKeepsItsPinnedIdAndTheServerFieldInALinearLayout() {
        assertEquals(0x7f040025, R.layout.fragment_join_with_gid_form);
        View form = inflater.inflate(R.layout.fragment_join_with_gid_form, null);
        View server = form.findViewById(R.id.suggestionsServer);
        assertTrue(server instanceof SuggestionListView);
        // JoinWithGidFormFragment casts these layout params.
        assertTrue(server.getLayoutParams() instanceof LinearLayout.LayoutParams);
    }

    @Test
    public void calendarPageGivesItsMonthViewTheLayoutsAndColoursItNeeds() {
        View page = inflater.inflate(R.layout.view_calendar_lightweight_page, null);
        MonthView month = (MonthView) page.findViewById(R.id.viewMonth);
        // weekday names, divider and six weeks
        assertEquals(2 + MonthView.ROW_COUNT, month.getChildCount());
        month.setMonth(MindCalendar.today());
    }
}
