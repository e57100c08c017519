/*
 * Exercises a running session in VideoActivity through VideoSteps. VideoSteps seeds the server
 * with accounts, a subscription and a weekly session, enters the session as a given user, and
 * reads that participant's record on the server. A test changes the seed first (logo, layout
 * preference, description, storage or speaker limits), calls steps.enter, and then works the
 * controls and popups. Media and server changes arrive asynchronously, so checks poll until the
 * screen and the participant record agree. Controllers reached through Locator expose the publish
 * and subscribe state that the screen does not show.
 */
package com.lanneria.android.client.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanneria.android.client.AppRunner;
import com.lanneria.android.client.R;
import com.lanneria.android.client.controller.session.SessionController;
import com.lanneria.android.client.controller.webrtc.PublishConnectionController;
import com.lanneria.android.client.controller.webrtc.WebrtcController;
import com.lanneria.android.client.util.Locator;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import org.selsalix.Connection;

import standin.server.Store;

/**
 * Taking part in a running session in VideoActivity, its controls and the
 * settings and tools popups; the speaker and storage limits the server computes from the seed.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionJobsTest {

    private final VideoSteps steps = new VideoSteps();
    /**
     * The runner comes from VideoSteps so that the steps and the test share one app.
     */
    private final AppRunner app = steps.app;

    @After
    public void stop() {
        steps.stop();
    }

    /** In the session the video runs both ways, the logo shows, the app stays in the foreground. */
    @Test
    public void takingPartPublishesAndReceivesWithLogoAndOngoingNotice() throws Exception {
        // The logo has to be attached to the session before entering, because that is when the app
        // loads the branding.
        steps.weekly.logo(steps.seed.resource("logo.png", "image/png", png(Color.BLUE)));
        steps.enter("anna@example.org");
        assertTrue(app.texts().contains("Weekly meeting"));
        // The control bar's labels show that the session screen is up.
        assertTrue(app.screen(), app.texts().containsAll(List.of("Microphone", "Camera", "Other", "Settings", "Participants", "Message")));
        WebrtcController webrtc = Locator.locate(WebrtcController.class);
        // The incoming stream counts as received once the subscribe connection is running.
        assertTrue(app.waitFor(() -> webrtc.getSubscribeConnection().getState() == Connection.State.RUNNING, AppRunner.TIMEOUT));
        ImageView logo = (ImageView) app.waitForView(R.id.brandingLogo);
        assertTrue(app.waitFor(() -> logo.getDrawable() != null, AppRunner.TIMEOUT));
        NotificationManager notifications = (NotificationManager) app.current().getSystemService(Context.NOTIFICATION_SERVICE);
        // The first posted notification is taken to be the session's. Its title is the session
        // name, and it must carry the ongoing flag.
        Notification ongoing = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Weekly meeting", shadowOf(ongoing).getContentTitle().toString());
        assertTrue((ongoing.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // The server reports both audio and video published for this user.
        waitForMedia(steps.anna, "AUDIO_VIDEO");
        assertTrue(steps.participant(steps.anna, me -> me.online));
    }

    /** The mic and camera buttons mute and unmute, the settings popup switches the camera. */
    @Test
    public void micCameraAndCameraSwitch() throws Exception {
        steps.enter("anna@example.org");
        PublishConnectionController publish = Locator.locate(WebrtcController.class).getPublishConnection();
        waitForMedia(steps.anna, "AUDIO_VIDEO");
        // Muting the microphone leaves only VIDEO published, then muting the camera gives NONE,
        // and unmuting the microphone gives AUDIO. The media state names whatever is still on.
        app.click(R.id.buttonToggleAudio);
        steps.waitForText("Microphone off");
        waitForMedia(steps.anna, "VIDEO");
        // A deselected button means the microphone is off.
        assertFalse(app.view(R.id.buttonToggleAudio).isSelected());
        app.click(R.id.buttonToggleVideo);
        waitForMedia(steps.anna, "NONE");
        // Both mutes are recorded as the user's own, not imposed by the server.
        assertTrue(publish.isAudioMutedByUser() && publish.isVideoMutedByUser());
        app.click(R.id.buttonToggleAudio);
        waitForMedia(steps.anna, "AUDIO");
        assertTrue(app.waitFor(() -> app.view(R.id.buttonToggleAudio).isSelected(), AppRunner.TIMEOUT));

        app.click(R.id.buttonShowMoreOptions);
        // The settings item names the other camera. Choosing "Rear camera" switches capture to the
        // back, and the item then offers "Front camera".
        steps.clickText("Rear camera");
        assertTrue(publish.isCapturingFromBehind());
        app.back();
        app.click(R.id.buttonShowMoreOptions);
        steps.waitForText("Front camera");
    }

    /** In a session that leaves the layout to each, the user picks audio only and a layout. */
    @Test
    public void choosingQualityAndLayout() throws Exception {
        // The layout tab is offered only when the session leaves the layout to each user, so the
        // preference is set before entering.
        steps.weekly.layoutPreference("SELECTED_BY_USER");
        steps.enter("anna@example.org");
        app.click(R.id.buttonShowMoreOptions);
        steps.clickText("Video settings");
        app.click(R.id.videoQualityTab);
        SeekBar quality = (SeekBar) app.view(R.id.videoQualitySeekBar);
        // The listener is called in the order of a real drag (start, change with fromUser true,
        // stop), so whichever callback applies the quality runs.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(quality).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(quality);
        // Progress 0 is the lowest step and is labelled "Audio only".
        quality.setProgress(0);
        drag.onProgressChanged(quality, 0, true);
        drag.onStopTrackingTouch(quality);
        app.idle();
        assertEquals("Video quality: Audio only", ((TextView) app.view(R.id.videoQualityLabel)).getText().toString());
        // Audio only reaches the server as a mosaic height of 0.
        assertTrue(app.waitFor(() -> Integer.valueOf(0).equals(steps.participant(steps.anna, me -> me.mosaicHeight)), AppRunner.TIMEOUT));
        steps.waitForText("Audio only");

        app.click(R.id.videoLayoutTab);
        app.click(R.id.continuous_layout);
        assertTrue(app.view(R.id.continuous_layout).isSelected());
        // The continuous layout reaches the server as "ALTERNATIVE2".
        assertTrue(app.waitFor(() -> "ALTERNATIVE2".equals(steps.participant(steps.anna, me -> me.mosaicLayout)), AppRunner.TIMEOUT));
    }

    /** The sound goes to the speakerphone, then to a Bluetooth headset once one connects, then back. */
    @Test
    public void choosingTheAudioOutput() throws Exception {
        steps.enter("anna@example.org");
        AudioManager audio = (AudioManager) app.current().getSystemService(Context.AUDIO_SERVICE);
        app.click(R.id.buttonShowMoreOptions);
        // The output item shows the current output, and tapping moves to the next one. "Earpiece"
        // leads to the speakerphone, "Speakerphone" leads to Bluetooth once a headset is
        // connected, and "Bluetooth" leads back to the earpiece.
        steps.clickText("Earpiece");
        assertTrue(audio.isSpeakerphoneOn());
        // This broadcast makes the app treat a Bluetooth headset as connected. Idling the looper
        // delivers it before the popup is opened again.
        app.current().sendBroadcast(new Intent(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, BluetoothAdapter.STATE_CONNECTED));
        app.idle();
        app.click(R.id.buttonShowMoreOptions);
        steps.clickText("Speakerphone");
        assertTrue(audio.isBluetoothScoOn() && !audio.isSpeakerphoneOn());
        app.click(R.id.buttonShowMoreOptions);
        steps.clickText("Bluetooth");
        // Back on the earpiece, neither Bluetooth SCO nor the speakerphone is on.
        assertFalse(audio.isBluetoothScoOn() || audio.isSpeakerphoneOn());
        app.click(R.id.buttonShowMoreOptions);
        steps.waitForText("Earpiece");
    }

    /** The connection statistics and the session's description with its dial-in data, from the settings popup. */
    @Test
    public void statisticsAndDescription() throws Exception {
        // The description and the dial-in number are seeded so that the Information page has both
        // to show.
        steps.weekly.description("Sprint review and planning").audioRoomPhone("+15550100");
        steps.enter("anna@example.org");
        app.click(R.id.buttonShowMoreOptions);
        steps.clickText("Statistics");
        // the engine's report of the running connections (the stand-in's are all zero)
        assertTrue(app.waitFor(() -> "0 ms".equals(((TextView) app.view(R.id.statisticsRtt)).getText().toString()), AppRunner.TIMEOUT));
        app.back();
        app.click(R.id.buttonShowMoreOptions);
        steps.clickText("Information");
        assertTrue(app.waitFor(() -> app.screen().contains("Description Sprint review and planning"), AppRunner.TIMEOUT));
        // The session's number is read from the store.
        long number = steps.store(store -> steps.weekly.number);
        String id = String.valueOf(number);
        // The event ID is shown as groups of 3, 2 and the remaining digits. For example, 123456789
        // is shown as "123-45-6789", so the number needs at least five digits.
        assertTrue(app.screen(), app.screen().contains("Event ID: " + id.substring(0, 3) + "-" + id.substring(3, 5) + "-" + id.substring(5)));
        assertTrue(app.screen(), app.screen().contains("Phone number: +15550100"));
    }

    /** An attendee raises a hand from the tools popup, then lowers it. */
    @Test
    public void raisingAndLoweringTheHand() throws Exception {
        // The second account enters as an attendee, so it uses the tools popup to raise a hand.
        steps.enter("ben@example.org");
        app.click(R.id.buttonShowTools);
        steps.clickText("Raise hand");
        // Raising the hand sets the participant's hand flag on the server.
        assertTrue(app.waitFor(() -> steps.participant(steps.ben, me -> me.hand), AppRunner.TIMEOUT));
        app.click(R.id.buttonShowTools);
        // the button shows "Lower hand" at once; it takes taps once the answer is back, and lowers
        // the hand once the server's event has it up in the app
        View lower = steps.waitForText("Lower hand");
        assertTrue(app.screen(), app.waitFor(() -> ((View) lower.getParent()).hasOnClickListeners() && Boolean.TRUE.equals(
                Locator.locate(SessionController.class).getModel().getUserParticipant().getWebInfo().mHandState), AppRunner.TIMEOUT));
        steps.clickText("Lower hand");
        // Lowering clears the server's hand flag again.
        assertTrue(app.waitFor(() -> !steps.participant(steps.ben, me -> me.hand), AppRunner.TIMEOUT));
    }

    /** The moderator starts recording from the tools popup and stops it. */
    @Test
    public void startingAndStoppingTheRecording() throws Exception {
        steps.enter("anna@example.org");
        app.click(R.id.buttonShowTools);
        steps.clickText("Record");
        steps.waitForText("Recording");
        // The session's recording flag is read from the store after the "Recording" notice
        // appears.
        assertTrue(steps.store(store -> steps.weekly.session().recording));
        app.click(R.id.buttonShowTools);
        steps.clickText("Stop recording");
        steps.waitForText("Recording stopped");
        assertFalse(steps.store(store -> steps.weekly.session().recording));
    }

    /** Refused: the subscription's storage is full, so recording does not start. */
    @Test
    public void recordingIsRefusedWhenTheStorageIsFull() throws Exception {
        // A disk space of 0 for the subscription means the storage is full, so the server refuses
        // to start recording.
        steps.basic.diskSpace(0);
        steps.enter("anna@example.org");
        app.click(R.id.buttonShowTools);
        steps.clickText("Record");
        steps.waitForText("Recording cannot start: the storage space is full.");
        assertFalse(steps.store(store -> steps.weekly.session().recording));
    }

    /** The speaker limit: with one speaker allowed and Ben speaking, Anna's client is muted and told so. */
    @Test
    public void speakerLimitMutesTheClient() throws Exception {
        // Only one speaker is allowed. The second account is connected directly on the server with
        // its audio on, so it already holds that place when the user enters.
        steps.basic.maxSpeakers(1);
        Store.Participant speaker = steps.connect(steps.ben);
        steps.store(store -> speaker.audio = "ON");
        steps.enter("anna@example.org");
        steps.waitForText("The connection limit has been reached.");
        PublishConnectionController publish = Locator.locate(WebrtcController.class).getPublishConnection();
        // The client is muted for both audio and video, and the server shows nothing published for
        // the user.
        assertTrue(publish.isAudioMutedByUser() && publish.isVideoMutedByUser());
        assertEquals("NONE", steps.participant(steps.anna, me -> me.mediaState()));
    }

    // ------------------------------------------------------------------------

    private void waitForMedia(Store.Account account, String state) {
        // Polls the participant's media state on the server until it equals the expected state.
        // The state is also the assertion message, so a failure names it.
        assertTrue(state, app.waitFor(() -> state.equals(steps.participant(account, me -> me.mediaState())), AppRunner.TIMEOUT));
    }

    /**
     * Returns a 32×32 PNG filled with the given colour, used above as the session logo.
     */
    private static byte[] png(int color) {
        Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }
}
