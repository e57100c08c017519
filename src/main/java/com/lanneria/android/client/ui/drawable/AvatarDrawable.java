/*
 * Builds a square avatar bitmap once, in the constructor, and afterwards only paints that bitmap.
 * The source image, or a bundled placeholder when none is given, is center-cropped to size by
 * size, cut to the shape of a mask image, and may get a border image drawn over it. All of this is
 * drawn onto one bitmap, and draw copies that bitmap to the canvas origin.
 */
package com.lanneria.android.client.ui.drawable;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import com.lanneria.android.client.R;

public class AvatarDrawable extends Drawable {

	private Bitmap actualBitmap;

	private Paint paint;

	public AvatarDrawable(Context context, int overlayBorderId, int size) {
		this(context, overlayBorderId, size, loadScaledBitmap(context.getResources(), R.drawable.ic_no_avatar, size));
	}

	public AvatarDrawable(Context context, int overlayBorderId, int size, Bitmap bitmap) {
		// Cropping returns a new mutable bitmap of exactly the mask's size, so the canvas below
		// draws on that copy and never on the caller's bitmap.
		actualBitmap = scaleCenterCrop(bitmap, size, size);

		paint = new Paint();
		paint.setAntiAlias(true);

		Canvas canvas = new Canvas(actualBitmap);

		Bitmap overlayShapeBitmap = loadScaledBitmap(context.getResources(), R.drawable.ic_avatar_overlay_mask, size);
		Paint overlayShapePaint = new Paint();
		overlayShapePaint.setAntiAlias(true);
		// DST_IN keeps avatar pixels only where the mask is opaque, scaled by the mask's alpha, so
		// areas that are transparent in the mask become transparent in the avatar.
		overlayShapePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawBitmap(overlayShapeBitmap, 0, 0, overlayShapePaint);
		overlayShapeBitmap.recycle();

		// A border id of 0 means no border; any other id is drawn over the already masked avatar
		// with normal blending.
		if (overlayBorderId != 0) {
			Bitmap overlayBorderBitmap = loadScaledBitmap(context.getResources(), overlayBorderId, size);
			canvas.drawBitmap(overlayBorderBitmap, 0, 0, paint);
			overlayBorderBitmap.recycle();
		}

		setBounds(0, 0, size, size);
	}

	@Override
	public Callback getCallback() {
		return null;
	}

	@Override
    public void draw(@NonNull Canvas canvas) {
		canvas.drawBitmap(actualBitmap, 0, 0, paint);
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	@Override
	public int getOpacity() {
		// Translucent because the masked-off corners are transparent.
		return PixelFormat.TRANSLUCENT;
	}

	private static Bitmap loadScaledBitmap(Resources res, int bitmapResId, int bounds) {
		Bitmap bitmap = BitmapFactory.decodeResource(res, bitmapResId);
		Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, bounds, bounds, true);
		return scaledBitmap;
	}

	private static Bitmap scaleCenterCrop(Bitmap source, int newHeight, int newWidth) {
		int sourceWidth = source.getWidth();
		int sourceHeight = source.getHeight();
		Bitmap.Config sourceConfig = source.getConfig();

		float xScale = (float) newWidth / sourceWidth;
		float yScale = (float) newHeight / sourceHeight;
		// Using the larger scale makes the image cover the whole target, and the overflow is
		// cropped evenly. Example: a 200x100 source into 50x50 gives scales 0.25 and 0.5, so scale
		// 0.5 and a 100x50 image with left -25 and top 0, which drops 25 pixels from each side.
		float scale = Math.max(xScale, yScale);

		float scaledWidth = scale * sourceWidth;
		float scaledHeight = scale * sourceHeight;
		float left = (newWidth - scaledWidth) / 2;
		float top = (newHeight - scaledHeight) / 2;

		RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);

		Paint paint = new Paint();
		paint.setAntiAlias(true);

		Bitmap dest = Bitmap.createBitmap(newWidth, newHeight, sourceConfig);
		Canvas canvas = new Canvas(dest);
		canvas.drawBitmap(source, null, targetRect, paint);
		return dest;
	}
}
