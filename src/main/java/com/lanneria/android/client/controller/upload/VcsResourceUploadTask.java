/*
 * Uploads a file to the documents service in three steps. A SOAP call creates a remote resource,
 * the bytes are streamed to an HTTPS endpoint on the same server under that resource id, and then
 * a document is created in the target folder from it. Progress is published as bytes are read from
 * the subclass's stream. The resulting document stays available to callers after the upload.
 */
package com.lanneria.android.client.controller.upload;

import android.app.Application;
import android.support.annotation.NonNull;

import com.lanneria.android.client.R;
import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.soap.documents.DocumentsWebServiceSoapBinding;
import com.lanneria.android.client.soap.documents.dto.CreateDocumentInConference;
import com.lanneria.android.client.soap.documents.dto.CreateResource;
import com.lanneria.android.client.soap.documents.dto.DocumentResourceDto;
import com.lanneria.android.client.soap.documents.dto.ResourceDTO;
import com.lanneria.android.client.soap.documents.dto.ResourceId;
import com.lanneria.android.client.soap.documents.dto.ResourceIdElement;
import com.lanneria.android.client.util.Debug;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.sosm.SosmDataBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * Abstract implementation of vcs resource upload task.
 */
public abstract class VcsResourceUploadTask extends UploadTask {
  protected final String mime;
  protected final long size;
  protected final String folderId;
  /**
   * Written by the upload thread once createDocument returns and read through getDocumentDto from
   * other threads; it is null until then or when an earlier step fails.
   */
  private volatile DocumentResourceDto document;

  public VcsResourceUploadTask(UploadController controller, String name, String mime, long size, String folderId) {
    super(controller, name);
    this.mime = mime;
    this.size = size;
    this.folderId = folderId;
  }

  // Upload task implementation. Create remote resource, uploads file content and create document.
  @Override
  public void upload() throws InterruptedException, UploadController.UploadException {
    try {
      Api api = Locator.locate(Api.class);
      String fileDisplayName = getName();
      // The order matters: both the byte upload and the document creation need the id returned
      // here.
      ResourceId resourceId = createRemoteResource(api, fileDisplayName);
      uploadFile(api, resourceId);
      document = createDocument(api, resourceId);
    } catch (UploadController.UploadException ex) {
      // UploadExceptions pass through unchanged so run can post their own event. Every other
      // failure, including API, I/O and runtime errors, is logged and becomes an
      // InterruptedException, which run reports as UPLOAD_ABORTED_BY_ERROR.
      throw ex;
    } catch (Throwable ex) {
      Debug.log(ex);
      throw new InterruptedException(ex.getMessage());
    }
  }

  /*
  Private methods
   */
  private ResourceId createRemoteResource(Api api, String fileName) throws ApiException, InterruptedException {
    ResourceDTO resourceDTO = new ResourceDTO();
    resourceDTO.mMimeType = mime;
    resourceDTO.mName = fileName;

    DocumentsWebServiceSoapBinding documentsService = api.getDocumentsService();
    Application application = Locator.locate(Application.class);
    // When the enableSosm resource flag is set, the service gets a header built from the file
    // name, plus a cookie header, before createResource is called.
    boolean isSosmEnabled = application.getResources().getBoolean(R.bool.enableSosm);
    if (isSosmEnabled) {
      documentsService.setSosmHeaderContent(SosmDataBuilder.getHeaderForCreateResource(fileName));
      documentsService.setCookieHeader();
    }

    return documentsService.createResource(new CreateResource(resourceDTO)).mReturn;
  }

