/*
 * Drives the app's main screen under Robolectric against a seeded local server and checks how it
 * shows planned conferences. On a phone that means the endless list, the day pages, the month
 * calendar and the search. On a tablet it means the side calendar, the next-event countdown and
 * the full-screen calendar card. All tests share the seed made in @Before and run in a zone where
 * it is about midday, which @After restores when it stops the server. Wherever a screen is
 * checked, the server's store is read too, so what is shown and what is held must agree.
 */
package com.lanneria.android.client.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanneria.android.client.AppRunner;
import com.lanneria.android.client.R;
import com.lanneria.android.client.ui.CalendarCardActivity;
import com.lanneria.android.client.ui.MainActivity;
import com.lanneria.android.client.ui.view.CalendarView;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.server.Store;

/**
 * The planned conferences of the main screen, on a phone (endless list, day pages,
 * month calendar, search) and on a tablet (calendar beside the day's list, countdown to the next
 * event, the full-screen calendar card).
 */
@RunWith(RobolectricTestRunner.class)
public class EventJobsTest {

    /** The phone's zone, one where it is about midday now: a meeting in 90 minutes is today's at any hour. */
    private static final TimeZone MIDDAY = TimeZone.getTimeZone(ZoneOffset.ofHours(12 - LocalTime.now(ZoneOffset.UTC).getHour()));

    private final EventScreens e = new EventScreens();
    private final AppRunner app = e.app;

    {
        // Runs after the fields above and before otherDay is set, so LocalDate.now() in
        // otherDayOfThisMonth and every ZoneId.systemDefault() call use this zone. Its offset is
        // 12 minus the UTC hour: at 21:00 UTC it is -9, so local time is 12:00, and now plus 90 or
        // 120 minutes stays on today's date.
        TimeZone.setDefault(MIDDAY);
    }

    /** A day of this month other than today, with a conference of its own. */
    private final LocalDate otherDay = otherDayOfThisMonth();

    @Before
    public void seed() {
        // Today's conference of the account that signs in, 90 minutes ahead, so it is still
        // planned and falls in today's list.
        e.seed.conference(e.anna, "Weekly meeting", Instant.now().plus(Duration.ofMinutes(90)), Duration.ofHours(1));
        // The same time of day on otherDay, shifted by 90 minutes, so it belongs to that day only
        // and marks it on the calendars.
        e.seed.conference(e.anna, "Budget review", otherDay.atTime(LocalTime.now()).atZone(ZoneId.systemDefault()).toInstant()
                .plus(Duration.ofMinutes(90)), Duration.ofHours(1));
        // This one belongs to the other account, and the next seed is a room: neither may appear
        // among the signed-in account's events.
        e.seed.conference(e.ben, "Ben's talk", Instant.now().plus(Duration.ofHours(2)), Duration.ofHours(1));
        e.seed.room(e.anna, "Team room");
    }

    @After
    public void stop() {
        e.stop();
        // A null default resets the JVM's zone to the one it started with, so later test classes
        // don't keep MIDDAY.
        TimeZone.setDefault(null);
    }

    @Test
    public void phoneShowsTheConferencesAsAnEndlessListByDayAndByMonth() throws Exception {
        // Forty days ahead, outside this month and not on today's date, so only the endless list
        // can show it.
        e.seed.conference(e.anna, "Annual review", Instant.now().plus(Duration.ofDays(40)), Duration.ofHours(1));
        e.signIn();
        e.shows("Weekly meeting");
        e.shows("Annual review");
        // its item's timer counts the 960 hours to it (hours, minutes, seconds), past an int's milliseconds
        String timer = ((TextView) itemOf("Annual review").findViewById(R.id.timer)).getText().toString();
        // Once a few seconds have passed since seeding, the hours read 959 rather than 960, so the
        // pattern accepts 950 to 969.
        assertTrue(timer, timer.matches("9[56]\\d:[0-5]\\d:[0-5]\\d"));
        assertFalse("rooms and others' conferences are not events of hers",
                app.texts().contains("Team room") || app.texts().contains("Ben's talk"));

        app.click(R.id.buttonEventListDay);
        e.frames();
        e.shows("Weekly meeting");
        // The otherDay conference is never on today, so the day pages must leave it out.
        e.hidden("Budget review");

        app.click(R.id.buttonEventListMonth);
        e.frames();
        // The colour a marked day's number takes; a day without a conference must show another
        // one.
        int bright = ContextCompat.getColor(app.current(), R.color.mindBrightFg);
        // the marks come with the month's days, which the calendar asks the server for as it opens
        app.waitFor(() -> bright == monthCell(otherDay).getCurrentTextColor(), AppRunner.TIMEOUT);
        // The result of waitFor is not used above, so the check is repeated here to fail with a
        // message.
        assertEquals("the day with a conference is marked", bright, monthCell(otherDay).getCurrentTextColor());
        // emptyDay lies between today and otherDay, holds no conference and must stay unmarked.
        assertNotEquals(bright, monthCell(emptyDay()).getCurrentTextColor());
        // The month cell itself may carry no listener, so the tap goes to its nearest clickable
        // ancestor.
        clickable(monthCell(otherDay)).performClick();
        e.frames();
        e.shows("Budget review");
        e.hidden("Weekly meeting");
        // The store must hold exactly that one conference of the account on otherDay, matching the
        // list shown.
        e.store(store -> assertEquals(List.of("Budget review"), namesOn(store, otherDay)));
    }

