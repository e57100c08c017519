/*
 * Single query that tells callers whether a login should be performed.
 */
package com.lanneria.android.client.api;

public interface ApiStateKeeper {

    boolean isNeedToLogin();
}
