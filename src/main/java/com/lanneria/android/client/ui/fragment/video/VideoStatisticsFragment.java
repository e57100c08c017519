/*
 * Displays live call statistics in a fragment: the device's CPU and memory use, plus either
 * camera-video figures (incoming and outgoing) or incoming demonstration figures. onCreateView
 * binds the views and caches strings and colors. onStart picks the mode from the video radio
 * button, registers with the stats and session controllers, and applies the current session model.
 * Each stats callback runs updateViews, which fills the rows for the current mode. A value of -1
 * shows as unknown in grey; other values get green, yellow or red from fixed thresholds. Session
 * changes show or hide the mode selector, and the radio listener switches mode and redraws from
 * the controller's last stats.
 */
package com.lanneria.android.client.ui.fragment.video;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanneria.android.client.R;
import com.lanneria.android.client.controller.session.SessionController;
import com.lanneria.android.client.controller.session.SessionModel;
import com.lanneria.android.client.controller.statistics.WebrtcStats;
import com.lanneria.android.client.controller.statistics.WebrtcStatsController;
import com.lanneria.android.client.soap.media.dto.MediaRoomState;
import com.lanneria.android.client.util.Locator;

import java.util.Locale;

/**
 * Listens to both controllers only between onStart and onStop, so stats and session callbacks
 * reach it only while the fragment is started.
 */
public class VideoStatisticsFragment extends GeneralDisplayFragment implements WebrtcStatsController.Listener, SessionController.Listener {

    /**
     * Joins width and height in resolution text, e.g. 1280 and 720 become "1280x720".
     */
    private static final String FRAME_SIZE_SYMBOL = "x";

    /**
     * View fields are set in onCreateView and cleared in onDestroyView, so every update method
     * checks its view for null before writing to it.
     */
    @Nullable private ScrollView scrollView;
    @Nullable private View containerStatsModeSelector;
    @Nullable private RadioButton radioVideo;
    @Nullable private RadioButton radioContent;

    @Nullable private TextView mMemoryUsage;
    @Nullable private TextView mCpuUsage;
    @Nullable private View containerStatsVideo;
    @Nullable private View containerStatsDemonstration;
    @Nullable private TextView mDemonstrationBitRateIn;
    @Nullable private TextView mDemonstrationFpsIn;
    @Nullable private TextView mDemonstrationResolutionIn;
    @Nullable private TextView mVideoBitRateIn;
    @Nullable private TextView mVideoBitRateOut;
    @Nullable private TextView mVideoBitRateDelimiter;
    @Nullable private TextView mVideoFpsIn;
    @Nullable private TextView mVideoFpsOut;
    @Nullable private TextView mVideoFpsDelimiter;
    @Nullable private TextView mVideoResolutionIn;
    @Nullable private TextView mVideoResolutionOut;
    @Nullable private TextView mVideoResolutionDelimiter;
    @Nullable private TextView mPacketLoss;
    @Nullable private TextView mJitter;
    @Nullable private TextView mRtt;

