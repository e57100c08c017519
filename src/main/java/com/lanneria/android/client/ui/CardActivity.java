/*
 * Base screen for card-style flows. onCreate builds the layout, wraps the three bar buttons in
 * CardButton and, on a fresh start only, adds the first card. The show methods replace the card in
 * R.id.content with or without a back stack entry, and the back methods pop it. Cards reach the
 * buttons through ButtonInterface. Every change to a button goes through CardButton.update, which
 * calls updateButtons to redo the bar, the home flag and the options menu, where action and home
 * clicks are routed back.
 */
package com.lanneria.android.client.ui;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.lanneria.android.client.R;
import com.lanneria.android.client.ui.fragment.ActivityToCardFragmentInterface;

/**
 * Screen showing a stack of cards (layout activity_card). The first card comes from
 * onCreateInitialFragment, showFragment pushes one, and Back or goBack pops one, finishing the
 * screen at the first card. The three card buttons sit in the bar under the card, unless a card
 * shows one as the action bar's home or as an action item.
 */
public abstract class CardActivity extends MindActivity implements ActivityToCardFragmentInterface {

    /**
     * Set in onCreate and never reassigned; the three buttons are always walked in negative,
     * neutral, positive order.
     */
    private CardButton mNegativeButton;
    private CardButton mNeutralButton;
    private CardButton mPositiveButton;
    /**
     * Hidden, together with the separator above it, when no button is left in the bar.
     */
    private View mControlsContainer;
    private View mSeparatorButtons;
    /**
     * The left separator shows only between the negative button and a later bar button; the right
     * one only between neutral and positive.
     */
    private View mSeparatorLeft;
    private View mSeparatorRight;

