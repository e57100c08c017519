package com.lanneria.android.client.ui.fragment.login;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.transition.TransitionManager;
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
import com.lanneria.android.client.soap.ValidationException;
import com.lanneria.android.client.soap.Validator;
import com.lanneria.android.client.ui.view.SuggestionListView;
import com.lanneria.android.client.util.ButtonLocker;
import com.lanneria.android.client.util.Strings;

import java.util.List;

/**
 * This fragment offer user to enter USERNAME/PASSWORD/SERVER and LOGIN/REGISTER/etc
 * options to navigate from that screen.
 */
public class CredentialsFormFragment extends Fragment implements SuggestionListView.Listener,
        TextView.OnEditorActionListener {

    //************************************************************************************
    //  SUBCLASSES, ENUMS, INNER INTERFACES
    //************************************************************************************

    public interface Interface {

        /**
         * Callback method to handle Login button click
         */
        void login(String login, String password, String server);

        /**
         * Callback method to handle Recover password button click
         */
        void onRecoverPassword(String login, String server);

        /**
         * Callback method to handle Register button click
         */
        void onRegister(String server);

        /**
         * Callback method to handle Cancel button click
         */
        void onCancel();

        /**
         * @return {@code true} if 'Register' button should be enabled
         */
        boolean isRegisterEnabled();

        /**
         * @return {@code true} if 'Recover Password' button should be enabled
         */
        boolean isPasswordRecoveryEnabled();

        /**
         * @return {@code true} if 'Cancel' button should be enabled
         */
        boolean isCancelEnabled();

        /**
         * @return {@code true} if server should be chosen from the list
         */
        boolean isServerSelectionEnabled();

        /**
         * @return {@link List} of the pre-defined servers as suggestions
         */
        List<String> getServersList();

        /**
         * @return username used for logging in
         */
        String getInitialLogin();

        /**
         * @return password used with username for logging in
         */
        String getInitialPassword();
    }

    //************************************************************************************
    //  PRIVATE STATIC FIELDS
    //************************************************************************************

    /** Amount of time in milliseconds from fragment resuming
     * before we can animate showing/hiding views */
    private static final long MIN_TIME_BEFORE_ANIMATION_MS = 500;

    //************************************************************************************
    //  PRIVATE FIELDS
    //************************************************************************************

    /** This locker will lock login button when fields are empty */
    private final ButtonLocker buttonLocker = new ButtonLocker();

    /** Server field with suggestions dropdown list */
    @Nullable
    private SuggestionListView textServer;

    /** Login field */
    @Nullable
    private EditText textLogin;

    /** Password field */
    @Nullable
    private EditText textPassword;

    /** Header text view with 'Login as organizer' title */
    @Nullable
    private TextView textHeader;

    /** Callback object to handle user actions on this fragment */
    @Nullable
    private Interface callback;

    /** Whether the view was created without saved state; initial values are filled in only then */
    private boolean isFirstLaunch;

    /** Used to check whether we can animate views that depend on {@link #textServer} validity */
    private long resumeTime;

    //************************************************************************************
    //  PUBLIC METHODS
    //************************************************************************************

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The host activity must implement Interface, or this cast throws ClassCastException.
        callback = (Interface) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Create
        final ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.fragment_login_as_organizer, container, false);
        // True only on a fresh creation; after a restore the views keep the values the user typed
        // and are not refilled.
        isFirstLaunch = savedInstanceState == null;

        // Hide suggestion list if click outside
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if (textServer != null) {
                    textServer.dismissSuggestionsList();
                }
            }
        });

        // Header
        textHeader = (TextView) layout.findViewById(R.id.textLoginAsOrganizer);

        // Login/Password fields
        textLogin = (EditText) layout.findViewById(R.id.editTextLogin);
        textPassword = (EditText) layout.findViewById(R.id.editTextPassword);

        // Server field
        textServer = (SuggestionListView) layout.findViewById(R.id.suggestionsServer);

        // Server field is shown only if server selection is enabled
        textServer.setVisibility(callback != null && callback.isServerSelectionEnabled() ? View.VISIBLE : View.GONE);
        textServer.setListener(this);

        // Login Button
        Button buttonLogin = (Button) layout.findViewById(R.id.buttonLogin);
        buttonLogin.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                performLogin();
            }
        });

        // Register button
        Button buttonRegister = (Button) layout.findViewById(R.id.buttonRegister);
        buttonRegister.setVisibility(callback != null && callback.isRegisterEnabled() ? View.VISIBLE : View.INVISIBLE);
        buttonRegister.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (callback != null) {
                    try {
                        // Trims nothing; only performLogin trims the server value.
                        String server = Strings.indemnify(textServer.getValue());
                        Validator.validate(server, R.string.server, Validator.TYPE_SERVER);
                        callback.onRegister(server);
                    } catch (ValidationException e) {
                        Validator.showAlert(getActivity(), e);
                    }
                }
            }
        });

        // Password recovery button
        Button buttonRecoverPassword = (Button) layout.findViewById(R.id.buttonRecoverPassword);
        buttonRecoverPassword.setVisibility(callback != null && callback.isPasswordRecoveryEnabled() ? View.VISIBLE : View.INVISIBLE);
        buttonRecoverPassword.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (callback != null) {
                    try {
                        String server = Strings.indemnify(textServer.getValue());
                        Validator.validate(server, R.string.server, Validator.TYPE_SERVER);
                        callback.onRecoverPassword(Strings.indemnify(textLogin), server);
                    } catch (ValidationException e) {
                        Validator.showAlert(getActivity(), e);
                    }
                }
            }
        });

        // Cancel button
        Button buttonCancel = (Button) layout.findViewById(R.id.buttonCancel);
        buttonCancel.setVisibility(callback != null && callback.isCancelEnabled() ? View.VISIBLE : View.GONE);
        buttonCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });

        // Lock Login button
        buttonLocker.attachToTextFields(textLogin, textPassword);
        buttonLocker.attachToButtons(buttonLogin);

        // Focus order and IME login action on the last field
        textLogin.setNextFocusForwardId(textPassword.getId());
        textLogin.setNextFocusDownId(textPassword.getId());
        // The GO action goes on whichever field is last in the form: the server when it is shown,
        // otherwise the password.
        if (callback != null && callback.isServerSelectionEnabled()) {
            textPassword.setNextFocusForwardId(textServer.getId());
            textPassword.setNextFocusDownId(textServer.getId());

            textServer.getTextField().setImeOptions(EditorInfo.IME_ACTION_GO);
            textServer.getTextField().setImeActionLabel(getString(R.string.login_verb), EditorInfo.IME_ACTION_GO);
            textServer.getTextField().setOnEditorActionListener(this);
        } else {
            textPassword.setImeOptions(EditorInfo.IME_ACTION_GO);
            textPassword.setImeActionLabel(getString(R.string.login_verb), EditorInfo.IME_ACTION_GO);
            textPassword.setOnEditorActionListener(this);
        }

        return layout;
    }

    @Override
    public void onResume()
    {
        // Recorded before super.onResume so canAnimate() measures from the very start of resuming.
        resumeTime = System.currentTimeMillis();
        super.onResume();

        // Initial values are filled in onResume, not onCreateView, but only on the first launch;
        // every resume still focuses and selects the login field.
        if (isFirstLaunch) {
            if (callback != null && textLogin != null && textPassword != null && textServer != null) {
                textLogin.setText(callback.getInitialLogin());
                textPassword.setText(callback.getInitialPassword());
                textServer.setSuggestions(callback.getServersList());
                isFirstLaunch = false;
            }
        }
        requestFocusAndSelectAll(textLogin);
    }

    private void requestFocusAndSelectAll(@Nullable EditText editText)
    {
        if (editText != null) {
            editText.requestFocus();
            editText.selectAll();

            // Assumes the fragment is attached; getActivity() would be null otherwise.
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Detached here so the locker does not keep references to the destroyed views.
        buttonLocker.detachFromButtons();
        buttonLocker.detachFromTextFields();
        // Views are cleared so callbacks arriving after the view is destroyed see null and skip
        // their work.
        textPassword = null;
        textLogin = null;
        textServer = null;
        textHeader = null;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Cleared so clicks after detaching do not reach the old activity.
        callback = null;
    }

    @Override
    public void onTextChanged(String newValue)
    {
        // We don't care
    }

    @Override
    public void onParentFill(boolean performedBigAutoHide)
    {
        // These asserts only run when assertions are enabled, which is normally not the case on
        // Android.
        assert textServer != null;
        assert textHeader != null;
        // A big auto-hide turns the screen into just the server field with its list, hiding every
        // sibling view.
        int visibility = performedBigAutoHide ? View.GONE : View.VISIBLE;
        assert getActivity() != null;

        // Do not animate if just resumed
        if (canAnimate() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Layout container used for animation
            ViewGroup container = (ViewGroup) getActivity().findViewById(R.id.containerProgress);

            // Start transition to animate layout changes
            TransitionManager.beginDelayedTransition(container);
        }

        // Version text belongs to the activity layout, so it has to be hidden explicitly
        View versionText = getActivity().findViewById(R.id.textVersion);
        versionText.setVisibility(visibility);

        // Hide everything on the layout except textServer
        ViewGroup parent = (ViewGroup) textServer.getParent();
        // Hides the server field's siblings rather than named views, so views added to this parent
        // later are hidden too.
        for (int i = 0; i < parent.getChildCount(); ++i) {
            if (parent.getChildAt(i) != textServer) {
                parent.getChildAt(i).setVisibility(visibility);
            }
        }

        // Relayout server edittext
        textServer.getLayoutParams().height = performedBigAutoHide ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        textServer.getParent().requestLayout();

        // Hide keyboard if needed
        if (performedBigAutoHide) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(textServer.getWindowToken(), 0);
        }
    }

    /**
     * @return {@code true} if we can animate some stuff on this fragment
     */
    private boolean canAnimate()
    {
        // Example: resumed at 1000 ms, so animation is allowed only after 1500 ms.
        return System.currentTimeMillis() - resumeTime > MIN_TIME_BEFORE_ANIMATION_MS;
    }

    //************************************************************************************
    //  OVERRIDDEN METHODS
    //************************************************************************************

    @Override // TextView.OnEditorActionListener
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        // Consumes every editor action and key event, but logs in only on an editor action or key down.
        if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
            performLogin();
        }
        return true;
    }

    //************************************************************************************
    //  PRIVATE METHODS
    //************************************************************************************

    private void performLogin()
    {
        if (callback != null && textLogin != null && textPassword != null && textServer != null) {
            String login = Strings.indemnify(textLogin).trim();
            // Unlike the login, the server value is trimmed without indemnify, so getValue() has
            // to return a non-null string.
            String server = textServer.getValue().trim();
            try {
                Validator.validate(server, R.string.server, Validator.TYPE_SERVER);
                callback.login(login, Strings.indemnify(textPassword), server);
            } catch (ValidationException e) {
                Validator.showAlert(getActivity(), e);
            }
        }
    }

}