    @Test
    @Config(qualifiers = EventScreens.TABLET)
    public void tabletShowsTheDayBesideACalendarAndCountsDownToTheNextEvent() throws Exception {
        e.signIn();
        e.shows("Weekly meeting");
        // The countdown's label proves that the tablet layout with its next-event timer is up.
        e.shows(e.string(R.string.nextEventIn));
        String countdown = ((TextView) app.view(R.id.timerNextEvent)).getText().toString();
        // The text read once is compared with fresh readings for up to three seconds; only a
        // change shows that the timer ticks rather than standing still.
        assertTrue("the countdown runs", app.waitFor(() -> !countdown.equals(
                ((TextView) app.view(R.id.timerNextEvent)).getText().toString()), Duration.ofSeconds(3)));

        CalendarView calendar = (CalendarView) app.view(R.id.calendar);
        int bright = ContextCompat.getColor(app.current(), R.color.mindBrightFg);
        // the marks come with the month's days, loaded beside the list and the countdown
        app.waitFor(() -> bright == calendarCell(calendar, otherDay).getCurrentTextColor(), AppRunner.TIMEOUT);
        assertEquals(bright, calendarCell(calendar, otherDay).getCurrentTextColor());
        // Unlike the phone's month grid, the tablet's cell is clicked directly.
        calendarCell(calendar, otherDay).performClick();
        e.shows("Budget review");
        e.hidden("Weekly meeting");
        e.store(store -> assertEquals(List.of("Budget review"), namesOn(store, otherDay)));
    }

    @Test
    @Config(qualifiers = EventScreens.TABLET)
    public void aDatePickedInTheFullScreenCalendarIsShown() throws Exception {
        e.signIn();
        e.clickMenu(R.id.action_show_calendar);
        // The menu opens the calendar as its own activity; picking a day must close it and bring
        // MainActivity back with that day's list.
        app.waitFor(CalendarCardActivity.class);
        calendarCell((CalendarView) app.view(R.id.calendar), otherDay).performClick();
        app.waitFor(MainActivity.class);
        e.shows("Budget review");
        e.hidden("Weekly meeting");
        e.store(store -> assertEquals(List.of("Budget review"), namesOn(store, otherDay)));
    }

    @Test
    public void phoneSearchFindsConferencesByNameAndShowsTheEmptyViewWhenNothingMatches() throws Exception {
        e.signIn();
        // The query is lower case while the name is capitalised, so the screen's match must ignore
        // case; namesWith lower-cases only the names, so its query has to be lower case as well.
        searchFor("budget");
        e.hidden("Weekly meeting");
        e.shows("Budget review");

        e.store(store -> assertEquals(List.of("Budget review"), namesWith(store, "budget")));

        searchFor("zebra");
        e.shows(e.string(R.string.noResultsFound));
        // Besides the no-results text, the empty view must be in the hierarchy.
        assertTrue(app.find(R.id.emptyView) != null);
        e.store(store -> assertEquals(List.of(), namesWith(store, "zebra")));
    }

    @Test
    public void leavingRightAfterPickingTheDayPagesEndsCleanly() throws Exception {
        e.signIn();
        // the day pages come 300 ms after the tap; the user leaves the main screen before that
        app.click(R.id.buttonEventListDay);
        app.back();
        app.pass(Duration.ofMillis(400));
        // 400 ms passes the 300 ms delay of the day pages; by then the front activity must be
        // absent or anything but MainActivity.
        assertTrue(app.screen(), app.current() == null || !(app.current() instanceof MainActivity));
    }

    // ------------------------------------------------------------------------

