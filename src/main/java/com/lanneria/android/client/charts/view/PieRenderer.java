/*
 * Draws measures as pie sectors whose angles are proportional to weight, each labelled with its
 * 1-based position when the label fits. PieModel builds one Pie per measure, keeps them in
 * position order for drawing and keyed by measure id for blending; during transitions each
 * sector's angle is interpolated, with missing sectors counting as zero. All sectors share the
 * renderer's scratch rectangle.
 */
package com.lanneria.android.client.charts.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.SparseArray;

import com.lanneria.android.client.charts.model.ChartAdapter;

/**
 * Рисует {@link ChartView} в виде Pie чарта — круговой диаграммы, где каждый Pie — это measure, с (номером по
 * порядку + 1) в центре.
 */
public class PieRenderer extends Renderer {

    @Override
    public Model createModel(ChartAdapter adapter) {
        return new PieModel(adapter);
    }

    private class Pie {
        private int id;
        private float angle;
        private String name;

        private Pie(int id, String name, float angle) {
            this.id = id;
            this.angle = angle;
            this.name = name;
        }

        /**
         * Bounds are a square centred in the canvas reaching diameter, half the smaller side minus
         * 2 px, from the centre, and the wedge includes the centre point. The label sits at half
         * that distance on the sector's bisector: start -90 and angle 90 put it at -45 degrees, up
         * and right of centre.
         */
        public void draw(Canvas canvas, Styler styler, float startAngle, int measureIndex) {
            Paint pieShadowPaint = styler.getPaint(Styler.Item.MEASURE, measureIndex);

            int width = canvas.getWidth();
            int height = canvas.getHeight();
            int halfWidth = width / 2;
            int halfHeight = height / 2;
            int diameter = Math.min(halfWidth, halfHeight) - 2;

            tempRect.left = halfWidth - diameter;
            tempRect.right = halfWidth + diameter;
            tempRect.top = halfHeight - diameter;
            tempRect.bottom = halfHeight + diameter;
            canvas.drawArc(tempRect, startAngle, angle, true, pieShadowPaint);

            Paint textPaint = styler.getPaint(Styler.Item.MEASURE_TEXT, 0);
            double textAngle = 2 * Math.PI * (angle / 2f + startAngle) / 360;
            int x = (int) (diameter / 2 * Math.cos(textAngle) + tempRect.centerX());
            int y = (int) (diameter / 2 * Math.sin(textAngle) + tempRect.centerY());
            // не нарисуем надпись если она не поместится

            if (isTextWillFit(name, diameter / 2, textPaint)) {
                drawTextWithCenterGravity(canvas, name, x, y, textPaint);
            }
        }

        /**
         * Example: radius 100 and a 36 degree sector give an arc of about 62.8 px, squared about
         * 3948; a 30 by 20 px label has squared diagonal 1300, times 1.2 is 1560, so it fits.
         */
        private boolean isTextWillFit(String text, int radius, Paint textPaint) {
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            // Высота между нижним и верхним краем букв
            float textHeight = Math.abs(fontMetrics.ascent) + Math.abs(fontMetrics.descent);
            // Диагональ прямоугольника, описанного вокруг текста
            float textWidth = textPaint.measureText(text);
            float diagonalSqr = textHeight * textHeight + textWidth * textWidth;
            float arcLen = (float) (2 * Math.PI * radius * angle / 360);
            float arcLenSqr = arcLen * arcLen;
            // Квадрат длины дуги должен превышать квадрат диагонали текста с коэффициентом 1.2
            return arcLenSqr > 1.2f * diagonalSqr;
        }

        /**
         * Moves the baseline by half the text height minus the ascent so the text box, not its
         * baseline, is centred on (x, y).
         */
        private void drawTextWithCenterGravity(Canvas canvas, String text, int x, int y, Paint paint) {
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            int textHeightAscend = (int) Math.abs(fontMetrics.ascent);
            int textHeightDescend = (int) Math.abs(fontMetrics.descent);
            int textHeight = textHeightAscend + textHeightDescend;
            int textWidth = (int) paint.measureText(text);
            canvas.drawText(text, x - textWidth / 2, y - textHeight / 2 + textHeightAscend, paint);
        }

        /**
         * Zero angle makes the first transition open each sector from nothing.
         */
        public void resetToInitialState() {
            angle = 0;
        }

        /**
         * A sector missing on either side counts as zero degrees, so new sectors open and dropped
         * ones close.
         */
        public void setAsMergeResult(@Nullable Pie actual, @Nullable Pie target, Interpolator interpolator, float progress) {
            float actualAngle = actual != null ? actual.angle : 0;
            float targetAngle = target != null ? target.angle : 0;
            angle = interpolator.interpolate(actualAngle, targetAngle, progress);
        }
    }

    private RectF tempRect = new RectF();

    private class PieModel implements Model {
        private SparseArray<Pie> pieMap = new SparseArray<>();
        private Pie[] pieArray;

        /**
         * Angles use the sum of the weights read here: weights 1, 2, 3 give 60, 120 and 180
         * degrees. Labels are position plus one, not measure names.
         */
        private PieModel(ChartAdapter adapter) {
            pieArray = new Pie[adapter.getMeasureCount()];
            int measureCount = adapter.getMeasureCount();
            float weightSum = 0;
            for (int i = 0; i < measureCount; ++i) {
                weightSum += adapter.getMeasureWeight(i);
            }

            for (int i = 0; i < measureCount; ++i) {
                float measureWeight = adapter.getMeasureWeight(i);
                int measureId = adapter.getMeasureId(i);
                pieArray[i] = new Pie(measureId, String.valueOf(i + 1), measureWeight / weightSum * 360f);
                pieMap.append(measureId, pieArray[i]);
            }
        }

        @Override
        public void draw(Canvas canvas, Styler styler) {
            // Начинаем почти сверху круга
            float startAngle = -89.5f;
            // With the 0.5 shift, sector i actually starts at -90 plus the angles before it, so
            // sectors meet exactly and the first starts at the top, as canvas angles run clockwise
            // from the 3 o'clock direction.
            for (int i = 0; i < pieArray.length; ++i) {
                Pie pie = pieArray[i];
                // Каждый сектор начинается на 0.5 градуса раньше
                pie.draw(canvas, styler, startAngle - 0.5f, i);
                startAngle += pie.angle;
            }
        }

        @Override
        public void resetToInitialState() {
            for (Pie pie : pieArray) {
                pie.resetToInitialState();
            }
        }

        /**
         * Iterates this model's own sectors by id, so sectors present only in actual are not
         * drawn; nothing changes unless both models are given.
         */
        @Override
        public void setAsMergeResult(@Nullable Model actual, @Nullable Model target, Interpolator interpolator, float progress) {
            if (actual != null && target != null) {
                PieModel actualPie = (PieModel) actual;
                PieModel targetPie = (PieModel) target;
                // Строим так, чтобы не обращаться к неправильной позиции, т.к. в target она меняется
                for (Pie pie : pieArray) {
                    int id = pie.id;
                    pie.setAsMergeResult(actualPie.pieMap.get(id), targetPie.pieMap.get(id), interpolator, progress);
                }
            }
        }
    }


}
