/*
 * Remembers across restarts whether the user last left the Api logged in, in a private preferences
 * file under the key is_need_to_login. obtain reads the stored flag and the constructor subscribes
 * to the Api. From then on, onStateChange keeps the flag and the file in step.
 */
package com.lanneria.android.client.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanneria.android.client.util.Debug;
import com.lanneria.android.client.util.Locator;

/**
 * Persists if Api is in Logged In state.
 */
public class ApiStateKeeperImpl implements ApiStateKeeper, Api.Listener {

    private boolean isNeedToLogin;

    private Context context;

    private final Api api;

    private ApiStateKeeperImpl(boolean isNeedToLogin, Context context) {

        this.isNeedToLogin = isNeedToLogin;
        this.context = context;
        this.api = Locator.locate(Api.class);
        api.addListener(this);
    }

    public static ApiStateKeeperImpl obtain(Context context) {

        boolean isNeedToLogin = getPreferences(context).getBoolean("is_need_to_login", false);
        return new ApiStateKeeperImpl(isNeedToLogin, context);
    }

    @Override
    public boolean isNeedToLogin() {

        return isNeedToLogin;
    }

    @Override
    public void onStateChange(Api.StateType stateType) {

        // Only user-driven changes count, and the flag is written only when it changes. A
        // user-driven LOGGED_OUT clears it and any other user-driven state sets it. A logout that
        // is not user-driven leaves a true flag as it is.
        boolean isLogoff = (stateType == Api.StateType.LOGGED_OUT);
        boolean isUserDriven = api.isUserDriven();
        if (isUserDriven) {
            if (isLogoff && isNeedToLogin) {
                isNeedToLogin = false;
                Debug.log(ApiStateKeeper.class, "Saving logged off state");
                save();
            } else if (!isLogoff && !isNeedToLogin) {
                isNeedToLogin = true;
                Debug.log(ApiStateKeeper.class, "Saving logged in state");
                save();
            }
        }
    }

    private void save() {

        // apply writes asynchronously, so the file may briefly lag the in-memory flag.
        getPreferences(context).edit().putBoolean("is_need_to_login", isNeedToLogin).apply();
    }

    @Override
    public void onErrorOccurred(ApiError error) {
    }

    private static SharedPreferences getPreferences(Context context) {

        return context.getSharedPreferences("state_keeper", Context.MODE_PRIVATE);
    }
}
