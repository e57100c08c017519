/*
 * Loads a local contact's photo on a background thread, then, back on the main thread, shows it as
 * an AvatarDrawable sized to the target view's width at that moment. The photo is read only when
 * READ_CONTACTS is granted, and a null bitmap leaves the view unchanged. The context is held
 * through a weak reference, while the view is held directly.
 */
package com.lanneria.android.client.util.image;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import com.lanneria.android.client.ui.drawable.AvatarDrawable;
import com.lanneria.android.client.util.LocalContactsHelper;

import java.lang.ref.WeakReference;

/**
 * Asynchronous task for loading avatars of local contacts based on local contact ID.
 *
 */
public class LoadLocalContactImageTask<T extends View> extends AsyncTask<Void, Void, Bitmap> {

    private final T view;
    private final String localContactId;
    private final WeakReference<Context> contextWeakReference;

    public LoadLocalContactImageTask(T view, String localContactId, Context context) {
        this.view = view;
        this.localContactId = localContactId;
        this.contextWeakReference = new WeakReference<>(context);
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        ContentResolver contentResolver = contextWeakReference.get().getContentResolver();

        // Without the permission the task returns null, which onPostExecute treats as nothing to
        // show.
        if ( ActivityCompat.checkSelfPermission( contextWeakReference.get(), Manifest.permission.READ_CONTACTS ) == PackageManager.PERMISSION_GRANTED ){
            return LocalContactsHelper.getPhoto( localContactId, contentResolver );
        } else {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap avatarBitmap) {
        if(avatarBitmap != null && view != null) {
            Context context = view.getContext();
            int avatarWidth = view.getWidth();
            // Uses overlay id 0 and the view's own context rather than the weakly held one.
            AvatarDrawable avatarDrawable = new AvatarDrawable(context, 0, avatarWidth, avatarBitmap);

            // ImageSwitcher is not an ImageView subclass, so at most one branch applies; other
            // view types receive nothing.
            if(view instanceof ImageView) {
                ((ImageView) view).setImageDrawable(avatarDrawable);
            } else if(view instanceof ImageSwitcher) {
                ((ImageSwitcher) view).setImageDrawable(avatarDrawable);
            }
        }
    }
}
