/*
 * Android view that shows a chart by tying a ChartAdapter to a Renderer and a Styler. Setting the
 * adapter or renderer, or a change notice from the adapter, makes the renderer sync to the data
 * and starts a redraw loop that runs until the renderer's transition finishes; onDraw draws only
 * when all three are set.
 */
package com.lanneria.android.client.charts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.lanneria.android.client.charts.model.ChartAdapter;
import com.lanneria.android.client.charts.model.ChartModelChangeListener;

public class ChartView extends View implements ChartModelChangeListener {

    @Nullable
    private ChartAdapter adapter;
    @Nullable
    private Renderer renderer;
    @Nullable
    private Styler styler;

    private final Handler handler = new Handler();

    public ChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Clears the skip-drawing flag so onDraw is called.
        setWillNotDraw(false);

    }

    public ChartView(Context context) {
        this(context, null, 0);
    }

    public ChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (renderer != null && adapter != null && styler != null) {
            renderer.draw(canvas, styler);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Takes the full size offered by both specs whatever their mode, so wrap_content fills the
        // available space.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        this.setMeasuredDimension(width, height);
    }

    private void invalidateNextTime() {
        // Перерисовываем в каждом кадре, пока анимация renderer-а не завершится
        handler.post(invalidateRunnable);
    }

    /**
     * Invalidates once per main-loop turn while progress is below 1; the last run still
     * invalidates, so the frame at progress 1 is drawn too.
     */
    private Runnable invalidateRunnable = new Runnable() {
        @Override
        public void run() {
            if (renderer != null) {
                float progress = renderer.getTransitionProgress();
                ChartView.this.invalidate();
                if (progress < 1) {
                    handler.post(this);
                }
            }
        }
    };

    /**
     * Устанавливает адаптер, при необходимости происходит синхронизация.
     */
    public void setAdapter(@Nullable ChartAdapter adapter) {
        // Detaches from the old adapter so its later changes no longer reach this view.
        if (this.adapter != null) {
            this.adapter.setListener(null);
        }

        this.adapter = adapter;

        if (this.adapter != null) {
            this.adapter.setListener(this);
            if (renderer != null) {
                renderer.sync(this.adapter);
            }
        }

        invalidateNextTime();
    }

    /**
     * Ignored until both renderer and adapter are set; whichever setter completes the pair
     * performs the sync.
     */
    @Override
    public void onChartModelChanged() {
        if (renderer != null && adapter != null) {
            renderer.sync(this.adapter);
            invalidateNextTime();
        }
    }

    /**
     * Устанавливает рендерер, при необходимости происходит синхронизация.
     */
    public void setRenderer(@Nullable Renderer renderer) {
        // A new renderer syncs at once, so its transition starts from its own initial state.
        this.renderer = renderer;

        if (adapter != null && this.renderer != null) {
            this.renderer.sync(this.adapter);
        }

        invalidateNextTime();
    }

    public void setStyler(@Nullable Styler styler) {
        this.styler = styler;
        invalidateNextTime();
    }

    @Nullable
    public Renderer getRenderer() {
        return renderer;
    }
}
