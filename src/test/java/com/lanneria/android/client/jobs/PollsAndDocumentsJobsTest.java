package com.lanneria.android.client.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanneria.android.client.AppRunner;
import com.lanneria.android.client.R;
import com.lanneria.android.client.controller.webrtc.ConnectionController;
import com.lanneria.android.client.controller.webrtc.WebrtcController;
import com.lanneria.android.client.ui.DocumentActivity;
import com.lanneria.android.client.ui.VideoActivity;
import com.lanneria.android.client.util.Locator;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.time.Instant;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import org.selsalix.Connection;

import standin.server.Store;

import uk.co.senab.photoview.PhotoView;

/**
 * Polls, the conference's documents, presenting one, and watching what others
 * present (a document, a screen, a video file).
 */
@RunWith(RobolectricTestRunner.class)
public class PollsAndDocumentsJobsTest {

    /**
     * Both fields are built per test instance, so every test gets its own session helper and a
     * fresh conference.
     */
    private final InSession s = new InSession();
    /**
     * Ben is invited and the conference already started, so entering it and joining him need no
     * further setup.
     */
    private final Store.Conference weekly = s.seed.conference(s.anna, "Weekly meeting", Instant.now(), Duration.ofHours(1))
            .invite(s.ben).started();

    @After
    public void stopServer() {
        // Stops the helper's server after each test.
        s.stop();
    }

    /** Tools → Polls → the poll → a choice → Answer: the results show the vote. */
    @Test
    public void votingInALivePollShowsTheResults() throws Exception {
        // A live poll with two choices, neither answered yet.
        Store.Inquiry lunch = s.seed.poll(weekly, "Where do we have lunch?", "Pizza", "Sushi");
        openPoll();
        s.clickText("Sushi");
        s.app.click(R.id.buttonPositive);
        TextView summary = (TextView) s.app.waitForView(R.id.textResultsSummary);
        // Only Anna has voted, so one answer is counted.
        assertEquals("Answered: 1", summary.getText().toString());
        // One vote of one is 100% for Sushi.
        s.waitForText("100%");
        // The server records Sushi as Anna's only choice.
        s.store(store -> assertEquals(List.of("Sushi"), lunch.answerOf(s.anna).choices));
    }

    /** The poll ends while the user answers it: the app says it ended, nothing is kept. */
    @Test
    public void answeringAPollThatHasEndedSaysItEnded() throws Exception {
        Store.Inquiry lunch = s.seed.poll(weekly, "Where do we have lunch?", "Pizza", "Sushi");
        openPoll();
        // The poll is closed on the server after it is open on screen, so the answer reaches a
        // poll that has ended.
        s.store(store -> lunch.closed());
        s.clickText("Pizza");
        s.app.click(R.id.buttonPositive);
        s.waitForText(s.text(R.string.pollEndedText));
        s.waitForText(s.text(R.string.pollEndedTitle));
        // The server kept no answer from Anna.
        s.store(store -> assertNull(lunch.answerOf(s.anna)));
    }

    /** Tools → Documents: the list, then a document's details and its first page's preview. */
    @Test
    public void browsingTheDocumentsShowsTheirDetailsAndPreview() throws Exception {
        // The two images are the document's pages: 40×30 and 60×20 pixels.
        s.seed.document(weekly, "Plan.pdf", "plan text".getBytes(), png(40, 30), png(60, 20));
        openDocuments();
        openDetails("Plan.pdf");
        assertEquals("Anna Smith", ((TextView) s.app.view(R.id.formInfoAuthor)).getText().toString());
        assertEquals("PDF", ((TextView) s.app.view(R.id.formInfoFormat)).getText().toString());
        // Two page images give a page count of 2.
        assertEquals("2", ((TextView) s.app.current().findViewById(R.id.formInfoPages)).getText().toString());
        ImageView preview = (ImageView) s.app.view(R.id.imageFilePreview);
        // The preview loads after the details, so the test waits until it holds a bitmap.
        assertTrue(s.app.screen(), s.app.waitFor(() -> preview.getDrawable() instanceof BitmapDrawable, AppRunner.TIMEOUT));
        // the first page, as the server keeps it
        assertEquals(40, ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());
        assertEquals(30, ((BitmapDrawable) preview.getDrawable()).getBitmap().getHeight());
    }

