package com.lanneria.android.client.ui.fragment.video.whiteboard.webviewholder;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.support.annotation.NonNull;
import android.webkit.WebView;

import java.util.Locale;

/**
* Command used to perform a transformation of JS pointer over content.
*
* The command is built for matrix of current transformations and coords of point to move
*/
class PerformPointerTransformationCommand extends WebViewCommand {

    private Matrix transformation;
    private PointF coords;

    /**
     * Prepares command to perform a pointer transformation on WebView content.
     * @param transformationMatrix pre-calculated matrix that contains some transformation. Not null.
     * @param pointerPoint relative to pure webview coords of chosen point. Not null.
     */
    public PerformPointerTransformationCommand(Matrix transformationMatrix, PointF pointerPoint) {
        super(ExecutionScope.WEB_VIEW_CONTENT);

        this.transformation = transformationMatrix;
        this.coords = pointerPoint;
    }

    @Override
    public void execute(@NonNull WebView webView, @NonNull WebViewMetainfo metainfo) {
        float[] point = new float[] { coords.x, coords.y };
        // The same matrix maps the pointer so it follows the current transformation of the
        // content.
        transformation.mapPoints(point);

        PerformJavascriptCommand command = new PerformJavascriptCommand(String.format(
                Locale.US,  "setPointerTransform('translate(%f, %f)')",
                point[0], point[1]));
        command.execute(webView, metainfo);
    }

    @Override
    public String toString() {
        return "Pointer translation to " + coords;
    }
}
