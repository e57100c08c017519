package com.lanneria.android.client.ui.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.lanneria.android.client.R;
import com.lanneria.android.client.controller.analytics.Analytics;
import com.lanneria.android.client.util.Locator;

import java.util.Arrays;
import java.util.List;

public class AboutCardFragment
		extends CardFragment {
	
	@Override
	public View onCreateCardView(final LayoutInflater inflater, final ViewGroup container,
								 final Bundle savedInstanceState) {
		
		// The inflated layout must contain the four buttons and the version text view found below,
		// or the calls on them fail.
		View view = inflater.inflate(R.layout.fragment_about_card, container, false);
		TextView textHeader = (TextView) view.findViewById(R.id.textVersion);
		textHeader.setText(createHeaderText());
		
		view.findViewById(R.id.buttonAppSite).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AboutCardFragment.this.goToLink(R.string.linkAppSite);
				trackEvent("goToSite", null);
			}
		});
		view.findViewById(R.id.buttonUserAgreement).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AboutCardFragment.this.goToLink(R.string.linkUserAgreement);
				trackEvent("goToUserAgreement", null);
			}
		});
		view.findViewById(R.id.buttonRateApp).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AboutCardFragment.this.goToRate();
				trackEvent("goToStore", null);
			}
		});
		view.findViewById(R.id.buttonTellFriend).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Events are not logged here but in tellFriend, once the email or SMS method is
				// known.
				AboutCardFragment.this.tellFriend();
			}
		});
		
		return view;
	}
	
	@Override
	public void onSetupButtons() {
		// The neutral button closes the card by going back in the host's navigation.
		getNeutralButton().displayAsHome().setText(R.string.close)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						goBack();
					}
				});
	}
	
	private void trackEvent(String action, String label) {
		// Every event uses the navigation category and passes null as the last argument.
		Locator.locate(Analytics.class).trackEvent("navigation", action, label, null);
	}
	
	private void goToRate() {
		// Tries the store app's URI scheme first. If no activity handles it, the same listing
		// opens through a web URL.
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.lanneria.android.client")));
		}
		catch (ActivityNotFoundException e) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.lanneria.android.client")));
		}
	}
	
	private void goToLink(int resId) {
		// The URL comes from a string resource. No ActivityNotFoundException is caught here.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(resId))));
	}
	
	private void tellFriend() {
		PackageManager pm = getActivity().getPackageManager();
		final Intent emailIntent = createEmailIntent();
		final Intent smsIntent = createSmsIntent();
		// Each flag is true when at least one activity resolves the intent. If neither resolves,
		// none of the branches runs and nothing happens.
		boolean emailAppsExists = pm.queryIntentActivities(emailIntent, 64).size() > 0;
		boolean smsAppsExists = pm.queryIntentActivities(smsIntent, 64).size() > 0;
		if (emailAppsExists && !smsAppsExists) {
			trackEvent("tellAFriend", "Email");
			startActivity(emailIntent);
		} else if (!emailAppsExists && smsAppsExists) {
			trackEvent("tellAFriend", "SMS");
			startActivity(smsIntent);
		} else if (emailAppsExists && smsAppsExists) {
			final ListPopupWindow tellOptionsPopup = new ListPopupWindow(getActivity());
			tellOptionsPopup.setListSelector(ContextCompat.getDrawable(getActivity(), R.drawable.ic_dummy));
			View anchorView = getView().findViewById(R.id.buttonTellFriend);
			tellOptionsPopup.setAnchorView(anchorView);
			final List<String> items = Arrays.asList(getResources().getString(R.string.sendEmail), getResources().getString(R.string.sendSms));
			final ListPopupWindowAdapter adapter = new ListPopupWindowAdapter(items);
			tellOptionsPopup.setAdapter(adapter);
			// Both rows are measured up front so the popup can be as wide as the wider label.
			View item0View = adapter.getView(0, null, (ViewGroup) getView());
			item0View.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			View item1View = adapter.getView(1, null, (ViewGroup) getView());
			item1View.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			int itemWidth = Math.max(item0View.getMeasuredWidth(), item1View.getMeasuredWidth());
			tellOptionsPopup.setContentWidth(itemWidth);
			// Shifts the popup left by the amount its width exceeds the anchor's, and up by the
			// anchor's height.
			tellOptionsPopup.setHorizontalOffset(anchorView.getWidth() - tellOptionsPopup.getWidth());
			tellOptionsPopup.setVerticalOffset(-anchorView.getHeight());
			tellOptionsPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
					String selectedMethod = (String) adapter.getItem(position);
					// Compares the selected label with the resource strings rather than the
					// position, so the choice follows the label text and not the row order.
					if (selectedMethod.equals(getResources().getString(R.string.sendSms))) {
						trackEvent("tellAFriend", "SMS");
						startActivity(smsIntent);
					} else if (selectedMethod.equals(getResources().getString(R.string.sendEmail))) {
						trackEvent("tellAFriend", "Email");
						startActivity(emailIntent);
					}
				}
			});
			tellOptionsPopup.show();
		}
	}
	
	
	private CharSequence createHeaderText() {
		// The version label is followed by a fixed version text, not one read at runtime.
		return getString(R.string.app_name) + "\n" + getString(R.string.version) + " 4.9.0 (11075)" + "\n\n" + getString(R.string.copyright);
	}
	
	private Intent createEmailIntent() {
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		// The message/rfc822 type limits matching activities to apps that handle mail messages.
		emailIntent.setType("message/rfc822");
		// The subject string resource is formatted with the app name as its argument.
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.tellFriendSubject, getResources().getString(R.string.app_name)));
		emailIntent.putExtra(Intent.EXTRA_TEXT, createTellFriendMessageBody());
		return emailIntent;
	}
	
	private Intent createSmsIntent() {
		// An sms: URI with no number opens a messaging app with the body from the sms_body extra.
		Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"));
		sendIntent.putExtra("sms_body", createTellFriendMessageBody());
		return sendIntent;
	}
	
	private String createTellFriendMessageBody() {
		// Both the email and the SMS messages use this body, which is the resource text followed
		// by the web store link.
		return getResources().getString(R.string.tellFriendBody) + "\n" + "http://play.google.com/store/apps/details?id=com.lanneria.android.client";
	}
	
	/**
	 * Adapter for the tell-friend popup. It shows each string as a padded TextView with the
	 * dropdown style.
	 */
	private class ListPopupWindowAdapter extends BaseAdapter {
		private List<String> mItems;
		
		public ListPopupWindowAdapter(List<String> items) {
			mItems = items;
		}
		
		@Override
		public int getCount() {
			return mItems.size();
		}
		
		@Override
		public Object getItem(int position) {
			return mItems.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Nullable
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses convertView only when it is a TextView, and otherwise builds and styles a new
			// one.
			TextView tv = (convertView instanceof TextView) ? (TextView) convertView : null;
			if (tv == null) {
				final Context context = parent.getContext();
				tv = new TextView(context);
				
				// Before API level M only the overload that takes a context exists, so the branch
				// picks the right call.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
					//noinspection deprecation
					tv.setTextAppearance(context, R.style.dropdownTextStyle);
				} else {
					tv.setTextAppearance(R.style.dropdownTextStyle);
				}
				
				final int padding = context.getResources().getDimensionPixelOffset(R.dimen.spinnerTextViewPadding);
				tv.setPadding(padding, padding, padding, padding);
			}
			tv.setText((String) getItem(position));
			return tv;
		}
		
		public void setItems(List<String> mItems) {
			this.mItems = mItems;
		}
	}
	
}
