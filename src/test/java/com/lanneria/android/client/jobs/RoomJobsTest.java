/*
 * Checks the list of permanent rooms, a room's card, and creating a room. The test drives the app
 * through EventScreens, which owns the seed, the runner and the screen checks. Rooms are seeded
 * before e.signIn(), and the Rooms screen is then opened from the drawer. The names on screen are
 * compared with those rooms() derives from the store's visible sessions for the seeded user. The
 * helper's server is stopped after each test.
 */
package com.lanneria.android.client.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanneria.android.client.AppRunner;
import com.lanneria.android.client.R;
import com.lanneria.android.client.ui.ConferenceCardActivity;
import com.lanneria.android.client.ui.MainActivity;
import com.lanneria.android.client.ui.fragment.conference.editing.ConferenceCreateOrEditActivity;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.server.Store;

/**
 * The permanent rooms, their list and card, and creating one.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomJobsTest {

    private final EventScreens e = new EventScreens();
    /**
     * The runner is taken from EventScreens so that the helper and this test act on the same app.
     */
    private final AppRunner app = e.app;

    @After
    public void stop() {
        e.stop();
    }

    @Test
    public void theRoomsListShowsHerRoomsAndOpensTheirCard() throws Exception {
        // The seed gives the user an own room, another user's room she is invited to, a room she
        // is not invited to, and a conference that is not a room. Only the first two should be
        // listed.
        e.seed.room(e.anna, "Team room");
        e.seed.room(e.ben, "Ben's room").invite(e.anna);
        e.seed.room(e.ben, "Ben's private room");
        e.seed.conference(e.anna, "Weekly meeting", Instant.now().plus(Duration.ofHours(1)), Duration.ofHours(1));
        e.signIn();
        openRooms();
        e.shows("Team room");
        e.shows("Ben's room");
        e.hidden("Ben's private room");
        e.hidden("Weekly meeting");
        // The store's own view of her rooms agrees with the screen, in the same order.
        e.store(store -> assertEquals(List.of("Team room", "Ben's room"), rooms(store)));

        e.clickText("Team room");
        app.waitFor(ConferenceCardActivity.class);
        e.shows("Team room");
        e.shows(e.string(R.string.joinTheRoom));
        // The card's title is the generic room string, not the room's name.
        assertEquals(e.string(R.string.room), app.current().getTitle().toString());
    }

    @Test
    @Config(qualifiers = EventScreens.TABLET)
    public void aRoomIsCreated() throws Exception {
        e.signIn();
        openRooms();
        e.clickMenu(R.id.action_create_room);
        app.waitFor(ConferenceCreateOrEditActivity.class);
        e.shows("Meeting");
        app.type(R.id.textName, "Project room");
        app.clickMenu(R.id.buttonPositive);
        app.waitFor(MainActivity.class);
        e.shows("Project room");
        e.store(store -> {
            // The new room is taken as the last conference in the store, which holds as long as
            // new conferences are appended.
            Store.Conference room = store.conferences.get(store.conferences.size() - 1);
            assertEquals("Project room", room.name);
            assertTrue(room.room);
            assertEquals(e.anna, room.owner);
            // No rooms were seeded, so the only room she can see is the new one.
            assertEquals(List.of("Project room"), rooms(store));
        });
    }

    // ------------------------------------------------------------------------

    /** The main menu's Rooms. */
    private void openRooms() {
        // The home button opens the drawer, where the Rooms item is chosen.
        e.clickMenu(android.R.id.home);
        app.click(R.id.navRooms);
    }

    /** Names of the rooms Anna sees, as the store holds them. */
    private List<String> rooms(Store store) {
        // Keeps the user's visible sessions whose conference is flagged as a room, in the store's
        // order. The assertions compare ordered lists.
        List<String> names = new ArrayList<>();
        for (Store.Session session : store.visibleSessions(e.anna)) {
            if (session.conference.room) {
                names.add(session.conference.name);
            }
        }
        return names;
    }
}
