/*
 * Runs a three-page image walkthrough whose layout, buttons and menu depend on whether
 * R.bool.isPhone is set. onAttach picks a PhoneAgent or TabletAgent and takes the page list from
 * it. In onCreateView the agent inflates the layout and fills the view fields, then DemoAdapter
 * builds one padded image page per item. DemoOnPageChangeListener passes scroll progress to the
 * agent, which fades and relabels the buttons, and it also moves the progress indicator. The close
 * menu item, the left button on the first page and the right button on the last page all end the
 * tour through the host's Interface.onQuickTourFinished. onAttach must run before onCreateView,
 * and the view fields are only set between agent.createView and onDestroyView.
 */
package com.lanneria.android.client.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanneria.android.client.R;
import com.lanneria.android.client.ui.view.PagerProgressView;
import com.lanneria.android.client.util.Strings;

import java.util.Arrays;
import java.util.List;

public class QuickTourFragment extends MindFragment {

    /**
     * Argument key; when true, the tablet's right button on the last page reads endTour instead of
     * startUsingApp. It defaults to false when the argument is absent.
     */
    public static final String EXTRA_LAUNCHED_BY_USER = "extra_launched_by_user";

    /**
     * Host callback, cleared in onDestroy so that startUsingApp does nothing afterwards.
     */
    private Interface anInterface;
    private boolean launchedByUser;
    /**
     * Chosen once per attach; it supplies the layout, the button styling, the image background and
     * the menu.
     */
    private Agent agent;
    /**
     * The same list the adapter counts and the button and scroll listeners use as page bounds.
     */
    private List<DemoItem> items;
    /**
     * The view fields are assigned by agent.createView and nulled in onDestroyView; buttonLeft is
     * only looked up by the tablet agent, so it stays null on phones.
     */
    @Nullable
    private PagerProgressView pagerProgressView;
    @Nullable
    private ViewPager viewPager;
    @Nullable
    private Button buttonRight;
    @Nullable
    private Button buttonLeft;

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host context does not implement Interface.
        anInterface = (Interface)context;
        if (context.getResources().getBoolean(R.bool.isPhone)) {
            // The agent is built after super.onAttach, so PhoneAgent's constructor can call
            // getActivity() to load its drawables.
            agent = new PhoneAgent();
        } else {
            agent = new TabletAgent();
        }
        items = agent.getDemoItems();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments to be set; with no arguments bundle, getArguments() returns null and
        // this line throws.
        launchedByUser = getArguments().getBoolean(EXTRA_LAUNCHED_BY_USER, false);
        // Needed for onCreateOptionsMenu to be called at all; PhoneAgent adds nothing, while
        // TabletAgent inflates the menu holding the close action.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        agent.createOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        // agent.createView assigns the view fields as a side effect, which the asserts below
        // depend on.
        final View view = agent.createView(inflater, container, savedInstanceState);
        assert pagerProgressView != null;
        assert viewPager != null;
        final DemoAdapter demoAdapter = new DemoAdapter();
        // The indicator count is items.size(), which is 3 for either agent.
        pagerProgressView.setItemsCount(demoAdapter.getCount());
        viewPager.setAdapter(demoAdapter);
        viewPager.addOnPageChangeListener(new DemoOnPageChangeListener());
        // Null on phones because the phone layout never looks up a left button.
        if (buttonLeft != null) {
            buttonLeft.setOnClickListener(new LeftButtonListener());
        }
        if (buttonRight != null) {
            buttonRight.setOnClickListener(new RightButtonListener());
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pagerProgressView != null && viewPager != null) {
            // Re-syncs the indicator with the pager after a resume, because onPageSelected only
            // fires when the page changes.
            pagerProgressView.selectItem(viewPager.getCurrentItem());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view references makes the listeners, onResume and the phone agent's
        // updateViews skip their work once the view is gone.
        viewPager = null;
        buttonRight = null;
        buttonLeft = null;
        pagerProgressView = null;
    }

