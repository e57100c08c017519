/*
 * Drives the client's whiteboard under Robolectric. Each test enters the started conference as
 * Anna, changes the server through s.store, and then waits with s.app.waitFor until the screen,
 * the WhiteboardController or the store shows the expected state. Server-side checks go through
 * waitInStore, which reads the store under its lock. Screen-side checks go through page(), which
 * finds the drawn page view. Ben takes part only through s.join and store changes; all clicks and
 * gestures are Anna's.
 */
package com.lanneria.android.client.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.lanneria.android.client.AppRunner;
import com.lanneria.android.client.R;
import com.lanneria.android.client.controller.whiteboard.WhiteboardController;
import com.lanneria.android.client.model.whiteboard.WhiteboardViewMode;
import com.lanneria.android.client.soap.whiteboard.dto.WbElementChangeDTO;
import com.lanneria.android.client.ui.VideoActivity;
import com.lanneria.android.client.ui.view.whiteboard.SvgContainerView;
import com.lanneria.android.client.util.Locator;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.time.Instant;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.Store;

/**
 * The session's whiteboard: following the presenter or browsing, zooming, saving a
 * page; presenting it and adding and renaming books; the marker and undo.
 */
@RunWith(RobolectricTestRunner.class)
public class WhiteboardJobsTest {

    /**
     * JUnit builds a new instance for every test method, so each test gets its own session, server
     * and seed data.
     */
    private final InSession s = new InSession();
    /**
     * Initialised after s, whose seed and accounts it uses, so this field must stay below s; the
     * conference is Anna's, starts now for an hour and has Ben invited.
     */
    private final Store.Conference weekly = s.seed.conference(s.anna, "Weekly meeting", Instant.now(), Duration.ofHours(1))
            .invite(s.ben).started();

    @After
    public void stopServer() {
        // Runs after every test, passed or failed, so each server is stopped before the next test
        // builds its own.
        s.stop();
    }

    /**
     * Ben presents his book "Ideas": the whiteboard opens following him, with his drawing;
     * from the book list Anna turns to the book "Plan" on her own while he goes on presenting.
     */
    @Test
    public void followingThePresenterThenBrowsingAnotherBook() throws Exception {
        VideoActivity video = s.enter(weekly);
        Store.Participant ben = s.join(s.ben, weekly);
        // The books are added in this order, and the test expects Plan to be book 1 and Ideas book
        // 2; book numbers count from 1, as page(int) shows by reading index n - 1.
        s.store(store -> {
            store.addBook(weekly.session(), "Plan");
            Store.Book ideas = store.addBook(weekly.session(), "Ideas");
            // The only element on the first page of Ideas, which is why the page must show exactly
            // one child view.
            Store.Element box = new Store.Element();
            box.id = "box";
            box.type = "RECTANGLE";
            box.svg = "<rect x=\"100\" y=\"100\" width=\"300\" height=\"200\" fill=\"#e53935\"/>";
            box.author = ben;
            box.changed = Instant.now();
            ideas.pages.get(0).elements.add(box);
            Store.Presentation board = Store.Presentation.whiteboard(ben);
            board.book = 2;
            store.present(weekly.session(), board);
        });
        // Nothing is clicked here: only the presentation in the store makes the client switch
        // mode.
        assertTrue(s.app.waitFor(() -> video.getVideoActivityMode() == VideoActivity.Mode.WHITEBOARD, AppRunner.TIMEOUT));
        WhiteboardController whiteboard = Locator.locate(WhiteboardController.class);
        // Book index and child count are checked together because the page view can exist before
        // it shows the presented book; s.app.screen() is the failure message.
        assertTrue(s.app.screen(), s.app.waitFor(() -> whiteboard.getStateManager().getCurrentBookIndex() == 2
                && page() != null && page().getChildCount() == 1, AppRunner.TIMEOUT));
        assertTrue(((RadioButton) s.app.view(R.id.radioFollowPresenter)).isChecked());

        // Waiting for "Ideas" makes sure the book list is filled before "Plan" is clicked.
        s.app.click(R.id.page_title_container);
        s.waitForText("Ideas");
        s.clickText("Plan");
        assertTrue(s.app.screen(), s.app.waitFor(() -> whiteboard.getStateManager().getCurrentBookIndex() == 1
                && page() != null && page().getChildCount() == 0, AppRunner.TIMEOUT));
        // Browsing stays local to Anna: the presented book in the store is still 2.
        s.store(store -> assertEquals(2, weekly.session().presentation.book));
    }

