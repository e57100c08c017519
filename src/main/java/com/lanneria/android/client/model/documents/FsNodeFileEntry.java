/*
 * Adapts a server file-system node to the document list and derives its progress state and preview
 * source from the node's conversion state. update() stores the new DTO. It replaces the descriptor
 * and downloader for the states it handles and then notifies listeners. The constructor runs
 * update() too, so a new entry starts out already classified. A completed conversion gets a page
 * downloader that fetches a bitmap through the located Api. Unfinished or failed conversions get a
 * descriptor with priority 0 or a progress of -1.
 */
package com.lanneria.android.client.model.documents;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lanneria.android.client.R;
import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.soap.Utils;
import com.lanneria.android.client.soap.documents.dto.DocumentFormat;
import com.lanneria.android.client.soap.documents.dto.DocumentResourceDto;
import com.lanneria.android.client.soap.documents.dto.FileDto;
import com.lanneria.android.client.soap.documents.dto.FsNodeDTO;
import com.lanneria.android.client.util.Locator;

public class FsNodeFileEntry extends DocumentEntry {

	private FsNodeDTO entry;
	private PreviewDownloader previewDownloader;
	private ProgressDescriptor progressDescriptor;

	public FsNodeFileEntry(FsNodeDTO entry) {
		update(entry);
	}

	@Override
	public String getName() {
		return entry.mName;
	}

	public FsNodeDTO getEntry() {
		return entry;
	}

	@Override
	@Nullable
	public String getExtension() {
		String res = null;

		if (entry instanceof FileDto) {
			DocumentFormat documentFormat = ((FileDto) entry).mFormat;
			if (documentFormat != null && documentFormat.mValue != DocumentFormat.Value.UNDEFINED) {
				res = documentFormat.mValue.name() != null ? documentFormat.mValue.name().toUpperCase() : null;
			}
		}

		return res;
	}

	@Override
	@Nullable
	public ProgressDescriptor getProgressDescriptor() {
		return progressDescriptor;
	}

	@Override
	@Nullable
	public PreviewDownloader getPreviewDownloader() {
		return previewDownloader;
	}

	@Override
	public int getId() {
		// Uses the hash code of the node's id string, not the string itself.
		return entry.mId.mId.hashCode();
	}

	@Override
	public Type getType() {
		return Type.FILE;
	}

	public void update(FsNodeDTO newDto) {
		// A node that is not a DocumentResourceDto only replaces the DTO. The descriptor and
		// downloader keep their earlier values, and no listener is notified.
		entry = newDto;

		if (entry instanceof DocumentResourceDto) {
			DocumentResourceDto docResourceDto = (DocumentResourceDto) entry;

			// With no conversion state, listeners are notified, but the previous descriptor and
			// downloader stay as they were.
			if (docResourceDto.mConversionState == null) {
				notifyProgressChanged();
				return;
			}
			switch (docResourceDto.mConversionState.mValue) {
				case NOT_SUPPORTED:
					progressDescriptor = new ConvertingProcessDescriptor(R.string.unsupportedFormat, -1, 0);
					previewDownloader = null;
					break;
				case COMPLETED: {
					String resourceId = extractPreviewResourceId(entry);
					previewDownloader = resourceId != null ? new PagePreviewDownloader(resourceId) : null;
					progressDescriptor = null;
				}
				break;
				case IN_PROGRESS:
					previewDownloader = null;
					// The server reports progress in percent, so 45 becomes 0.45.
					progressDescriptor = new ConvertingProcessDescriptor(R.string.fileConversionInProgress, docResourceDto.mConvertingProgress / 100f, 0);
					break;
				case FAILED:
					previewDownloader = null;
					progressDescriptor = new ConvertingProcessDescriptor(R.string.documentConvertionFailed, -1, 0);
					break;
				// Unhandled states leave the descriptor and downloader untouched but still notify.
				default:
					break;
			}

			notifyProgressChanged();
		}
	}

	@Nullable
	public static String extractPreviewResourceId(FsNodeDTO item) {
		String res = null;

		if (item instanceof DocumentResourceDto) {
			DocumentResourceDto resourceDto = (DocumentResourceDto) item;
			switch (resourceDto.mFormat != null ? resourceDto.mFormat.mValue : DocumentFormat.Value.UNDEFINED) {
				case PNG:
				case JPEG:
					res = resourceDto.mResource.mId.mId;
					break;
				default:
					if (resourceDto.mConvertedPages != null &&
							resourceDto.mConvertedPages.size() > 0) {
						res = resourceDto.mConvertedPages.get(0).mId;
					}
					break;
			}
		}

		return res;
	}

	/**
	 * The token is the resource id, so two downloaders for the same resource share a token.
	 */
	private class PagePreviewDownloader implements PreviewDownloader {
		private final String resourceId;

		private PagePreviewDownloader(String resourceId) {
			this.resourceId = resourceId;
		}

		@Override
		@NonNull
		public String getToken() {
			return resourceId;
		}

		@Override
		@Nullable
		public Bitmap downloadPreview(int width, int height) {
			Api api = Locator.locate(Api.class);
			// Only the width goes to the loader; the height argument is ignored.
			return Utils.loadBitmap(api, resourceId, width);
		}
	}

	/**
	 * Every instance has priority 0 and reports no available progress, so uploads (priority 1)
	 * sort ahead of converting files.
	 */
	private class ConvertingProcessDescriptor implements ProgressDescriptor {

		private final int nameStringResId;
		private final float progress;
		private final int priority;

		private ConvertingProcessDescriptor(int nameStringResId, float progress, int priority) {
			this.nameStringResId = nameStringResId;
			this.progress = progress;
			this.priority = priority;
		}

		@Override
		public int getPriority() {
			return priority;
		}

		@Override
		public String getName(Context context) {
			return context.getString(nameStringResId);
		}

		@Override
		public float getProgress() {
			return progress;
		}

		@Override
		public boolean isProgressAvailable() {
			return false;
		}
	}
}
