/*
 * Builds popup dialogs anchored to video controls. Each builder collects its settings through
 * chained setters. Its create method then builds the content: a list, a grid of control rows, or a
 * given view. It passes that content to the shared createDialog, which measures it and places an
 * undimmed window, closed by an outside touch, next to the anchor. The grid builder also binds
 * each row's ButtonController to its inflated button, and unbinds them when the dialog window
 * detaches. Builders keep their state between calls, so the settings given before create are the
 * ones it uses.
 */
package com.lanneria.android.client.ui.fragment.video.controls;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lanneria.android.client.R;
import com.lanneria.android.client.ui.fragment.video.ButtonController;
import com.lanneria.android.client.util.AndroidUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Builders of the popups that hang from a control. The popup is a dialog placed next to its
 * anchor: gravity names the popup side that points to the anchor (BOTTOM puts it above the anchor,
 * TOP below it), and the alignment (LEFT, RIGHT, or centred) lines it up with the anchor.
 */
public final class ControlsDropdown {

    /**
     * Holds only the nested builders and is never instantiated.
     */
    private ControlsDropdown() {
    }

    /**
     * Common part: background, arrow offsets, width and the placement of the dialog.
     */
    @SuppressWarnings("unchecked")
    private abstract static class Builder<B extends Builder<B>> {
        protected final Context context;
        @DrawableRes
        private int background;
        /**
         * Both stay zero unless set, which puts the popup flush against the anchor's edge.
         */
        private int arrowOffsetDp, arrowSizeDp;
        /**
         * WRAP_CONTENT lets the content measure up to the screen width. MATCH_PARENT spans the
         * screen. A positive value is an exact width in pixels.
         */
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;

        Builder(Context context) {
            this.context = context;
        }

        public B setBackground(@DrawableRes int background) {
            this.background = background;
            // The cast holds because each subclass passes itself as B, so chained calls keep the
            // subclass type.
            return (B) this;
        }

        /**
         * Distance of the arrow from the aligned edge, and the arrow's length, in dp; the popup
         * is shifted by both so the arrow points at the anchor.
         */
        public B setArrowParams(int arrowOffsetDp, int arrowSizeDp) {
            this.arrowOffsetDp = arrowOffsetDp;
            this.arrowSizeDp = arrowSizeDp;
            return (B) this;
        }

        public B setWidth(int width) {
            this.width = width;
            return (B) this;
        }

        /**
         * Measures the content itself because the window is not laid out yet, and x and y need its
         * size.
         */
        Dialog createDialog(View content, View anchor, int gravity, int alignment) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(true);
            // A zero resource keeps the content view's own background.
            if (background != 0) {
                content.setBackgroundResource(background);
            }
            dialog.setContentView(content);
            Window window = dialog.getWindow();
            // A transparent window background means only the content's own background is drawn.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            float dip = AndroidUtils.getPixelsInDip(context);
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
            int popupWidth = width;
            if (width == ViewGroup.LayoutParams.MATCH_PARENT) {
                popupWidth = screenWidth;
            }
            // Example: the default WRAP_CONTENT (-2) is not positive, so the width is measured
            // AT_MOST the screen width. MATCH_PARENT was turned into screenWidth and is measured
            // EXACTLY. The height is always capped by the screen height.
            content.measure(popupWidth > 0 ? View.MeasureSpec.makeMeasureSpec(popupWidth, View.MeasureSpec.EXACTLY)
                            : View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(screenHeight, View.MeasureSpec.AT_MOST));
            int measuredWidth = content.getMeasuredWidth();
            int measuredHeight = content.getMeasuredHeight();

