/*
 * Renders event notices pushed by EventNotificationController into two overlay containers. The
 * permanent slot keeps its notice until it is replaced or cleared, and the temp slot fades its
 * notice out after two seconds. The fragment listens between onStart and onStop, and each change
 * is applied through post() on a container so it runs in that view's UI queue. onDestroyView nulls
 * both container fields, and every posted runnable checks them again because it may run after the
 * view is gone.
 */
package com.lanneria.android.client.ui.fragment.video.notification;

import android.animation.Animator;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanneria.android.client.R;
import com.lanneria.android.client.controller.notifications.EventNotificationController;
import com.lanneria.android.client.ui.fragment.video.GeneralDisplayFragment;
import com.lanneria.android.client.util.Locator;

public class EventNotificationsFragment extends GeneralDisplayFragment implements EventNotificationController.Listener {

	/**
	 * Used as the background when a permanent notice is already shown, so a second notice is
	 * partly see-through; otherwise the background is solid white.
	 */
	private static final int COLOR_WHITE_TRANSLUCENT = Color.parseColor("#CCFFFFFF");
	private final static int COLOR_WHITE = Color.WHITE;
	/**
	 * How long a temp notice stays fully visible before its fade-out starts.
	 */
	private final static int TEMP_NOTIFICATION_DELAY_MS = 2000;

