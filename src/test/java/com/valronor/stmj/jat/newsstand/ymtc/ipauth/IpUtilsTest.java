/*
 * Runs IpUtils against a local HTTP server on the port of the configured IP-auth URL, and checks
 * that a refusal reaches both the callback and the stored AuthenticationTbl row.
 */
package com.valronor.stmj.jat.newsstand.ymtc.ipauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;
import com.valronor.stmj.jat.newsstand.ymtc.R;
import com.valronor.stmj.jat.newsstand.ymtc.database.JBSMContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class IpUtilsTest {

    @Test
    public void refusalIsRecordedAndHandedToTheCallback() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Clears earlier answers so that the row read at the end comes from this run.
        app.getContentResolver().delete(JBSMContract.AuthenticationTable.CONTENT_URI, null, null);
        int port = Uri.parse(app.getString(R.string.ip_auth_url)).getPort();
        // The folder being served is empty, and the test expects the request to count as a
        // refusal.
        HttpServer server = StandInServer.start(Files.createTempDirectory("served"), port);
        // Capacity one: the callback on the ip-auth thread adds the answer, and the test thread
        // waits up to ten seconds for it.
        BlockingQueue<Boolean> answers = new ArrayBlockingQueue<>(1);
        try {
            new IpUtils().performIpAuthInBackground(app, answers::add);
            assertEquals(Boolean.FALSE, answers.poll(10, TimeUnit.SECONDS));
        } finally {
            server.stop(0);
        }
        try (Cursor cursor = app.getContentResolver().query(JBSMContract.AuthenticationTable.CONTENT_URI,
                new String[]{"is_authenticated"}, "auth_type = ?", new String[]{"ip"}, null)) {
            assertTrue(cursor.moveToFirst());
            // The false answer was stored as 0.
            assertEquals(0, cursor.getInt(0));
        }
    }
}