    @Override
    public void onDestroy() {
        anInterface = null;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final boolean result;
        switch (item.getItemId()) {
            // action_close only exists in the menu that TabletAgent inflates.
            case R.id.action_close:
                startUsingApp();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    public void startUsingApp() {
        if (anInterface != null) {
            anInterface.onQuickTourFinished();
        }
    }

    /**
     * Scroll position classes: START is the first page, END is the last page, and MIDDLE is
     * anything in between.
     */
    private enum PagePosition { START, MIDDLE, END }

    private interface Agent {
        View createView(final LayoutInflater inflater,
                        final ViewGroup container,
                        final Bundle savedInstanceState);

        void updateViews(final PagePosition pagePosition, final float position);

        int getImageBg();

        List<DemoItem> getDemoItems();

        void createOptionsMenu(final Menu menu, final MenuInflater inflater);
    }

    /**
     * Opens quickTourLink when a touch lifts inside a rectangle given as fractions of the view
     * size. Example: on a 1000x2000 phone view, a lift at (200, 1200) gives 0.2 and 0.6, which
     * fall inside 0.07–0.41 and 0.55–0.69, so the link opens.
     */
    class QuickTourImageTouchListener implements View.OnTouchListener {

        private final String quickTourLink;

        public QuickTourImageTouchListener(final String quickTourLink) {
            this.quickTourLink = quickTourLink;
        }

        @Override
        public boolean onTouch(final View v, final MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    final int width = v.getWidth();
                    final int height = v.getHeight();
                    final float x = event.getX();
                    final float y = event.getY();
                    // Fractions keep the hot area proportional to the image. With a zero size the
                    // result is Infinity or NaN, every comparison below fails, and nothing opens.
                    final float percentX = x / width;
                    final float percentY = y / height;
                    final boolean isPhone = getResources().getBoolean(R.bool.isPhone);
                    final float minX = isPhone ? .07f : .07f;
                    final float maxX = isPhone ? .41f : .32f;
                    final float minY = isPhone ? .55f : .49f;
                    final float maxY = isPhone ? .69f : .61f;
                    if (percentX > minX && percentX < maxX && percentY > minY && percentY < maxY) {
                        final Intent gotoSiteIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(quickTourLink));
                        // Starts the activity only if some app can handle the URI, which avoids
                        // ActivityNotFoundException.
                        if (gotoSiteIntent.resolveActivity(getContext().getPackageManager()) != null) {
                            startActivity(gotoSiteIntent);
                        }
                    }
                    break;
            }
            // Consumes every event, including ACTION_DOWN, so this view receives the rest of the
            // gesture.
            return true;
        }
    }

    public interface Interface {
        void onQuickTourFinished();
    }

    private static class DemoItem {
        public final int imageResId;

        private DemoItem(@DrawableRes final int imageResId) {
            this.imageResId = imageResId;
        }
    }

    private class LeftButtonListener implements View.OnClickListener {

        @Override
        public void onClick(final View v) {
            if (viewPager != null) {
                // On the first page the left button ends the tour instead of paging back.
                if (viewPager.getCurrentItem() == 0) {
                    startUsingApp();
                } else {
                    viewPager.setCurrentItem(Math.max(0, viewPager.getCurrentItem() - 1));
                }
            }
        }
    }

    private class RightButtonListener implements View.OnClickListener {

        @Override
        public void onClick(final View v) {
            if (viewPager != null) {
                // On the last page the right button ends the tour instead of paging forward.
                if (viewPager.getCurrentItem() == items.size() - 1) {
                    startUsingApp();
                } else {
                    viewPager.setCurrentItem(Math.min(items.size() - 1, viewPager.getCurrentItem() + 1));
                }
            }
        }
    }

    private class DemoOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(final int position,
                                   final float positionOffset,
                                   final int positionOffsetPixels) {
            // Fades 1 → 0 → 1 across a swipe: an offset of 0 gives 1, 0.25 gives 0.5, 0.5 gives 0,
            // and 1 gives 1, so the buttons vanish mid-swipe.
            final float alpha = Math.abs(2 * positionOffset - 1);
            // Rounds to the nearer page. Example with 3 items: position 1 at offset 0.6 gives
            // round(1.6) = 2, which is classed as END.
            final int realPosition = Math.round(position + positionOffset);
            final PagePosition pagePosition;
            if (realPosition <= 0) {
                pagePosition = PagePosition.START;
            } else if (realPosition >= items.size() - 1) {
                pagePosition = PagePosition.END;
            } else {
                pagePosition = PagePosition.MIDDLE;
            }
            // The alpha is passed as the agent's position argument.
            agent.updateViews(pagePosition, alpha);
        }

