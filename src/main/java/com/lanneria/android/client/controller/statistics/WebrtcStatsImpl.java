/*
 * Keeps WebRTC statistics for publish, subscribe and content connections, alongside CPU and memory
 * figures that callers set directly. updateStats turns the numeric connection type into a
 * ConnectionType and hands the report to that connection's holder. The holder picks named entries
 * out of the report and keeps the latest and previous counter readings for audio and video. Its
 * getters derive bit rate and packet loss from the difference between the last two readings, and a
 * connection status from the spread of the last five frame rates. clearStats swaps in a new
 * holder, so a holder fetched earlier through getStats no longer receives reports.
 */
package com.lanneria.android.client.controller.statistics;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.concurrent.CopyOnWriteArrayList;

import org.selsalix.Connection;

public class WebrtcStatsImpl implements WebrtcStats {

    /**
     * Both stay -1 until the setters are called; nothing in this class derives them.
     */
    private int cpuUsage = -1;
    private int memoryUsage = -1;

    /**
     * Not final because clearStats replaces each holder with a new instance instead of resetting
     * it.
     */
    @NonNull
    private WebrtcConnectionStats publishConnectionStats = new WebrtcConnectionStatsImpl(ConnectionType.PUBLISH);
    @NonNull
    private WebrtcConnectionStats subscribeConnectionStats = new WebrtcConnectionStatsImpl(ConnectionType.SUBSCRIBE);
    @NonNull
    private WebrtcConnectionStats contentConnectionStats = new WebrtcConnectionStatsImpl(ConnectionType.CONTENT);

    public WebrtcStatsImpl() {
    }

    @Override
    public void updateStats(long connectionType, Connection.StatisticsReport report) {
        // If fromLong gives null for an unrecognised code, the report is dropped silently.
        ConnectionType type = ConnectionType.fromLong(connectionType);
        if (type == null) {
            return;
        }
        switch (type) {
            case SUBSCRIBE:
                subscribeConnectionStats.updateStats(report);
                break;
            case PUBLISH:
                publishConnectionStats.updateStats(report);
                break;
            case CONTENT:
                contentConnectionStats.updateStats(report);
                break;
            default:
                break;
        }
    }

    @Override
    public void clearStats(ConnectionType connectionType) {
        // A new holder restarts every counter, previous reading and the frame-rate window at once.
        // A null argument throws NullPointerException from the switch on the enum.
        switch (connectionType) {
            case SUBSCRIBE:
                subscribeConnectionStats = new WebrtcConnectionStatsImpl(ConnectionType.SUBSCRIBE);
                break;
            case PUBLISH:
                publishConnectionStats = new WebrtcConnectionStatsImpl(ConnectionType.PUBLISH);
                break;
            case CONTENT:
                contentConnectionStats = new WebrtcConnectionStatsImpl(ConnectionType.CONTENT);
                break;
            default:
                break;
        }
    }

    @Override
    public WebrtcConnectionStats getStats(ConnectionType connectionType) {
        // Stays null for any type not matched below.
        WebrtcConnectionStats webrtcConnectionStats = null;
        switch (connectionType) {
            case SUBSCRIBE:
                webrtcConnectionStats = subscribeConnectionStats;
                break;
            case PUBLISH:
                webrtcConnectionStats = publishConnectionStats;
                break;
            case CONTENT:
                webrtcConnectionStats = contentConnectionStats;
                break;
            default:
                break;
        }
        return webrtcConnectionStats;
    }

    @Override
    public void setCpuUsage(int cpuUsage) {
        this.cpuUsage = cpuUsage;
    }

    @Override
    public int getCpuUsage() {
        return cpuUsage;
    }

    @Override
    public void setMemoryUsage(int memoryUsage) {
        this.memoryUsage = memoryUsage;
    }

    @Override
    public int getMemoryUsage() {
        return memoryUsage;
    }

    public class WebrtcConnectionStatsImpl implements WebrtcConnectionStats {

