/*
 * Uploads a document whose bytes come from a stream the caller supplies. The stream, name, MIME
 * type, size and target folder are handed to the shared resource upload flow. The task is labelled
 * with the document upload string resource.
 */
package com.lanneria.android.client.controller.upload;

import android.content.Context;

import com.lanneria.android.client.R;

import java.io.InputStream;

/**
 * Implementation of vcs resource upload task for documents.
 */
public class DocumentUploadTask extends VcsResourceUploadTask {
  private final InputStream inputStream;

  public DocumentUploadTask(
      UploadController controller, String name, String mime,
      InputStream inputStream, long size, String folderId) {
    super(controller, name, mime, size, folderId);
    this.inputStream = inputStream;
  }

  @Override
  protected InputStream getInputStream() {
    return inputStream;
  }

  @Override
  public String getProcessDescription(Context context) {
    return context.getString(R.string.documentUploadText);
  }
}
