/*
 * Drives an SVG whiteboard shown in a WebView by turning each public call into a WebViewCommand
 * and running the commands strictly in arrival order once the WebView can take them. Commands wait
 * in a FIFO queue. The queue is drained when a command is added, when a WebView is attached, when
 * its layout changes, and when the page reports ready through the JavaScript bridge. Each command
 * has an execution scope: some need only a laid-out WebView, others also need the page content to
 * be ready. Commands report back through the WebViewMetainfo methods, which update readiness, pass
 * new transformations to the Callback and refresh the pointer position.
 */
package com.lanneria.android.client.ui.fragment.video.whiteboard.webviewholder;

import android.app.Application;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.lanneria.android.client.R;
import com.lanneria.android.client.model.whiteboard.WhiteboardElement;
import com.lanneria.android.client.util.Debug;
import com.lanneria.android.client.util.Locator;

import java.util.LinkedList;
import java.util.Queue;

public class WhiteboardView implements WebViewMetainfo {

    public interface Callback {
        void onTransformationChanged(Matrix newTransformation);
    }

    /**
     * Created without a looper argument, so it posts to the looper of the thread that builds this
     * object; the bridge callback uses it to get back to that thread.
     */
    private final Handler uiThreadHandler = new Handler();
    /**
     * Holds pending commands in call order; a command leaves the queue only when it is executed,
     * so nothing is dropped while the WebView is missing or not ready.
     */
    private final Queue<WebViewCommand> commandQueue = new LinkedList<>();

    private static final String DIV_ID = "divId";
    private static final String SVG_ID = "svgId";
    private static final String SVG_IMAGE_ID = "svgImageId";
    private static final String SVG_POINTER_ID = "svgPointerId";

    /**
     * Passed to each matrix-transform command when that command is created; it stays 1 until
     * setPixelsInDip is called, so set it before the first setTransformation.
     */
    private float pixelsInDip = 1;
    @Nullable
    private WebView webView;
    @Nullable
    private Callback callback;
    /**
     * Gates commands with the WEB_VIEW_CONTENT scope; it is set by the bridge callback or by
     * notifyWebViewContentReady and cleared whenever a WebView is attached.
     */
    private boolean webViewContentReady;

    /**
     * Last transformation reported as applied; it is combined with the last pointer coordinates
     * whenever either one changes, so the pointer follows the content.
     */
    private Matrix lastUsedTransformation = new Matrix();
    private PointF lastUsedPointerCoords = new PointF();

    public void setPixelsInDip(float pixelsInDip) {
        this.pixelsInDip = pixelsInDip;
    }

    /**
     * Attaching a WebView resets content readiness, because the page in the new view has not yet
     * reported in. The settings fix the scale at 1, turn zoom off and enable JavaScript, and the
     * bridge is registered as "fragmentInterface" for the page to call. Passing null detaches the
     * view and leaves queued commands waiting.
     */
    public void setWebView(@Nullable WebView webView) {
        this.webView = webView;
        webViewContentReady = false;
        if (webView != null) {
            webView.setInitialScale(1);
            webView.getSettings().setLoadWithOverviewMode(false);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.getSettings().setLoadsImagesAutomatically(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setSupportZoom(false);
            webView.getSettings().setBuiltInZoomControls(false);
            webView.getSettings().setDisplayZoomControls(false);
            webView.setFocusable(false);
            webView.setFocusableInTouchMode(false);
            webView.setWebChromeClient(new WebChromeClient());
            webView.addJavascriptInterface(new WebViewInterface(), "fragmentInterface");
            // A newly attached WebView often has zero size, so this listener drains the queue
            // again once layout gives the view a width and a height.
            webView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    tryExecutePendingCommands();
                }
            });

