/*
 * Receives the original HTTP response plus a refreshed token, error marker or null.
 */
package com.caltenor.activities;

import okhttp3.Response;

public interface ServiceCallback {
    void onDataGot(Response data, String token);
}
