/*
 * Checks that every download posted to the controller finishes, even when more are posted than run
 * at once. Four tasks block in openStream on one shared latch. The test releases them together,
 * then polls each token's state until it reads DOWNLOADED and reads the stored file back. The
 * latch is counted down only after all four are posted, so the first ones are still busy when the
 * fourth is queued.
 */
package com.lanneria.android.client.controller.download;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A fourth download posted while three still run waits for a free thread and then runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DownloadControllerImplTest {

    @Test
    public void aFourthDownloadWaitsForAFreeThread() throws Exception {
        // Downloads are written under the application's external cache directory, which
        // Robolectric provides.
        DownloadControllerImpl controller = new DownloadControllerImpl(RuntimeEnvironment.getApplication().getExternalCacheDir());
        CountDownLatch answer = new CountDownLatch(1);
        // Keeps each task's token, the handle for asking the controller for its state and its
        // file.
        int[] tokens = new int[4];
        for (int i = 0; i < tokens.length; i++) {
            tokens[i] = controller.postDownload(new Page("page" + i, answer));
        }
        // Lets every blocked openStream return at once.
        answer.countDown();
        for (int token : tokens) {
            // Polls up to 100 times 100 ms, which gives each token about ten seconds on the wall
            // clock before the assertion below fails.
            for (int waited = 0; waited < 100 && controller.getDownloadState(token) != DownloadController.DownloadState.DOWNLOADED; waited++) {
                Thread.sleep(100);
            }
            assertEquals(DownloadController.DownloadState.DOWNLOADED, controller.getDownloadState(token));
            // The task's stream is stored as a file whose path comes from the token's URI, so its
            // contents must be exactly the four bytes the task returned.
            assertEquals("data", new String(Files.readAllBytes(new File(controller.getDownloadUri(token).getPath()).toPath())));
        }
    }

    /** A file the server sends once the test lets it answer. */
    private static final class Page implements DownloadTask {
        private final String name;
        private final CountDownLatch answer;

        Page(String name, CountDownLatch answer) {
            this.name = name;
            this.answer = answer;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public InputStream openStream() throws IOException {
            try {
                // The boolean result of await is ignored, so after ten seconds without a countdown
                // the task still returns its data.
                answer.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Turns an interrupt into the IOException that openStream may throw.
                throw new IOException(e);
            }
            return new ByteArrayInputStream("data".getBytes());
        }
    }
}
