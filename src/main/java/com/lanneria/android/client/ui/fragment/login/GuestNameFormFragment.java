/*
 * Lets a guest enter a display name and log in with it. The name field is pre-filled from the
 * host's stored value. The join button or the keyboard's go action trims the name, asks the host
 * for guest credentials and runs the API login behind a progress overlay. On a successful login
 * the host is told to check a passcode and join; on failure only the overlay is hidden. The host
 * activity must implement the nested Interface, and a back button that cancels through the host is
 * visible only when the enableAuthorization resource is true.
 */
package com.lanneria.android.client.ui.fragment.login;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanneria.android.client.R;
import com.lanneria.android.client.api.ApiLoginSimplifier;
import com.lanneria.android.client.api.GuestCredentials;
import com.lanneria.android.client.ui.view.HexagonLoadingView;
import com.lanneria.android.client.ui.view.ProgressContainerView;
import com.lanneria.android.client.util.ButtonLocker;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.Strings;
import com.lanneria.android.client.util.TypefaceUtils;

public class GuestNameFormFragment extends Fragment implements TextView.OnEditorActionListener {
    /**
     * Read once when the class loads, through the Application found by Locator, so that
     * Application must be available before this class is first used.
     */
    private static final boolean ENABLE_AUTHORIZATION = Locator.locate(Application.class).getResources().
            getBoolean(R.bool.enableAuthorization);

    @Nullable
    private GuestNameFormFragment.Interface anInterface;

    @Nullable
    private ProgressContainerView progressContainerView;

    @Nullable
    private EditText editTextName;

    private final ApiLoginSimplifier apiLoginSimplifier = new ApiLoginSimplifier();
    private final ButtonLocker buttonLocker = new ButtonLocker();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement Interface; any other host throws ClassCastException here.
        anInterface = (Interface) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_join_with_uri_guest_name, container, false);
        assert view != null;

        progressContainerView = (ProgressContainerView) view.findViewById(R.id.containerProgress);
        if (progressContainerView != null) {
            progressContainerView.setCustomProgressView(new HexagonLoadingView(getContext()));
        }

        editTextName = (EditText) view.findViewById(R.id.textGuestName);
        // The go action is routed to onEditorAction, which logs in the same way as the join
        // button.
        editTextName.setImeOptions(EditorInfo.IME_ACTION_GO);
        editTextName.setOnEditorActionListener(this);

        if (anInterface != null) {
            String name = anInterface.loadGuestNameFromPreferences();
            editTextName.setText(name);
        }

        // The same locker gets the name field and the join button; both are detached in
        // onDestroyView.
        buttonLocker.attachToTextFields(editTextName);

        Button joinButton = (Button) view.findViewById(R.id.buttonLoginWithSelectedName);
        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String guestName = Strings.indemnify(editTextName).trim();
                login(guestName);
            }
        });
        buttonLocker.attachToButtons(joinButton);

        Button buttonBackToTicket = (Button) view.findViewById(R.id.buttonBackToTicket);
        // The back-to-ticket path exists only when authorization is enabled.
        buttonBackToTicket.setVisibility(ENABLE_AUTHORIZATION ? View.VISIBLE : View.GONE);
        buttonBackToTicket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (anInterface != null) {
                    anInterface.onCancel();
                }
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Typeface typeface = TypefaceUtils.getCustomTypeface(getContext());
        // applyCustomTypeface checks each view for null, and a null typeface leaves the default
        // fonts.
        applyCustomTypeface(typeface,
                editTextName,
                getView() == null ? null : (TextView) getView().findViewById(R.id.textHint),
                getView() == null ? null : (TextView) getView().findViewById(R.id.buttonBackToTicket),
                getView() == null ? null : (TextView) getView().findViewById(R.id.buttonLoginWithSelectedName));
    }

    private void applyCustomTypeface(Typeface typeface, TextView... textViews) {
        if (typeface != null) {
            for (TextView textView : textViews) {
                if (textView != null) {
                    textView.setTypeface(typeface);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus, select-all and the soft keyboard on each resume depend on a resource flag.
        if (getResources().getBoolean(R.bool.autoFocusOnJoinAndGuestFields)) {
            requestFocusAndSelectAll(editTextName);
        }
    }

    private void login(String guestName) {
        hideKbd();

        // Nothing happens without a host. The overlay is shown before the login and hidden in
        // onLoginFinished; the callback ignores onProgress, so the overlay stays up for the whole
        // login.
        if (anInterface != null) {
            GuestCredentials credentials = anInterface.onGuestNameSelected(guestName);
            if (progressContainerView != null) {
                progressContainerView.setProgress(true, false);
            }

            apiLoginSimplifier.login(credentials, new ApiLoginSimplifier.Interface() {
                @Override
                public void onProgress(boolean isProgress) {
                }

                @Override
                public void onLoginFinished(boolean success) {
                    if (progressContainerView != null) {
                        progressContainerView.setProgress(false);
                    }
                    // Only success continues; a failed login leaves the form shown.
                    if (success) {
                        if (anInterface != null) {
                            anInterface.checkPasscodeAndJoin();
                        }
                    }
                }

                @Override
                public Context getContext() {
                    // The context is the fragment's current activity, read at call time.
                    return GuestNameFormFragment.this.getActivity();
                }
            });
        }
    }

    private void hideKbd() {
        if (getActivity() != null) {
            // Uses the Application's input service but the activity's window token; without an
            // activity there is no window to hide the keyboard from.
            InputMethodManager imm = (InputMethodManager) (Locator.locate(Application.class)).
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void requestFocusAndSelectAll(@Nullable EditText field) {
        if (field != null) {
            field.requestFocus();
            field.selectAll();
            // Called from onResume, while the fragment has an activity; the keyboard is shown only
            // as an implicit request.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(field, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        progressContainerView = null;
        // The locker lets go of the field and the button before the view reference is dropped.
        buttonLocker.detachFromTextFields();
        buttonLocker.detachFromButtons();
        editTextName = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The host is cleared here rather than in onDetach, and each use checks it for null.
        anInterface = null;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handledGo = false;
        // A null event comes from an IME action such as go. With a key event, only the down press
        // logs in, yet the up press is still reported as handled. Any action is consumed while a
        // host is attached, whatever actionId is.
        boolean isKeyDownOrAction = event == null || event.getAction() == KeyEvent.ACTION_DOWN;
        if (anInterface != null) {
            if (isKeyDownOrAction) {
                String guestName = Strings.indemnify(editTextName).trim();
                login(guestName);
            }
            handledGo = true;
        }
        return handledGo;
    }
    
//----------------------------------------------------------------------------------------------
// Nested classes & interfaces
//----------------------------------------------------------------------------------------------

    public interface Interface {
        void checkPasscodeAndJoin();
        String loadGuestNameFromPreferences();
        /**
         * Receives the trimmed name and returns the credentials the login uses.
         */
        GuestCredentials onGuestNameSelected(String guestName);
        void onCancel();
    }
}
