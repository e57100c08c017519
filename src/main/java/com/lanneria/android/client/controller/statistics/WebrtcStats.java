/*
 * Contract for a holder of WebRTC call metrics: memory and CPU usage percentages, plus network and
 * video figures kept separately for the publish, subscribe and content connections. Incoming
 * reports carry a numeric connection type, and ConnectionType maps that number back to a constant.
 */
package com.lanneria.android.client.controller.statistics;

import org.selsalix.Connection;

public interface WebrtcStats {

	/**
	 * Sentinel written into CPU and memory usage when polling stops, so stale figures are not
	 * kept.
	 */
	int UNKNOWN_VALUE = -1;

	enum ConnectionType {
		PUBLISH(1),
		SUBSCRIBE(2),
		CONTENT(3);

		private final long value;

		private ConnectionType(long value) {
			this.value = value;
		}

		/**
		 * Linear scan over the constants; any value other than 1, 2 or 3 returns null, so callers
		 * must handle null. For example, fromLong(2) gives SUBSCRIBE and fromLong(7) gives null.
		 */
		public static ConnectionType fromLong(long value) {
			for (ConnectionType t : values()) {
				if (t.getValue() == value) {
					return t;
				}
			}
			return null;
		}

		public long getValue() {
			return value;
		}
	}

	enum ConnectionStatus {
		UNKNOWN,
		BAD,
		MEDIUM,
		GOOD
	}

	interface WebrtcConnectionStats {
		int getRtt();
		int getJitter();
		int getPacketLoss();
		int getBitRate();
		int getFrameRate();
		int getFrameWidth();
		int getFrameHeight();
		ConnectionStatus getConnectionStatus();
		void updateStats(Connection.StatisticsReport statisticsReport);
	}

	int getMemoryUsage();
	void setMemoryUsage(int percentage);
	int getCpuUsage();
	void setCpuUsage(int percentage);
	WebrtcStats.WebrtcConnectionStats getStats(WebrtcStats.ConnectionType connectionType);

	/**
	 * Takes the raw long type exactly as the statistics callback delivers it, not a
	 * ConnectionType.
	 */
	void updateStats(long connectionType, Connection.StatisticsReport statisticsReport);
	void clearStats(WebrtcStats.ConnectionType connectionType);
}
