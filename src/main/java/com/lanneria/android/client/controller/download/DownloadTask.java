/*
 * Describes one download: its cache file name and its data stream.
 */
package com.lanneria.android.client.controller.download;

import java.io.IOException;
import java.io.InputStream;

public interface DownloadTask
{

    String getName();

    InputStream openStream() throws IOException;

}