        /**
         * Window length for recent frame rates; getConnectionStatus reports UNKNOWN until this
         * many samples have been collected.
         */
        private final static int FRAME_RATE_ARRAY_SIZE = 5;

        /**
         * Entry names matched against StatisticsValue.name in report.values by findValue; the
         * publish side reads the Sent names and the other sides read the Received names.
         */
        private final static String VALUE_NAME_BYTE_SENT = "bytesSent";
        private final static String VALUE_NAME_BYTE_RECEIVED = "bytesReceived";
        private final static String VALUE_NAME_FRAME_WIDTH_SENT = "googFrameWidthSent";
        private final static String VALUE_NAME_FRAME_HEIGHT_SENT = "googFrameHeightSent";
        private final static String VALUE_NAME_FRAME_WIDTH_RECEIVED = "googFrameWidthReceived";
        private final static String VALUE_NAME_FRAME_HEIGHT_RECEIVED = "googFrameHeightReceived";
        private final static String VALUE_NAME_FRAME_RATE_SENT = "googFrameRateSent";
        private final static String VALUE_NAME_FRAME_RATE_RECEIVED = "googFrameRateReceived";
        private final static String VALUE_NAME_RTT = "googRtt";
        private final static String VALUE_NAME_JITTER = "googJitterReceived";
        private final static String VALUE_NAME_PACKETS_RECEIVED = "packetsReceived";
        private final static String VALUE_NAME_PACKETS_LOST = "packetsLost";
        public final static String STATISTICS_TYPE_AUDIO = "AUDIO";
        public final static String STATISTICS_TYPE_VIDEO = "VIDEO";

        /**
         * Last parsed values, or -1 when the latest relevant report lacked them or gave a value
         * the update methods reject.
         */
        private int mFrameRate;
        private int mFrameHeight;
        private int mFrameWidth;
        private int mRtt;
        private int mJitter;
        /**
         * For each media kind the current and previous reading of a counter, so the getters can
         * compute deltas between the two most recent reports of that kind. The byte times are
         * wall-clock milliseconds.
         */
        private long mAudioBytes;
        private long mAudioPacketsLost;
        private long mAudioBytesTime;
        private long mAudioPacketsDelivered;
        private long mVideoBytes;
        private long mVideoPacketsLost;
        private long mVideoBytesTime;
        private long mVideoPacketsDelivered;
        private long mAudioBytesTimePrevious;
        private long mAudioPacketsLostPrevious;
        private long mAudioPacketsDeliveredPrevious;
        private long mAudioBytesPrevious;
        private long mVideoBytesPrevious;
        private long mVideoBytesTimePrevious;
        private long mVideoPacketsLostPrevious;
        private long mVideoPacketsDeliveredPrevious;
        private ConnectionType mConnectionType;
        private CopyOnWriteArrayList<Integer> mFrameRateArray;

        /**
         * Counter fields start at 0; the fields set here start at -1, meaning no value yet.
         */
        public WebrtcConnectionStatsImpl(ConnectionType connectionType) {
            mConnectionType = connectionType;
            mFrameHeight = -1;
            mFrameWidth = -1;
            mFrameRate = -1;
            mJitter = -1;
            mRtt = -1;

            mFrameRateArray = new CopyOnWriteArrayList<>();
        }

        @Override
        public synchronized void updateStats(Connection.StatisticsReport report) {
            // Each step checks report.type itself, so one report only changes the audio or video
            // fields that match its type. The method is synchronized, which keeps concurrent
            // updateStats calls on one holder from interleaving.
            updateBitrate(report);
            updateFrameRate(report);
            updateFrameSize(report);
            updateRtt(report);
            updateJitter(report);
            updatePacketLoss(report);
        }

