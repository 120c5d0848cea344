/*
 * Runs AppUtils.handleNetworkOperations from start to end under Robolectric, against a local HTTP
 * server that serves three small files from a temp folder. The test inserts one row per file into
 * the sequential and parallel download tables through the content resolver. It registers a
 * receiver on the download broadcast action that records every completed download, then runs the
 * operation and pumps the main looper until two completions arrive. Last, it checks the downloaded
 * file contents, the final status of each row, and that the row queued with status 45 was never
 * fetched.
 */
package com.valronor.stmj.jat.newsstand.ymtc.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.valronor.stmj.jat.newsstand.ymtc.database.JBSMContract;
import com.valronor.stmj.jat.newsstand.ymtc.download.manager.bean.DownloadInfo;
import com.valronor.stmj.jat.newsstand.ymtc.receiver.DownloadActionChangeReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void queuedDownloadsAreFetchedMarkedAndBroadcastButCancelledOnesAreLeft() throws Exception {
        // Each file holds "content of " plus its own name, so the check below can compare any
        // downloaded file against its name alone.
        Path served = Files.createTempDirectory("served");
        for (String name : new String[]{"sequential.pdf", "parallel.pdf", "cancelled.pdf"}) {
            Files.writeString(served.resolve(name), "content of " + name);
        }
        // Port 0 lets the system choose a free port, so the base URL is built from the port
        // actually bound.
        HttpServer server = StandInServer.start(served, 0);
        String base = "http://localhost:" + server.getAddress().getPort() + "/";
        queue(JBSMContract.SequentialDownloadTable.CONTENT_URI, base + "sequential.pdf", 0);
        queue(JBSMContract.ParallelDownloadTable.CONTENT_URI, base + "parallel.pdf", 0);
        // This row starts at 45 rather than 0, and the test expects it to be left unfetched and
        // unchanged.
        queue(JBSMContract.ParallelDownloadTable.CONTENT_URI, base + "cancelled.pdf", 45);
        List<DownloadInfo> completed = new CopyOnWriteArrayList<>();
        DownloadActionChangeReceiver receiver = new DownloadActionChangeReceiver();
        // Only completions are recorded, so the count reflects finished downloads and nothing
        // else.
        receiver.setDownloadActionChangeListener(new DownloadActionChangeReceiver.OnDownloadActionListener() {
            @Override
            public void onDownloadInfoUpdated(DownloadInfo downloadInfo) {
            }

            @Override
            public void onDownloadCompleted(DownloadInfo downloadInfo) {
                completed.add(downloadInfo);
            }

            @Override
            public void onDownloadCancel(DownloadInfo downloadInfo) {
            }

            @Override
            public void onDownloadingUpdateBadge(int pendingDownload) {
            }
        });
        // The receiver gets only broadcasts carrying this action, so it must match the action the
        // download code sends.
        app.registerReceiver(receiver, new IntentFilter("com.valronor.stmj.jat.newsstand.ymtc.ACTION_DOWNLOADINGRECEIVER"),
                Context.RECEIVER_NOT_EXPORTED);
        try {
            AppUtils.handleNetworkOperations(app);
            // Polls for at most 200 × 50 ms = 10 s and stops early once two completions are in;
            // each pass idles the main looper so that queued broadcasts reach the receiver.
            for (int i = 0; i < 200 && completed.size() < 2; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            // Stopping the server in finally frees the port even if the operation throws or the
            // wait times out.
            server.stop(0);
        }

        assertEquals(2, completed.size());
        for (DownloadInfo downloadInfo : completed) {
            // The local file name equals the served name; for example, parallel.pdf must read
            // "content of parallel.pdf".
            File file = new File(downloadInfo.getFilePath());
            assertEquals("content of " + file.getName(), Files.readString(file.toPath()));
        }
        // Both rows queued at 0 are expected to end at 44, one in each table.
        assertEquals(44, status(JBSMContract.SequentialDownloadTable.CONTENT_URI, base + "sequential.pdf"));
        assertEquals(44, status(JBSMContract.ParallelDownloadTable.CONTENT_URI, base + "parallel.pdf"));
        assertEquals(45, status(JBSMContract.ParallelDownloadTable.CONTENT_URI, base + "cancelled.pdf"));
        assertFalse(new File(app.getExternalFilesDir(null), "cancelled.pdf").exists());
    }

    private void queue(Uri table, String url, int status) {
        ContentValues values = new ContentValues();
        values.put("download_url", url);
        values.put("download_status", status);
        app.getContentResolver().insert(table, values);
    }

    /**
     * Reads the status of the first row matching the URL, so a matching row must exist.
     */
    private int status(Uri table, String url) {
        try (Cursor cursor = app.getContentResolver().query(table, new String[]{"download_status"},
                "download_url = ?", new String[]{url}, null)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }
}
