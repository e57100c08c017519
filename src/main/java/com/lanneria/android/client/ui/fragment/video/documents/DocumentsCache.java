/*
 * Stores bitmaps as PNG files in the app's cache directory and reads them back by name. Each name
 * maps to exactly one file, the name plus ".png", so storing again under the same name overwrites
 * the earlier file.
 */
package com.lanneria.android.client.ui.fragment.video.documents;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class DocumentsCache {
    private Context context;

    public DocumentsCache(Context context) {
        this.context = context;
    }

    /**
     * Returns null when no file exists for the name. For example, "page1" reads
     * cacheDir/page1.png, and BitmapFactory also returns null if that file cannot be decoded.
     */
    public Bitmap loadBitmap(String fileName) {
        Bitmap bitmap;

        File file = getCachedFile(fileName);

        if (!file.exists()) {
            bitmap = null;
        }
        else {
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        }

        return bitmap;
    }

    public void storeBitmap(String fileName, Bitmap bitmap) {

        FileOutputStream fos = null;

        try {
            File file = getCachedFile(fileName);
            // Opened without append, so an existing file is truncated; a failure to open is caught
            // below and nothing is written.
            fos = new FileOutputStream(file, false);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    // close failures are ignored
                }
            }
        }
    }

    private File getCachedFile(String fileName) {
        File storageDir = context.getCacheDir();
        return new File(storageDir, createFileName(fileName));
    }

    private String createFileName(String fileName) {
        return fileName + ".png";
    }
}
