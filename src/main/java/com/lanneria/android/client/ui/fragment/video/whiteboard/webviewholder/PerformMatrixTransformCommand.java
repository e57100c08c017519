package com.lanneria.android.client.ui.fragment.video.whiteboard.webviewholder;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.webkit.WebView;

import java.util.Locale;

/**
 * Command used to perform a full transformation of web-view content.
 *
 * The command is built for matrix of current transformations, source (or image) representation rectangle
 * and pixel density.
 */
class PerformMatrixTransformCommand extends WebViewCommand {

    /**
     * Bounds on the overall scale; the lower bound is raised further so the content can never
     * shrink below fitting the view.
     */
    private static final float MIN_SCALE = 0.25f;
    private static final float MAX_SCALE = 4f;

    // params used to perform edge rules for limiting of transformation
    private RectF contentRect;
    private Matrix matrix;
    private float pixelsInDip;

    /**
     * Prepares command to perform a transformation on WebView content.
     * @param transitiveMatrix pre-calculated matrix that contains some transformation. Not null.
     * @param sourceRect source or rotated working area of whiteboard for which transformation was built.
     *                   Not null.
     * @param pixelsInDip used for recalculation of transformations from pixels to dip.
     */
    public PerformMatrixTransformCommand(Matrix transitiveMatrix, RectF sourceRect, float pixelsInDip) {
        super(ExecutionScope.WEB_VIEW_CONTENT);

        this.pixelsInDip = pixelsInDip;
        // Copied so later adjustments, including the dip conversion, never change the caller's
        // matrix.
        this.matrix = new Matrix(transitiveMatrix);
        this.contentRect = sourceRect;
    }

    @Override
    public void execute(@NonNull WebView webView, @NonNull WebViewMetainfo metainfo) {
        final RectF viewRect = new RectF(0, 0, webView.getWidth(), webView.getHeight());

         // Scale is limited before translation, because the centring and edge shifts depend on the
         // final content size.
         makeScaleAndTranslateAdjustments(matrix, viewRect, contentRect);

        metainfo.notifyEdgeRulesApplied(matrix);

        applyTransformToWebView(webView, metainfo);

        metainfo.notifyTransformationAppliedToWebView(matrix);
    }

    private void applyTransformToWebView(WebView webView, final WebViewMetainfo metainfo) {
        // This also rescales the matrix to dip in place, so the later notify call receives the dip
        // matrix, not the pixel one.
        float[] abcdef = getAbcdefFromTransformMatrix(matrix);

        final PerformJavascriptCommand javascriptTransformationCommand =
                new PerformJavascriptCommand(String.format(
                        Locale.US,
                        "setTransform('matrix(%f, %f, %f, %f, %f, %f)')",
                        abcdef[0], abcdef[1], abcdef[2], abcdef[3], abcdef[4], abcdef[5]));

        javascriptTransformationCommand.execute(webView, metainfo);
    }

    /**
     * Convert matrix to simpler representation supported by JavaScript
     *
     * @param matrix transformation to represent as 2D matrix
     * @return length 6 array of representing 2D matrix in format [a, b, c, d, e, f]
     */
    private float[] getAbcdefFromTransformMatrix(Matrix matrix) {
        final float[] tempArray = new float[9];
        final float[] abcdefArray = new float[6];

        // Converts to dip; with pixelsInDip 2, a 400px translation becomes 200.
        matrix.postScale(1f / pixelsInDip, 1f / pixelsInDip);

        matrix.getValues(tempArray);

        // Android stores the matrix row by row, while CSS matrix(a,b,c,d,e,f) wants the columns:
        // scaleX, skewY, skewX, scaleY, transX, transY.
        abcdefArray[0] = tempArray[0];
        abcdefArray[1] = tempArray[3];
        abcdefArray[2] = tempArray[1];
        abcdefArray[3] = tempArray[4];
        abcdefArray[4] = tempArray[2];
        abcdefArray[5] = tempArray[5];

        return abcdefArray;
    }