    /**
     * Anna looks at the whiteboard on her own; Ben starts presenting his, so her view now
     * follows him and shows "Follow the presenter" chosen.
     */
    @Test
    public void followingThePresenterWhoStartsWhileBrowsing() throws Exception {
        openWhiteboard();
        assertTrue(((RadioButton) s.app.view(R.id.radioFreeMode)).isChecked());
        Store.Participant ben = s.join(s.ben, weekly);
        s.store(store -> store.present(weekly.session(), Store.Presentation.whiteboard(ben)));
        WhiteboardController whiteboard = Locator.locate(WhiteboardController.class);
        // No book is set on this presentation, unlike in the first test; only the switch to
        // following is checked.
        assertTrue(s.app.screen(), s.app.waitFor(() -> whiteboard.getViewMode() == WhiteboardViewMode.PRESENTER, AppRunner.TIMEOUT));
        assertTrue(((RadioButton) s.app.view(R.id.radioFollowPresenter)).isChecked());
        assertFalse(((RadioButton) s.app.view(R.id.radioFreeMode)).isChecked());
    }

    /**
     * Anna opens the whiteboard from the tools, zooms in with two fingers (she now views it
     * freely), and saves the page as an image, which she is offered to send.
     */
    @Test
    public void zoomingInAndSavingThePageAsAnImage() throws Exception {
        openWhiteboard();
        WhiteboardController whiteboard = Locator.locate(WhiteboardController.class);
        // The scale the page has when opened, fitted to the container; the zoom is measured
        // against it.
        float fitted = page().getScaleX();
        pinchOut(s.app.view(R.id.container));
        // The fingers start 80 px apart and end 380 px apart (40 + 10 * 15 = 190 on each side), a
        // ratio of 4.75; the bound of 2 leaves room for movement not turned into scale.
        assertTrue(page().getScaleX() > 2 * fitted);
        // Waited for rather than asserted, because the controller's state may take the view's
        // scale only later.
        assertTrue(s.app.waitFor(() -> whiteboard.getStateManager().getScale() == page().getScaleX(), AppRunner.TIMEOUT));
        assertTrue(((RadioButton) s.app.view(R.id.radioFreeMode)).isChecked());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        s.app.click(R.id.page_title_container);
        s.app.click(R.id.savePage);
        // Waits for the first intent recorded by s.app.outside().
        assertTrue(s.app.waitFor(() -> !s.app.outside().isEmpty(), AppRunner.TIMEOUT));
        // The ACTION_SEND intent sits in EXTRA_INTENT, the way Intent.createChooser wraps it.
        Intent send = s.app.outside().get(0).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        BufferedImage image = ImageIO.read(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()));
        // getWidth and getHeight ignore the view's scale, so after the zoom this checks that the
        // image has the page's own size, not its zoomed size.
        assertEquals(page().getWidth(), image.getWidth());
        assertEquals(page().getHeight(), image.getHeight());
    }

    /**
     * Anna presents the whiteboard, adds a book (everyone now sees it), renames it, and
     * stops presenting, which closes the whiteboard.
     */
    @Test
    public void presentingTheWhiteboardAddingAndRenamingABook() throws Exception {
        VideoActivity video = openWhiteboard();
        s.app.click(R.id.buttonStartDemonstration);
        // Waiting for the stop button confirms the client switched before the store is checked.
        s.app.waitForView(R.id.buttonStopDemonstration);
        waitInStore(() -> weekly.session().presentation != null
                && weekly.session().presentation.owner.account == s.anna && weekly.session().presentation.book == 1);

        s.app.click(R.id.page_title_container);
        s.app.click(R.id.addBook);
        // Adding while presenting also moves the presentation to the new book 2, which the other
        // participants follow.
        waitInStore(() -> weekly.session().books.size() == 2 && weekly.session().presentation.book == 2);

        s.app.click(R.id.page_title_container);
        // The list is found by its tag in the dialog's window; its last row is the book just
        // added.
        ViewGroup books = (ViewGroup) s.app.dialog().getWindow().getDecorView().findViewWithTag("listContentView");
        View second = books.getChildAt(books.getChildCount() - 1);
        second.findViewById(R.id.rename_book).performClick();
        // Lets the rename editor appear before text is typed into it.
        s.app.idle();
        s.app.type(R.id.book_name_edit, "Ideas");
        s.app.click(R.id.save_name_btn);
        // Index 1 of the store's list is book 2.
        waitInStore(() -> "Ideas".equals(weekly.session().books.get(1).name));
        assertTrue(s.app.waitFor(() -> "Ideas".equals(Locator.locate(WhiteboardController.class).getWhiteboard().getBook(2).getName()),
                AppRunner.TIMEOUT));

        // Closes the book list so that the stop button can be clicked.
        s.app.back();
        s.app.click(R.id.buttonStopDemonstration);
        waitInStore(() -> weekly.session().presentation == null);
        // once nothing is presented, the video is back
        assertTrue(s.app.waitFor(() -> video.getVideoActivityMode() == VideoActivity.Mode.FULLSCREEN_VIDEO, AppRunner.TIMEOUT));
    }

    /**
     * Through the whiteboard's controller (no screen calls it) Anna puts a marker on the
     * page and undoes it; the page shows it, then not.
     */
    @Test
    public void puttingAMarkerAndUndoingIt() throws Exception {
        openWhiteboard();
        WhiteboardController whiteboard = Locator.locate(WhiteboardController.class);
        WbElementChangeDTO marker = new WbElementChangeDTO();
        marker.mSvg = "<rect x=\"200\" y=\"200\" width=\"400\" height=\"40\" fill=\"#fdd835\" fill-opacity=\"0.5\"/>";
        // Book 1, page 1; the DTO carries only the marker's SVG.
        whiteboard.addMarker(1, 1, marker);
        waitInStore(() -> page(1).elements.size() == 1 && "MARKER".equals(page(1).elements.get(0).type));
        assertTrue(s.app.waitFor(() -> page().getChildCount() == 1, AppRunner.TIMEOUT));

        // Undo targets the same book and page and must empty both the store's page and the page
        // view.
        whiteboard.undoLastAction(1, 1);
        waitInStore(() -> page(1).elements.isEmpty());
        assertTrue(s.app.waitFor(() -> page().getChildCount() == 0, AppRunner.TIMEOUT));
    }

    // ------------------------------------------------------------------------

    private VideoActivity openWhiteboard() throws Exception {
        // The mode is asserted right after the click, with no wait, while the page view is waited
        // for, so callers can use page() without a null check.
        VideoActivity video = s.enter(weekly);
        s.app.click(R.id.buttonShowTools);
        s.clickText(s.text(R.string.whiteboard_Title));
        assertEquals(VideoActivity.Mode.WHITEBOARD, video.getVideoActivityMode());
        assertTrue(s.app.screen(), s.app.waitFor(() -> page() != null, AppRunner.TIMEOUT));
        return video;
    }

    /** The whiteboard page showing, one view an element. */
    private SvgContainerView page() {
        View container = s.app.find(R.id.container);
        // Null while the container is missing or its first child is not yet an SvgContainerView.
        View page = container instanceof ViewGroup ? ((ViewGroup) container).getChildAt(0) : null;
        return page instanceof SvgContainerView ? (SvgContainerView) page : null;
    }

    private Store.Page page(int book) {
        return weekly.session().books.get(book - 1).pages.get(0);
    }

    private void waitInStore(BooleanSupplier condition) {
        // Polls until the condition holds or AppRunner.TIMEOUT passes, each time holding the
        // store's monitor, so a check does not read halfway through a change made under that
        // monitor.
        assertTrue(s.app.screen(), s.app.waitFor(() -> {
            synchronized (s.server.store()) {
                return condition.getAsBoolean();
            }
        }, AppRunner.TIMEOUT));
    }

    /** Two fingers on the view move apart. */
    private void pinchOut(View view) {
        // All events of the gesture share this down time, as one touch sequence must.
        long down = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x - 40, y, 0));
        // Index 1 in the action bits marks the second pointer, which lands 40 px right of centre
        // while the first is 40 px left.
        touch(view, down, down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, 40);
        for (int step = 1; step <= 10; step++) {
            // Ten moves 20 ms apart widen each side by 15 px, so at step 10 each finger is 190 px
            // from centre.
            touch(view, down, down + step * 20L, MotionEvent.ACTION_MOVE, x, y, 40 + step * 15);
        }
        touch(view, down, down + 220, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, 190);
        // The first finger lifts last, alone, where it stopped: x - 190.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 240, MotionEvent.ACTION_UP, x - 190, y, 0));
        s.app.idle();
    }

    /**
     * Builds one event with both fingers placed symmetrically, finger 0 at x - apart and finger 1
     * at x + apart, both on line y.
     */
    private static void touch(View view, long down, long time, int action, float x, float y, float apart) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? x - apart : x + apart;
            coords[i].y = y;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, time, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }
}
