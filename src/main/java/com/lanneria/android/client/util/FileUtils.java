/*
 * Helpers for content the user picked. They tell web addresses from local ones, look up a file
 * path for a Uri, and copy a Uri's content into a fresh cache file. getPath answers from the Uri
 * itself for file Uris and from the media store's data column for content Uris. cacheFile works
 * for any Uri the content resolver can open, including Uris that have no path.
 */
package com.lanneria.android.client.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns picked content into files the crop activity can open.
 */
public class FileUtils {

    /**
     * False for web addresses, whose content is not on the device.
     */
    public static boolean isLocal(String uri) {
        // A null string counts as not local. Only the prefix is checked, so every other scheme,
        // such as content or file, counts as local.
        return uri != null && !uri.startsWith("http://") && !uri.startsWith("https://");
    }

    /**
     * The file path behind a file or media-store Uri, or null when the provider gives none.
     */
    public static String getPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String[] projection = {MediaStore.MediaColumns.DATA};
            try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
                // A null cursor or an empty result falls through to the final null.
                if (cursor != null && cursor.moveToFirst()) {
                    int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    // A provider that lacks the data column gives index -1, which returns null
                    // instead of throwing.
                    return column < 0 ? null : cursor.getString(column);
                }
            } catch (RuntimeException e) {
                // A provider may refuse the query or reject the column at run time. The error is
                // logged and the method returns null.
                Debug.log(e);
            }
        }
        return null;
    }

    /**
     * Copies the Uri's content into a new file in the app's cache folder (external when present,
     * so other apps can read it).
     */
    public static File cacheFile(Context context, Uri uri) throws IOException {
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        // createTempFile picks a unique name, so repeated calls never overwrite an earlier copy.
        // Nothing here deletes the file after a successful copy.
        File file = File.createTempFile("avatar", ".jpg", dir);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // try-with-resources skips closing a null resource, so a null stream reaches this
            // check and becomes an IOException.
            if (in == null) {
                throw new IOException("Cannot open " + uri);
            }
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            // Removes the partly written file before the error goes to the caller.
            file.delete();
            throw e;
        }
        return file;
    }
}