    /** Documents → add → a file from the picker: it is uploaded and listed. */
    @Test
    public void uploadingAPickedFileAddsItToTheDocuments() throws Exception {
        openDocuments();
        // The picked file lies in the app's cache directory, so the app can read it through a file
        // URI.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Notes.png");
        byte[] data = png(50, 50);
        Files.write(file.toPath(), data);
        addDocument();
        // Plays the picker's result back to the app as if the user had chosen the file.
        s.app.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        s.waitForText("Notes.png");
        // The upload finishes on the server after the list shows the name, so the test waits for
        // it in the Store.
        waitInStore(() -> weekly.documents.size() == 1);
        s.store(store -> {
            assertEquals("Notes.png", weekly.documents.get(0).name);
            // The stored bytes are exactly the picked file's.
            assertArrayEquals(data, weekly.documents.get(0).resource.data);
            assertEquals(s.anna, weekly.documents.get(0).owner);
        });
    }

    /** The server has no disk space left: the app says so and opens no picker. */
    @Test
    public void uploadingWithoutDiskSpaceLeftSaysTheStorageIsFull() throws Exception {
        s.basic.diskSpace(8);
        s.seed.document(weekly, "Plan.pdf", "plan text".getBytes());
        openDocuments();
        s.app.menuItem(R.id.action_add_document).getActionView().performClick();
        s.waitForText(s.text(R.string.cannotUploadDocumentSpaceLimitExceeded));
        // No intent went out, so no picker opened.
        assertTrue(s.app.outside().isEmpty());
        // The seeded document is still the only one.
        s.store(store -> assertEquals(1, weekly.documents.size()));

        // leaving the documents before the server answers: nothing more shows
        s.app.back();
        s.store(store -> {
            // Tapping add and leaving while the Store is locked makes the server's refusal arrive
            // after the documents screen has closed.
            s.app.menuItem(R.id.action_add_document).getActionView().performClick();
            s.app.back();
        });
        s.app.settle();
        // The late refusal must show no dialog and must not bring the documents screen back.
        assertTrue(s.app.screen(), s.app.dialog() == null && !(s.app.current() instanceof DocumentActivity));
    }

    /** A document's details: share it and open it in another app, then delete it. */
    @Test
    public void sharingOpeningAndDeletingADocument() throws Exception {
        byte[] data = "plan text".getBytes();
        s.seed.document(weekly, "Plan.pdf", data, png(40, 30));
        openDocuments();
        openDetails("Plan.pdf");
        s.app.clickMenu(R.id.action_share);
        // Sharing is offered to other apps through the first chooser the app sent.
        Intent share = chosen(0);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared stream is a file holding exactly the document's bytes.
        assertArrayEquals(data, Files.readAllBytes(new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).toPath()));
        s.app.click(R.id.buttonPreview);
        Intent view = chosen(1);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Opening in another app uses the same file as sharing.
        assertEquals(share.getParcelableExtra(Intent.EXTRA_STREAM), view.getData());

