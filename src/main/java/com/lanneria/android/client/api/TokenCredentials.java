/*
 * Credentials that authenticate by token. The token is kept alongside the base fields and saved to
 * and restored from SharedPreferences under the key "sidToken". When login is called, the token is
 * sent in a LoginWithToken request. Equality and hash code extend the base ones with the token, so
 * two credentials match only when both the base fields and the token agree.
 */
package com.lanneria.android.client.api;

import android.app.Application;
import android.content.SharedPreferences;

import com.lanneria.android.client.R;
import com.lanneria.android.client.soap.login.LoginWebServiceSoapBinding;
import com.lanneria.android.client.soap.login.dto.LoginWithToken;
import com.lanneria.android.client.soap.login.dto.UserSessionInfoDTO;
import com.lanneria.android.client.util.IpAddressUtils;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.sosm.SosmDataBuilder;

public class TokenCredentials extends ApiCredentials {

    private String sidToken;

    public TokenCredentials(Api api, String server, String token) {
        super(server, api);
        this.sidToken = token;
    }

    public TokenCredentials(Api api, SharedPreferences preferences) {
        super(api, preferences);
        // Reads the same key that onSave writes. A missing entry gives an empty string rather than
        // null.
        sidToken = preferences.getString("sidToken", "");
    }

    @Override
    public boolean isConferenceManagementSupported() {
        return false;
    }

    @Override
    protected void onSave(SharedPreferences.Editor editor) {
        super.onSave(editor);
        editor.putString("sidToken", sidToken);
    }

    public String getSidToken() {
        return sidToken;
    }

    @Override
    public UserSessionInfoDTO login() throws ApiException {
        LoginWebServiceSoapBinding loginService = createLoginService();
        Application application = Locator.locate(Application.class);
        // The SOSM header is attached only when the enableSosm boolean resource is true. It is
        // built from the device IP address.
        if (application.getResources().getBoolean(R.bool.enableSosm)) {
            loginService.setSosmHeaderContent(SosmDataBuilder.getHeaderForLoginWithToken(getIpAddress()));
        }
        // The mReturn field of the response is the session info handed back to the caller.
        return loginService.loginWithToken(new LoginWithToken(sidToken)).mReturn;
    }

    private String getIpAddress() {
        return IpAddressUtils.getIpAddress();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        TokenCredentials that = (TokenCredentials) o;

        // Two null tokens compare equal, which matches how hashCode treats null as 0.
        if (sidToken != null ? !sidToken.equals(that.sidToken) : that.sidToken != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (sidToken != null ? sidToken.hashCode() : 0);
        return result;
    }

}
