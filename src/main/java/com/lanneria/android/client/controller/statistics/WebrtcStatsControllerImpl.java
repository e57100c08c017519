/*
 * Polls the publish, subscribe and content connections for statistics on a background
 * HandlerThread every two seconds while a connection is up, and folds each report into a shared
 * WebrtcStats object. Results are posted to listeners on the main thread. Connection state
 * callbacks drive the lifecycle: onConnected starts the thread and creates fresh stats, and
 * onIdleState stops it once no connection is RUNNING. The stats field is shared by the worker
 * thread, the statistics callback and the UI thread, so each reader copies it to a local once
 * before use.
 */
package com.lanneria.android.client.controller.statistics;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lanneria.android.client.controller.webrtc.ConnectionController;
import com.lanneria.android.client.controller.webrtc.ContentConnectionController;
import com.lanneria.android.client.controller.webrtc.PublishConnectionController;
import com.lanneria.android.client.controller.webrtc.SubscribeConnectionController;
import com.lanneria.android.client.controller.webrtc.WebrtcController;
import com.lanneria.android.client.util.EventDispatcher;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.StatisticsUtils;

import org.selsalix.Connection;

public class WebrtcStatsControllerImpl implements WebrtcStatsController, ConnectionController.StateListener {

	/**
	 * Converted to milliseconds when rescheduling: 2 * 1000L gives a 2000 ms delay.
	 */
	private static final long UPDATE_PERIOD_IN_SECONDS = 2;
	private static final boolean SEND_STATS_TO_LOG = false;

	@NonNull
	final EventDispatcher<Listener> listenerDispatcher = new EventDispatcher<>();

	/**
	 * Every listener callback is posted through this main-looper handler, so listeners run on the
	 * UI thread whichever thread triggered the update.
	 */
	@NonNull
	final android.os.Handler mUIHandler;
	/**
	 * Non-null only after start(); the runnable checks it before queuing its next cycle.
	 */
	@Nullable
	Handler mWorkerThreadHandler;
	/**
	 * Created fresh in start() and set to null in stop(), so listeners receive null while polling
	 * is off.
	 */
	@Nullable
	WebrtcStats mWebrtcStats;
	/**
	 * Prevents a second onConnected from creating another worker thread until stop() resets it.
	 */
	private boolean mThreadStarted = false;

	@NonNull
	final Connection mPublishControllerConnection;
	@NonNull
	final Connection mSubscribeControllerConnection;
	@NonNull
	final Connection mContentControllerConnection;

	// Reschedules itself, requests statistics from running connections and notifies listeners
	@Nullable
	private final Runnable mUpdateStatisticsRunnable = new Runnable() {
		@Override
		public void run() {
			// The next cycle is queued before the work, which keeps a fixed two-second period;
			// stop() removes the queued cycle.
			if (mWorkerThreadHandler != null) {
				mWorkerThreadHandler.postDelayed(this, UPDATE_PERIOD_IN_SECONDS * 1000L);
			}

			// Only RUNNING connections are asked, and their reports come back through the callback
			// set in the constructor, not from this call.
			if (mPublishControllerConnection.getState() == Connection.State.RUNNING) {
				mPublishControllerConnection.requestStatistics();
			}

			if (mSubscribeControllerConnection.getState() == Connection.State.RUNNING) {
				mSubscribeControllerConnection.requestStatistics();
			}

			if (mContentControllerConnection.getState() == Connection.State.RUNNING) {
				mContentControllerConnection.requestStatistics();
			}

			// Read once into a local because stop() may null this field while the worker thread is
			// mid-run.
			final WebrtcStats webrtcStats = mWebrtcStats;
			if (webrtcStats != null) {
				webrtcStats.setMemoryUsage(StatisticsUtils.getMemoryUsagePercentage());
			}
			if (webrtcStats != null) {
				webrtcStats.setCpuUsage(StatisticsUtils.getCpuUsagePercentage());
			}

			// Listeners are notified every cycle, even when no new report has arrived.
			for (Listener listener : listenerDispatcher) {
				notifyListener(listener);
			}
		}
	};

	public WebrtcStatsControllerImpl() {
		mUIHandler = new android.os.Handler(Looper.getMainLooper());
		mPublishControllerConnection = Locator.locate(WebrtcController.class)
				.getPublishConnection()
				.getConnection();
		mSubscribeControllerConnection = Locator.locate(WebrtcController.class)
				.getSubscribeConnection()
				.getConnection();
		mContentControllerConnection = Locator.locate(WebrtcController.class)
				.getContentConnection()
				.getConnection();

		// One callback is shared by all three connections; its type argument tells WebrtcStats
		// which per-connection record to update.
		Connection.StatisticsCallback statisticsCallback = new Connection.StatisticsCallback() {
			@Override
			public void statisticsReady(long type, Connection.StatisticsReport statisticsReport) {
				// Reports with at most one value are ignored
				if (statisticsReport == null
						|| statisticsReport.values == null
						|| statisticsReport.values.length <= 1) {
					return;
				}
				// Reports that arrive after stop() find null here and are dropped.
				final WebrtcStats webrtcStats = mWebrtcStats;
				if (webrtcStats != null) {
					webrtcStats.updateStats(type, statisticsReport);
				}
			}
		};
		mPublishControllerConnection.setStatisticsCallback(statisticsCallback);
		mSubscribeControllerConnection.setStatisticsCallback(statisticsCallback);
		mContentControllerConnection.setStatisticsCallback(statisticsCallback);

		// Only the publish and subscribe controllers are registered, so the lifecycle callbacks
		// below are driven by those two.
		Locator.locate(WebrtcController.class).getPublishConnection().addListener(this);
		Locator.locate(WebrtcController.class).getSubscribeConnection().addListener(this);
	}