        /**
         * A missing or non-positive byte count is ignored, so the stored readings are not reset to
         * zero. Each accepted reading shifts current into previous, so getBitRate sees the last
         * two positive readings of the same media kind. A non-numeric value throws
         * NumberFormatException from Long.parseLong.
         */
        private void updateBitrate(Connection.StatisticsReport report) {
            String value;
            if(mConnectionType == ConnectionType.PUBLISH) value = findValue(VALUE_NAME_BYTE_SENT, report);
            else value = findValue(VALUE_NAME_BYTE_RECEIVED, report);

            if (value != null) {
                if (Long.parseLong(value) > 0) {
                    // Time is taken when the report is processed, not from the report itself.
                    long currentBytesTimeMillis = System.currentTimeMillis();
                    if (report.type.name().equals(STATISTICS_TYPE_VIDEO)) {
                        mVideoBytesTimePrevious = mVideoBytesTime;
                        mVideoBytesTime = currentBytesTimeMillis;

                        mVideoBytesPrevious = mVideoBytes;
                        mVideoBytes = Long.parseLong(value);
                    }

                    if (report.type.name().equals(STATISTICS_TYPE_AUDIO)) {
                        mAudioBytesTimePrevious = mAudioBytesTime;
                        mAudioBytesTime = currentBytesTimeMillis;

                        mAudioBytesPrevious = mAudioBytes;
                        mAudioBytes = Long.parseLong(value);
                    }
                }
            }
        }

        private void updateFrameRate(Connection.StatisticsReport report) {
            // Frame rate only comes from non-audio reports.
            if (report.type.name().equals(STATISTICS_TYPE_AUDIO)) return;
            String value;
            if(mConnectionType == ConnectionType.PUBLISH) value = findValue(VALUE_NAME_FRAME_RATE_SENT, report);
            else value = findValue(VALUE_NAME_FRAME_RATE_RECEIVED, report);

            // A rate of 0 is stored as -1 but still goes into the window below. For example, a
            // value of "0" gives mFrameRate -1 and adds 0 to the window, which raises the
            // dispersion.
            mFrameRate = value != null && Integer.parseInt(value) != 0 ? Integer.parseInt(value) : -1;

            if (value != null) {
                updateConnectionStatus(Integer.parseInt(value));
            }
        }

        // Keeps only the most recent FRAME_RATE_ARRAY_SIZE frame rates
        private void updateConnectionStatus(int frameRate) {
            // One add followed by at most one removal keeps the size at five or fewer. For
            // example, [30,30,29,30,31] plus 28 becomes six entries, and dropping index 0 leaves
            // [30,29,30,31,28].
            mFrameRateArray.add(frameRate);
            if(mFrameRateArray.size() > FRAME_RATE_ARRAY_SIZE) {
                mFrameRateArray.remove(0);
            }
        }

        private void updateFrameSize(Connection.StatisticsReport report) {
            // Width and height are parsed separately, so one may be known while the other is -1.
            if (report.type.name().equals(STATISTICS_TYPE_AUDIO)) return;
            String value;
            if(mConnectionType == ConnectionType.PUBLISH) value = findValue(VALUE_NAME_FRAME_WIDTH_SENT, report);
            else value = findValue(VALUE_NAME_FRAME_WIDTH_RECEIVED, report);

            mFrameWidth = value != null && Integer.parseInt(value) > 0 ? Integer.parseInt(value) : -1;

            if(mConnectionType == ConnectionType.PUBLISH) value = findValue(VALUE_NAME_FRAME_HEIGHT_SENT, report);
            else value = findValue(VALUE_NAME_FRAME_HEIGHT_RECEIVED, report);

            mFrameHeight = value != null && Integer.parseInt(value) > 0 ? Integer.parseInt(value) : -1;
        }

        private void updateJitter(Connection.StatisticsReport report) {
            // Jitter is read only on subscribe connections and only from audio reports. On publish
            // and content connections it stays -1.
            if(mConnectionType == ConnectionType.SUBSCRIBE) {
                if (!report.type.name().equals(STATISTICS_TYPE_AUDIO)) {
                    return;
                }

                String value = findValue(VALUE_NAME_JITTER, report);

                mJitter = value != null ? Integer.parseInt(value) : -1;
            }
        }