            int[] location = new int[2];
            // The window gravity is TOP|LEFT, so the x and y set below are offsets from the
            // top-left corner.
            anchor.getLocationOnScreen(location);
            int arrowOffset = (int) (arrowOffsetDp * dip);
            int arrowSize = (int) (arrowSizeDp * dip);
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.TOP | Gravity.LEFT;
            // MATCH_PARENT is passed on as is so the window fills the width; otherwise the
            // measured width is fixed.
            params.width = width == ViewGroup.LayoutParams.MATCH_PARENT ? width : measuredWidth;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Example for LEFT: anchor at x 200 and an offset of 10 dp at 2 px per dp (20 px) give
            // x 180. The arrow, 20 px in from the popup's left edge, then meets the anchor's left
            // edge. RIGHT mirrors this from the right edges. Any other value centres the popup on
            // the anchor.
            switch (alignment & Gravity.HORIZONTAL_GRAVITY_MASK) {
                case Gravity.LEFT:
                    params.x = location[0] - arrowOffset;
                    break;
                case Gravity.RIGHT:
                    params.x = location[0] + anchor.getWidth() - measuredWidth + arrowOffset;
                    break;
                default:
                    params.x = location[0] + (anchor.getWidth() - measuredWidth) / 2;
                    break;
            }
            // Keeps the popup on screen horizontally; when it is wider than the screen the min
            // goes negative and the max pins it at 0.
            params.x = Math.max(0, Math.min(params.x, screenWidth - measuredWidth));
            // BOTTOM puts the popup's bottom edge one arrow length above the anchor, clamped to
            // the top of the screen. Any other gravity puts it one arrow length below the anchor,
            // with no clamp at the bottom.
            if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
                params.y = Math.max(0, location[1] - measuredHeight - arrowSize);
            } else {
                params.y = location[1] + anchor.getHeight() + arrowSize;
            }
            // The changed position and size take effect only once the attributes are set back on
            // the window.
            window.setAttributes(params);
            return dialog;
        }
    }

    /**
     * Popup with a list of same-kind rows, e.g. recipients or whiteboard books.
     */
    public static class HomogeneousDialogBuilder extends Builder<HomogeneousDialogBuilder> {
        private ListAdapter adapter;
        private AdapterView.OnItemClickListener onItemClickListener;
        /**
         * Headers appear in the order added, above the adapter's rows.
         */
        private final List<View> headerViews = new ArrayList<>();

        public HomogeneousDialogBuilder(Context context) {
            super(context);
            // A default width from the dimension resource; a later setWidth still overrides it.
            setWidth(context.getResources().getDimensionPixelSize(R.dimen.controlsDropdownWidth));
        }

        public HomogeneousDialogBuilder setAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            return this;
        }

        public HomogeneousDialogBuilder setOnItemClickListener(AdapterView.OnItemClickListener listener) {
            this.onItemClickListener = listener;
            return this;
        }

        public HomogeneousDialogBuilder addHeaderView(View view) {
            headerViews.add(view);
            return this;
        }

        public Dialog create(View anchor, int gravity, int alignment) {
            ListView listView = new ListView(context);
            // WhiteboardFragment finds the list of its shown popup by this tag.
            listView.setTag("listContentView");
            // Headers are added before setAdapter, which older ListView versions require.
            for (View header : headerViews) {
                listView.addHeaderView(header);
            }
            listView.setAdapter(adapter);
            // ListView positions include header rows, so the listener's position is offset by the
            // number of headers.
            listView.setOnItemClickListener(onItemClickListener);
            return createDialog(listView, anchor, gravity, alignment);
        }
    }

    /**
     * Popup with a grid of control rows, each one a button bound to its controller while the popup
     * is shown.
     */
    public static class HeterogeneousDialogBuilder extends Builder<HeterogeneousDialogBuilder> {
        /**
         * Rows appear in the order added, filling the grid left to right, row by row.
         */
        private final List<Row> rows = new ArrayList<>();
        private boolean fullWidth;

        public HeterogeneousDialogBuilder(Context context) {
            super(context);
        }

        public HeterogeneousDialogBuilder setFullWidth(boolean fullWidth) {
            this.fullWidth = fullWidth;
            return this;
        }

        /**
         * With dismissOnClick the popup closes after the row's action, e.g. when it opens a panel.
         */
        public HeterogeneousDialogBuilder addRow(ButtonController controller, @LayoutRes int layoutResId, boolean dismissOnClick) {
            rows.add(new Row(controller, layoutResId, dismissOnClick));
            return this;
        }

        /**
         * The third argument is a column count, not an alignment: the popup is always centred on
         * the anchor. Values below 1 become 1.
         */
        public Dialog create(View anchor, int gravity, int columnCount) {
            GridLayout grid = new GridLayout(context);
            grid.setColumnCount(Math.max(1, columnCount));
            LayoutInflater inflater = LayoutInflater.from(context);
            for (Row row : rows) {
                // Inflating with the grid as parent, without attaching, gives the row GridLayout
                // parameters from its layout attributes.
                row.view = inflater.inflate(row.layoutResId, grid, false);
                grid.addView(row.view);
                // Bound before createDialog measures the grid, so whatever the controller puts on
                // the view counts in the popup size.
                row.controller.attachButton(row.view);
            }
            if (fullWidth) {
                // This changes the builder's own width, so later create calls on the same builder
                // also span the screen.
                setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            }
            final Dialog dialog = createDialog(grid, anchor, gravity, Gravity.CENTER_HORIZONTAL);
            for (final Row row : rows) {
                if (row.dismissOnClick) {
                    // One listener per row, kept in the row so the detach handler removes exactly
                    // this instance.
                    row.listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Posted: the row's own action runs first, and dismissing frees the
                            // controller's listeners, which must not change while they are run.
                            v.post(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                }
                            });
                        }
                    };
                    row.controller.addOnClickListener(row.listener);
                }
            }
            // The controllers outlive the popup, so its buttons and listeners are released with it;
            // callers keep the dismiss listener for themselves, hence the window detach.
            dialog.getWindow().getDecorView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // Rows without dismissOnClick have a null listener and only lose their button.
                    for (Row row : rows) {
                        row.controller.detachButton(row.view);
                        if (row.listener != null) {
                            row.controller.removeOnClickListener(row.listener);
                        }
                    }
                }
            });
            return dialog;
        }

        private static class Row {
            final ButtonController controller;
            final int layoutResId;
            final boolean dismissOnClick;
            /**
             * Set by create: the inflated button for as long as the popup exists.
             */
            View view;
            View.OnClickListener listener;

            Row(ButtonController controller, int layoutResId, boolean dismissOnClick) {
                this.controller = controller;
                this.layoutResId = layoutResId;
                this.dismissOnClick = dismissOnClick;
            }
        }
    }

    /**
     * Popup around one given view, sized to it.
     */
    public static class AutosizeViewDialogBuilder extends Builder<AutosizeViewDialogBuilder> {
        private View view;

        public AutosizeViewDialogBuilder(Context context) {
            super(context);
        }

        /**
         * The view becomes the dialog content directly, so it must not already have a parent;
         * createDialog may also replace its background.
         */
        public AutosizeViewDialogBuilder setView(View view) {
            this.view = view;
            return this;
        }

        public Dialog create(View anchor, int gravity, int alignment) {
            return createDialog(view, anchor, gravity, alignment);
        }
    }
}
