/*
 * Shows one document entry as a row or a cell: its name, upper-cased extension, a status or
 * progress text, and a preview image. Style picks the layout, so any view field may be null and
 * each setter checks it. The image loader needs the preview's measured width, so it is built
 * lazily from the preview's layout listener, which then re-runs setPreview for the current entry.
 * Previews are looked up first in the drawable cache by token, and loaded results are stored back
 * there when the loader delivers them.
 */
package com.lanneria.android.client.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanneria.android.client.R;
import com.lanneria.android.client.model.documents.DocumentEntry;
import com.lanneria.android.client.ui.fragment.video.documents.DocumentPreviewLoader;
import com.lanneria.android.client.util.Strings;
import com.lanneria.android.client.util.image.DrawableCache;
import com.lanneria.android.client.util.image.ImageLoader;
import com.lanneria.android.client.util.image.LruDrawableCache;

public class DocumentView extends FrameLayout implements ImageLoader.Listener {

    /**
     * Each style gives a layout, the visibility used for an empty extension, the id of the
     * notification text, and the id of the type icon, where 0 means none.
     */
    public enum Style {
        ROW(R.layout.view_list_document_row, View.VISIBLE, R.id.textUnsupportedFormat, R.id.textFileExtension),
        /**
         * CELL keeps the empty extension's space with INVISIBLE. ROW keeps the view VISIBLE with
         * empty text. CELL has no type icon.
         */
        CELL(R.layout.view_list_document_cell, View.INVISIBLE, R.id.textStateNotification, 0);

        @LayoutRes
        private final int layoutResId;
        private final int extensionHideType;
        @IdRes
        private final int notificationTextId;
        @IdRes
        private final int typeIconId;

        Style(@LayoutRes int layoutResId, int extensionHideType, @IdRes int notificationTextId, @IdRes int typeIconId) {
            this.layoutResId = layoutResId;
            this.extensionHideType = extensionHideType;
            this.notificationTextId = notificationTextId;
            this.typeIconId = typeIconId;
        }
    }

    /**
     * Style
     */
    private final Style style;

    /**
     * Cache
     */
    private final DrawableCache cache;

    /**
     * State
     */
    @Nullable
    private DocumentEntry documentEntry;

    /**
     * Loader
     */
    @Nullable
    private ImageLoader<DocumentEntry.PreviewDownloader> loader;

    /**
     * Views
     */
    @Nullable
    private TextView textName;
    @Nullable
    private TextView textExtension;
    @Nullable
    private ImageView imagePreview;
    @Nullable
    private ProgressContainerView progressView;
    @Nullable
    private TextView progressText;
    @Nullable
    private TextView stateNotificationText;
    @Nullable
    private View stateNotificationView;
    @Nullable
    private View typeImageView;

    public DocumentView(Context context) {
        this(context, Style.ROW, new LruDrawableCache());
    }