        private void updateRtt(Connection.StatisticsReport report) {
             // RTT is read only on publish connections and only from video reports. On other
             // connections it stays -1.
             if(mConnectionType == ConnectionType.PUBLISH) {
                if (!report.type.name().equals(STATISTICS_TYPE_VIDEO)) {
                   return;
                }

                 String value = findValue(VALUE_NAME_RTT, report);

                mRtt = value != null ? Integer.parseInt(value) : -1;
            }
        }

        private void updatePacketLoss(Connection.StatisticsReport report) {
            if(mConnectionType == ConnectionType.SUBSCRIBE) {

                String packetsDeliveredVal = findValue(VALUE_NAME_PACKETS_RECEIVED, report);
                String packetsLostVal = findValue(VALUE_NAME_PACKETS_LOST, report);

                // Both counters must be present, or neither media kind is updated.
                if (packetsLostVal == null || packetsDeliveredVal == null) {
                    return;
                }

                final long packetsDeliveredLong = Long.parseLong(packetsDeliveredVal);
                final long packetsLostLong = Long.parseLong(packetsLostVal);

                if (report.type.name().equals(STATISTICS_TYPE_VIDEO)) {
                    mVideoPacketsDeliveredPrevious = mVideoPacketsDelivered;
                    // Taking the larger value keeps a smaller reported counter from making the
                    // delta negative. Previous still shifts, though. For example, stored 500 and
                    // reported 300 gives previous 500 and current 500, so the delta is 0.
                    mVideoPacketsDelivered = packetsDeliveredLong >= mVideoPacketsDelivered ? packetsDeliveredLong : mVideoPacketsDelivered;
                    mVideoPacketsLostPrevious = mVideoPacketsLost;
                    mVideoPacketsLost = packetsLostLong >= mVideoPacketsLost ? packetsLostLong : mVideoPacketsLost;
                }

                if (report.type.name().equals(STATISTICS_TYPE_AUDIO)) {
                    mAudioPacketsDeliveredPrevious = mAudioPacketsDelivered;
                    mAudioPacketsDelivered = packetsDeliveredLong >= mAudioPacketsDelivered ? packetsDeliveredLong : mAudioPacketsDelivered;
                    mAudioPacketsLostPrevious = mAudioPacketsLost;
                    mAudioPacketsLost = packetsLostLong >= mAudioPacketsLost ? packetsLostLong : mAudioPacketsLost;
                }
            }
        }

        @Override
        public int getBitRate() {
            float videoSpeed = -1.0f;

            // A rate needs two timed readings (previous time not 0), a time change and a byte
            // counter that did not fall.
            if ((mVideoBytesTime - mVideoBytesTimePrevious != 0) &&
                    (mVideoBytes >= mVideoBytesPrevious) &&
                    (mVideoBytesTimePrevious != 0)) {

                // Bytes times 8 over milliseconds is bits per millisecond, which equals kbit/s.
                // For example, 125000 bytes in 1000 ms gives 1000000 / 1000 = 1000 kbps.
                videoSpeed =  (mVideoBytes - mVideoBytesPrevious) * 8f / (mVideoBytesTime - mVideoBytesTimePrevious);
            }

            float audioSpeed = -1.0f;

            if ((mAudioBytesTime - mAudioBytesTimePrevious != 0) &&
                    (mAudioBytes >= mAudioBytesPrevious) &&
                    (mAudioBytesTimePrevious != 0)) {

                audioSpeed = (mAudioBytes - mAudioBytesPrevious) * 8f / (mAudioBytesTime - mAudioBytesTimePrevious);
            }

            int fullSpeedKbps = -1;

            // If only one kind has a rate, the other counts as 0. If neither has one, the result
            // stays -1. Reading does not consume anything, so repeated calls give the same value
            // until new reports arrive.
            if (videoSpeed != -1.0f || audioSpeed != -1.0f) {
                if (videoSpeed == -1.0f) {
                    videoSpeed = 0.0f;
                }

                if (audioSpeed == -1.0f) {
                    audioSpeed = 0.0f;
                }

                fullSpeedKbps = (int)(videoSpeed + audioSpeed);
            }

            return fullSpeedKbps;
        }

