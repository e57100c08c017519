/*
 * Draws measures as vertical bars with a percentage Y axis and a numbered X axis. InnerModel turns
 * adapter weights into bars placed in fractions of the plot area and holds an Axis built from the
 * same adapter; drawing converts those fractions to pixels from the current clip bounds. During
 * transitions the base Renderer asks a scratch InnerModel to blend two others bar by bar, matched
 * by measure id, and the axis likewise. Both model types share the renderer's scratch rectangles,
 * so drawing must stay on one thread.
 */
package com.lanneria.android.client.charts.view;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;

import com.lanneria.android.client.charts.model.ChartAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Рисует {@link ChartView} в виде столбчатой диаграммы, с осью Y, которая равна 100% по самому высокому столбцу,
 * и осью X, которая показывает номер каждого измерения.
 */
public class BarRenderer extends Renderer {

    public BarRenderer() {
    }

    @Override
    public Model createModel(ChartAdapter adapter) {
        return new InnerModel(adapter);
    }

    /**
     * Bar geometry in plot-relative units: x and width are fractions of plot width, height is a
     * fraction of plot height where 1 is the heaviest measure.
     */
    private static class Bar {
        private int id;
        private float relativeHeight;
        private float relativeX;
        private float relativeWidth;

        public Bar(int id, float relativeX, float relativeWidth, float relativeHeight) {
            this.relativeHeight = relativeHeight;
            this.relativeX = relativeX;
            this.relativeWidth = relativeWidth;
            this.id = id;
        }

        /**
         * A bar only in target grows from zero height in its target slot, one only in actual
         * shrinks to zero in its old slot, and null on both sides throws.
         */
        private void setAsMergeResult(@Nullable Bar actual, @Nullable Bar target, Interpolator interpolator, float progress) {
            if (actual != null && target != null) {
                relativeHeight = interpolator.interpolate(actual.relativeHeight, target.relativeHeight, progress);
                relativeX = interpolator.interpolate(actual.relativeX, target.relativeX, progress);
                relativeWidth = interpolator.interpolate(actual.relativeWidth, target.relativeWidth, progress);
            } else if (actual == null && target != null) {
                relativeHeight = interpolator.interpolate(0, target.relativeHeight, progress);
                relativeX = target.relativeX;
                relativeWidth = target.relativeWidth;
            } else if (actual != null) {
                relativeHeight = interpolator.interpolate(actual.relativeHeight, 0, progress);
                relativeX = actual.relativeX;
                relativeWidth = actual.relativeWidth;
            } else {
                throw new NullPointerException("No way!");
            }
        }
    }

    private class InnerModel implements Model {

        /**
         * Keyed by measure id so a bar finds its counterpart when blending even if its position
         * changed; with duplicate ids the later measure keeps the entry.
         */
        @SuppressLint("UseSparseArrays")
        private Map<Integer, Bar> barsMap = new HashMap<>(); // не отсортированно, отсортированно в barsArray
        private Bar[] barsArray; // отсортированно по позиции
        private Axis axis;

        /**
         * Gives each measure an equal slot and centres a bar covering 55% of it, leaving 22.5% on
         * each side. For 4 measures the slot is 0.25, so the bar at index 1 starts at 0.25 +
         * 0.05625 = 0.30625 and is 0.1375 wide. Height is weight divided by the maximum weight.
         */
        private InnerModel(ChartAdapter adapter) {
            int measureCount = adapter.getMeasureCount();
            float maximumWeight = adapter.getMaximumWeight();
            barsArray = new Bar[measureCount];

            for (int i = 0; i < measureCount; ++i) {
                float blockWidth = 1f / measureCount;
                float start = i * blockWidth + blockWidth * 0.225f;
                float width = blockWidth * 0.55f;
                Bar bar = new Bar(adapter.getMeasureId(i), start, width, adapter.getMeasureWeight(i) / maximumWeight);
                barsArray[i] = bar;
                barsMap.put(bar.id, bar);
            }

            axis = new Axis(adapter);
        }

