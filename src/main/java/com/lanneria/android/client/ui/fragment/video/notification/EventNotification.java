/*
 * Immutable value describing one on-screen event notice: up to two icons and two texts, a progress
 * flag, a temp flag and a Type. All fields are final and set once by the constructor. equals and
 * hashCode cover every field, so two notices built from the same arguments compare equal.
 */
package com.lanneria.android.client.ui.fragment.video.notification;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class EventNotification {
	public enum Type {
		TEMP,
		WEBRTC_CONNECTION_STATE,
		VIDEOQUALITY_AUDIO_ONLY,
		VIDEO_MUTED_BY_USER,
		RECEIVE_MEDIA_DISABLED,
	}

	@Nullable
	private final String text1;
	@Nullable
	private final String text2;
	/**
	 * Icons hold drawable resource ids; the fragment hides an icon whose id is zero or below, so 0
	 * means no icon.
	 */
	private final int icon1;
	private final int icon2;
	private final boolean withProgress;
	/**
	 * The fragment reads this only to pick which container the view is inflated against; the Type
	 * is kept separately.
	 */
	private final boolean isTemp;
	@NonNull
	private final Type type;

	public EventNotification(int icon1,
							 @Nullable String text1,
							 int icon2,
							 @Nullable String text2,
							 boolean withProgress,
							 boolean isTemp,
							 @NonNull Type type) {
		this.text1 = text1;
		this.text2 = text2;
		this.icon1 = icon1;
		this.icon2 = icon2;
		this.withProgress = withProgress;
		this.isTemp = isTemp;
		this.type = type;
	}


	@Nullable
	public String getText1() {
		return text1;
	}

	@Nullable
	public String getText2() {
		return text2;
	}

	@DrawableRes
	public int getIcon1() {
		return icon1;
	}

	@DrawableRes
	public int getIcon2() {
		return icon2;
	}

	@NonNull
	public Type getType() {
		return type;
	}

	public boolean getIsTemp() {
		return isTemp;
	}

	public boolean getWithProgress() {
		return withProgress;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		EventNotification that = (EventNotification) o;

		// Nullable texts count as equal when both are null; type is an enum, so == compares
		// identity.
		return icon1 == that.icon1 && icon2 == that.icon2 && isTemp == that.isTemp && withProgress == that.withProgress &&
				(text1 != null ? text1.equals(that.text1) : that.text1 == null) &&
				(text2 != null ? text2.equals(that.text2) : that.text2 == null) && type == that.type;
	}

	@Override
	public int hashCode() {
		// Uses the same fields as equals, folded with multiplier 31; a null text adds 0 and
		// booleans add 1 or 0. It relies on type being non-null as annotated.
		int result = text1 != null ? text1.hashCode() : 0;
		result = 31 * result + (text2 != null ? text2.hashCode() : 0);
		result = 31 * result + icon1;
		result = 31 * result + icon2;
		result = 31 * result + (isTemp ? 1 : 0);
		result = 31 * result + (withProgress ? 1 : 0);
		result = 31 * result + type.hashCode();
		return result;
	}
}
