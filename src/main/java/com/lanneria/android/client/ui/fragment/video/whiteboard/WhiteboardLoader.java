package com.lanneria.android.client.ui.fragment.video.whiteboard;

import android.content.Context;

import com.lanneria.android.client.api.Api;
import com.lanneria.android.client.api.ApiError;
import com.lanneria.android.client.api.ApiException;
import com.lanneria.android.client.model.whiteboard.Whiteboard;
import com.lanneria.android.client.soap.whiteboard.WhiteboardWebServiceSoapBinding;
import com.lanneria.android.client.soap.whiteboard.dto.LoadWhiteboard;
import com.lanneria.android.client.soap.whiteboard.dto.WhiteboardDTO;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.NewThreadLoader;

/**
 * Loads one whiteboard page off the main thread.
 */
public class WhiteboardLoader extends NewThreadLoader<Whiteboard> {

    private final int bookIndex;
    private final int pageIndex;

    /**
     * Create new whiteboard loader.
     *
     * @param context Required application context
     * @param bookIndex Zero-based index of book to load
     * @param pageIndex Zero-based index of page to load from book
     */
    public WhiteboardLoader(Context context, int bookIndex, int pageIndex) {
        super(context);
        this.bookIndex = bookIndex;
        this.pageIndex = pageIndex;
    }

    @Override
    protected Whiteboard loadInBackground(int token) throws InterruptedException {
        Whiteboard whiteboard = null;
        try {
            WhiteboardWebServiceSoapBinding service = Locator.locate(Api.class).getWhiteboardService();

            // Asks the service to suppress error code 4 for this call.
            service.suppressErrors(ApiError.LEVEL_USER);

            // The service numbers books and pages from 1, so the zero-based indexes are shifted;
            // book 0, page 2 is requested as 1, 3.
            WhiteboardDTO dto = service.loadWhiteboard(new LoadWhiteboard(bookIndex + 1, pageIndex + 1))
                    .mReturn;

            whiteboard = new Whiteboard(dto);
        } catch (ApiException e) {
            // on failure the loader returns null
        }

        // Null when the service call failed with an ApiException.
        return whiteboard;
    }
}
