package com.lanneria.android.client.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.content.Loader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A load that a newer one supersedes must be told so and its result must never reach the
 * screen, even if it finishes last.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NewThreadLoaderTest {

    private final CountDownLatch mFirstStarted = new CountDownLatch(1);
    private final CountDownLatch mFirstDone = new CountDownLatch(1);
    private volatile boolean mFirstInterrupted;
    private volatile boolean mFirstSuperseded;

    private class TestLoader extends NewThreadLoader<String> {

        TestLoader() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        protected String loadInBackground(int token) {
            if (mFirstStarted.getCount() == 0) {
                return "second";
            }
            mFirstStarted.countDown();
            try {
                Thread.sleep(10000);
            } catch (InterruptedException e) {
                mFirstInterrupted = true;
            }
            mFirstSuperseded = isInterrupted(token);
            mFirstDone.countDown();
            return "first";
        }
    }

    @Test
    public void supersededLoadIsInterruptedAndDropped() throws Exception {
        final List<String> delivered = new ArrayList<>();
        TestLoader loader = new TestLoader();
        loader.registerListener(0, new Loader.OnLoadCompleteListener<String>() {
            @Override
            public void onLoadComplete(Loader<String> l, String data) {
                delivered.add(data);
            }
        });

        loader.startLoading();
        assertTrue(mFirstStarted.await(5, TimeUnit.SECONDS));
        loader.forceLoad();
        assertTrue(mFirstDone.await(5, TimeUnit.SECONDS));

        // Both results have been posted to the main thread by now or shortly after.
        for (int i = 0; i < 50 && delivered.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(mFirstInterrupted);
        assertTrue(mFirstSuperseded);
        assertEquals(1, delivered.size());
        assertEquals("second", delivered.get(0));
    }
}