	/**
	 * The stats field is read when the posted runnable runs on the UI thread, not when it is
	 * posted, so a stop() in between delivers null.
	 */
	void notifyListener(final Listener listener) {
		mUIHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onWebrtcStatsUpdated(mWebrtcStats);
			}
		});
	}

	@Override
	public void addListener(@NonNull Listener listener) {
		listenerDispatcher.addWeakListener(listener);
		// A new listener gets the current value, possibly null, right away on the UI thread.
		notifyListener(listener);
	}

	@Override
	public void removeListener(@NonNull Listener listener) {
		listenerDispatcher.removeListener(listener);
	}

	@Nullable
	@Override
	public WebrtcStats getStats() {
		return mWebrtcStats;
	}

	/**
	 * The first cycle is posted before mWebrtcStats is assigned, so it may find null and then only
	 * request statistics and notify listeners.
	 */
	private void start() {
		HandlerThread handlerThread = new HandlerThread("UpdateStatisticsThread");
		handlerThread.start();
		mWorkerThreadHandler = new android.os.Handler(handlerThread.getLooper());
		mWorkerThreadHandler.post(mUpdateStatisticsRunnable);

		mWebrtcStats = new WebrtcStatsImpl();
		mThreadStarted = true;
	}

	private void stop() {
		// The quit is posted to the worker thread itself, so a cycle already running finishes
		// first; quitSafely exists from API 18, and older devices use quit.
		if (mWorkerThreadHandler != null) {
			final Handler workerThreadHandler = mWorkerThreadHandler;
			workerThreadHandler.removeCallbacks(mUpdateStatisticsRunnable);
			workerThreadHandler.post(new Runnable() {
				@SuppressLint("NewApi")
				@Override
				public void run() {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
						workerThreadHandler.getLooper().quitSafely();
					} else {
						workerThreadHandler.getLooper().quit();
					}
				}
			});
		}

		// UNKNOWN_VALUE is written before the reference is dropped, so a caller still holding the
		// object from getStats sees -1 instead of old figures.
		if (mWebrtcStats != null) {
			mWebrtcStats.setCpuUsage(WebrtcStats.UNKNOWN_VALUE);
			mWebrtcStats.setMemoryUsage(WebrtcStats.UNKNOWN_VALUE);
			mWebrtcStats = null;
		}
		mThreadStarted = false;
	}

	private void clearPublishConnectionStats() {
		if (mWebrtcStats != null) {
			mWebrtcStats.clearStats(WebrtcStats.ConnectionType.PUBLISH);
		}
	}
	private void clearSubscribeConnectionStats() {
		if (mWebrtcStats != null) {
			mWebrtcStats.clearStats(WebrtcStats.ConnectionType.SUBSCRIBE);
		}
	}
	private void clearContentConnectionStats() {
		if (mWebrtcStats != null) {
			mWebrtcStats.clearStats(WebrtcStats.ConnectionType.CONTENT);
		}
	}

	@SuppressWarnings("unused")
	static String statsToString(Connection.StatisticsReport statisticsReport) {
		String str = "";
		if (statisticsReport != null) {
			if (statisticsReport.type != null) {
				str += "Type: " + statisticsReport.type.toString() + "; ";
			}
			if (statisticsReport.values != null && statisticsReport.values.length > 0) {
				for (Connection.StatisticsValue v : statisticsReport.values) {
					str += v.name + ": " + v.value + "; ";
				}
			}
		}
		return str;
	}

	@Override
	public void onConnectingStarted(ConnectionController connectionController, boolean silently) {
		if (connectionController instanceof PublishConnectionController) {
			clearPublishConnectionStats();
		} else if (connectionController instanceof SubscribeConnectionController) {
			clearSubscribeConnectionStats();
		}  else if (connectionController instanceof ContentConnectionController) {
			clearContentConnectionStats();
		}
	}

	@Override
	public void onConnectionControllerEvent(ConnectionController connectionController, ConnectionController.Event event) {
	}

	@Override
	public void onConnected(ConnectionController connectionController) {
		// The thread starts only once; a second connected controller reuses the thread that is
		// already polling.
		if (!mThreadStarted) {
			start();
		}
	}

	@Override
	public void onConnectingFailed(ConnectionController connectionController, Connection.Error error) {
		if (connectionController instanceof PublishConnectionController) {
			clearPublishConnectionStats();
		} else if (connectionController instanceof SubscribeConnectionController) {
			clearSubscribeConnectionStats();
		}  else if (connectionController instanceof ContentConnectionController) {
			clearContentConnectionStats();
		}
	}

	@Override
	public void onIdleState(ConnectionController connectionController) {
		// Stops only when all three connections are not RUNNING; for example, an idle publish with
		// a RUNNING subscribe keeps polling.
		if (mThreadStarted
				&& mPublishControllerConnection.getState() != Connection.State.RUNNING
				&& mSubscribeControllerConnection.getState() != Connection.State.RUNNING
				&& mContentControllerConnection.getState() != Connection.State.RUNNING) {
			stop();
		}
		// Listeners are notified even after stop(), so they receive the null snapshot.
		for (Listener listener : listenerDispatcher) {
			notifyListener(listener);
		}
	}
}
