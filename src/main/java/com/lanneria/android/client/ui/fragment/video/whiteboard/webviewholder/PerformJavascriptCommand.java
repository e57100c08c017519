package com.lanneria.android.client.ui.fragment.video.whiteboard.webviewholder;

import android.support.annotation.NonNull;
import android.webkit.WebView;

/**
 * Performs JavaScript command on loaded WebView content.
 *
 * Command execution output is not supported.
 */
class PerformJavascriptCommand extends WebViewCommand {

    /**
     * Sent as-is to the page; it is not escaped or checked.
     */
    private final String commandText;

    /**
     * Constructor of JavaScript executor.
     * @param commandText javascript text without "javascript:" prefix (will be added by executor).
     *                    May contain declarations, code and other statements. Not null.
     */
    PerformJavascriptCommand(String commandText) {
        super(ExecutionScope.WEB_VIEW_CONTENT);

        this.commandText = commandText;
    }

    @Override
    public void execute(@NonNull WebView webView, @NonNull WebViewMetainfo metainfo) {
        // Execute the script through a "javascript:" URL
        webView.loadUrl("javascript:" + commandText);
    }

    @Override
    public String toString() {
        // Returns the raw script for logs.
        return commandText;
    }
}
