/*
 * Credentials of an account holder, identified by login and password, that can be restored from
 * SharedPreferences, saved back, and used to log in through the base class's login service. The
 * password is held in plain form in memory and passes through SecurityHelper on its way to and
 * from storage. A flag records whether the expiring-licence alert was shown; it lives only in
 * memory and plays no part in saving or equality.
 */
package com.lanneria.android.client.api;

import android.app.Application;
import android.content.SharedPreferences;

import com.lanneria.android.client.R;
import com.lanneria.android.client.security.SecurityHelper;
import com.lanneria.android.client.soap.login.LoginWebServiceSoapBinding;
import com.lanneria.android.client.soap.login.dto.Login;
import com.lanneria.android.client.soap.login.dto.UserSessionInfoDTO;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.sosm.SosmDataBuilder;

import io.fabric.sdk.android.services.concurrency.AsyncTask;

public class RegisteredUserCredentials extends ApiCredentials {

    private final String login;
    /**
     * Changed by setPassword and used in equals and hashCode, so changing it changes both; do not
     * change it while the object is a key in a hash-based collection.
     */
    private String password;

    private boolean isExpiringLicenseAlertShown;

    public RegisteredUserCredentials(Api api, String login, String password, String server) {

        super(server, api);
        this.login = login;
        this.password = password;
    }

    public RegisteredUserCredentials(Api api, SharedPreferences prefs) {

        super(api, prefs);
        this.login = prefs.getString("login", "");
        SecurityHelper securityHelper = new SecurityHelper();
        // The stored value is the SecurityHelper-encrypted form; when the key is absent, an empty
        // string is passed to decrypt.
        this.password = securityHelper.decrypt(prefs.getString("password", ""));
    }

    @Override
    protected void onSave(SharedPreferences.Editor editor) {

        super.onSave(editor);

        // Login and password are not written to the given editor. A background task writes them
        // with its own editor, so they may reach storage after onSave returns, independently of
        // when the caller applies the base fields.
        new SaveCredentialsTask().execute();
    }

    class SaveCredentialsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            Application application = Locator.locate(Application.class);
            SharedPreferences preferences = getPreferences(application);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("login", getLogin());
            SecurityHelper securityHelper = new SecurityHelper();
            // Encryption runs here on the background thread, not in onSave.
            String encryptedData = securityHelper.encrypt(getPassword());
            editor.putString("password", encryptedData);
            editor.apply();
            return null;
        }
    }

    @Override
    public UserSessionInfoDTO login() throws ApiException {

        LoginWebServiceSoapBinding loginService = createLoginService();
        Application application = Locator.locate(Application.class);
        if (application.getResources().getBoolean(R.bool.enableSosm)) {
            // With enableSosm on, the SOSM header is built from the login name, whereas the guest
            // variant uses the IP address.
            loginService.setSosmHeaderContent(SosmDataBuilder.getHeaderForLoginAsRegisteredUser(getLogin()));
        }
        return loginService.login(
                new Login(
                        getLogin(),
                        getPassword(),
                        getServer()
                )
        ).mReturn;
    }

    @Override
    public boolean isConferenceManagementSupported() {

        return true;
    }

    public String getLogin() {
        return login;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Not persisted, so an object restored from preferences starts with false.
     */
    public void setExpiringLicenseAlertShown(boolean isExpiringLicenseAlertShown) {
        this.isExpiringLicenseAlertShown = isExpiringLicenseAlertShown;
    }

    public boolean isExpiringLicenseAlertShown() {
        return isExpiringLicenseAlertShown;
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        RegisteredUserCredentials that = (RegisteredUserCredentials) o;

        if (login != null ? !login.equals(that.login) : that.login != null) return false;
        if (password != null ? !password.equals(that.password) : that.password != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (login != null ? login.hashCode() : 0);
        result = 31 * result + (password != null ? password.hashCode() : 0);
        return result;
    }
}