        s.app.clickMenu(R.id.action_remove);
        s.app.clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        // After deleting the only document the list is empty, and the documents screen is still
        // shown.
        s.app.waitForView(R.id.emptyListContainer);
        s.app.waitFor(DocumentActivity.class);
        s.store(store -> assertTrue(weekly.documents.isEmpty()));
    }

    /**
     * On a tablet, a document's details → Open → Present: its pages show; "Present" shows them
     * to everyone, page by page, with the pointer; "Stop presenting" ends it.
     */
    @Test
    @Config(qualifiers = "sw600dp")
    public void presentingADocumentShowsItsPagesToEveryone() throws Exception {
        Store.Document plan = s.seed.document(weekly, "Plan.pdf", "plan text".getBytes(), png(40, 30), png(60, 20));
        openDocuments();
        openDetails("Plan.pdf");
        // Lets the details card finish loading before its buttons are tapped.
        s.app.settle();
        // The neutral button offers ways to open the document; the next tap picks the one for
        // presenting.
        s.app.click(R.id.buttonNeutral);
        s.clickText(s.text(R.string.openForDemonstration));
        VideoActivity video = s.app.waitFor(VideoActivity.class);
        // The video screen is in the mode for showing the user's own document.
        assertEquals(VideoActivity.Mode.OUTGOING_DOCUMENT, video.getVideoActivityMode());
        s.waitForText("Page 1 of 2");
        // Ben joins, so someone is in the session to see the presentation.
        Store.Participant ben = s.join(s.ben, weekly);

        s.app.click(R.id.buttonStartDemonstration);
        s.app.waitForView(R.id.buttonStopDemonstration);
        s.store(store -> {
            assertEquals(plan, weekly.session().presentation.document);
            // Pages are counted from 1, so a fresh presentation starts on page 1.
            assertEquals(1, weekly.session().presentation.page);
        });
        s.app.click(R.id.buttonDocumentControlNext);
        s.waitForText("Page 2 of 2");
        // Turning the page reaches the server as page 2.
        waitInStore(() -> weekly.session().presentation.page == 2);
        // the pointer, shown where it was put
        View pointer = s.byDescription(s.text(R.string.whiteboard_Presenter));
        pointer.performClick();
        s.app.idle();
        waitInStore(() -> weekly.session().presentation.cursorVisible);

        s.app.pass(Duration.ofSeconds(1));
        s.app.click(R.id.buttonStopDemonstration);
        // Stopping clears the session's presentation on the server.
        waitInStore(() -> weekly.session().presentation == null);
        assertTrue(s.app.waitFor(() -> s.app.find(R.id.buttonStopDemonstration) == null, AppRunner.TIMEOUT));
    }

    /**
     * Ben presents page 2 of a document: the app follows him and shows that page; when he
     * stops, the video is back.
     */
    @Test
    public void watchingADocumentSomeonePresentsShowsThePresentersPage() throws Exception {
        Store.Document plan = s.seed.document(weekly, "Plan.pdf", "plan text".getBytes(), png(40, 30), png(60, 20));
        // Enters the conference and returns its video screen, whose mode shows what it displays.
        VideoActivity video = s.enter(weekly);
        Store.Participant ben = s.join(s.ben, weekly);
        s.store(store -> {
            Store.Presentation presentation = Store.Presentation.document(ben, plan);
            // The page is set before presenting, so the app must follow the presenter's page
            // rather than start at 1.
            presentation.page = 2;
            store.present(weekly.session(), presentation);
        });
        assertTrue(s.app.waitFor(() -> video.getVideoActivityMode() == VideoActivity.Mode.INCOMING_DOCUMENT, AppRunner.TIMEOUT));
        // page 2 is three times as wide as high
        ViewGroup content = (ViewGroup) s.app.view(R.id.contentFragmentContainer);
        assertTrue(s.app.waitFor(() -> {
            // The viewer makes a new PhotoView for each page, so it is looked up again on every
            // poll.
            PhotoView page = photoView(content);
            return page != null && page.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) page.getDrawable()).getBitmap().getWidth() == 3 * ((BitmapDrawable) page.getDrawable()).getBitmap().getHeight();
        }, AppRunner.TIMEOUT));
        // A null presentation ends Ben's presenting, and the screen goes back to full-screen
        // video.
        s.store(store -> store.present(weekly.session(), null));
        assertTrue(s.app.waitFor(() -> video.getVideoActivityMode() == VideoActivity.Mode.FULLSCREEN_VIDEO, AppRunner.TIMEOUT));
    }

    /**
     * Ben shares his screen: the app shows it from his screen's stream; then he plays a
     * video file, which the app shows from the file's stream.
     */
    @Test
    public void watchingAScreenSharedThenAVideoFilePlayed() throws Exception {
        VideoActivity video = s.enter(weekly);
        Store.Participant ben = s.join(s.ben, weekly);
        s.store(store -> store.present(weekly.session(), Store.Presentation.screen(ben)));
        // The content connection carries whatever is being presented.
        ConnectionController content = Locator.locate(WebrtcController.class).getContentConnection();
        // The screen is streamed from a URL ending in "/screen-" and Ben's participant id.
        assertTrue(s.app.screen(), s.app.waitFor(() -> video.getVideoActivityMode() == VideoActivity.Mode.SCREEN_SHARING
                && content.getState() == Connection.State.RUNNING && content.getUrl().endsWith("/screen-" + ben.id), AppRunner.TIMEOUT));
        s.store(store -> store.present(weekly.session(), Store.Presentation.videoFile(ben, "Demo.mp4", 90)));
        // A played file's stream URL ends in "/file-" and the new presentation's id.
        String file = "/file-" + weekly.session().presentation.id;
        assertTrue(s.app.screen(), s.app.waitFor(() -> video.getVideoActivityMode() == VideoActivity.Mode.VIDEOFILE_DEMONSTRATION
                && content.getState() == Connection.State.RUNNING && content.getUrl().endsWith(file), AppRunner.TIMEOUT));
    }

    // ------------------------------------------------------------------------

    private void waitInStore(BooleanSupplier condition) {
        // The server thread writes the Store, so each check runs under its lock.
        assertTrue(s.app.screen(), s.app.waitFor(() -> {
            synchronized (s.server.store()) {
                return condition.getAsBoolean();
            }
        }, AppRunner.TIMEOUT));
    }

    private void openPoll() throws Exception {
        s.enter(weekly);
        // The tools button opens the list of tools, where polls and documents are entries.
        s.app.click(R.id.buttonShowTools);
        s.clickText(s.text(R.string.inquiries));
        s.clickText("Where do we have lunch?");
        // The list of choices showing means the poll has opened and can be answered.
        s.app.waitForView(R.id.listChoices);
    }

    private void openDocuments() throws Exception {
        s.enter(weekly);
        s.app.click(R.id.buttonShowTools);
        s.clickText(s.text(R.string.documents));
        s.app.waitFor(DocumentActivity.class);
        // Lets the list's load finish before the test taps a document.
        s.app.settle();
    }

    /** Taps the document in the list: its details card shows a spinner until the server's answer fills it. */
    private void openDetails(String name) {
        s.clickText(name);
        TextView shown = (TextView) s.app.waitForView(R.id.formInfoName);
        // The name field exists before the server's answer fills it, so the test waits for the
        // document's name in it.
        assertTrue(s.app.screen(), s.app.waitFor(() -> name.equals(shown.getText().toString()), AppRunner.TIMEOUT));
    }

    /** The add button, as a device with a file picker has one to offer. */
    private void addDocument() {
        // The picker is registered for this action, category and MIME type, so the app's request
        // for a file resolves to it.
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "com.example.files";
        picker.activityInfo.name = "com.example.files.Picker";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(pick, picker);
        s.app.menuItem(R.id.action_add_document).getActionView().performClick();
        // The add button only counts as tapped once the picker request has gone out.
        assertTrue(s.app.screen(), s.app.waitFor(() -> !s.app.outside().isEmpty(), AppRunner.TIMEOUT));
    }

    /** The intent the app offers to other apps through a chooser the n-th time (from 0), once sent. */
    private Intent chosen(int n) {
        // Waits until at least n+1 intents have gone out, so index n exists.
        assertTrue(s.app.screen(), s.app.waitFor(() -> s.app.outside().size() > n, AppRunner.TIMEOUT));
        Intent chooser = s.app.outside().get(n);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the intent offered to the other apps.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** The zoomable page the document viewer shows (a new one for each page). */
    private PhotoView photoView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Searches depth first; a child that is not a group is checked itself, so the first
            // PhotoView in child order is returned.
            View found = child instanceof ViewGroup ? photoView((ViewGroup) child) : child;
            if (found instanceof PhotoView) {
                return (PhotoView) found;
            }
        }
        return null;
    }

    /**
     * Encodes a blank RGB image of the given size as PNG; only its width and height matter to the
     * tests.
     */
    static byte[] png(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }
}
