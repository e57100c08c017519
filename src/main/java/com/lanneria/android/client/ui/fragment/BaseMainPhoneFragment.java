/*
 * Adds an action-bar search to a subclass's main view. onCreateView puts a new CustomActionView
 * into the action bar, adds the icons and reopens the search field if it was open. Opening the
 * search swaps in an EditText as the main view; text changes go through the throttler and, if the
 * search is still shown, the trimmed text becomes the query passed to onApplyQuery. Closing hides
 * the keyboard and reports a null query at once. The query and the shown flag are plain fields,
 * not saved in any bundle.
 */
package com.lanneria.android.client.ui.fragment;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lanneria.android.client.R;
import com.lanneria.android.client.ui.BackHandler;
import com.lanneria.android.client.ui.view.CustomActionView;
import com.lanneria.android.client.util.AndroidUtils;
import com.lanneria.android.client.util.Strings;
import com.lanneria.android.client.util.Throttler;

/**
 * Phone main screen (contacts, rooms): puts a CustomActionView with a search icon into the action
 * bar and hosts the subclass's main view. Typed text reaches the subclass through onApplyQuery,
 * throttled like the event list search; Back closes the search field.
 */
public abstract class BaseMainPhoneFragment extends MindFragment implements BackHandler {

    /**
     * Shared by every search field this fragment creates, so a run from a closed field can still
     * be pending; the isSearchShown check inside the run covers that.
     */
    private final Throttler throttler = new Throttler(500);
    @Nullable
    private CustomActionView customActionView;
    /**
     * Null before any query is applied and after the search closes; it becomes an empty string
     * once the field is cleared.
     */
    @Nullable
    private String query;
    /**
     * Kept across onDestroyView, unlike customActionView, so a rebuilt view can reopen the search.
     */
    private boolean isSearchShown;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        customActionView = new CustomActionView(getActivity());
        onCreateCustomActionViewItems(customActionView);
        ActionBar actionBar = getActivity().getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(customActionView, new ActionBar.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // A search left open before the view was rebuilt comes back with its text.
        if (isSearchShown) {
            customActionView.setMainView(createSearchView(), true, false);
        }
        return onCreateMainView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Cleared so that showSearch does nothing while there is no view.
        customActionView = null;
        super.onDestroyView();
    }

    protected abstract View onCreateMainView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * Lets the subclass style the search field, e.g. with its hint.
     */
    protected void onSearchViewCreated(EditText editText) {
    }

    /**
     * Adds the search icon; subclasses call super and add their own icons after it.
     */
    protected void onCreateCustomActionViewItems(CustomActionView customActionView) {
        customActionView.addIcon(R.drawable.selector_action_search, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearch(true);
            }
        });
    }

    /**
     * Called with the new query, or null when the search is closed.
     */
    protected abstract void onApplyQuery(String query);

    protected String getQuery() {
        return query;
    }

    @Override
    public boolean onBack() {
        if (isSearchShown) {
            showSearch(false);
            return true;
        }
        return false;
    }

    private void showSearch(boolean show) {
        // Calls for the state already shown do nothing, and so do calls after onDestroyView.
        if (isSearchShown == show || customActionView == null) {
            return;
        }
        isSearchShown = show;
        if (show) {
            customActionView.setMainView(createSearchView(), true, true);
        } else {
            customActionView.clearMainView(true);
            final InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Uses the custom view's window token to hide the keyboard the search field had
            // opened.
            manager.hideSoftInputFromWindow(customActionView.getWindowToken(), 0);
            // Closing the search drops the filter at once, without the throttle delay.
            if (query != null) {
                query = null;
                onApplyQuery(null);
            }
        }
    }

    private EditText createSearchView() {
        final EditText result = new EditText(getActivity());
        // Starts from the last applied query, so a field rebuilt while open shows the text that
        // was applied before.
        result.setText(Strings.indemnify(query));
        result.setGravity(Gravity.CENTER_VERTICAL);
        // 16 dp of left padding in pixels; at 2.0 pixels per dip that is 32 px.
        result.setPadding((int) (AndroidUtils.getPixelsInDip(getActivity()) * 16), 0, 0, 0);
        result.setBackgroundColor(Color.TRANSPARENT);
        result.setMaxLines(1);
        result.setSingleLine();
        result.setEllipsize(TextUtils.TruncateAt.END);
        result.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        result.setHintTextColor(ContextCompat.getColor(getActivity(), R.color.nlDisabledText));
        // Called before the watcher is added, so text the subclass sets here does not trigger a
        // query.
        onSearchViewCreated(result);
        result.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                throttler.run(new Runnable() {
                    @Override
                    public void run() {
                        // Ignored once the search was closed while the run was pending.
                        if (isSearchShown) {
                            // Trimming makes "  abc " apply as "abc"; a cleared field applies an
                            // empty string rather than null.
                            query = Strings.indemnify(s).trim();
                            onApplyQuery(query);
                        }
                    }
                });
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        return result;
    }
}
