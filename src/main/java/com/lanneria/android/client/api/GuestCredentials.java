/*
 * Credentials for a guest who joins with a display name and a description instead of an account.
 * They are saved to and restored from SharedPreferences together with the base ApiCredentials
 * fields. login sends a loginAsGuest request through the base class's login service and returns
 * the session info from the response.
 */
package com.lanneria.android.client.api;

import android.app.Application;
import android.content.SharedPreferences;

import com.lanneria.android.client.R;
import com.lanneria.android.client.soap.login.LoginWebServiceSoapBinding;
import com.lanneria.android.client.soap.login.dto.LoginAsGuest;
import com.lanneria.android.client.soap.login.dto.UserSessionInfoDTO;
import com.lanneria.android.client.util.IpAddressUtils;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.sosm.SosmDataBuilder;

public class GuestCredentials extends ApiCredentials {

    private final String name;
    private final String description;

    public GuestCredentials(Api api, String server, String name, String description) {

        super(server, api);
        this.name = name;
        this.description = description;
    }

    public GuestCredentials(Api api, SharedPreferences preferences) {

        // Missing keys yield empty strings, so a restored guest never has a null name or
        // description.
        super(api, preferences);
        this.name = preferences.getString("name", "");
        this.description = preferences.getString("description", "");
    }

    @Override
    protected void onSave(SharedPreferences.Editor editor) {

        // Base fields first, then the guest fields on the same editor; the keys must match those
        // read in the preferences constructor.
        super.onSave(editor);
        editor.putString("name", name).putString("description", description);
    }

    @Override
    public UserSessionInfoDTO login() throws ApiException {

        LoginWebServiceSoapBinding loginService = createLoginService();
        Application application = Locator.locate(Application.class);
        // When the enableSosm resource flag is on, a guest-login SOSM header built from the device
        // IP address is attached before the call.
        if (application.getResources().getBoolean(R.bool.enableSosm)) {
            loginService.setSosmHeaderContent(SosmDataBuilder.getHeaderForLoginAsGuest(getIpAddress()));
        }
        return loginService.loginAsGuest(
                new LoginAsGuest(
                        getTicketId(),
                        name,
                        description,
                        getServer()
                )
        ).mReturn;
    }

    private String getIpAddress() {
        return IpAddressUtils.getIpAddress();
    }

    @Override
    public boolean isConferenceManagementSupported() {

        // Guests cannot manage conferences, unlike registered users.
        return false;
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        // An exact class match is required, so a guest never equals a registered user even on the
        // same server. The base fields are compared next, then name and description, with nulls
        // handled.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        GuestCredentials that = (GuestCredentials) o;

        if (description != null ? !description.equals(that.description)
                : that.description != null)
            return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        return result;
    }
}
