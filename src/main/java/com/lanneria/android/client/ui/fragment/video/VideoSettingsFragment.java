/*
 * Lets the user pick a video layout and a video quality during a conference, on two panes that a
 * ViewSwitcher flips between when either tab radio button becomes checked. Quality is chosen on a
 * SeekBar split into equal sectors, one per VideoQuality ordinal, which snaps to the nearest
 * sector when the drag ends. Layout is chosen through SelectionGroup, which ties each layout
 * ImageButton to its label. Both paths keep the shared mSelectedQuality and mSelectedLayout
 * current and send them together in an UpdateMosaicTask when one of them changes. Session events
 * and model changes from SessionController, heard between onAttach and onDetach, can force
 * audio-only quality or rebuild the layout choice.
 */
package com.lanneria.android.client.ui.fragment.video;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.lanneria.android.client.R;
import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.controller.session.SessionController;
import com.lanneria.android.client.controller.session.SessionModel;
import com.lanneria.android.client.controller.settings.Settings;
import com.lanneria.android.client.controller.webrtc.PublishConnectionController;
import com.lanneria.android.client.controller.webrtc.WebrtcController;
import com.lanneria.android.client.model.video.VideoLayout;
import com.lanneria.android.client.model.video.VideoQuality;
import com.lanneria.android.client.soap.Utils;
import com.lanneria.android.client.soap.conference.dto.ClientMosaicDTO;
import com.lanneria.android.client.soap.login.dto.ClientLayoutMode;
import com.lanneria.android.client.soap.login.dto.LayoutPreference;
import com.lanneria.android.client.tasks.UpdateMosaicTask;
import com.lanneria.android.client.util.Locator;

import java.util.HashMap;
import java.util.NoSuchElementException;

/**
 * The hosting activity must implement HostInterface; it hears the current settings on each onStart
 * and after a quality change for which the task returned a result.
 */