    /**
     * Cached in onCreateView for reuse on every stats update, so they hold their values only after
     * the view has been created.
     */
    private String unknownValue;
    private String msString;
    private String kbpsString;
    private int colorGreen;
    private int colorYellow;
    private int colorRed;
    private int colorGrey;
    /**
     * True shows the camera-video block and false shows the demonstration block; onStart sets it
     * from the video radio and ViewModeListener changes it, and updateViews reads it to choose
     * which rows to refresh.
     */
    private boolean isViewVideoStatsMode;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_conference_video_statistics, container, false);
        scrollView = (ScrollView)view.findViewById(R.id.statisticsScrollView);
        containerStatsModeSelector = view.findViewById(R.id.containerStatsModeSelector);
        radioVideo = (RadioButton)containerStatsModeSelector.findViewById(R.id.radioVideo);
        if (radioVideo != null) {
            // Each radio button gets a listener that carries the mode it selects: true for video,
            // false for demonstration.
            radioVideo.setOnCheckedChangeListener(new ViewModeListener(true));
        }
        radioContent = (RadioButton)containerStatsModeSelector.findViewById(R.id.radioDemonstration);
        if (radioContent != null) {
            radioContent.setOnCheckedChangeListener(new ViewModeListener(false));
        }

        mMemoryUsage = (TextView)view.findViewById(R.id.statisticsMemoryUsage);
        mCpuUsage = (TextView)view.findViewById(R.id.statisticsCpuUsage);

        containerStatsVideo = view.findViewById(R.id.statisticsVideoContainer);
        containerStatsDemonstration = view.findViewById(R.id.statisticsDemonstrationContainer);
        mVideoBitRateIn = (TextView)view.findViewById(R.id.statisticsVideoBitrateIn);
        mVideoBitRateOut = (TextView)view.findViewById(R.id.statisticsVideoBitrateOut);
        mVideoBitRateDelimiter = (TextView)view.findViewById(R.id.statisticsVideoBitrateDelimiter);
        mVideoFpsIn = (TextView)view.findViewById(R.id.statisticsVideoFpsIn);
        mVideoFpsOut = (TextView)view.findViewById(R.id.statisticsVideoFpsOut);
        mVideoFpsDelimiter = (TextView)view.findViewById(R.id.statisticsVideoFpsDelimiter);
        mVideoResolutionIn = (TextView)view.findViewById(R.id.statisticsVideoResolutionIn);
        mVideoResolutionOut = (TextView)view.findViewById(R.id.statisticsVideoResolutionOut);
        mVideoResolutionDelimiter = (TextView)view.findViewById(R.id.statisticsVideoResolutionDelimiter);

        mDemonstrationBitRateIn = (TextView)view.findViewById(R.id.statisticsDemonstrationBitrateIn);
        mDemonstrationFpsIn = (TextView)view.findViewById(R.id.statisticsDemonstrationFpsIn);
        mDemonstrationResolutionIn = (TextView)view.findViewById(R.id.statisticsDemonstrationResolutionIn);

        mRtt = (TextView)view.findViewById(R.id.statisticsRtt);
        mJitter = (TextView)view.findViewById(R.id.statisticsJitter);
        mPacketLoss = (TextView)view.findViewById(R.id.statisticsPacketLoss);

        // Labels and colors are resolved once here, so the frequent stats callbacks only format
        // numbers and pick among these ints.
        unknownValue = getString(R.string.statisticsUnknownValue);
        msString = getString(R.string.statisticsMilliseconds);
        kbpsString = getString(R.string.statisticsKbPerSecond);
        colorGreen = ContextCompat.getColor(getContext(), R.color.statisticsGreen);
        colorYellow = ContextCompat.getColor(getContext(), R.color.statisticsYellow);
        colorRed = ContextCompat.getColor(getContext(), R.color.statisticsRed);
        colorGrey = ContextCompat.getColor(getContext(), R.color.statisticsGrey);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the references releases the destroyed view hierarchy; any later update then
        // skips the views through its null checks.
        scrollView = null;
        containerStatsDemonstration = null;
        containerStatsVideo = null;
        containerStatsModeSelector = null;
        radioContent = null;
        radioVideo = null;

        mDemonstrationResolutionIn = null;
        mDemonstrationFpsIn = null;
        mDemonstrationBitRateIn = null;

        mPacketLoss = null;
        mJitter = null;
        mRtt = null;

        mVideoResolutionOut = null;
        mVideoResolutionDelimiter = null;
        mVideoResolutionIn = null;
        mVideoFpsOut = null;
        mVideoFpsDelimiter = null;
        mVideoFpsIn = null;
        mVideoBitRateOut = null;
        mVideoBitRateDelimiter = null;
        mVideoBitRateIn = null;

        mCpuUsage = null;
        mMemoryUsage = null;
    }

    @Override
    public void onStart() {
        super.onStart();

        // With no video radio in the layout the fragment falls back to video mode; otherwise the
        // radio's current checked state decides.
        isViewVideoStatsMode = radioVideo == null || radioVideo.isChecked();

        // add listeners together with fragment
        Locator.locate(WebrtcStatsController.class).addListener(this);
        // The call that follows passes a mask of -1, which has every bit set, so the bit-0 test in
        // onModelChanged passes and the selector matches the current room state.
        Locator.locate(SessionController.class).addListener(this);

        // update once even fragment is recreated instead of shown for the first time. update views with controllers' data (last values)
        onModelChanged(Locator.locate(SessionController.class).getModel(), -1);
    }

    @Override
    public void onStop() {
        // remove listeners together with fragment
        Locator.locate(SessionController.class).removeListener(this);
        Locator.locate(WebrtcStatsController.class).removeListener(this);

        super.onStop();
    }

    @Override
    public void onWebrtcStatsUpdated(@Nullable WebrtcStats stats) {
        // Stats may be null, in which case every reading becomes -1 and each field shows the
        // unknown label in grey.
        updateViews(stats);
    }

    //region update stats

    private void updateViews(@Nullable WebrtcStats stats) {

        // CPU and memory are refreshed in both modes; only the rows of the visible block follow,
        // so the hidden block keeps its last values until the mode switches back.
        updateCpuUsage(stats);
        updateMemoryUsage(stats);

        updateContainersVisibility();

        if (isViewVideoStatsMode) {
            updateVideoBitRate(stats);
            updateVideoFrameRate(stats);
            updateVideoResolution(stats);

            updateRtt(stats);
            updateJitter(stats);
            updatePacketLoss(stats);
        }
        else {
            updateDemonstrationBitRate(stats);
            updateDemonstrationFrameRate(stats);
            updateDemonstrationResolution(stats);
        }
    }

    private void updateContainersVisibility() {
        if (containerStatsVideo != null) {
            // INVISIBLE rather than GONE keeps the hidden block's space in the layout.
            containerStatsVideo.setVisibility(isViewVideoStatsMode ? View.VISIBLE : View.INVISIBLE);
        }
        if (containerStatsDemonstration != null) {
            containerStatsDemonstration.setVisibility(!isViewVideoStatsMode ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void updateCpuUsage(@Nullable WebrtcStats stats) {
        // -1 marks a missing value, either from the stats or because no stats exist, and becomes
        // the unknown label.
        int value = stats != null ? stats.getCpuUsage() : -1;
        String text = value == -1 ? unknownValue : value + "%";
        // Smaller is better, with thresholds 60 and 80: for example 45 is green, 70 yellow, 85
        // red, and -1 grey.
        if (mCpuUsage != null) { mCpuUsage.setText(text); mCpuUsage.setTextColor(getValueColorBiggerIsWorse(value, -1,60,80)); }
    }

    private void updateMemoryUsage(@Nullable WebrtcStats stats) {
        int memoryUsage = stats != null ? stats.getMemoryUsage() : -1;
        String memoryUsageString = memoryUsage == -1 ? unknownValue : memoryUsage + "%";
        // Thresholds are 30 and 50, so 25 is green, 40 yellow and 50 red.
        if (mMemoryUsage != null) { mMemoryUsage.setText(memoryUsageString); mMemoryUsage.setTextColor(getValueColorBiggerIsWorse(memoryUsage, -1,30,50)); }
    }

    private void updateVideoBitRate(@Nullable WebrtcStats stats) {
        //region in
        int bitrateIn = stats != null ? stats.getStats(WebrtcStats.ConnectionType.SUBSCRIBE).getBitRate() : -1;
        // The incoming text is the bare number, while the outgoing text below adds the kbps label.
        String bitrateInString = bitrateIn == -1 ? unknownValue : String.valueOf(bitrateIn);
        // Bigger is better, with thresholds 150 and 300: 100 is red, 200 yellow, 300 or more
        // green.
        int bitrateInColor = getValueColorBiggerIsBetter(bitrateIn, -1, 150, 300);
        if (mVideoBitRateIn != null) {
            mVideoBitRateIn.setText(bitrateInString);
            mVideoBitRateIn.setTextColor(bitrateInColor);
        }
        //endregion

        //region out
        int bitrateOut = stats != null ? stats.getStats(WebrtcStats.ConnectionType.PUBLISH).getBitRate() : -1;
        String bitrateOutString = bitrateOut == -1 ? unknownValue : bitrateOut + " " + kbpsString;
        int bitrateOutColor = getValueColorBiggerIsBetter(bitrateOut, -1, 150, 300);
        if (mVideoBitRateOut != null) {
            mVideoBitRateOut.setText(bitrateOutString);
            mVideoBitRateOut.setTextColor(bitrateOutColor);
        }
        //endregion

        int colorDelimiter = bitrateInColor == bitrateOutColor ? bitrateInColor : colorGrey;
        // The delimiter takes the shared color when both directions fall in the same band and grey
        // otherwise; for example, in 350 (green) and out 200 (yellow) give grey.
        if (mVideoBitRateDelimiter != null) { mVideoBitRateDelimiter.setTextColor(colorDelimiter); }
    }

    private void updateDemonstrationBitRate(@Nullable WebrtcStats stats) {
        // Demonstration figures come from the CONTENT connection and have no outgoing side, so
        // there is no delimiter here.
        int bitrateIn = stats != null ? stats.getStats(WebrtcStats.ConnectionType.CONTENT).getBitRate() : -1;
        String bitrateInString = bitrateIn == -1 ? unknownValue : String.valueOf(bitrateIn) + " " + kbpsString;
        if (mDemonstrationBitRateIn != null) { mDemonstrationBitRateIn.setText(bitrateInString); mDemonstrationBitRateIn.setTextColor(getValueColorBiggerIsBetter(bitrateIn, -1, 150, 300)); }
    }

    private void updateVideoFrameRate(@Nullable WebrtcStats stats) {
        //region in
        int fpsIn = stats != null ? stats.getStats(WebrtcStats.ConnectionType.SUBSCRIBE).getFrameRate() : -1;
        String fpsInString = fpsIn == -1 ? unknownValue : String.valueOf(fpsIn);
        // Thresholds are 10 and 14 frames per second: 9 is red, 12 yellow, 14 or more green.
        int fpsInColor = getValueColorBiggerIsBetter(fpsIn, -1, 10, 14);
        if (mVideoFpsIn != null) {
            mVideoFpsIn.setText(fpsInString);
            mVideoFpsIn.setTextColor(fpsInColor);
        }
        //endregion

        //region out
        int fpsOut = stats != null ? stats.getStats(WebrtcStats.ConnectionType.PUBLISH).getFrameRate() : -1;
        String fpsOutString = fpsOut == -1 ? unknownValue : String.valueOf(fpsOut);
        int fpsOutColor = getValueColorBiggerIsBetter(fpsOut, -1, 10, 14);
        if (mVideoFpsOut != null) {
            mVideoFpsOut.setText(fpsOutString);
            mVideoFpsOut.setTextColor(fpsOutColor);
        }
        //endregion

        int colorDelimiter = fpsInColor == fpsOutColor ? fpsInColor : colorGrey;
        // Same rule as the bitrate delimiter: one shared band keeps its color, and mixed bands
        // give grey.
        if (mVideoFpsDelimiter != null) { mVideoFpsDelimiter.setTextColor(colorDelimiter); }
    }

    private void updateDemonstrationFrameRate(@Nullable WebrtcStats stats) {
        int fpsIn = stats != null ? stats.getStats(WebrtcStats.ConnectionType.CONTENT).getFrameRate() : -1;
        String fpsInString = fpsIn == -1 ? unknownValue : String.valueOf(fpsIn);
        if (mDemonstrationFpsIn != null) { mDemonstrationFpsIn.setText(fpsInString); mDemonstrationFpsIn.setTextColor(getValueColorBiggerIsBetter(fpsIn, -1, 10, 14)); }
    }

    private void updateVideoResolution(@Nullable WebrtcStats stats) {
        //region in
        int widthIn = stats != null ? stats.getStats(WebrtcStats.ConnectionType.SUBSCRIBE).getFrameWidth() : -1;
        // Width and height are read separately, and both must be known before a size is shown.
        int heightIn = stats != null ? stats.getStats(WebrtcStats.ConnectionType.SUBSCRIBE).getFrameHeight() : -1;
        if (mVideoResolutionIn != null) {
            if (widthIn != -1 && heightIn != -1) {
                // The default locale formats the digits, e.g. 640 and 480 give "640x480".
                mVideoResolutionIn.setText(String.format(Locale.getDefault(), "%d%s%d", widthIn, FRAME_SIZE_SYMBOL, heightIn));
            }
            else {
                mVideoResolutionIn.setText(unknownValue);
            }
        }
        //endregion

        //region out
        int widthOut = stats != null ? stats.getStats(WebrtcStats.ConnectionType.PUBLISH).getFrameWidth() : -1;
        int heightOut = stats != null ? stats.getStats(WebrtcStats.ConnectionType.PUBLISH).getFrameHeight() : -1;
        if (mVideoResolutionOut != null) {
            if (widthOut != -1 && heightOut != -1) {
                mVideoResolutionOut.setText(String.format(Locale.getDefault(), "%d%s%d", widthOut, FRAME_SIZE_SYMBOL, heightOut));
            }
            else {
                mVideoResolutionOut.setText(unknownValue);
            }
        }
        //endregion

        //region delimiter
        TextView delimiter = mVideoResolutionDelimiter;
        if (delimiter != null) {
            // Resolution has no quality thresholds; the delimiter is green only when all four
            // dimensions are known, and grey otherwise.
            if (widthIn != -1 && heightIn != -1 && widthOut != -1 && heightOut != -1) {
                delimiter.setTextColor(colorGreen);
            }
            else {
                delimiter.setTextColor(colorGrey);
            }
        }
        //endregion
    }

    private void updateDemonstrationResolution(@Nullable WebrtcStats stats) {
        int widthIn = stats != null ? stats.getStats(WebrtcStats.ConnectionType.CONTENT).getFrameWidth() : -1;
        int heightIn = stats != null ? stats.getStats(WebrtcStats.ConnectionType.CONTENT).getFrameHeight() : -1;
        if (mDemonstrationResolutionIn != null) {
            if (widthIn != -1 && heightIn != -1) {
                mDemonstrationResolutionIn.setText(String.format(Locale.getDefault(), "%d%s%d", widthIn, FRAME_SIZE_SYMBOL, heightIn));
            }
            else {
                mDemonstrationResolutionIn.setText(unknownValue);
            }

        }
    }

    private void updateRtt(@Nullable WebrtcStats stats) {
        // Round-trip time is read from the PUBLISH connection, while jitter and packet loss below
        // come from SUBSCRIBE.
        int rtt = stats != null ? stats.getStats(WebrtcStats.ConnectionType.PUBLISH).getRtt() : -1;
        String rttString = rtt == -1 ? unknownValue : rtt + " " + msString;
        // Smaller is better, with thresholds 10 and 25 ms: 8 is green, 15 yellow, 30 red.
        if (mRtt != null) { mRtt.setText(rttString); mRtt.setTextColor(getValueColorBiggerIsWorse(rtt, -1, 10, 25)); }
    }

    private void updateJitter(@Nullable WebrtcStats stats) {
        int jitter = stats != null ? stats.getStats(WebrtcStats.ConnectionType.SUBSCRIBE).getJitter() : -1;
        String jitterString = jitter == -1 ? unknownValue : jitter + " " + msString;
        if (mJitter != null) { mJitter.setText(jitterString); mJitter.setTextColor(getValueColorBiggerIsWorse(jitter, -1, 10, 25)); }
    }

    private void updatePacketLoss(@Nullable WebrtcStats stats) {
        int packetLoss = stats != null ? stats.getStats(WebrtcStats.ConnectionType.SUBSCRIBE).getPacketLoss() : -1;
        String packetLossString = packetLoss == -1 ? unknownValue : packetLoss + "%";
        // Thresholds are 3 and 5 percent: 2 is green, 4 yellow, 5 red.
        if (mPacketLoss != null) { mPacketLoss.setText(packetLossString); mPacketLoss.setTextColor(getValueColorBiggerIsWorse(packetLoss, -1, 3, 5)); }
    }

    /**
     * badValue is tested first, so the -1 marker never reaches the thresholds. The low bound is
     * exclusive for green and the high bound exclusive for yellow; with 60 and 80, a value of
     * exactly 60 is yellow and exactly 80 is red.
     */
    private int getValueColorBiggerIsWorse(int value, int badValue, int lowThreshold, int highThreshold) {
        int color;
        if (value == badValue) {
            color = colorGrey;
        }
        else if (value < lowThreshold) {
            color = colorGreen;
        }
        else if (value < highThreshold) {
            color = colorYellow;
        }
        else {
            color = colorRed;
        }
        return color;
    }

    /**
     * Mirror of getValueColorBiggerIsWorse with red and green swapped; with 150 and 300, exactly
     * 150 is yellow and exactly 300 is green.
     */
    private int getValueColorBiggerIsBetter(int value, int badValue, int lowThreshold, int highThreshold) {
        int color;
        if (value == badValue) {
            color = colorGrey;
        }
        else if (value < lowThreshold) {
            color = colorRed;
        }
        else if (value < highThreshold) {
            color = colorYellow;
        }
        else {
            color = colorGreen;
        }
        return color;
    }

    //endregion

    //region session

    @Override
    public void onSessionStateChanged(SessionController controller, @Nullable Object oldState) {

    }

    @Override
    public void onModelChanged(@Nullable SessionModel model, int changesMask) {
        // Only bit 0 of the mask triggers a refresh; other change bits are ignored, and so is a
        // null model.
        if (model != null && (changesMask & 1) > 0) {
            MediaRoomState mediaRoomState = model.getMediaRoomInfo().mCurrentRoomState;
            switch (mediaRoomState.mValue) {
                // The selector is offered only during screen-share or video-file demonstrations,
                // because only then is there content to show.
                case SCREENSHARE_DEMONSTRATION:
                case VIDEOFILE_DEMONSTRATION: {
                    showContainerRadio();
                    break;
                }
                default: {
                    if (radioVideo != null) {
                        // Checking the video radio fires its ViewModeListener only if it was not
                        // already checked; that listener switches back to video mode and redraws.
                        radioVideo.setChecked(true);
                    }
                    // GONE, unlike the INVISIBLE used for the stats blocks, frees the selector's
                    // space in the layout.
                    hideContainerRadio();
                    break;
                }
            }
        }
    }

    private void showContainerRadio() {
        if (containerStatsModeSelector != null) {
            containerStatsModeSelector.setVisibility(View.VISIBLE);
        }
    }

    private void hideContainerRadio() {
        if (containerStatsModeSelector != null) {
            containerStatsModeSelector.setVisibility(View.GONE);
        }
    }

    //endregion

    private class ViewModeListener implements CompoundButton.OnCheckedChangeListener {

        /**
         * The mode this listener applies when its button becomes checked.
         */
        private final boolean isViewVideoStats;

        private ViewModeListener(boolean isViewVideoStats) {
            this.isViewVideoStats = isViewVideoStats;
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
            // Only a button becoming checked acts; a button losing its check does nothing, so one
            // switch updates the mode once.
            if (checked) {
                // Sets the shared mode field before redrawing, because updateViews reads it to
                // choose the block.
                isViewVideoStatsMode = isViewVideoStats;
                // update once. update views with controllers' data (last values)
                updateViews(Locator.locate(WebrtcStatsController.class).getStats());
                // The visible block has just been replaced, so scrolling to the top starts the
                // reader at the beginning of the new content.
                if (scrollView != null) {
                    scrollView.fullScroll(ScrollView.FOCUS_UP);
                }
            }
        }
    }

}