    public DocumentView(Context context, Style style, DrawableCache cache) {
        super(context);
        this.style = style;
        // A cache passed in can be shared between views. The one-argument constructor gives each
        // view its own new LruDrawableCache.
        this.cache = cache;

        LayoutInflater.from(context).inflate(style.layoutResId, this);

        textName = (TextView) findViewById(R.id.textFileName);
        textExtension = (TextView) findViewById(R.id.textFileExtension);
        imagePreview = (ImageView) findViewById(R.id.imageFilePreview);
        if (imagePreview != null) {
            imagePreview.addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view,
                                           int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // the loader needs the measured preview width
                    if (loader == null) {
                        // createImageLoader returns null while the width is 0, so this retries on
                        // every layout until a width exists, then stops.
                        loader = createImageLoader();
                        // setEntry must have been called before the preview first lays out with a
                        // nonzero width, because documentEntry is read here.
                        setPreview(documentEntry.getType(), documentEntry.getPreviewDownloader());
                    }
                }
            });
        }

        progressView = (ProgressContainerView) findViewById(R.id.containerProgress);
        progressText = (TextView) findViewById(R.id.textProgressText);
        // In ROW, the notification text and stateNotificationView are the same
        // textUnsupportedFormat view. CELL writes its text to textStateNotification instead.
        stateNotificationText = (TextView) findViewById(style.notificationTextId);
        stateNotificationView = findViewById(R.id.textUnsupportedFormat);

        // An id of 0 means this style has no type icon, so it stays null.
        typeImageView = style.typeIconId == 0 ? null : findViewById(style.typeIconId);
    }

    public void setEntry(DocumentEntry entry) {
        // The entry is stored first, because the layout listener and onResultDelivered read it
        // later.
        this.documentEntry = entry;

        setFileName(entry.getName());
        setFileExtension(entry.getExtension());
        setProgress(entry.getProgressDescriptor());
        setPreview(entry.getType(), entry.getPreviewDownloader());
    }

    private void setFileName(String fileName) {
        if (textName != null) {
            textName.setText(fileName);
        }
    }

    private void setFileExtension(String fileExtension) {
        if (textExtension != null) {
            if (!Strings.isNullOrEmpty(fileExtension)) {
                textExtension.setVisibility(View.VISIBLE);
                textExtension.setText(fileExtension.toUpperCase());
            } else {
                // The style decides whether an empty extension keeps its space (INVISIBLE) or
                // stays visible with blank text.
                textExtension.setVisibility(style.extensionHideType);
                textExtension.setText("");
            }
        }
    }

    /**
     * Each call first resets the preview to a placeholder, using the type's ordinal as the
     * drawable level, and aborts any load still pending for this image view.
     */
    private void setPreview(DocumentEntry.Type type, DocumentEntry.PreviewDownloader previewDownloader) {
        if (imagePreview != null) {
            imagePreview.setScaleType(ImageView.ScaleType.CENTER);
            imagePreview.setImageResource(getResources().getBoolean(R.bool.isPhone) ? R.drawable.list_nl_no_document_card : R.drawable.list_no_document_card);
            imagePreview.setImageLevel(type.ordinal());
            if (loader != null) {
                loader.abortLoading(imagePreview);
            }

            if (previewDownloader != null) {
                final Drawable drawable = cache.findDrawable(previewDownloader.getToken());
                // A cache hit is shown at once and cropped. On a miss, a load is requested only if
                // the loader exists; otherwise the layout listener calls this again once the
                // loader is built.
                if (drawable != null) {
                    imagePreview.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imagePreview.setImageDrawable(drawable);
                } else if (loader != null) {
                    loader.requestLoad(imagePreview, previewDownloader, this);
                }
            }
        }

        if (typeImageView != null) {
            final Drawable background = typeImageView.getBackground();
            if (background != null) {
                // The type also sets the level of the icon's background, so a level-aware drawable
                // can show the type.
                background.setLevel(type.ordinal());
            }
        }
    }

    private void setProgress(DocumentEntry.ProgressDescriptor progressDescriptor) {
        // A null descriptor hides both texts. A negative progress means a state with no
        // percentage, shown as notification text. Zero or more is shown as progress.
        if (progressDescriptor == null) {
            showNotificationText(null);
            showProgressText(null);
        } else if (progressDescriptor.getProgress() < 0) {
            showNotificationText(progressDescriptor.getName(getContext()));
            showProgressText(null);
        } else {
            showNotificationText(null);
            showProgressText(getProgressString(progressDescriptor));
        }
    }

    private String getProgressString(DocumentEntry.ProgressDescriptor progress) {
        // For example, progress 0.425 rounds to 43, giving the name followed by "43%". Without
        // available progress, the name is followed by "...".
        return progress.isProgressAvailable()
                ? String.format("%s %d%%", progress.getName(getContext()), Math.round(progress.getProgress() * 100f))
                : String.format("%s...", progress.getName(getContext()));
    }

    /**
     * Null or empty hides the notification view but leaves its previous text in place.
     */
    public void showNotificationText(String notificationText) {
        if (stateNotificationView != null) {
            stateNotificationView.setVisibility(Strings.isNullOrEmpty(notificationText) ? View.GONE : View.VISIBLE);
        }
        if (stateNotificationText != null && !Strings.isNullOrEmpty(notificationText)) {
            stateNotificationText.setText(notificationText);
        }
    }

    /**
     * The progress container's state follows whether any text is given.
     */
    private void showProgressText(String progressText) {
        final boolean isProgress = !Strings.isNullOrEmpty(progressText);
        if (this.progressText != null) {
            this.progressText.setVisibility(isProgress ? View.VISIBLE : View.GONE);
            this.progressText.setText(progressText);
        }
        if (progressView != null) {
            progressView.setProgress(isProgress);
        }
    }

    /***************************************************************************
     * Image loader listener
     ***************************************************************************/

    @Override
    public void onResultDelivered(Drawable resultDrawable) {
        // The result is cached under the token of the entry held now, and only when the token is
        // non-empty.
        final DocumentEntry.PreviewDownloader previewDownloader = documentEntry.getPreviewDownloader();
        if (previewDownloader != null && !Strings.isNullOrEmpty(previewDownloader.getToken())) {
            cache.putDrawable(previewDownloader.getToken(), resultDrawable);
        }
        if (imagePreview != null) {
            // Loaded previews are cropped to fill, like cache hits.
            imagePreview.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    @Override
    public void onError() {
    }

    /**
     * Updates entry
     */
    public void update() {
        // Re-applies the stored entry to refresh the views; it does nothing before the first
        // setEntry.
        if (documentEntry != null) {
            setEntry(documentEntry);
        }
    }

    private ImageLoader createImageLoader() {
        // Returns null while the preview is missing or not yet measured. The width sizes the
        // preview loader.
        return imagePreview == null || imagePreview.getWidth() == 0
                ? null
                : new DocumentPreviewLoader(getContext(), imagePreview.getWidth());
    }
}
