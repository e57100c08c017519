/*
 * Wraps a document-list item, either a server file or an upload, so it can be sorted and observed.
 * Subclasses supply the name, id, type, progress descriptor and preview downloader. compareTo puts
 * entries with higher progress priority first and orders ties by name. Subclasses call
 * notifyProgressChanged after their state changes, and it pushes the current descriptor to every
 * registered listener.
 */
package com.lanneria.android.client.model.documents;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lanneria.android.client.util.EventDispatcher;
import com.lanneria.android.client.util.Strings;

public abstract class DocumentEntry implements Comparable<DocumentEntry> {

	public static enum Type {
		FILE, DIRECTORY
	}

	public static interface ProgressDescriptor {
		String getName(Context context);

		int getPriority();

		boolean isProgressAvailable();

		float getProgress();
	}

	public static interface PreviewDownloader {
		@Nullable
		Bitmap downloadPreview(int width, int height);

		@NonNull
		String getToken();
	}

	public static interface Listener {
		void onProgressChanged(DocumentEntry entry, @Nullable ProgressDescriptor descriptor);
	}

	/**
	 * Listeners are added through addWeakListener and removed through removeListener;
	 * notifyProgressChanged iterates this dispatcher.
	 */
	private EventDispatcher<Listener> dispatcher = new EventDispatcher<>();

	public void addListener(Listener listener) {
		dispatcher.addWeakListener(listener);
	}

	public void removeListener(Listener listener) {
		dispatcher.removeListener(listener);
	}

	@Override
	public int compareTo(@NonNull DocumentEntry other) {
		ProgressDescriptor d1 = getProgressDescriptor();
		ProgressDescriptor d2 = other.getProgressDescriptor();

		int res;
		// A missing descriptor or a negative progress counts as priority -1, so a failed
		// conversion ranks with entries that have no descriptor. Higher priority sorts earlier: an
		// upload (priority 1, progress 0.5) against a plain file (-1) gives -1 - 1 = -2, so the
		// upload comes first.
		int d1Priority = d1 != null && d1.getProgress() >= 0 ? d1.getPriority() : -1;
		int d2Priority = d2 != null && d2.getProgress() >= 0 ? d2.getPriority() : -1;

		if (d1Priority != d2Priority) {
			res = (d2Priority - d1Priority);
		} else {
			// Ties compare the names case-insensitively, after passing them through
			// Strings.indemnify.
			String name1 = Strings.indemnify(getName()).toLowerCase();
			String name2 = Strings.indemnify(other.getName()).toLowerCase();
			res = name1.compareTo(name2);
		}

		return res;
	}

	protected void notifyProgressChanged() {
		// The descriptor is read once, so every listener receives the same instance.
		ProgressDescriptor descriptor = getProgressDescriptor();
		for (Listener listener : dispatcher) {
			listener.onProgressChanged(this, descriptor);
		}
	}

	public abstract int getId();
	public abstract String getName();
	public abstract Type getType();
	@Nullable public abstract String getExtension();

	@Nullable public abstract ProgressDescriptor getProgressDescriptor();
	@Nullable public abstract PreviewDownloader getPreviewDownloader();
}