public class VideoSettingsFragment extends GeneralDisplayFragment implements SessionController.EventListener,
        SessionController.Listener {

    /**
     * Scale of the quality bar; the range is cut into one sector per gap between adjacent
     * qualities, so quality i sits at progress i * mQualitySectorLength.
     */
    private static final int QUALITY_BAR_MAX_VALUE = 10000;
    private HostInterface mHostActivity;
    @Nullable private ImageButton mMosaicLayout;
    @Nullable private ImageButton mContinuousLayout;
    @Nullable private ImageButton mSelectorLayout;
    @Nullable private TextView mMosaicLabel;
    @Nullable private TextView mContinuousLabel;
    @Nullable private TextView mSelectorLabel;
    @Nullable private ViewSwitcher mTabSwitcher;
    @Nullable private RadioButton mVideoLayoutTab;
    @Nullable private RadioButton mVideoQualityTab;
    @Nullable private SeekBar mVideoQualitySeekbar;
    @Nullable private TextView mVideoQualityLabel;
    @Nullable private AlertDialog alertDialog;

    /**
     * Created once with the fragment; the buttons and labels are added to it in onViewCreated.
     */
    private SelectionGroup mImageButtonGroup = new SelectionGroup();

    /**
     * Progress width of one quality step, set by setupQualityBar; getQualityFromSeekbar divides by
     * it, so it must be set before the bar can be dragged.
     */
    private int mQualitySectorLength;
    /**
     * Current choices shared by the seekbar, the layout group and the host callbacks; both are
     * sent in every UpdateMosaicTask, so changing one keeps the other.
     */
    private VideoQuality mSelectedQuality;
    private VideoLayout mSelectedLayout;

    /**
     * Looked up in the constructor; its isVideoMutedByMaxProfile flag decides whether the quality
     * bar may leave audio-only.
     */
    private PublishConnectionController mPublishController;

    public interface HostInterface {
        void onVideoSettingsChanged(VideoQuality videoQuality, VideoLayout videoLayout);
    }

    public VideoSettingsFragment() {
        mPublishController = Locator.locate(WebrtcController.class).getPublishConnection();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement HostInterface fails here, at attach time, rather than
            // at the first callback.
            mHostActivity = (HostInterface) context;
        } catch (ClassCastException e) {
            throw new RuntimeException("Hosting activity should implement " + HostInterface.class.getSimpleName());
        }
        // Registered here and removed in onDetach, so session callbacks reach the fragment only
        // while it is attached.
        Locator.locate(SessionController.class).addEventListener(this);
        Locator.locate(SessionController.class).addListener(this);
    }

    @Override
    public void onDetach() {
        Locator.locate(SessionController.class).removeListener(this);
        Locator.locate(SessionController.class).removeEventListener(this);
        super.onDetach();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_conference_video_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Settings settings = Locator.locate(Settings.class);
        // Read before setupQualityBar, which places the thumb from this value.
        mSelectedQuality = settings.getVideoQuality();

        mMosaicLayout = (ImageButton) view.findViewById(R.id.mosaic_layout);
        mContinuousLayout = (ImageButton) view.findViewById(R.id.continuous_layout);
        mSelectorLayout = (ImageButton) view.findViewById(R.id.selector_layout);
        mMosaicLabel = (TextView) view.findViewById(R.id.mosaicLabel);
        mContinuousLabel = (TextView) view.findViewById(R.id.continuousLabel);
        mSelectorLabel = (TextView) view.findViewById(R.id.selectorLabel);

        mTabSwitcher = (ViewSwitcher) view.findViewById(R.id.tabSwitcher);
        mVideoLayoutTab = (RadioButton) view.findViewById(R.id.videoLayoutTab);
        mVideoQualityTab = (RadioButton) view.findViewById(R.id.videoQualityTab);

        CompoundButton.OnCheckedChangeListener tabChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Acting only on isChecked means a tab change flips the switcher once, for the
                // newly checked button, and not again when the other is unchecked.
                if (isChecked) {
                    if (mTabSwitcher != null) {
                        mTabSwitcher.showNext();
                    }
                }
            }
        };

        assert mVideoQualityTab != null;
        mVideoQualityTab.setOnCheckedChangeListener(tabChangeListener);
        assert mVideoLayoutTab != null;
        mVideoLayoutTab.setOnCheckedChangeListener(tabChangeListener);

        View.OnClickListener layoutSelectionListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three layout buttons share this listener; the group works out the layout
                // from the view's id.
                mImageButtonGroup.setSelected((ImageButton) v);
            }
        };

        assert mMosaicLayout != null;
        mMosaicLayout.setOnClickListener(layoutSelectionListener);

        assert mSelectorLayout != null;
        mSelectorLayout.setOnClickListener(layoutSelectionListener);

        assert mContinuousLayout != null;
        mContinuousLayout.setOnClickListener(layoutSelectionListener);

        mVideoQualityLabel = (TextView) view.findViewById(R.id.videoQualityLabel);
        mVideoQualitySeekbar = (SeekBar) view.findViewById(R.id.videoQualitySeekBar);
        assert mVideoQualitySeekbar != null;
        mVideoQualitySeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the label follows a drag; programmatic setProgress calls for snapping or
                // resets are ignored, and the choice is committed in onStopTrackingTouch.
                if (fromUser) {
                    VideoQuality selectedQuality = getQualityFromSeekbar(progress);
                    updateQualityLabel(selectedQuality);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Do not need to handle it. Handled in onStopTrackingTouch.
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { 
                // While video is muted by the max profile, any drag is undone: the thumb goes back
                // to the AUDIO_ONLY sector and a dialog explains why, kept in a field so
                // onDestroyView can dismiss it.
                if (mPublishController.isVideoMutedByMaxProfile()) {
                    seekBar.setProgress(VideoQuality.AUDIO_ONLY.ordinal() * mQualitySectorLength);
                    updateQualityLabel(VideoQuality.AUDIO_ONLY);
                    alertDialog = new AlertDialog.Builder(getActivity()).setNeutralButton(R.string.ok, null)
                            .setMessage(R.string.setMediaQualityErrorWhenMutedbyMaxProfile)
                            .show();
                } else {
                    final VideoQuality selectedQuality = getQualityFromSeekbar(seekBar.getProgress());
                    // A drag that ends in the sector already selected sends nothing.
                    if (selectedQuality != mSelectedQuality) {
                        mSelectedQuality = selectedQuality;
                        UpdateMosaicTask task = new UpdateMosaicTask(mSelectedLayout, mSelectedQuality);
                        task.setListener(new UpdateMosaicTask.Listener() {
                            @Override
                            public void onResultArrived(ClientMosaicDTO result) {
                                // The host is told only when the task returns a result, and it
                                // gets the fields as they are at that moment.
                                if (result != null) {
                                    mHostActivity.onVideoSettingsChanged(mSelectedQuality, mSelectedLayout);
                                }
                            }
                        });
                        task.execute();
                    }
                    // Snaps the thumb to the start of the chosen sector; for example, a drop at
                    // 4000 with sector length 3333 rounds to sector 1 and snaps to 3333.
                    seekBar.setProgress(mQualitySectorLength * mSelectedQuality.ordinal());
                }
            }
        });

        // The bar needs mSelectedQuality from above, and the buttons must be in the group before
        // setupLayoutChooser, which enables and selects them through the group.
        setupQualityBar();
        mImageButtonGroup.add(mMosaicLayout, mMosaicLabel);
        mImageButtonGroup.add(mContinuousLayout, mContinuousLabel);
        mImageButtonGroup.add(mSelectorLayout, mSelectorLabel);
        setupLayoutChooser();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // View references are dropped so the fragment does not hold the destroyed view hierarchy,
        // and an open dialog is dismissed along with it.
        mMosaicLayout = null;
        mContinuousLayout = null;
        mSelectorLayout = null;
        mMosaicLabel = null;
        mContinuousLabel = null;
        mSelectorLabel = null;
        mVideoLayoutTab = null;
        mVideoQualityTab = null;
        mTabSwitcher = null;
        mVideoQualitySeekbar = null;
        mVideoQualityLabel = null;
        mImageButtonGroup = null;
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onViewCreated has already set both values by now, so the host is resynchronised each
        // time the fragment starts.
        mHostActivity.onVideoSettingsChanged(mSelectedQuality, mSelectedLayout);
    }

    private void setupQualityBar() {
        int qualityCount = VideoQuality.values().length;

        assert mVideoQualitySeekbar != null;
        mVideoQualitySeekbar.setMax(QUALITY_BAR_MAX_VALUE);
        // One sector per gap between qualities; with four qualities the length would be 10000 / 3
        // = 3333, placing them at 0, 3333, 6666 and 9999.
        mQualitySectorLength = QUALITY_BAR_MAX_VALUE / (qualityCount - 1);
        mVideoQualitySeekbar.setProgress(mSelectedQuality.ordinal() * mQualitySectorLength);
        updateQualityLabel(mSelectedQuality);
    }

    private void setupLayoutChooser() {
        SessionModel model = Locator.locate(SessionController.class).getModel();
        Api api = Locator.locate(Api.class);
        // The layout comes from the session model and Api rather than from Settings; when the
        // result is null, no button is selected.
        mSelectedLayout = VideoLayout.fromClientLayoutMode(Utils.pickBestLayoutMode(model, api));
        // When canSelectLayout is false, only the button of the current layout stays enabled.
        mImageButtonGroup.updateEnabledState(mSelectedLayout, Utils.canSelectLayout(model));
        // mSelectedLayout is assigned before setSelected, so setSelected sees no change and starts
        // no UpdateMosaicTask for this programmatic selection.
        if (mSelectedLayout == VideoLayout.CONTINUOUS_PRESENCE) {
            mImageButtonGroup.setSelected(mContinuousLayout);
        } else if (mSelectedLayout == VideoLayout.MOSAIC) {
            mImageButtonGroup.setSelected(mMosaicLayout);
        } else if (mSelectedLayout == VideoLayout.SELECTOR) {
            mImageButtonGroup.setSelected(mSelectorLayout);
        } else if (mSelectedLayout == null){
            mImageButtonGroup.resetSelected();
        }
    }

    @Override
    public void onSessionEventOccurred(SessionController controller, SessionController.Event event, Object payload) {
        if (event == SessionController.Event.USER_CAM_DISABLED_BY_MODERATOR) {
            // When the moderator disables the camera and the max profile mutes video, quality
            // falls back to AUDIO_ONLY and the bar and label are redrawn; nothing is sent to the
            // server here.
            if (mPublishController.isVideoMutedByMaxProfile()) {
                mSelectedQuality = VideoQuality.AUDIO_ONLY;
                setupQualityBar();
            }
        }
    }

    @Override
    public void onSessionStateChanged(SessionController controller, @Nullable Object reason) {
    }

    @Override
    public void onModelChanged(@Nullable SessionModel model, int changesMask) {
        // The layout chooser is rebuilt only when bit 0x40 is set in changesMask; other model
        // changes leave it alone.
        if (model != null && (changesMask & 0x40) > 0) {
            setupLayoutChooser();
        }
    }

    private VideoQuality getQualityFromSeekbar(int progress) {
        int sector;
        // Rounds to the nearest sector by checking whether the remainder passes half a sector;
        // with length 3333, progress 5000 leaves 1667 > 1666 and picks sector 2, while 4999 leaves
        // 1666 and stays at sector 1. The sector is then used as the VideoQuality ordinal.
        if (progress % mQualitySectorLength > mQualitySectorLength / 2) {
            sector = (progress / mQualitySectorLength) + 1;
        } else {
            sector = (progress / mQualitySectorLength);
        }
        VideoQuality selectedQuality = VideoQuality.values()[sector];
        return selectedQuality;
    }

    private void updateQualityLabel(VideoQuality quality) {
        String placeholderText = "";
        // A quality outside these four leaves the placeholder blank in the formatted label.
        if (quality == VideoQuality.LOW) {
            placeholderText = getResources().getString(R.string.videoQualityLow);
        } else if (quality == VideoQuality.MEDIUM) {
            placeholderText = getResources().getString(R.string.videoQualityMedium);
        } else if (quality == VideoQuality.HIGH) {
            placeholderText = getResources().getString(R.string.videoQualityHigh);
        } else if (quality == VideoQuality.AUDIO_ONLY) {
            placeholderText = getResources().getString(R.string.videoQualityAudioOnly);
        }
        assert mVideoQualityLabel != null;
        mVideoQualityLabel.setText(getResources().getString(R.string.videoQualitySeekBarLabel, placeholderText));
    }

    private ClientLayoutMode getLayoutMode(LayoutPreference layoutPreference) {
        Api api = Locator.locate(Api.class);

        // SELECTED_BY_USER is rejected with NoSuchElementException before the lookup; other
        // preferences are resolved through the client layouts in the user session info.
        if (layoutPreference.mValue == LayoutPreference.Value.SELECTED_BY_USER) {
            throw new NoSuchElementException(layoutPreference.mValue.name() + " is not in layout map");
        }

        return api.getUserSessionInfo().mClientSettings.mClientLayouts.get(layoutPreference);
    }

    /**
     * Keeps each layout button and its label in step; setSelected also records the layout choice
     * and sends it when it changes.
     */
    private class SelectionGroup implements View.OnTouchListener {
        private HashMap<ImageButton, TextView> mViews = new HashMap<>();

        public void add(ImageButton image, TextView description) {
            mViews.put(image, description);
            image.setOnTouchListener(this);
        }
        
        public void setSelected(ImageButton image) {
            // Only the passed button and its label end up selected; every other pair is cleared.
            for (ImageButton view : mViews.keySet()) {
                view.setSelected(view == image);
                mViews.get(view).setSelected(view == image);
            }
            VideoLayout selectedLayout = null;
            // An id outside the three cases leaves selectedLayout null.
            switch (image.getId()) {
                case R.id.mosaic_layout:
                    selectedLayout = VideoLayout.MOSAIC;
                    break;
                case R.id.selector_layout:
                    selectedLayout = VideoLayout.SELECTOR;
                    break;
                case R.id.continuous_layout:
                    selectedLayout = VideoLayout.CONTINUOUS_PRESENCE;
                    break;
            }
            // A click on the layout already selected sends nothing; unlike the quality path, no
            // listener is set here, so the host is not notified of a layout change.
            if (mSelectedLayout != selectedLayout) {
                mSelectedLayout = selectedLayout;
                new UpdateMosaicTask(mSelectedLayout, mSelectedQuality).execute();
            }
        }

        public void resetSelected() {
            for (ImageButton view : mViews.keySet()) {
                view.setSelected(false);
                mViews.get(view).setSelected(false);
            }
        }

        public void updateEnabledState(VideoLayout selectedLayout, boolean canSelect) {
            // With canSelect true every pair is enabled; otherwise only the pair matching
            // selectedLayout is, and a null layout disables all of them.
            if (canSelect) {
                for (ImageButton view : mViews.keySet()) {
                    view.setEnabled(true);
                    mViews.get(view).setEnabled(true);
                }
            } else {
                for (ImageButton view : mViews.keySet()) {
                    switch (view.getId()) {
                        case R.id.mosaic_layout:
                            view.setEnabled(selectedLayout == VideoLayout.MOSAIC);
                            mViews.get(view).setEnabled(selectedLayout == VideoLayout.MOSAIC);
                            break;
                        case R.id.selector_layout:
                            view.setEnabled(selectedLayout == VideoLayout.SELECTOR);
                            mViews.get(view).setEnabled(selectedLayout == VideoLayout.SELECTOR);
                            break;
                        case R.id.continuous_layout:
                            view.setEnabled(selectedLayout == VideoLayout.CONTINUOUS_PRESENCE);
                            mViews.get(view).setEnabled(selectedLayout == VideoLayout.CONTINUOUS_PRESENCE);
                            break;
                    }
                }
            }
        }

        public boolean remove(ImageButton view) {
            // Returns true only if the button was in the group.
            return mViews.remove(view) != null;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // mirror the button's selected and pressed state on its label
            mViews.get(v).setSelected(v.isSelected());
            mViews.get(v).setPressed(v.isPressed());
            // Returning false leaves the event unconsumed, so the button still handles it and its
            // click listener fires.
            return false;
        }
        
    }
}
