/*
 * Base for chart renderers that turns adapter snapshots into models and animates between them.
 * sync records a timed transition and builds a target model plus a scratch model; each draw reads
 * the progress, blends actual and target into the scratch model while it is below 1, and at 1
 * promotes target to actual. sync must run before the first draw, since actualModel is only set
 * there.
 */
package com.lanneria.android.client.charts.view;

import android.graphics.Canvas;
import android.support.annotation.Nullable;

import com.lanneria.android.client.charts.model.ChartAdapter;

/**
 * Определяет, как рисовать {@link ChartView} по модели {@link ChartAdapter } {@link Styler}.
 */
public abstract class Renderer {

    /**
     * Реализации Model расчитывают все необходимые переменные, которые нужны, чтобы отрисовать кадр.
     */
    protected interface Model {

        void draw(Canvas canvas, Styler styler);

        void resetToInitialState();

        void setAsMergeResult(@Nullable Model actual, @Nullable Model target, Interpolator interpolator, float progress);

    }

    protected interface Interpolator {

        float interpolate(float first, float second, float progress);

    }

    /**
     * Smoothstep easing 3p² − 2p³: progress 0.25 becomes 0.15625 and 0.5 stays 0.5, so motion
     * starts and ends slowly.
     */
    private class HermiteInterpolator implements Interpolator {
        public float interpolate(float first, float second, float progress) {
            progress = -2 * progress * progress * progress + 3 * progress * progress;
            return (second - first) * progress + first;
        }
    }

    private static final long DEFAULT_TRANSITION_TIME_MS = 500;

    private Interpolator interpolator = new HermiteInterpolator();

    public Renderer() {
    }

    public abstract Model createModel(ChartAdapter adapter);

    private long transitionTimeMs = DEFAULT_TRANSITION_TIME_MS;
    private long transitionDelay;
    private long transitionStartTimeMs;
    private long transitionEndTimeMs;

    /**
     * Before the first sync the end time is 0, so progress is 1. During the delay it stays 0, then
     * rises linearly: with 500 ms total and 125 ms left it is 0.75.
     */
    public float getTransitionProgress() {
        float progress = 1;
        long time = System.currentTimeMillis();

        if (time < transitionEndTimeMs) {
            if (time <= transitionStartTimeMs) {
                progress = 0;
            } else {
                long timeFromEnd = transitionEndTimeMs - time;
                progress = 1 - (float) timeFromEnd / transitionTimeMs;
            }
        } // else progress = 1

        return progress;
    }

    /**
     * Read only by the next sync, which offsets the start time by it.
     */
    public void setTransitionDelayMs(long delayMs) {
        this.transitionDelay = delayMs;
    }

    private Model actualModel;
    private Model targetModel;
    private Model tempModel;

    /**
     * Рисует canvas, согласно styler-у, с учетом progress-а {@link #getTransitionProgress()}
     */
    public void draw(Canvas canvas, Styler styler) {
        float progress = getTransitionProgress();
        if (progress >= 1) {
            // нет анимации
            if (targetModel != null) {
                actualModel = targetModel;
                targetModel = null;
                tempModel = null;
            }
            actualModel.draw(canvas, styler);
        } else {
            // анимация
            tempModel.setAsMergeResult(actualModel, targetModel, interpolator, progress);
            tempModel.draw(canvas, styler);
        }
    }

    /**
     * Синхронизирует с adapter-ом, запуская соответствующую анимацию.
     */
    public void sync(ChartAdapter adapter) {
        // If a transition is still running, the current blend becomes the new starting point, so
        // the chart continues from what is on screen instead of jumping.
        float progress = getTransitionProgress();
        if (progress < 1) {
            tempModel.setAsMergeResult(actualModel, targetModel, interpolator, progress);
            actualModel = tempModel;
            tempModel = null;
        }

        transitionStartTimeMs = System.currentTimeMillis() + transitionDelay;
        transitionEndTimeMs = transitionStartTimeMs + transitionTimeMs;

        // The first sync starts from the model's initial state: zero-height bars or zero-angle
        // sectors in the shown renderers.
        if (actualModel == null) {
            actualModel = createModel(adapter);
            actualModel.resetToInitialState();
        }
        targetModel = createModel(adapter);

        // Scratch model with the target's measures, overwritten on every animated frame.
        tempModel = createModel(adapter);
    }

}
