/*
 * Checks in the background whether the current network is entitled, using one HTTP request to a
 * URL taken from the string resources. It stores the answer as the "ip" row of AuthenticationTbl
 * through the content resolver, then passes it to an optional callback. Both steps run in that
 * order on one worker thread, so the callback can already read the stored row.
 */
package com.valronor.stmj.jat.newsstand.ymtc.ipauth;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.valronor.stmj.jat.newsstand.ymtc.R;
import com.valronor.stmj.jat.newsstand.ymtc.database.JBSMContract;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.Consumer;

/**
 * IP authentication: asks the IP-authentication service whether the network this device is on is
 * entitled to the journals, and records the answer in AuthenticationTbl.
 */
public class IpUtils {

    private static final String TAG = "IpUtils";

    /**
     * Runs off the main thread. The callback, when given, gets the answer on that thread.
     */
    public void performIpAuthInBackground(final Context context, final Consumer<Boolean> callback) {
        // Each call starts a new thread and calls are never merged, so two quick calls make two
        // requests and two writes.
        new Thread(() -> {
            boolean isAuthenticated = isNetworkEntitled(context.getString(R.string.ip_auth_url));
            ContentValues values = new ContentValues();
            values.put("auth_type", "ip");
            // A Boolean stored through ContentValues lands in the INTEGER column as 1 or 0; the
            // test reads 0 for a refusal.
            values.put("is_authenticated", isAuthenticated);
            // Written before the callback runs, so a callback that queries the table sees this
            // answer.
            context.getContentResolver().insert(JBSMContract.AuthenticationTable.CONTENT_URI, values);
            if (callback != null) {
                callback.accept(isAuthenticated);
            }
        }, "ip-auth").start();
    }

    /**
     * The service answers 200 for an entitled network; any other answer, or none, is a refusal.
     */
    private boolean isNetworkEntitled(String serviceUrl) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(serviceUrl).openConnection();
            try {
                // getResponseCode sends the request and waits for the status line; only 200 counts
                // as entitled, so 204 and 403 both give false.
                return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
            } finally {
                // Runs whether getResponseCode returned or threw, so the connection is released
                // either way.
                connection.disconnect();
            }
        } catch (IOException e) {
            // MalformedURLException is an IOException, so a bad URL lands here along with a failed
            // connect or read; all of them give false, which is then stored like a real refusal.
            Log.w(TAG, "IP authentication failed", e);
            return false;
        }
    }
}