        @Override
        public void draw(Canvas canvas, Styler styler) {
            // Bars are clipped to the plot area, right of the Y labels and axisHeight in from top
            // and bottom, with the origin moved to its corner so drawBar works in plot-local
            // pixels.
            canvas.save();
            int axisWidth = axis.getWidth(styler);
            int axisHeight = axis.getHeight(styler);
            canvas.clipRect(axisWidth, axisHeight, canvas.getWidth(), canvas.getHeight() - axisHeight);
            canvas.translate(axisWidth, axisHeight);
            for (int i = 0; i < barsArray.length; ++i) {
                Bar bar = barsArray[i];
                drawBar(canvas, bar, styler, i);
            }
            canvas.restore();

            // The axis is drawn without that clip, shifted down by axisHeight so its lines match
            // the plot's top and bottom.
            canvas.save();
            canvas.translate(0, axisHeight);
            axis.draw(canvas, styler);
            canvas.restore();
        }

        /**
         * Takes the plot size from the clip bounds set in draw, so it depends on that clip and
         * translation.
         */
        private void drawBar(Canvas canvas, Bar bar, Styler styler, int index) {
            canvas.getClipBounds(tempRect);
            int cornerSize = styler.getSize(Styler.Item.MEASURE_CORNER_SIZE);
            int width = tempRect.width();
            int height = tempRect.height();
            float left = bar.relativeX * width;
            float top = (1 - bar.relativeHeight) * height;
            float right = (bar.relativeX + bar.relativeWidth) * width;
            // The bottom reaches cornerSize past the plot, so the lower rounded corners are
            // clipped away and only the top corners look rounded.
            float bottom = height + cornerSize;

            float maxColumnWidth = styler.getSize(Styler.Item.MEASURE_MAX_WIDTH);
            // Trims both sides equally to respect MEASURE_MAX_WIDTH, keeping the bar centred: a
            // 100 px bar with a 60 px cap loses 20 px per side.
            if (right - left > maxColumnWidth) {
                float substitution = (right - left - maxColumnWidth) / 2;
                left += substitution;
                right -= substitution;
            }

            tempRectF.set(left, top, right, bottom);
            canvas.drawRoundRect(tempRectF, cornerSize, cornerSize, styler.getPaint(Styler.Item.MEASURE, index));
        }

        private Bar getBar(int id) {
            return barsMap.get(id);
        }

        /**
         * Zero heights make the first transition grow bars up from the baseline.
         */
        @Override
        public void resetToInitialState() {
            for (Bar bar : barsArray) {
                bar.relativeHeight = 0;
            }
            axis.resetToInitialState();
        }

        /**
         * Iterates this model's own bars, so measures present only in actual are not drawn during
         * the blend; nothing changes unless both models are given.
         */
        @Override
        public void setAsMergeResult(@Nullable Model actual, @Nullable Model target, Interpolator interpolator, float progress) {
            if (actual != null && target != null) {
                InnerModel actualMerge = (InnerModel) actual;
                InnerModel targetMerge = (InnerModel) target;
                // Строим так, чтобы не обращаться к неправильной позиции, т.к. в target она меняется
                for (Bar bar : barsArray) {
                    bar.setAsMergeResult(actualMerge.getBar(bar.id), targetMerge.getBar(bar.id), interpolator, progress);
                }
                axis.setAsMergeResult(actualMerge.axis, targetMerge.axis, interpolator, progress);
            }
        }

    }

    /**
     * Scratch rectangles shared by every model of this renderer and overwritten on each bar and
     * axis draw.
     */
    private Rect tempRect = new Rect();
    private RectF tempRectF = new RectF();

    private class Axis implements Model {
        private String[] values = new String[6];
        private float relativeWidth;
        private float relativeHeight;
        private String[] names;

        /**
         * relativeWidth starts as the measure count, the number of X slots. Labels run from 0 to
         * the maximum weight times 100 in five equal steps: a maximum of 0.8 gives 0%, 16%, 32%,
         * 48%, 64%, 80%.
         */
        private Axis(ChartAdapter adapter) {
            relativeWidth = adapter.getMeasureCount();
            relativeHeight = adapter.getMaximumWeight();
            names = new String[adapter.getMeasureCount()];

            for (int i = 0; i < names.length; ++i) {
                names[i] = adapter.getMeasureName(i);
            }

            double valuesStep = relativeHeight / (values.length - 1);
            for (int i = 0; i < values.length; ++i) {
                long value = Math.round(i * valuesStep * 100);
                values[i] = value + "%";
            }
        }

