package com.lanneria.android.client.ui.fragment.video.whiteboard.webviewholder;

import android.graphics.Matrix;

/*package*/ interface WebViewMetainfo {

    /**
     * Called when the page content is ready; cleared is passed on by the caller.
     */
    void notifyWebViewContentReady(boolean cleared);

    /**
     * Notifies that WebView was affected by calculated absolute transformation.
     * This method should be invoked every time transformation affected the view.
     *
     * @param transformation Applied transform. Not null.
     */
    void notifyTransformationAppliedToWebView(Matrix transformation);

    /**
     * Notifies that scale and translation limits were applied to the transformation.
     * @param matrix adjusted transform. Not null.
     */
    void notifyEdgeRulesApplied(Matrix matrix);
}
