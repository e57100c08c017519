/*
 * Shows an event's branding logo. When the view is created, it reads the current session's event
 * style and, if a frame logo or an event logo is set, starts a loader with that resource's id and
 * a target size taken from dimension resources. The loader fetches the resource through the Api on
 * a background thread, then decodes and scales it. The fragment puts the result into the ImageView
 * and makes it visible. An ApiException or undecodable data yields null, and the logo view is then
 * left as inflated.
 */
package com.lanneria.android.client.ui.fragment.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanneria.android.client.R;
import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.controller.session.SessionController;
import com.lanneria.android.client.controller.session.SessionModel;
import com.lanneria.android.client.soap.media.dto.EventStyleDTO;
import com.lanneria.android.client.util.Debug;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.NewThreadLoader;

import java.io.IOException;
import java.io.InputStream;

public class BrandingLogoFragment extends Fragment implements LoaderManager.LoaderCallbacks<Bitmap> {

    /**
     * Nullable because onDestroyView clears it. A load result can arrive after that, so
     * setBrandingLogoImage checks it before use.
     */
    @Nullable
    private ImageView brandingLogo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_branding_logo, container, false);

        brandingLogo = (ImageView) view.findViewById(R.id.brandingLogo);

        final SessionController sessionController = Locator.locate(SessionController.class);
        final SessionModel model = sessionController.getModel();
        if (model != null && brandingLogo != null) {

            final EventStyleDTO eventStyleDTO = model.getMediaRoomInfo().mCurrentSession.mEventStyle;
            // The frame logo wins over the event logo. When both are set, the frame id and frame
            // dimensions are used; when only the event logo is set, the logo dimensions are used.
            if (eventStyleDTO.mFrameLogo != null || eventStyleDTO.mEventLogo != null) {
                int dstWidth = getResources().getDimensionPixelSize(eventStyleDTO.mFrameLogo != null
                        ? R.dimen.brandingUserIFrameWidth : R.dimen.brandingUserLogoWidth);
                int dstHeight = getResources().getDimensionPixelSize(eventStyleDTO.mFrameLogo != null
                        ? R.dimen.brandingUserIFrameHeight : R.dimen.brandingUserLogoHeight);
                String resId = eventStyleDTO.mFrameLogo != null
                    ? eventStyleDTO.mFrameLogo.mId
                    : eventStyleDTO.mEventLogo.mId;

                final Bundle args = new Bundle();
                args.putString(BrandingLogoLoader.RES_ID, resId);
                args.putInt(BrandingLogoLoader.DST_WIDTH, dstWidth);
                args.putInt(BrandingLogoLoader.DST_HEIGHT, dstHeight);

                // Loader id 0 is fixed. initLoader reuses an existing loader with that id instead
                // of creating one, so these args are read only when no loader exists yet.
                getLoaderManager().initLoader(0, args, this);
            }
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view reference so a late onLoadFinished does not touch a destroyed view.
        brandingLogo = null;
    }

    @Override
    public Loader<Bitmap> onCreateLoader(int id, Bundle args) {
        return new BrandingLogoLoader(getContext(), args);
    }

    @Override
    public void onLoadFinished(Loader<Bitmap> loader, Bitmap bitmap) {
        // A null bitmap means the load failed, and the view keeps whatever the layout gave it.
        if (bitmap != null) {
            setBrandingLogoImage(bitmap);
        }
    }

    @Override
    public void onLoaderReset(Loader<Bitmap> loader) {
        // do nothing
    }

    private void setBrandingLogoImage(Bitmap bitmap) {
        if (brandingLogo != null) {
            brandingLogo.setImageBitmap(bitmap);
            brandingLogo.setVisibility(View.VISIBLE);
        }
    }

    private static class BrandingLogoLoader extends NewThreadLoader<Bitmap> {

        /**
         * Bundle keys shared by the fragment, which fills the args, and the constructor, which
         * reads them.
         */
        public static final String RES_ID = "resId";
        public static final String DST_WIDTH = "dstWidth";
        public static final String DST_HEIGHT = "dstHeight";

        private String mResId;
        private int mDstWidth, mDstHeight;

        public BrandingLogoLoader(Context context, Bundle args) {
            super(context);
            mResId = args.getString(RES_ID);
            mDstHeight = args.getInt(DST_HEIGHT);
            mDstWidth = args.getInt(DST_WIDTH);
        }

        @Override
        protected Bitmap loadInBackground(int token) throws InterruptedException {
            // The id is placed straight into the query, e.g. id "abc" gives
            // "/services/resource?resourceId=abc".
            final String path = String.format("/services/resource?resourceId=%s", mResId);
            try {
                final InputStream stream = Locator.locate(Api.class).openStream(path);
                final Bitmap src;
                // Closing in finally releases the stream whether decoding returns or throws. A
                // failure while closing is ignored.
                try {
                    src = BitmapFactory.decodeStream(stream);
                } finally {
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException ignored) {
                            // nothing to do here
                        }
                    }
                }
                if (src != null) {
                    // Scales to exactly the target size without filtering, so the aspect ratio is
                    // not kept, e.g. a 400x100 source with a 200x200 target becomes 200x200.
                    return Bitmap.createScaledBitmap(src, mDstWidth, mDstHeight, false);
                } else {
                    // Routes undecodable data into the same ApiException path, so it is logged and
                    // the loader delivers null.
                    throw new ApiException("Bitmap cannot be decoded from stream");
                }
            } catch (ApiException e) {
                Debug.log(e);
                return null;
            }
        }
    }

}