	/**
	 * Both containers are set only between onCreateView and onDestroyView and are null outside
	 * that span.
	 */
	@Nullable private ViewGroup permanentEventNotificationContainer;
	@Nullable
	private ViewGroup tempEventNotificationContainer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(
				R.layout.fragment_event_notifications, container, false);
		permanentEventNotificationContainer = (ViewGroup) view.findViewById(R.id.permanentEventNotificationContainer);
		tempEventNotificationContainer = (ViewGroup) view.findViewById(R.id.tempEventNotificationContainer);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with removal in onStop, so callbacks arrive only while the fragment is started.
		Locator.locate(EventNotificationController.class).addListener(this);
	}

	@Override
	public void onStop() {
		Locator.locate(EventNotificationController.class).removeListener(this);
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing the children and dropping the references makes any runnable still queued skip
		// its work.
		if (permanentEventNotificationContainer != null) {
			permanentEventNotificationContainer.removeAllViews();
			permanentEventNotificationContainer = null;
		}
		if (tempEventNotificationContainer != null) {
			tempEventNotificationContainer.removeAllViews();
			tempEventNotificationContainer = null;
		}
	}

	/**
	 * A null permanent notice clears the permanent slot, but a null temp notice leaves any current
	 * temp notice to finish its fade.
	 */
	@Override
	public void setEventNotification(@Nullable EventNotification permanentEventNotification,
									 @Nullable EventNotification tempEventNotification) {
		if (permanentEventNotification != null) {
			showPermanentEventNotification(permanentEventNotification);
		} else {
			removePermanentEventNotification();
		}
		if (tempEventNotification != null) {
			showTempEventNotification(tempEventNotification);
		}
	}

	private void removePermanentEventNotification() {
		if (permanentEventNotificationContainer != null) {
			// Posted so the removal runs on the UI thread, in queue order with shows that are
			// still pending.
			permanentEventNotificationContainer.post(new Runnable() {
				@Override
				public void run() {
					if (permanentEventNotificationContainer != null) {
						permanentEventNotificationContainer.removeAllViews();
					}
				}
			});
		}
	}

	private void showPermanentEventNotification(final EventNotification eventNotification) {
		if (permanentEventNotificationContainer != null) {
			permanentEventNotificationContainer.post(new Runnable() {
				@Override
				public void run() {
					if (permanentEventNotificationContainer != null) {
						// Replaces rather than stacks, so the slot holds at most one view. Because
						// the view is generated after this clear, its background is chosen while
						// the permanent slot is empty.
						permanentEventNotificationContainer.removeAllViews();
						View permanentNotificationView = generateNotificationView(eventNotification);
						permanentNotificationView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Tapping the permanent notice toggles the player controls through
								// the host interface, when one is attached.
								Interface externals = getExternals();
								if (externals != null) {
									externals.hideControls(!externals.isControlsHidden(), true);
								}
							}
						});
						permanentEventNotificationContainer.addView(permanentNotificationView);
					}
				}
			});
		}
	}

	private void showTempEventNotification(final EventNotification eventNotification) {
		if (tempEventNotificationContainer != null) {
			// Unlike the permanent path, the view is built before posting. Its background
			// therefore reflects the permanent slot at call time and is translucent if a permanent
			// notice is showing.
			final View tempNotificationView = generateNotificationView(eventNotification);
			tempEventNotificationContainer.post(new Runnable() {
				@Override
				public void run() {
					if (tempEventNotificationContainer != null) {
						tempEventNotificationContainer.removeAllViews();
						tempEventNotificationContainer.addView(tempNotificationView);
						// After TEMP_NOTIFICATION_DELAY_MS the view fades to alpha 0, and
						// OutAnimationListener then empties the temp container.
						tempEventNotificationContainer.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (tempEventNotificationContainer != null && tempNotificationView != null) {
									tempNotificationView.animate().alpha(0.0f).setListener(new OutAnimationListener());
								}
							}
						}, TEMP_NOTIFICATION_DELAY_MS);
					}
				}
			});
		}
	}

	private View generateNotificationView(EventNotification message) {
		// isTemp only chooses the parent used to resolve layout parameters during inflation; the
		// view is not attached here.
		ViewGroup rootGroup = (message.getIsTemp() ? tempEventNotificationContainer : permanentEventNotificationContainer);
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.view_event_notification, rootGroup, false);
		View backgroundView = view.findViewById(R.id.eventNotificationBackground);
		final int permNotificationsCount = permanentEventNotificationContainer != null ?
				permanentEventNotificationContainer.getChildCount() : 0;
		// For example, one permanent child gives 0xCCFFFFFF, and no children give opaque white.
		backgroundView.setBackgroundColor(permNotificationsCount > 0 ? COLOR_WHITE_TRANSLUCENT : COLOR_WHITE);

		final ImageView icon1 = ((ImageView) view.findViewById(R.id.notificationIcon1));
		applyResId(icon1, message.getIcon1());

		final ImageView icon2 = ((ImageView) view.findViewById(R.id.notificationIcon2));
		applyResId(icon2, message.getIcon2());

		final TextView text1 = ((TextView) view.findViewById(R.id.notificationText1));
		applyText(text1, message.getText1());

		final TextView text2 = (TextView) view.findViewById(R.id.notificationText2);
		applyText(text2, message.getText2());

		final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		progressBar.setVisibility(message.getWithProgress() ? View.VISIBLE : View.GONE);

		// Replaces the inflated parameters so the notice fills its FrameLayout container.
		view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return view;
	}

	private void applyResId(ImageView view, int resId) {
		// An id of 0 or below hides the icon; for example, a notice with icon2 = 0 shows only
		// icon1.
		if (resId <= 0) {
			view.setVisibility(View.GONE);
		} else {
			view.setImageResource(resId);
			view.setVisibility(View.VISIBLE);
		}
	}

	private void applyText(TextView view, @Nullable String text) {
		// Only null hides the text view; an empty string still leaves it visible.
		if (text == null) {
			view.setVisibility(View.GONE);
		} else {
			view.setText(text);
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Only the end of the fade matters: once it finishes, the temp container is emptied in a
	 * posted runnable.
	 */
	private class OutAnimationListener implements Animator.AnimatorListener {
		@Override
		public void onAnimationStart(Animator animation) {
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			if (EventNotificationsFragment.this.tempEventNotificationContainer != null) {
				EventNotificationsFragment.this.tempEventNotificationContainer.post(new Runnable() {
					@Override
					public void run() {
						if (EventNotificationsFragment.this.tempEventNotificationContainer != null) {
							EventNotificationsFragment.this.tempEventNotificationContainer.removeAllViews();
						}
					}
				});
			}
		}

		@Override
		public void onAnimationCancel(Animator animation) {
		}

		@Override
		public void onAnimationRepeat(Animator animation) {
		}
	}
}