        @Override
        public int getFrameRate() {
            return mFrameRate;
        }

        @Override
        public int getFrameWidth() {
            return mFrameWidth;
        }

        @Override
        public int getFrameHeight() {
            return mFrameHeight;
        }

        @Override
        public int getRtt() {
            return mRtt;
        }

        @Override
        public int getJitter() {
            return mJitter;
        }

        @Override
        public int getPacketLoss() {
            // fullMs is lost packets and fullMd is delivered packets, each summed over the last
            // delta of audio and video.
            long videoPacketsLostDiff = mVideoPacketsLost - mVideoPacketsLostPrevious;
            long audioPacketsLostDiff = mAudioPacketsLost - mAudioPacketsLostPrevious;
            long fullMs = videoPacketsLostDiff + audioPacketsLostDiff;

            long videoPacketsDeliveredDiff = mVideoPacketsDelivered - mVideoPacketsDeliveredPrevious;
            long audioPacketsDeliveredDiff = mAudioPacketsDelivered - mAudioPacketsDeliveredPrevious;
            long fullMd = videoPacketsDeliveredDiff + audioPacketsDeliveredDiff;

            // If no packets were lost or delivered since the previous readings, the result is -1
            // rather than a division by zero.
            if (fullMd + fullMs == 0) {
                return -1;
            }

            // Percentage truncated by the cast. For example, video lost 5 and delivered 95, with
            // no audio change, gives 5 * 100 / 100 = 5.
            return (int) ((fullMs * 100f) / (fullMd + fullMs));
        }

        // Rates the connection by the variance of the recent frame rates
        @Override
        public ConnectionStatus getConnectionStatus() {
            if (mFrameRateArray.size() < FRAME_RATE_ARRAY_SIZE) {
                return ConnectionStatus.UNKNOWN;
            }

            // Population variance of the window; under 2 is GOOD, under 3.5 MEDIUM, else BAD. For
            // example, [30,30,30,30,28] has mean 29.6 and squared deviations 0.16 * 4 + 2.56 =
            // 3.2, so 3.2 / 5 = 0.64 gives GOOD.
            float frameRateDispersionLocal = getFrameRateDispersion();

            if (frameRateDispersionLocal == -1.0f) {
                return ConnectionStatus.UNKNOWN;
            } else if (frameRateDispersionLocal < 2f) {
                return ConnectionStatus.GOOD;
            } else if (frameRateDispersionLocal < 3.5) {
                return ConnectionStatus.MEDIUM;
            }

            return ConnectionStatus.BAD;
        }

        /**
         * Mean of the window, or -1 when it is empty.
         */
        private float getAverageFrameRate() {
            if (mFrameRateArray.size() == 0) {
                return -1.0f;
            }

            float frameRateGeneralAvg = 0.f;

            for (int frameRateLocal : mFrameRateArray) {
                frameRateGeneralAvg += (float)frameRateLocal;
            }

            return frameRateGeneralAvg / mFrameRateArray.size();
        }

        private float getFrameRateDispersion() {
            if (mFrameRateArray.size() == 0) {
                return -1.0f;
            }

            float frameRateAverageLocal = getAverageFrameRate();

            if (frameRateAverageLocal == -1.0f) {
                return frameRateAverageLocal;
            }

            float RateDispersion = 0.f;

            for (int frameRateLocal : mFrameRateArray) {
                // Divides by the sample count n, not n - 1, so this is the population variance.
                RateDispersion += (Math.pow(frameRateLocal - frameRateAverageLocal, 2));
            }

            return (RateDispersion / mFrameRateArray.size());
        }

        @Nullable
        private String findValue(String name, Connection.StatisticsReport report) {
            // The first entry with a matching name wins. The result is null when values is null or
            // no entry matches.
            if (report.values != null) {
                for (Connection.StatisticsValue value : report.values) {
                    if (value.name.equals(name)) {
                        return value.value;
                    }
                }
            }

            return null;
        }
    }
}