        @Override
        public void onPageSelected(final int position) {
            if (pagerProgressView != null) {
                pagerProgressView.selectItem(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(final int state) { }
    }

    private class PhoneAgent implements Agent {

        /**
         * Three phone images; this size drives the page count and the button bounds.
         */
        private List<DemoItem> demoItems = Arrays.asList(
                new DemoItem(R.drawable.demo_1_phone),
                new DemoItem(R.drawable.demo_2_phone),
                new DemoItem(R.drawable.demo_3_phone)
        );
        private final Drawable nextDrawable;
        private final Drawable beginDrawable;

        public PhoneAgent() {
            nextDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.selector_quick_tour_next);
            nextDrawable.setBounds(0, 0, nextDrawable.getIntrinsicWidth(), nextDrawable.getIntrinsicHeight());
            beginDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.selector_quick_tour_begin);
            beginDrawable.setBounds(0, 0, nextDrawable.getIntrinsicWidth(), nextDrawable.getIntrinsicHeight());
        }

        @Override
        public List<DemoItem> getDemoItems() {
            return demoItems;
        }

        @Override
        public void createOptionsMenu(final Menu menu, final MenuInflater inflater) {
//            NO_OP: options for phone layout are not needed
        }

        @Override
        public View createView(final LayoutInflater inflater,
                               final ViewGroup container,
                               final Bundle savedInstanceState) {
            // The phone layout has no left button, so only the progress view, the pager and the
            // right button are looked up.
            final View view = inflater.inflate(R.layout.fragment_nl_quick_tour, container, false);
            assert view != null;

            pagerProgressView = (PagerProgressView)view.findViewById(R.id.viewDemoProgress);
            viewPager = (ViewPager)view.findViewById(R.id.viewDemoPager);
            buttonRight = (Button)view.findViewById(R.id.buttonRight);
            return view;
        }

        @Override
        public void updateViews(final PagePosition pagePosition, final float position) {
            switch (pagePosition) {
                case START:
                    if (buttonRight != null) {
                        buttonRight.setAlpha(position);
                        // setBackground exists only from API 16 (JELLY_BEAN); older devices use
                        // setBackgroundDrawable.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            buttonRight.setBackgroundDrawable(nextDrawable);
                        } else {
                            buttonRight.setBackground(nextDrawable);
                        }
                    }
                    break;
                case MIDDLE:
                    if (buttonRight != null) {
                        buttonRight.setAlpha(position);
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            buttonRight.setBackgroundDrawable(nextDrawable);
                        } else {
                            buttonRight.setBackground(nextDrawable);
                        }
                    }
                    break;
                // The last page swaps in the begin selector by resource id rather than a cached
                // drawable.
                case END:
                    if (buttonRight != null) {
                        buttonRight.setAlpha(position);
                        buttonRight.setBackgroundResource(R.drawable.selector_quick_tour_begin);
                    }
                    break;
            }
            if (buttonRight != null) {
                // The button is clickable only when nearly opaque: alpha ≥ 0.95 means an offset ≤
                // 0.025 or ≥ 0.975, so taps during a swipe are ignored.
                buttonRight.setClickable(buttonRight.getAlpha() >= 0.95f);
            }
        }

        @Override
        public int getImageBg() {
            return R.drawable.ic_demo_image_bg_phone;
        }
    }

    private class TabletAgent implements Agent {
        private List<DemoItem> demoItems = Arrays.asList(
                new DemoItem(R.drawable.demo_1_tablet),
                new DemoItem(R.drawable.demo_2_tablet),
                new DemoItem(R.drawable.demo_3_tablet)
        );

        @Override
        public List<DemoItem> getDemoItems() {
            return demoItems;
        }

        @Override
        public View createView(final LayoutInflater inflater,
                               final ViewGroup container,
                               final Bundle savedInstanceState) {
            final View view = inflater.inflate(R.layout.fragment_quick_tour, container, false);
            assert view != null;

            pagerProgressView = (PagerProgressView)view.findViewById(R.id.viewDemoProgress);
            viewPager = (ViewPager)view.findViewById(R.id.viewDemoPager);
            buttonLeft = (Button)view.findViewById(R.id.buttonLeft);
            // Initial labels for the first page; updateViews relabels the buttons as the pages
            // scroll.
            buttonLeft.setText(R.string.back);
            buttonRight = (Button)view.findViewById(R.id.buttonRight);
            buttonRight.setText(R.string.startTour);
            return view;
        }

        @Override
        public void updateViews(final PagePosition pagePosition, final float position) {
            // The tablet layout must provide both buttons; otherwise scrolling fails here.
            if (buttonLeft == null || buttonRight == null) {
                throw new NullPointerException("No buttons!");
            }
            switch (pagePosition) {
                case START:
                    // On the first page the left button is invisible, and since 0 < 0.95 the line
                    // below also makes it non-clickable.
                    buttonLeft.setAlpha(0.0f);
                    buttonRight.setAlpha(position);
                    buttonRight.setText(R.string.startTour);
                    break;
                case MIDDLE:
                    buttonLeft.setAlpha(position);
                    buttonRight.setAlpha(position);
                    buttonRight.setText(R.string.next);
                    break;
                case END:
                    buttonLeft.setAlpha(1.0f);
                    buttonRight.setAlpha(position);
                    // The label depends on whether the user opened the tour
                    // (EXTRA_LAUNCHED_BY_USER).
                    buttonRight.setText(launchedByUser ? R.string.endTour : R.string.startUsingApp);
                    break;
            }
            buttonLeft.setClickable(buttonLeft.getAlpha() >= 0.95f);
            buttonRight.setClickable(buttonRight.getAlpha() >= 0.95f);
        }

        @Override
        public int getImageBg() {
            return R.drawable.ic_demo_image_bg;
        }

        @Override
        public void createOptionsMenu(final Menu menu, final MenuInflater inflater) {
            // Adds the action_close item that onOptionsItemSelected handles.
            inflater.inflate(R.menu.fragment_demo, menu);
        }
    }

    private class DemoAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            // Each page is an ImageView wrapped in a centred, padded LinearLayout. The wrapper is
            // returned as the page key, which isViewFromObject and destroyItem rely on.
            final ImageView imageView = new ImageView(container.getContext());
            final DemoItem demoItem = items.get(position);
            imageView.setImageResource(demoItem.imageResId);
            final LinearLayout.LayoutParams layoutParams;
            // On tablets the image gets a framed background and fits inside: in landscape it wraps
            // its width and fills the height, in portrait the reverse. Phones crop the image to
            // fill the page.
            if (!getResources().getBoolean(R.bool.isPhone)) {
                imageView.setBackgroundResource(agent.getImageBg());
                imageView.setAdjustViewBounds(true);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                if (getResources().getBoolean(R.bool.isLandscape)) {
                    layoutParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                } else {
                    layoutParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            } else {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            }
            final int imageViewPaddingBig = getResources()
                    .getDimensionPixelSize(R.dimen.demoImagePaddingBig);
            final int imageViewPaddingSmall = getResources()
                    .getDimensionPixelSize(R.dimen.demoImagePaddingSmall);
            final LinearLayout linearLayout = new LinearLayout(container.getContext());
            linearLayout.addView(imageView, layoutParams);
            linearLayout.setGravity(Gravity.CENTER);
            linearLayout.setPadding(
                    imageViewPaddingBig, imageViewPaddingSmall,
                    imageViewPaddingBig, imageViewPaddingSmall);
            final String quickTourLink = getString(R.string.quickTourLink);
            final boolean enableQuickTourLink = Strings.isNotNullOrEmpty(quickTourLink);
            // Only the second page (index 1) gets the tap link, and only when the link string
            // resource is non-empty.
            if (enableQuickTourLink && position == 1) {
                imageView.setOnTouchListener(new QuickTourImageTouchListener(quickTourLink));
            }
            container.addView(linearLayout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return linearLayout;
        }

        @Override
        public void destroyItem(final ViewGroup container, final int position, final Object object) {
            // Removes the wrapper that instantiateItem added to the container.
            if (object instanceof LinearLayout) {
                container.removeView((LinearLayout)object);
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(final View view, final Object object) {
            // Identity comparison works because instantiateItem returns the very view it added.
            return view == object;
        }
    }
}
