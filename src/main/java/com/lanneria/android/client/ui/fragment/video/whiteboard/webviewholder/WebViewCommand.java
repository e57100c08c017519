package com.lanneria.android.client.ui.fragment.video.whiteboard.webviewholder;

import android.support.annotation.NonNull;
import android.webkit.WebView;

/**
 * Performs command related to the WebView.
 */
abstract class WebViewCommand {

    /**
     * Tells the holder whether a command targets the WebView widget or the loaded page.
     */
    public enum ExecutionScope {
        /**
         * This notifies to perform commands which don't affect to inner web view html page,
         * but affect to WebView component. The examples are commands like visibility change,
         * alignment change and others.
         */
        WEB_VIEW,

        /**
         * This notifies to perform commands which affect to inner web view html page.
         */
        WEB_VIEW_CONTENT
    }

    /**
     * A WEB_VIEW_CONTENT command touches the page, so it needs the content to be loaded.
     */
    public final ExecutionScope executionScope;

    WebViewCommand(ExecutionScope executionScope) {
        this.executionScope = executionScope;
    }

    /**
     * This method must be implemented to initiate changes on presentation view.
     * @param webView the WebView object to affect. Not null.
     * @param metainfo Some metainformation that holder expects from underlying WebView.
     *                 This supposed to notify about stages of work. Not null.
     */
    public abstract void execute(@NonNull WebView webView, @NonNull WebViewMetainfo metainfo);
}
