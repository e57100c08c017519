/*
 * Shows an in-flight upload in the document list by reading everything live from the wrapped
 * UploadTask. update() swaps the task and notifies listeners. Each getProgressDescriptor call
 * creates a fresh descriptor with priority 1 that reads the task's description and progress on
 * demand. As a result, uploads with non-negative progress sort above all other entries. The entry
 * never has an extension or a preview.
 */
package com.lanneria.android.client.model.documents;

import android.content.Context;
import android.support.annotation.Nullable;

import com.lanneria.android.client.controller.upload.UploadTask;

public class VcsUploadEntry extends DocumentEntry {

	private UploadTask uploadTask;

	public VcsUploadEntry(UploadTask uploadTask) {
		update(uploadTask);
	}

	public void update(UploadTask uploadTask) {
		this.uploadTask = uploadTask;

		notifyProgressChanged();
	}

	public UploadTask getUploadTask() {
		return uploadTask;
	}

	@Override
	public String getName() {
		return uploadTask.getName();
	}

	@Override
	@Nullable
	public String getExtension() {
		return null;
	}

	@Override
	@Nullable
	public ProgressDescriptor getProgressDescriptor() {
		return new UploadProgressDescriptor();
	}

	@Override
	@Nullable
	public PreviewDownloader getPreviewDownloader() {
		return null;
	}

	@Override
	public int getId() {
		// The id is the task object's hash code, so a replacement task passed to update() can
		// change the id.
		return uploadTask.hashCode();
	}

	@Override
	public Type getType() {
		return Type.FILE;
	}

	/**
	 * Nothing is cached; every call reads the current uploadTask field.
	 */
	private class UploadProgressDescriptor implements ProgressDescriptor {

		@Override
		public int getPriority() {
			return 1;
		}

		@Override
		public String getName(Context context) {
			return uploadTask.getProcessDescription(context);
		}

		@Override
		public float getProgress() {
			return uploadTask.getProgress();
		}

		@Override
		public boolean isProgressAvailable() {
			return uploadTask.isProgressPublishAvailable();
		}
	}
}