  private void uploadFile(Api api, ResourceId resourceId)
      throws ApiException, URISyntaxException, IOException {
    Debug.log(DocumentUploadTask.class, "Uploading " + size + " bytes to server");
    // The URL is built from the API credentials' server and port with a fixed path, so bytes go to
    // the same host as the SOAP calls.
    URL url = new URL("https", api.getCredentials().getServer(), api.getCredentials().getPortSafe(), "/services/resource");
    HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
    connection.setRequestMethod("POST");
    connection.setDoOutput(true);
    // Connecting waits at most 3 seconds and each read at most 5; a timeout throws an IOException,
    // which upload turns into an aborted-by-error outcome.
    connection.setConnectTimeout(3000);
    connection.setReadTimeout(5000);
    connection.setRequestProperty("resourceId", resourceId.mId);
    connection.setRequestProperty("sessionId", api.getSessionToken());
    connection.setRequestProperty("resourceSize", String.valueOf(size));
    // The whole file goes as one chunk: a 1000-byte file is sent with chunkBegin 0, chunkEnd 1000
    // and resourceSize 1000.
    connection.setRequestProperty("chunkBegin", "0");
    connection.setRequestProperty("chunkEnd", String.valueOf(size));
    connection.setRequestProperty("Content-Type", "application/octet-stream");
    OutputStream os = connection.getOutputStream();
    // Reading through the counting wrapper is what publishes progress while the body is written.
    InputStream is = new InputStreamCountingWrapper(getInputStream());

    try {
      byte[] buffer = new byte[1024];
      int len;
      // Each read returns at most 1024 bytes. For example, a 2500-byte stream that fills the
      // buffer gives reads of 1024, 1024 and 452, then -1, which ends the copy.
      while ((len = is.read(buffer)) != -1) {
        os.write(buffer, 0, len);
      }
      os.flush();
    } finally {
      // Both streams are closed after the copy, whether it finished or threw.
      os.close();
      is.close();
    }

    // The response code is logged, and any status outside 2xx fails the upload.
    connection.connect();
    // getOutputStream already opened the connection, so connect has no further effect;
    // getResponseCode waits for the server's reply to the written body.
    int responseCode = connection.getResponseCode();
    Debug.log(DocumentUploadTask.class, "Server response code " + responseCode);
    // For example, 200 or 201 passes, while 301 or 500 disconnects and fails the upload.
    if (responseCode < 200 || responseCode >= 300) {
      connection.disconnect();
      throw new IOException("Server response code " + responseCode);
    }
    Debug.log(DocumentUploadTask.class, "Upload complete");

    connection.disconnect();
  }

  private DocumentResourceDto createDocument(Api api, ResourceId resourceId)
      throws ApiException, InterruptedException {
    CreateDocumentInConference createDocumentInConference = new CreateDocumentInConference();
    createDocumentInConference.mResource = resourceId;
    createDocumentInConference.mFolderId = new ResourceIdElement();
    createDocumentInConference.mFolderId.mId = folderId;
    // The folder id is wrapped in a ResourceIdElement, and the returned DTO becomes what
    // getDocumentDto later yields.
    return api.getDocumentsService().createDocumentInConference(createDocumentInConference).mReturn;
  }

  /*
  Getters
   */
  public DocumentResourceDto getDocumentDto() {
    return document;
  }

  /**
   * Called once per upload, inside uploadFile; the stream it returns is closed there after the
   * copy.
   */
  protected abstract InputStream getInputStream() throws IOException;

  /*
  Inner classes
   */
  // Simple input stream wrapper. It is used for reading data to uploading and publish progress.
  private class InputStreamCountingWrapper extends InputStream {
    private final InputStream wrapped;
    /**
     * Only the upload thread that copies the body touches this count.
     */
    private long bytesRead = 0;

    private InputStreamCountingWrapper(InputStream wrapped) {
      this.wrapped = wrapped;
    }

    @Override
    public int read() throws IOException {
      int result = wrapped.read();
      // A single-byte read adds one to the count for every result other than end of stream.
      if (result >= 0) {
        bytesRead++;
        postProgress();
      }
      return result;
    }

    @Override
    public int read(@NonNull byte[] buffer) throws IOException {
      int result = wrapped.read(buffer);
      // End of stream (-1) and empty reads leave the count unchanged, but the current progress is
      // still republished.
      if (result > 0) {
        bytesRead += result;
      }
      postProgress();
      return result;
    }

    @Override
    public int read(@NonNull byte[] buffer, int byteOffset, int byteCount) throws IOException {
      int result = wrapped.read(buffer, byteOffset, byteCount);
      if (result > 0) {
        bytesRead += result;
      }
      postProgress();
      return result;
    }

    @Override
    public synchronized void reset() throws IOException {
      wrapped.reset();
      bytesRead = 0;
      postProgress();
    }

    @Override
    public long skip(long byteCount) throws IOException {
      long result = wrapped.skip(byteCount);
      // Skipped bytes count as consumed, the same as bytes read.
      bytesRead += result;
      postProgress();
      return result;
    }

    private void postProgress() {
      // The fraction is taken against the declared size: 512 bytes read of 2048 gives 0.25. A
      // stream longer than size yields values above 1. With size 0 the float division gives NaN
      // before any byte is read and infinity after.
      float progress = (bytesRead / (float) size);
      publishProgress(progress);
    }
  }
}
