/*
 * A background service that holds one long-lived HTTPS request to the server's comet endpoint and
 * turns the streamed XML into events for the Api. onStartCommand starts or stops a worker thread.
 * The worker waits for the session token, opens the connection, and gathers text until a full pack
 * parses. It then checks each message's sequence number and posts accepted Comets to the main
 * thread. The thread, connection, stream and mIsStopped fields are shared by the main thread, the
 * worker and short-lived closer threads. A worker counts as current only while the thread field
 * points at it, so clearing or replacing that field is how shutdown is signalled.
 */
package com.lanneria.android.client.service;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.StringRes;

import com.lanneria.android.client.R;
import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiError;
import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.controller.session.SessionController;
import com.lanneria.android.client.util.Debug;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.XML;
import com.lanneria.android.client.util.XmlPackParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

public class CometService extends Service implements Runnable {

    public static final String ACTION_START = "com.lanneria.android.client.action.START_COMETTING";
    public static final String ACTION_STOP = "com.lanneria.android.client.action.STOP_COMETTING";
    public static final String ACTION_KILL = "com.lanneria.android.client.action.KILL_COMETTING";

    /**
     * Sent as User-Agent on every comet request; built once from the OS release, manufacturer and
     * model.
     */
    private static final String userAgent = String.format(Locale.ENGLISH,
            "Mozilla/5.0 (Android; Android OS %s; %s) MindMeeting/%s (%d)",
            Build.VERSION.RELEASE, Build.MANUFACTURER + " " + Build.MODEL, "4.9.0", Integer.valueOf(11075));
    /**
     * Milliseconds. When the stream stays silent for 30 s, the read throws SocketTimeoutException,
     * which reaches the generic catch in run.
     */
    private static final int CONNECTION_TIMEOUT = 10 * 1000;
    private static final int RECEIVE_TIMEOUT = 30 * 1000;

    /**
     * Used only on the worker thread, through isValid and parse.
     */
    private final XmlPackParser packParser = new XmlPackParser();
    private final Handler guiThreadHandler = new Handler(Looper.getMainLooper());

    /**
     * The current worker, or null when none runs. A worker that finds this field naming another
     * thread, or null, leaves its loops.
     */
    private volatile Thread thread;
    private volatile HttpsURLConnection connection;
    private volatile InputStream stream;
    /**
     * Last accepted sequence number. Starting at -1 means the first accepted message must be
     * number 0. It is reset only in startCometting, not on reconnect.
     */
    private volatile int previousMessageNumber = -1;
    private volatile boolean mIsStopped;

    /**
     * START works only when no worker exists, so repeated START intents never create a second
     * worker. STOP and KILL work only when one does. STOP also ends the service. KILL only closes
     * the connection and leaves the thread field set, so the worker's read fails and the retry
     * logic in run decides what follows. START_NOT_STICKY keeps the system from recreating the
     * service after killing it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Thread thread = this.thread;
            String action = intent.getAction();
            if (thread == null && ACTION_START.equals(action)) {
                startCometting();
            } else if (thread != null && ACTION_STOP.equals(action)) {
                stopCometting();
                stopSelf();
            } else if (thread != null && ACTION_KILL.equals(action)) {
                killComet();
            }
        }
        return START_NOT_STICKY;
    }

    private void killComet() {
        Debug.log(Api.class, "Comet kill request");
        postCloseStreamAndConnection();
    }

    /**
     * The field is assigned before start(), so the worker's thread == currentThread checks pass
     * from its first check on.
     */
    private void startCometting() {
        Debug.log(Api.class, "Comet start request");
        stopCometting();
        mIsStopped = false;
        previousMessageNumber = -1;
        thread = new Thread(this, "comet-thread");
        thread.start();
    }