    /** Opens the search of the phone's action bar (its first icon) and types the query. */
    private void searchFor(String query) {
        // The search lives in the action bar's custom view. When no shown EditText is found there,
        // the search is closed, so the first icon of containerIcons opens it and the field is
        // looked up again.
        ViewGroup bar = (ViewGroup) app.current().getActionBar().getCustomView();
        EditText field = field(bar);
        if (field == null) {
            ((ViewGroup) bar.findViewById(R.id.containerIcons)).getChildAt(0).performClick();
            app.idle();
            field = field(bar);
        }
        field.setText(query);
        // Lets 600 ms of simulated time pass so the typed query can take effect before the caller
        // checks the list.
        app.pass(Duration.ofMillis(600));
    }

    private static EditText field(View view) {
        // Depth-first: the first shown EditText wins, and a hidden one yields null so its siblings
        // are still searched; null comes back when none is shown.
        if (view instanceof EditText) {
            return view.isShown() ? (EditText) view : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = field(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The day's cell of the phone's month calendar (its tag is the day). */
    private TextView monthCell(LocalDate day) {
        // Gathers every view under the month view and matches cells by their Calendar tag turned
        // into a LocalDate; views with other tags are skipped, and a missing day fails the test
        // with that day.
        List<View> cells = new ArrayList<>();
        collect(app.view(R.id.viewMonth), cells);
        for (View cell : cells) {
            if (cell.getTag() instanceof Calendar && day.equals(localDate((Calendar) cell.getTag()))) {
                return (TextView) cell;
            }
        }
        throw new AssertionError("No cell for " + day);
    }

    /** The day's cell of a tablet calendar (its tag is its index from the first day shown). */
    private static TextView calendarCell(CalendarView calendar, LocalDate day) {
        // The index is the count of days from the first shown date: epoch days 19000 and 19005
        // give 5. The boxed Integer is matched by equals, and null comes back if no cell carries
        // that index.
        int index = (int) (day.toEpochDay() - localDate(calendar.getFirstShownDate()).toEpochDay());
        return (TextView) calendar.findViewWithTag(index);
    }

    /** The list item showing the text. */
    private View itemOf(String text) {
        List<View> views = new ArrayList<>();
        collect(app.current().getWindow().getDecorView(), views);
        // The first TextView on screen with exactly that text; orElseThrow fails the test when
        // none shows it.
        View view = views.stream().filter(v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()))
                .findFirst().orElseThrow();
        // Climbs parents until one holds an R.id.timer view, the list item the text belongs to.
        while (view.findViewById(R.id.timer) == null) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static View clickable(View view) {
        // The view itself counts too; the first one with a click listener on the way up is
        // returned.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static void collect(View view, List<View> out) {
        // Pre-order: the view first, then each child's subtree in child order.
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Names of Anna's conferences (not rooms) on the day, as the store holds them. */
    private List<String> namesOn(Store store, LocalDate day) {
        List<String> names = new ArrayList<>();
        for (Store.Session session : store.visibleSessions(e.anna)) {
            // Start instants become dates in the default zone set at construction, so they compare
            // with otherDay as the seed made it; rooms are left out.
            if (!session.conference.room && day.equals(session.start.atZone(ZoneId.systemDefault()).toLocalDate())) {
                names.add(session.conference.name);
            }
        }
        return names;
    }

    /** Names of Anna's conferences (not rooms) holding the text, as the store holds them. */
    private List<String> namesWith(Store store, String text) {
        List<String> names = new ArrayList<>();
        for (Store.Session session : store.visibleSessions(e.anna)) {
            // Only the name is lower-cased, so the text must be passed in lower case to match
            // anything.
            if (!session.conference.room && session.conference.name.toLowerCase().contains(text)) {
                names.add(session.conference.name);
            }
        }
        return names;
    }

    private static LocalDate localDate(Calendar calendar) {
        // Calendar counts months from 0, so January (0) becomes month 1.
        return LocalDate.of(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    private static LocalDate otherDayOfThisMonth() {
        LocalDate today = LocalDate.now();
        // Two days ahead unless that leaves the month, then two days back. On the 30th of a 31-day
        // month, +2 is the next month's 1st, so the 28th is chosen. The move back only happens
        // from the 27th on, so it stays in the month and never lands on today.
        return today.plusDays(2).getMonth() == today.getMonth() ? today.plusDays(2) : today.minusDays(2);
    }

    /** A day of this month with no conference. */
    private LocalDate emptyDay() {
        LocalDate today = LocalDate.now();
        // The day next to today on otherDay's side lies between the two, so it is in this month
        // and is neither seeded day.
        return otherDay.isAfter(today) ? today.plusDays(1) : today.minusDays(1);
    }
}