        /**
         * Called with the origin moved down by axisHeight and no extra clip, so height is the
         * canvas height minus one axis height and height - selfHeight is the plot bottom.
         */
        @Override
        public void draw(Canvas canvas, Styler styler) {
            int selfHeight = getHeight(styler);
            int selfWidth = getWidth(styler);

            canvas.getClipBounds(tempRect);
            int width = tempRect.width();
            int height = tempRect.height() - selfHeight;

            Paint axisPaint = styler.getPaint(Styler.Item.AXIS, 0);
            // Pixel width of one X slot; because relativeWidth is interpolated, slot spacing
            // animates when the measure count changes.
            double step = (width - axisPaint.getStrokeWidth() - selfWidth) / (relativeWidth);
            canvas.drawLine(selfWidth, height - selfHeight,
                    width, height - selfHeight, axisPaint);
            canvas.drawLine(selfWidth + axisPaint.getStrokeWidth() / 2, 0, selfWidth + axisPaint.getStrokeWidth() / 2, height - selfHeight,
                    axisPaint);

            Paint textPaint = styler.getPaint(Styler.Item.AXIS_TEXT, 0);
            int axisMark = styler.getSize(Styler.Item.AXIS_MARK);
            // X
            for (int i = 0; i < names.length; ++i) {
                // Labels are 1-based positions, centred in each slot: with a 300 px span and 3
                // measures the step is 100, so "2" is centred 150 px right of the axis.
                String label = String.valueOf(i + 1);
                float labelWidth = textPaint.measureText(label);
                float startX = (int) (i * step + step / 2 - labelWidth / 2) + selfWidth;
                float yPosition = height - textPaint.getFontMetrics().descent + axisMark;
                canvas.drawText(label, startX, yPosition, textPaint);
            }

            // Y
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            // Five equal gaps between six ticks from plot top to bottom; labels are read in
            // reverse so the top tick shows the largest percentage.
            float hStep = (float)(height - selfHeight) / (values.length - 1);
            int textMargin = styler.getSize(Styler.Item.AXIS_TEXT);
            for (int i = 0; i < values.length; ++i) {
                String label = values[values.length - 1 - i];
                float labelWidth = textPaint.measureText(label);
                float labelHeight = Math.abs(fontMetrics.ascent) + Math.abs(fontMetrics.descent);
                float yLinePosition = i * hStep;
                // Each label ends textMargin plus axisMark left of the axis and is vertically
                // centred on its tick.
                float startX = selfWidth - labelWidth - textMargin - axisMark;
                float startY = i * hStep - labelHeight / 2 + Math.abs(fontMetrics.ascent);

                canvas.drawText(label, startX, startY, textPaint);
                canvas.drawLine(selfWidth - axisMark, yLinePosition, selfWidth + axisPaint.getStrokeWidth(), yLinePosition, axisPaint);
            }
        }

        @Override
        public void resetToInitialState() {
            relativeHeight = 1;
        }

        @Override
        public void setAsMergeResult(@Nullable Model actual, @Nullable Model target, Interpolator interpolator, float progress) {
            if (actual != null && target != null) {
                Axis actualAxis = (Axis) actual;
                Axis targetAxis = (Axis) target;
                relativeHeight = interpolator.interpolate(actualAxis.relativeHeight, targetAxis.relativeHeight, progress);
                relativeWidth = interpolator.interpolate(actualAxis.relativeWidth, targetAxis.relativeWidth, progress);
            }
        }

        /**
         * Room for the X labels: one text line plus the AXIS_TEXT margin and the tick length; also
         * the plot's top inset.
         */
        public int getHeight(Styler styler) {
            Paint paint = styler.getPaint(Styler.Item.AXIS_TEXT, 0);
            Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
            return Math.abs(fontMetricsInt.ascent) + Math.abs(fontMetricsInt.descent)
                    + styler.getSize(Styler.Item.AXIS_TEXT) + styler.getSize(Styler.Item.AXIS_MARK);
        }

        /**
         * Room for the Y labels: the widest label plus the same margin and tick length.
         */
        public int getWidth(Styler styler) {
            Paint paint = styler.getPaint(Styler.Item.AXIS_TEXT, 0);
            int maxW = 0;
            for (int i = 0; i < values.length; ++i) {
                maxW = Math.max(maxW, (int)paint.measureText(values[i]));
            }
            return styler.getSize(Styler.Item.AXIS_TEXT) + maxW + styler.getSize(Styler.Item.AXIS_MARK);
        }
    }

}
