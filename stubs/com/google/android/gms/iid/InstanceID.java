// Stand-in for com.google.android.gms.iid.InstanceID (Google Play services, which no registry
// serves). No push service is rebuilt: the token is made on the device, once per sender and scope,
// and kept in preferences.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;

import java.io.IOException;
import java.security.SecureRandom;

/**
 * Gives this app instance its registration tokens.
 */
public class InstanceID {

    private final SharedPreferences mPreferences;

    private InstanceID(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences("instance_id", Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    /**
     * Returns the token for the sender and scope, making a new random one the first time.
     */
    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        if (authorizedEntity == null || authorizedEntity.isEmpty() || scope == null || scope.isEmpty()) {
            throw new IOException("INVALID_PARAMETERS");
        }
        // The extras argument is never read in this stub, unlike Play services, which passes it on
        // with the token request.
        String key = authorizedEntity + "|" + scope;
        synchronized (InstanceID.class) {
            String token = mPreferences.getString(key, null);
            if (token == null) {
                byte[] bytes = new byte[32];
                new SecureRandom().nextBytes(bytes);
                token = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
                mPreferences.edit().putString(key, token).commit();
            }
            return token;
        }
    }
}
