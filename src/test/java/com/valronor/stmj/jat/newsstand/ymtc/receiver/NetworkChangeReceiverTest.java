/*
 * Drives NetworkChangeReceiver with connectivity broadcasts under Robolectric, starting an
 * Activity or not to put the app in the foreground or background. It checks the dialog flag in
 * preferences and the network state on JBSMApplication. In the foreground with storage permission,
 * it also checks that IP authentication writes a row and that a queued download is fetched from a
 * local server and marked done. Each test expects the first broadcast after the skip flag is set
 * to be skipped.
 */
package com.valronor.stmj.jat.newsstand.ymtc.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.valronor.stmj.jat.newsstand.ymtc.app.JBSMApplication;
import com.valronor.stmj.jat.newsstand.ymtc.database.JBSMContract;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.nio.file.Path;

import stubs.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NetworkChangeReceiverTest {

    /**
     * The same key that JBSMSharedPreference writes.
     */
    private static final String DIALOG_KEY = "required_to_display_network_dialog_on_download";

    private final JBSMApplication app = (JBSMApplication) RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = app.getSharedPreferences("jbsm_preferences", Context.MODE_PRIVATE);
    /**
     * Kept so the After step can stop it and bring the shared lifecycle counter back to zero for
     * the next test.
     */
    private ActivityController<Activity> activity;

    @After
    public void leaveForeground() {
        if (activity != null) {
            // Pausing and stopping lowers ApplicationLifecycleHandler's count, because the enum
            // instance outlives a single test.
            activity.pause().stop();
        }
    }

    @Test
    public void inTheForegroundRecordsTheNetworkAndStartsAuthenticationAndDownloads() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.getContentResolver().delete(JBSMContract.AuthenticationTable.CONTENT_URI, null, null);
        Path served = Files.createTempDirectory("served");
        Files.writeString(served.resolve("queued.pdf"), "queued");
        // Port 0 lets the server pick a free port, which is read back to build the download URL.
        HttpServer server = StandInServer.start(served, 0);
        String url = "http://localhost:" + server.getAddress().getPort() + "/queued.pdf";
        ContentValues queued = new ContentValues();
        queued.put("download_url", url);
        // Inserted with only the URL, so the status takes its default of 0 and the row is resumed.
        app.getContentResolver().insert(JBSMContract.SequentialDownloadTable.CONTENT_URI, queued);
        // setup() starts the activity, so the app counts as being in the foreground.
        activity = Robolectric.buildActivity(Activity.class).setup();

        broadcastConnectivity();
        // The first broadcast only clears the skip flag set at registration, so the preference is
        // still absent.
        assertFalse("the broadcast at registration is skipped", preferences.contains(DIALOG_KEY));
        broadcastConnectivity();
        // With a connected network, the dialog flag is written as false.
        assertFalse(preferences.getBoolean(DIALOG_KEY, true));
        assertTrue(app.isNetworkAvailable());
        try {
            // Polls up to 200 times at 50 ms, about ten seconds, until the auth row exists and the
            // download row shows status 44.
            for (int i = 0; i < 200 && (count(JBSMContract.AuthenticationTable.CONTENT_URI, null) == 0
                    || count(JBSMContract.SequentialDownloadTable.CONTENT_URI, url) == 0); i++) {
                Thread.sleep(50);
            }
        } finally {
            server.stop(0);
        }
        assertEquals(1, count(JBSMContract.AuthenticationTable.CONTENT_URI, null));
        assertEquals(1, count(JBSMContract.SequentialDownloadTable.CONTENT_URI, url));

        // With no active network, checkNetwork gives false, so the next broadcast sets the dialog
        // flag true and marks the network unavailable.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        broadcastConnectivity();
        assertTrue(preferences.getBoolean(DIALOG_KEY, false));
        assertFalse(app.isNetworkAvailable());
    }

    @Test
    public void withoutStoragePermissionOnlyRecordsTheNetwork() throws Exception {
        app.getContentResolver().delete(JBSMContract.AuthenticationTable.CONTENT_URI, null, null);
        activity = Robolectric.buildActivity(Activity.class).setup();

        broadcastConnectivity();
        broadcastConnectivity();
        assertTrue(app.isNetworkAvailable());
        // Gives any background thread time to write; with the permission missing, no auth row
        // appears.
        Thread.sleep(500);
        assertEquals(0, count(JBSMContract.AuthenticationTable.CONTENT_URI, null));
    }

    @Test
    public void inTheBackgroundDoesNothingButClearsTheSkipFlag() {
        // Set again here because the receiver is a shared instance, and an earlier broadcast may
        // have cleared its flag.
        NetworkChangeReceiver.getInstance().setBroadcastRegisterEvent(true);
        broadcastConnectivity();
        broadcastConnectivity();
        // In the background the second broadcast writes nothing, even though the first one still
        // used up the skip.
        assertFalse(preferences.contains(DIALOG_KEY));

        activity = Robolectric.buildActivity(Activity.class).setup();
        broadcastConnectivity();
        // Once an activity has started, the next broadcast is handled without another skip.
        assertTrue(preferences.contains(DIALOG_KEY));
    }

    private void broadcastConnectivity() {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false));
        // Idling the main looper delivers the broadcast, so the receiver has finished before the
        // assertions run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Rows of the table, or with the URL given, its rows whose download is done.
     */
    private int count(Uri table, String downloadedUrl) {
        // With a null URL this counts every row of the table; with a URL, it counts only that
        // URL's rows that have status 44, the completed value.
        try (Cursor cursor = downloadedUrl == null
                ? app.getContentResolver().query(table, null, null, null, null)
                : app.getContentResolver().query(table, null, "download_url = ? AND download_status = 44",
                new String[]{downloadedUrl}, null)) {
            return cursor.getCount();
        }
    }
}