            tryExecutePendingCommands();
        }
    }

    public void setCallback(@Nullable Callback callback) {
        this.callback = callback;
    }

    @Override
    public void notifyWebViewContentReady(boolean isReady) {
        this.webViewContentReady = isReady;
    }

    /**
     * Called by a command after edge rules changed the transformation, so the owner can update its
     * own matrix.
     */
    @Override
    public void notifyEdgeRulesApplied(Matrix newTransformation) {
        if (callback != null) {
            callback.onTransformationChanged(newTransformation);
        }
    }

    /**
     * Copies the values into the stored matrix instead of keeping the caller's instance, then
     * queues a pointer update that uses the new transformation.
     */
    @Override
    public void notifyTransformationAppliedToWebView(Matrix transformation) {
        lastUsedTransformation.set(transformation);
        updatePointerTransform();
    }

    /**
     * Builds a page with three full-size, absolutely positioned SVG layers of equal z-index, so
     * document order sets the stacking: document content at the bottom, whiteboard elements in the
     * middle and the pointer image on top, hidden at first. The pointer image takes its width and
     * height from getPointerSize.
     */
    private String createHtml() {
        Point size = getPointerSize();

        return       "<html xmlns=\"http://www.w3.org/1999/xhtml\">\n" +
                "    <meta name=\"viewport\" content=\"initial-scale = 1.0, user-scalable = yes\">\n" +

                "<head>\n" +

                "    <style>.layer0{ z-index: 0; position: absolute;}</style>\n" +

                "    <script src=\"http://code.jquery.com/jquery-2.1.1.min.js\" type=\"text/javascript\"></script>\n" +
                "    <script src=\"whiteboard.js\" type=\"text/javascript\"></script>\n" +
                "</head>\n" +
                "<body leftmargin=\"0\" topmargin=\"0\" rightmargin=\"0\" bottommargin=\"0\">\n" +
                "<div width=\"100%\" height=\"100%\" id=\"" + DIV_ID + "2" + "\">\n" +
                "    <svg class=\"layer0\" width=\"100%\" height=\"100%\" id=\"" + SVG_IMAGE_ID + "\" xmlns=\"http://www.w3.org/2000/svg\">" +
                "        <g class=\"documentContent\" />" +
                "    </svg>\n" +
                "</div>\n" +
                "<div width=\"100%\" height=\"100%\" id=\"" + DIV_ID + "\">\n" +
                "    <svg class=\"layer0\" width=\"100%\" height=\"100%\" id=\"" + SVG_ID + "\" xmlns=\"http://www.w3.org/2000/svg\">" +
                "        <g class=\"whiteboardContent\" />" +
                "    </svg>\n" +
                "</div>\n" +
                "<div width=\"100%\" height=\"100%\" id=\"" + DIV_ID + "3" + "\">\n" +
                "    <svg class=\"layer0\" width=\"100%\" height=\"100%\" id=\"" + SVG_POINTER_ID + "\" xmlns=\"http://www.w3.org/2000/svg\">" +
                "        <g class=\"pointerContent\" display='none'>" +
                "            <image id=\"pointer\" xlink:href=\"ic_pointer_arrow.png\" x=\"0px\" y=\"0px\" width=\"" + size.x + "\" height=\"" + size.y + "\"></image>" +
                "        </g>" +
                "    </svg>\n" +
                "</div>\n" +
                "</body>\n" +
                "</html>";

    }

    /**
     * Reads the isPhone boolean resource through the located Application: phones get a 40 by 50
     * pointer image, other devices 80 by 100.
     */
    private Point getPointerSize() {
        Application app = Locator.locate(Application.class);
        boolean isPhone = app.getResources().getBoolean(R.bool.isPhone);
        return isPhone ? new Point(40, 50) : new Point(80, 100);
    }

    public void addElement(WhiteboardElement whiteboardElement) {
        // The SVG text goes inside a single-quoted JavaScript literal after escapeForJs, while the
        // div and svg ids are fixed constants.
        executeCommand(new PerformJavascriptCommand(String.format("addSvgElement(\"%s\", \"%s\", '%s')", DIV_ID, SVG_ID, escapeForJs(whiteboardElement.getSvg()))));
    }

    public void updateElement(WhiteboardElement element) {
        executeCommand(new PerformJavascriptCommand(String.format("updateSvgElement(\"%s\", \"%s\", '%s')", DIV_ID, escapeForJs(element.getId()), escapeForJs(element.getSvg()))));
    }

    public void removeElement(WhiteboardElement element) {
        executeCommand(new PerformJavascriptCommand(String.format("removeElement(\"%s\")", escapeForJs(element.getId()))));
    }

    /**
     * A null element queues nothing.
     */
    public void setDocumentElement(@Nullable WhiteboardElement element) {
        if (element != null) {
            executeCommand(new PerformJavascriptCommand(String.format("addDocumentElement('%s')", escapeForJs(element.getSvg()))));
        }
    }

    /**
     * Turns any value into text with String.valueOf, then escapes backslash, both kinds of quote,
     * CR, LF and the two Unicode line separators, each of which would otherwise end or break a
     * JavaScript string literal. For example, the input a'b"c becomes a\'b\"c, so the result fits
     * in either single or double quotes.
     */
    private static String escapeForJs(Object value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '"': sb.append("\\\""); break;
                case '\'': sb.append("\\'"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case 0x2028: sb.append("\\u2028"); break;
                case 0x2029: sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    public void setPointerVisibility(boolean visible) {
        // "inline" and "none" are CSS display values for the pointer group, which starts with
        // display none.
        executeCommand(new PerformJavascriptCommand(String.format("setPointer('%s')", visible ? "inline" : "none")));
    }

    /**
     * Stores the coordinates so that a later transformation change can reposition the pointer
     * without them being passed again.
     */
    public void setPointerCoordinates(float x, float y) {
        lastUsedPointerCoords.set(x, y);
        updatePointerTransform();
    }

    private void updatePointerTransform() {
        executeCommand(new PerformPointerTransformationCommand(lastUsedTransformation, lastUsedPointerCoords));
    }

    public void setTransformation(Matrix transformation, RectF contentSize) {
        executeCommand(new PerformMatrixTransformCommand(transformation, contentSize, pixelsInDip));
    }

    private void executeCommand(WebViewCommand command) {
        commandQueue.offer(command);
        tryExecutePendingCommands();
    }

    /**
     * Stops at the first command that cannot run yet instead of skipping it, so later commands
     * never overtake earlier ones even when their own scope would allow them. canPerformCommand
     * returns false when webView is null, so execute is only reached with a WebView present.
     */
    private void tryExecutePendingCommands() {
        while (!commandQueue.isEmpty() && canPerformCommand(commandQueue.peek())) {
            assert webView != null;
            WebViewCommand command = commandQueue.poll();
            Debug.log(WhiteboardView.class, "Executing " + command);
            command.execute(webView, this);
        }
    }

    /**
     * WEB_VIEW needs only a laid-out view, and WEB_VIEW_CONTENT also needs the page to have
     * reported ready; any other scope returns false.
     */
    private boolean canPerformCommand(WebViewCommand command) {
        switch (command.executionScope) {
            case WEB_VIEW:
                return isWebViewLayedOut();
            case WEB_VIEW_CONTENT:
                return isWebViewLayedOut() && webViewContentReady;
        }
        return false;
    }

    /**
     * The view counts as laid out only once both its width and its height are positive.
     */
    private boolean isWebViewLayedOut() {
        return webView != null && webView.getWidth() > 0 && webView.getHeight() > 0;
    }

    private class WebViewInterface {
        /**
         * JavaScript bridge methods are not called on the UI thread, so the page's ready signal is
         * posted to the handler, where after 500 ms it marks the content ready and drains the
         * queue.
         */
        @JavascriptInterface
        public void webViewReadyForSync() {
            uiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Debug.log(WhiteboardView.class, "WebView ready");
                    webViewContentReady = true;
                    tryExecutePendingCommands();
                }
            }, 500);
        }
    }

}