    /**
     * Signals the worker in three ways: the stop flag, an interrupt, and nulling the field. A
     * blocking socket read is not ended by an interrupt, so closing the stream, posted to another
     * thread, is what unblocks it.
     */
    private void stopCometting() {
        if (thread != null) {
            mIsStopped = true;
            Debug.log(Api.class, "Comet stop request");
            thread.interrupt();
            if (stream != null || connection != null) {
                postCloseStreamAndConnection();
            }
            thread = null;
        }
    }

    /**
     * Runs the close on a new thread rather than on the caller, which for onStartCommand is the
     * main thread.
     */
    private void postCloseStreamAndConnection() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                closeStreamAndConnection();
            }
        }).start();
    }

    /**
     * Each field is read into a local once, so another thread nulling it cannot cause a
     * NullPointerException between the check and the call. Both fields are cleared even if close
     * fails.
     */
    private void closeStreamAndConnection() {
        InputStream stream = this.stream;
        if (stream != null) {
            try {
                stream.close();
            } catch (Exception e) {
                Debug.log(CometService.class, "Failed to close comet stream when shutdown");
            }
        }
        HttpsURLConnection connection = this.connection;
        if (connection != null) {
            connection.disconnect();
        }
        this.stream = null;
        this.connection = null;
    }

    @Override
    public void run() {
        Api api = Locator.locate(Api.class);
        String sessionToken;
        try {
            // Blocks until the Api has a token. An interrupt or ApiException here ends the worker
            // through handleException.
            sessionToken = api.getSessionTokenOrWaitForIt();
        } catch (ApiException | InterruptedException e) {
            handleException(e);
            return;
        }
        // Counts attempts since the last parsed pack; each valid pack resets it to 0, and the loop
        // stops once it reaches 2. Trace: the first failure, at count 1, is swallowed and the loop
        // reconnects. A second failure, at count 2, calls handleException, which clears thread,
        // and the next top check breaks.
        int mConnectionAttempts = 0;
        while (true) {
            if (mConnectionAttempts >= 2 || mIsStopped || thread != Thread.currentThread()) {
                Debug.log(Api.class, "Comet has been shutdown intentionally");
                break;
            }
            mConnectionAttempts++;
            URL url;
            try {
                int port = api.getCredentials().getPortSafe();
                String address = api.getCredentials().getServer();
                url = new URL("https", address, port, "/comet?engine=MobileDevice");
            } catch (ApiException | MalformedURLException e) {
                Debug.log(e);
                // Ends the worker without notifying the Api.
                break;
            }
            try {
                connection = (HttpsURLConnection) url.openConnection();
                connection.setConnectTimeout(CONNECTION_TIMEOUT);
                connection.setReadTimeout(RECEIVE_TIMEOUT);
                connection.setRequestProperty("session", sessionToken);
                connection.setRequestProperty("User-Agent", userAgent);
                // Stored in the field before reading, so stop and kill requests from other threads
                // can close it to unblock read.
                InputStream stream = (this.stream = connection.getInputStream());
                Reader reader = new InputStreamReader(stream);
                char[] buffer = new char[1024 * 4];
                // Holds text that does not yet form a valid pack. For example, a pack split across
                // two 4096-char reads is parsed only after the second read is appended.
                String previousArrivedPack = "";
                // A read that yields no characters, such as -1 at end of stream, is turned into an
                // exception, so the outer catch treats a closed stream like any other failure.
                while (!Thread.currentThread().isInterrupted() && thread == Thread.currentThread()) {
                    int count = reader.read(buffer);
                    if (count > 0) {
                        String xmlPack = previousArrivedPack + new String(buffer, 0, count);
                        if (packParser.isValid(xmlPack)) {
                            previousArrivedPack = "";
                            Debug.log(CometService.class, "Comet arrived: " + xmlPack);
                            // May throw NeedRefreshException or the sequence-gap RuntimeException,
                            // both of which leave this loop before the counter reset.
                            parseXmlPack(xmlPack);
                            mConnectionAttempts = 0;
                        } else {
                            previousArrivedPack = xmlPack;
                        }
                    } else {
                        Debug.log(Api.class, "Nothing was returned from stream");
                        throw new RuntimeException("Nothing was returned from stream");
                    }
                }
            } catch (NeedRefreshException ex) {
                Debug.log(Api.class, "Need refresh event");
                if (thread == Thread.currentThread()) {
                    closeStreamAndConnection();
                }
                handleException(ex);
                break;
            } catch (Exception e) {
                if (thread == Thread.currentThread() && mConnectionAttempts > 1) {
                    handleException(e);
                    continue;
                }
                Debug.log(Api.class, "Don't tell anybody about comet died");
            } finally {
                if (thread == Thread.currentThread() && mConnectionAttempts > 1) {
                    closeStreamAndConnection();
                }
            }
        }
    }

    /**
     * Reports only when this worker is still current. Clearing thread first stops a second report
     * from the same worker and lets a later START create a new one. An unknown host asks for no
     * re-login; every other error asks for one, with the same message.
     */
    private void handleException(Throwable e) {
        if (thread == Thread.currentThread()) {
            thread = null;
            Debug.log(Api.class, "Comet died unintentionally");
            Debug.log(e);
            if (e instanceof UnknownHostException) {
                notifyApiAboutWeDied(false, R.string.userSessionTerminated);
            } else {
                notifyApiAboutWeDied(true, R.string.userSessionTerminated);
            }
        } else {
            Debug.log(Api.class, "Comet has been shutdown intentionally");
        }
    }

    private static void notifyApiAboutWeDied(boolean needReLogin, @StringRes int message) {
        Locator.locate(Api.class).notifyError(new ApiError(2, needReLogin, message));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * A pack can hold several documents, handled in order; an exception from one skips the rest.
     */
    private void parseXmlPack(String xmlPack) {
        for (XML xml : packParser.parse(xmlPack)) {
            handleXml(xml);
        }
    }

    /**
     * Drops roots other than "numberedMessage" and out-of-sequence messages. The Comet is built on
     * the worker, but notifyCometArrived runs on the main thread through the handler.
     */
    private void handleXml(XML xml) {
        if ("numberedMessage".equals(xml.root().name()) && checkGoodCometNumber(xml)) {
            final Comet comet = new Comet(xml);
            if (comet.hasMessagesStartsWith("needRefreshEvent")) {
                throw new NeedRefreshException("Started by comet message");
            } else {
                guiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Locator.locate(Api.class).notifyCometArrived(comet);
                    }
                });
            }
        }
    }

    /**
     * Example: previous 4 means 5 is expected. 3 or 4 is dropped as a repeat, and 5 is accepted
     * and stored. 7 is a gap: for non-demo credentials it throws, so run's catch drops the
     * connection. For a demo room it adopts 7, makes the session leave and rejoin, and drops the
     * message. A non-numeric sequenceNumber throws NumberFormatException from Integer.valueOf.
     */
    private boolean checkGoodCometNumber(XML xml) {
        int arrivedMessageNumber = Integer.valueOf(xml.root().node("sequenceNumber").value());
        int numberMustBe = previousMessageNumber + 1;
        if (arrivedMessageNumber < numberMustBe) {
            return false;
        } else if (arrivedMessageNumber > numberMustBe) {
            Debug.log(Api.class, "Comet number is wrong. Expected: " + numberMustBe + ". Arrived: " + arrivedMessageNumber);
            if (Locator.locate(Api.class).getCredentialsType() != Api.CredentialsType.DEMO_ROOM) {
                throw new RuntimeException("Restart!");
            } else {
                previousMessageNumber = arrivedMessageNumber;
                Locator.locate(SessionController.class).leave();
                Locator.locate(SessionController.class).join(null);
                return false;
            }
        } else {
            previousMessageNumber = arrivedMessageNumber;
            return true;
        }
    }

    /**
     * Unchecked, so it passes from handleXml through parseXmlPack to run without declarations. It
     * is caught before the generic Exception handler there.
     */
    private static class NeedRefreshException extends RuntimeException {
        private NeedRefreshException(String detailMessage) {
            super(detailMessage);
        }
    }
}
