/*
 * Shows one whiteboard page as a FrameLayout holding one SvgView per page element and keeps those
 * views in step with the page. Construction first adds the document element when it is an image,
 * so the element views added after it draw above it. It then sizes the layout from the page
 * dimensions in pixels plus padding. While it is the page's listener, each change adds views for
 * new elements, updates the views whose element id matches and removes the deleted ones.
 */
package com.lanneria.android.client.ui.view.whiteboard;

import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanneria.android.client.R;
import com.lanneria.android.client.model.whiteboard.ImageWhiteboardElement;
import com.lanneria.android.client.model.whiteboard.WhiteboardBook;
import com.lanneria.android.client.model.whiteboard.WhiteboardElement;
import com.lanneria.android.client.model.whiteboard.WhiteboardPage;
import com.lanneria.android.client.util.AndroidUtils;

import java.util.Collection;
import java.util.Collections;

public class SvgContainerView extends FrameLayout implements WhiteboardPage.Listener {

    private int mWidth;
    private int mHeight;
    private WhiteboardPage mPage;

    public SvgContainerView(Context context, WhiteboardBook book) {
        super(context);

        mPage = book.getPage();
        init(mPage);
    }

    private void init(WhiteboardPage page) {
        if (page.getDocumentElement() != null && page.getDocumentElement() instanceof ImageWhiteboardElement) {
            addElements(Collections.singletonList(page.getDocumentElement()));
        }
        addElements(page.getElements());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.bg_whiteboard_shadow));
        } else {
            setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_whiteboard_shadow));
        }
        // The page size is scaled by the dp factor and the padding is added on top: a 400-wide
        // page with a factor of 2 and 10 px of padding on each side gives an mWidth of 820.
        mWidth = (int) (mPage.getWidth() * AndroidUtils.getPixelsInDip(getContext())) + getPaddingLeft()
                + getPaddingRight();
        mHeight = (int) (mPage.getHeight() * AndroidUtils.getPixelsInDip(getContext())) + getPaddingTop()
                + getPaddingBottom();

        // Registered here as well as on attach, so page changes that arrive before the view is
        // attached also reach the child views.
        mPage.setListener(this);
    }

    private void addElements(Collection<WhiteboardElement> elements) {
        for (WhiteboardElement el : elements) {
            addView(new SvgView(getContext(), el));
        }
    }

    /**
     * Matches children by element id. Casting every child to SvgView relies on addElements being
     * the only place in this class that adds views.
     */
    private void removeElements(Collection<WhiteboardElement> elements) {
        for (WhiteboardElement el : elements) {
            for (int i = 0; i < getChildCount(); i++) {
                SvgView child = (SvgView) getChildAt(i);
                if (child.getElementId().equals(el.getId())) {
                    removeViewAt(i);
                }
            }
        }
    }

    /**
     * Updates the existing view in place rather than replacing it, so that view keeps its position
     * in the drawing order.
     */
    private void updateElements(Collection<WhiteboardElement> updatedElements) {
        for (WhiteboardElement el : updatedElements) {
            for (int i = 0; i < getChildCount(); i++) {
                SvgView child = (SvgView) getChildAt(i);
                if (child.getElementId().equals(el.getId())) {
                    child.updateWithElement(el);
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mPage.setListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistered before detaching; onAttachedToWindow registers the listener again if the
        // view is attached once more.
        mPage.setListener(null);
        super.onDetachedFromWindow();
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        // Built fresh on each call from the size fixed in init, and centred in the parent; any
        // params set from outside are not returned by this getter.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mWidth, mHeight);
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        return lp;
    }

    @Override
    public void onPageChanged(WhiteboardPage page, Collection<WhiteboardElement> newElements, Collection<WhiteboardElement> updatedElements, Collection<WhiteboardElement> deletedElements) {
        // Additions run before updates, and updates before removals; each collection is matched
        // against the children by element id.
        addElements(newElements);
        updateElements(updatedElements);
        removeElements(deletedElements);
    }

}