    /**
     * The first card of the stack; called only on a fresh start, a recreated screen gets its cards
     * back from the fragment manager.
     */
    protected abstract Fragment onCreateInitialFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card);
        mControlsContainer = findViewById(R.id.containerCardControls);
        mSeparatorButtons = findViewById(R.id.separatorButtons);
        mSeparatorLeft = findViewById(R.id.separatorLeft);
        mSeparatorRight = findViewById(R.id.separatorRight);
        mNegativeButton = new CardButton((Button) findViewById(R.id.buttonNegative));
        mNeutralButton = new CardButton((Button) findViewById(R.id.buttonNeutral));
        mPositiveButton = new CardButton((Button) findViewById(R.id.buttonPositive));
        // At this point all three buttons are in their cleared state, and their empty text hides
        // them, so the bar starts hidden until a card sets a text.
        updateButtons();

        // After recreation the fragment manager restores the card stack itself, so adding here
        // again would put a second first card on top.
        if (savedInstanceState == null) {
            // The first card gets no back stack entry, so Back on it finishes the activity instead
            // of leaving an empty screen.
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.content, onCreateInitialFragment())
                    .commit();
        }
    }

    public void setIcon(@DrawableRes int iconResId) {
        // The framework action bar is null under a theme without one, and the icon is then
        // skipped.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setIcon(iconResId);
        }
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
    }

    public Fragment getTopFragment() {
        // The card in R.id.content is the one showing; it may be null before the first card's
        // transaction has run.
        return getSupportFragmentManager().findFragmentById(R.id.content);
    }

    @Override
    public void showFragment(Fragment fragment) {
        // Each call adds one back stack entry, and the last two animations play when that entry is
        // popped.
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.anim_translate_from_right, R.anim.anim_translate_to_left,
                        R.anim.anim_translate_from_left, R.anim.anim_translate_to_right)
                .replace(R.id.content, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * The new card takes the place of the top one, so Back from it skips the card it replaced.
     */
    @Override
    public void showFragmentWithoutHistory(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Example: with A then B on screen (one entry), popBackStackImmediate returns to A at
        // once, then showFragment puts C in with one entry, so Back from C shows A.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStackImmediate();
            showFragment(fragment);
        } else {
            // At the first card there is no entry to pop, so the new card becomes the first card
            // itself and Back from it finishes the activity.
            fragmentManager
                    .beginTransaction()
                    .setCustomAnimations(R.anim.anim_translate_from_right, R.anim.anim_translate_to_left)
                    .replace(R.id.content, fragment)
                    .commit();
        }
    }

    @Override
    public void goBack() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            // popBackStack is queued, so the card changes after this method returns, not during
            // it.
            fragmentManager.popBackStack();
        } else {
            finish();
        }
    }

    @Override
    public void goBackToInitialFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            // Popping inclusively from the first entry undoes every showFragment and leaves the
            // card added in onCreate; with no entries nothing changes.
            fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(0).getId(),
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * The top card may handle Back itself (BackHandler); otherwise Back pops it.
     */
    @Override
    public void onBackPressed() {
        Fragment top = getTopFragment();
        // Back is offered to the top card first, and the stack pops only if that card is no
        // BackHandler or its onBack returns false.
        if (!(top instanceof BackHandler) || !((BackHandler) top).onBack()) {
            goBack();
        }
    }

    @Override
    public ButtonInterface getPositiveButton() {
        return mPositiveButton;
    }

    @Override
    public ButtonInterface getNegativeButton() {
        return mNegativeButton;
    }

    @Override
    public ButtonInterface getNeutralButton() {
        return mNeutralButton;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Only action-place buttons that are visible and have text become menu items. The item id
        // is the bar button's view id, which onOptionsItemSelected uses to route clicks back.
        for (CardButton button : new CardButton[] {mNegativeButton, mNeutralButton, mPositiveButton}) {
            if (button.mPlace == CardButton.PLACE_ACTION && button.isShown()) {
                // The card's flags can only add to SHOW_AS_ACTION_ALWAYS, for example
                // SHOW_AS_ACTION_WITH_TEXT.
                menu.add(Menu.NONE, button.mView.getId(), Menu.NONE, button.mText)
                        .setEnabled(button.mEnabled)
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | button.mShowAsAction);
            }
        }
        // Returning true shows the menu even when no item was added.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        for (CardButton button : new CardButton[] {mNegativeButton, mNeutralButton, mPositiveButton}) {
            // The up arrow belongs to the button findHomeButton picks: the first visible home
            // button in negative, neutral, positive order.
            boolean isHome = item.getItemId() == android.R.id.home && button == findHomeButton();
            boolean isAction = item.getItemId() == button.mView.getId() && button.mPlace == CardButton.PLACE_ACTION;
            if (isHome || isAction) {
                // Going through the CardButton's own onClick keeps the enabled and listener checks
                // in one place; a disabled button's item still consumes the click.
                button.onClick(button.mView);
                return true;
            }
        }
        // Anything else, such as up while no home button exists, goes to the superclass.
        return super.onOptionsItemSelected(item);
    }

    private CardButton findHomeButton() {
        for (CardButton button : new CardButton[] {mNegativeButton, mNeutralButton, mPositiveButton}) {
            // Only mVisible is checked here, so a home button with empty text still counts as the
            // home button.
            if (button.mPlace == CardButton.PLACE_HOME && button.mVisible) {
                return button;
            }
        }
        return null;
    }

    /**
     * Shows each button in the bar, as home or as an action item, and hides the bar and its
     * separators when no button is left in it.
     */
    private void updateButtons() {
        boolean negative = mNegativeButton.isInBar();
        boolean neutral = mNeutralButton.isInBar();
        boolean positive = mPositiveButton.isInBar();
        // Example: negative and positive in the bar, neutral not: the left separator shows, the
        // right one is hidden, and the container shows.
        mSeparatorLeft.setVisibility(negative && (neutral || positive) ? View.VISIBLE : View.GONE);
        mSeparatorRight.setVisibility(neutral && positive ? View.VISIBLE : View.GONE);
        boolean anyInBar = negative || neutral || positive;
        mControlsContainer.setVisibility(anyInBar ? View.VISIBLE : View.GONE);
        mSeparatorButtons.setVisibility(anyInBar ? View.VISIBLE : View.GONE);

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            // The up arrow is shown only while a visible home button exists.
            actionBar.setDisplayHomeAsUpEnabled(findHomeButton() != null);
        }
        // Rebuilds the menu so action items follow the new button state; this runs on every button
        // change.
        invalidateOptionsMenu();
    }

    /**
     * One of the card's three buttons, as cards set it up. Every call returns the button, so calls
     * chain.
     */
    public interface ButtonInterface {

        ButtonInterface setText(@StringRes int textResId);

        ButtonInterface setEnabled(boolean enabled);

        ButtonInterface setVisible(boolean visible);

        /**
         * Shows the button as the action bar's home (up) button.
         */
        ButtonInterface displayAsHome();

        /**
         * Shows the button as an action bar item; the MenuItem.SHOW_AS_ACTION_* flags given are
         * added to SHOW_AS_ACTION_ALWAYS.
         */
        ButtonInterface displayAsAction(int showAsAction);

        /**
         * Back to a hidden bar button with no text and no listener, as before a card sets it up.
         */
        ButtonInterface reset();

        ButtonInterface setOnClickListener(View.OnClickListener listener);
    }

    /**
     * A button is shown while it is visible and has a text (a home button needs no text). Without
     * an action bar every button stays in the bar.
     */
    private class CardButton implements ButtonInterface, View.OnClickListener {

        /**
         * Where the button appears: in the bar under the card, as the action bar's home, or as an
         * action bar item.
         */
        static final int PLACE_BAR = 0;
        static final int PLACE_HOME = 1;
        static final int PLACE_ACTION = 2;

        final Button mView;
        CharSequence mText;
        boolean mEnabled;
        /**
         * Changing a field alone changes nothing on screen; update applies it.
         */
        boolean mVisible;
        int mPlace;
        int mShowAsAction;
        View.OnClickListener mListener;

        CardButton(Button view) {
            mView = view;
            // The button view reports to this object, so a click passes the mEnabled check before
            // it reaches the card's listener.
            mView.setOnClickListener(this);
            clear();
        }

        private void clear() {
            // Empty text hides the button even though mVisible is true.
            mText = "";
            mEnabled = true;
            mVisible = true;
            mPlace = PLACE_BAR;
            mShowAsAction = 0;
            mListener = null;
        }

        boolean isShown() {
            return mVisible && !TextUtils.isEmpty(mText);
        }

        boolean isInBar() {
            // Without an action bar, the home and action places cannot be shown, so such buttons
            // fall back to the bar.
            return isShown() && (mPlace == PLACE_BAR || getActionBar() == null);
        }

        /**
         * Pushes the state to the view and then redoes the whole bar, so every setter call costs a
         * full updateButtons and menu rebuild.
         */
        private ButtonInterface update() {
            mView.setText(mText);
            mView.setEnabled(mEnabled);
            mView.setVisibility(isInBar() ? View.VISIBLE : View.GONE);
            updateButtons();
            return this;
        }

        @Override
        public ButtonInterface setText(@StringRes int textResId) {
            mText = getString(textResId);
            return update();
        }

        @Override
        public ButtonInterface setEnabled(boolean enabled) {
            mEnabled = enabled;
            return update();
        }

        @Override
        public ButtonInterface setVisible(boolean visible) {
            mVisible = visible;
            return update();
        }

        @Override
        public ButtonInterface displayAsHome() {
            mPlace = PLACE_HOME;
            return update();
        }

        @Override
        public ButtonInterface displayAsAction(int showAsAction) {
            mPlace = PLACE_ACTION;
            mShowAsAction = showAsAction;
            return update();
        }

        @Override
        public ButtonInterface reset() {
            clear();
            return update();
        }

        @Override
        public ButtonInterface setOnClickListener(View.OnClickListener listener) {
            // Unlike the other setters, this skips update, because the listener changes nothing on
            // screen.
            mListener = listener;
            return this;
        }

        @Override
        public void onClick(View view) {
            // Clicks from the bar view and from the menu both end here, so a disabled button
            // ignores both alike.
            if (mEnabled && mListener != null) {
                mListener.onClick(view);
            }
        }
    }
}
