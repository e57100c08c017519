/*
 * A loading indicator made of two hexagon images rotating in opposite directions inside a
 * container that shrinks to fit its height, plus an optional caption. The constructor inflates the
 * layout, starts both animations, hooks the container's layout changes to updateScale and hides
 * the caption until setText gives it text.
 */
package com.lanneria.android.client.ui.view;

import android.content.Context;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanneria.android.client.R;

public class HexagonLoadingView extends FrameLayout {

    private ImageView bigHexagonView;
    private ImageView smallHexagonView;
    private ImageView imageView;
    private View containerImages;
    private TextView textCaption;


    public HexagonLoadingView(Context context) {
        this(context, null);
    }

    public HexagonLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HexagonLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_hexagon_loading, this);
        final Animation cvAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_rotate_cv);
        final Animation ccvAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_rotate_ccv);
        bigHexagonView = (ImageView) findViewById(R.id.imageHexagonBig);
        smallHexagonView = (ImageView) findViewById(R.id.imageHexagonSmall);
        imageView = (ImageView) findViewById(R.id.imageLogo);
        // Neither animation starts unless both of them loaded.
        if (cvAnimation != null && ccvAnimation != null) {
            //Rotate the hexagons in opposite directions
            bigHexagonView.startAnimation(cvAnimation);
            smallHexagonView.startAnimation(ccvAnimation);
        }
        containerImages = findViewById(R.id.containerImages);
        if (containerImages != null) {
            // Every layout change of the container recomputes its scale, so the hexagons follow
            // its current height.
            containerImages.addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(final View v, final int left, final int top, final int right, final int bottom, final int oldLeft, final int oldTop, final int oldRight, final int oldBottom) {
                    updateScale();
                }
            });
        }
        textCaption = (TextView) findViewById(R.id.textCaption);
        setText(null);
    }

    private void updateScale() {
        // The big hexagon's drawable height is the size the images need. The container is scaled
        // by its own height over that, only ever down: a 150 px container with a 200 px drawable
        // gives 0.75, and a 300 px one stays at 1.
        final float minHeight = bigHexagonView.getDrawable().getIntrinsicHeight();
        float scale = Math.min(1, containerImages.getHeight() / minHeight);
        containerImages.setScaleX(scale);
        containerImages.setScaleY(scale);
    }

    public void setText(final String text) {
        // null hides the caption instead of showing empty text.
        if (text == null) {
            textCaption.setVisibility(GONE);
        } else {
            textCaption.setVisibility(VISIBLE);
            textCaption.setText(text);
        }
    }

    public void setText(@StringRes final int resId) {
        // Ids of zero or below count as no caption and hide it.
        if (resId <= 0) {
            textCaption.setVisibility(GONE);
        } else {
            textCaption.setVisibility(VISIBLE);
            textCaption.setText(resId);
        }
    }
}