    private void makeScaleAndTranslateAdjustments(Matrix matrix, RectF windowRect, RectF webViewContentRect) {
        makeScaleAdjustments(matrix, windowRect, webViewContentRect);
        makeTranslateAdjustments(matrix, windowRect, webViewContentRect);
    }

    private void makeScaleAdjustments(Matrix matrix, RectF windowRect, RectF webViewContentRect) {
        float currentContextScaleFactor;

        // calculate real scale of global context
        currentContextScaleFactor = matrix.mapRadius(1f);;

        // The scale that fits the content into the view; a 1000x500 view with 500x500 content
        // gives 1, as height limits.
        float minimumScaleFactor = Math.max(MIN_SCALE, computeMinimumScaleFactor(windowRect, webViewContentRect));

        float scaleCorrectionFactor;
        if (currentContextScaleFactor > MAX_SCALE) {
            scaleCorrectionFactor = MAX_SCALE / currentContextScaleFactor;
            matrix.postScale(scaleCorrectionFactor, scaleCorrectionFactor);
        } else if (currentContextScaleFactor < minimumScaleFactor) {
            scaleCorrectionFactor = minimumScaleFactor / currentContextScaleFactor;
            matrix.postScale(scaleCorrectionFactor, scaleCorrectionFactor);
        }
    }

    private float computeMinimumScaleFactor(RectF windowRect, RectF webViewContentRect) {
        float minimumScaleFactor;
        // An unmeasured view has zero size, so the plain minimum is used to avoid dividing by
        // zero.
        if (windowRect.height() == 0 || windowRect.width() == 0) {
            minimumScaleFactor = MIN_SCALE; // default constant
        } else  {
            float windowRatio = windowRect.width() / windowRect.height();
            float contentRatio = webViewContentRect.width() / webViewContentRect.height();

            // A window wider in ratio than the content is limited by height, otherwise by width.
            if (windowRatio > contentRatio) { // use height
                minimumScaleFactor = windowRect.height() / webViewContentRect.height();
            } else {
                minimumScaleFactor = windowRect.width() / webViewContentRect.width();
            }
        }
        return minimumScaleFactor;
    }

    private void makeTranslateAdjustments(Matrix matrix, RectF windowRect, RectF webViewContentRect) {
        float xShift = 0;
        float yShift = 0;

        final RectF transfromedRect = new RectF(webViewContentRect);
        matrix.mapRect(transfromedRect);

        final float vResult = calculateVerticalAdjustment(transfromedRect, windowRect);
        if (vResult != 0) {
            yShift += vResult;
        }

        final float hResult = calculateHorizontalAdjustment(transfromedRect, windowRect);
        if (hResult != 0) {
            xShift += hResult;
        }

        matrix.postTranslate(xShift, yShift);
    }

    private float calculateHorizontalAdjustment(RectF tRect, RectF internalDisplayRect) {
        float xShift = 0;
        // Larger content is moved only as far as needed to leave no gap at either edge.
        if (tRect.width() > internalDisplayRect.width()) {
            if (tRect.left > 0) { // align left border
                xShift += -tRect.left;
            }
            if (tRect.right < internalDisplayRect.width()) { // align right border
                xShift += internalDisplayRect.width() - tRect.right;
            }
        } else {
            // content size is not greater that display area.
            float xShiftToCenter = (internalDisplayRect.width() - tRect.width())/2;
            xShift += xShiftToCenter - tRect.left;// shift to center
        }

        return xShift;
    }

    private float calculateVerticalAdjustment(RectF tRect, RectF internalDisplayRect) {
        float yShift = 0;

        if (tRect.height() > internalDisplayRect.height()) {
            if (tRect.top > 0) { // align top border
                yShift += -tRect.top;
            }
            if (tRect.bottom < internalDisplayRect.height()) { // align bottom border
                yShift += internalDisplayRect.height() - tRect.bottom;
            }
        } else {
            // content size is not greater that display area.
            float yShiftToCenter = (internalDisplayRect.height() - tRect.height())/2;
            yShift += yShiftToCenter - tRect.top;// shift to center
        }

        return yShift;
    }

    @Override
    public String toString() {
        return "Transformation application " + matrix;
    }
}
