/*
 * Answers whether a network is up and whether storage permission is granted, and restarts
 * downloads left in the two download tables. handleNetworkOperations queries each table for rows
 * that are neither completed nor cancelled and fetches each URL into a file. It then sets the row
 * to completed and broadcasts a DownloadInfo, so the tables act as queues whose state survives
 * restarts.
 */
package com.valronor.stmj.jat.newsstand.ymtc.utils;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import com.valronor.stmj.jat.newsstand.ymtc.database.JBSMContract;
import com.valronor.stmj.jat.newsstand.ymtc.download.manager.bean.DownloadInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public final class AppUtils {

    private static final String TAG = "AppUtils";
    /**
     * Written to a row once its file is fully fetched; rows with this value are skipped on later
     * runs.
     */
    private static final int DOWNLOAD_STATUS_COMPLETED = 44;
    /**
     * Rows with this value are skipped too, and the tests expect DownloadActionChangeReceiver to
     * treat a status of 45 as cancelled.
     */
    public static final int DOWNLOAD_STATUS_CANCELLED = 45;

    private AppUtils() {
    }

    /**
     * Whether a network is active and connected.
     */
    public static boolean checkNetwork(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is active, which gives false without reaching isConnected.
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public static boolean isPermissionGrantedForExternalStorage(Context context) {
        return context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Resumes the queued downloads off the main thread: the sequential ones one after another,
     * the parallel ones each on a thread of its own.
     */
    public static void handleNetworkOperations(final Context context) {
        // One thread per table, so a long sequential queue never holds back the parallel one and
        // neither runs on the caller's thread.
        new Thread(() -> resumeDownloads(context, JBSMContract.SequentialDownloadTable.CONTENT_URI, false),
                "sequential-download").start();
        new Thread(() -> resumeDownloads(context, JBSMContract.ParallelDownloadTable.CONTENT_URI, true),
                "parallel-download").start();
    }

    private static void resumeDownloads(Context context, Uri tableUri, boolean parallel) {
        // Example: of rows with status 0 (the column default), 44 and 45, only the first is
        // returned; each placeholder is bound to one of the two numbers as a string.
        Cursor cursor = context.getContentResolver().query(tableUri, new String[]{"download_url"},
                "download_status NOT IN (?, ?)",
                new String[]{String.valueOf(DOWNLOAD_STATUS_COMPLETED), String.valueOf(DOWNLOAD_STATUS_CANCELLED)},
                null);
        // A null cursor means there is nothing to resume.
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                String downloadUrl = cursor.getString(0);
                Runnable download = () -> download(context, tableUri, downloadUrl);
                // Sequential rows run inline, so each starts only after the one before has
                // finished or failed; each parallel row gets its own thread and the loop moves on
                // at once.
                if (parallel) {
                    new Thread(download, "parallel-download").start();
                } else {
                    download.run();
                }
            }
        } finally {
            // The started threads keep only their URL string, so closing the cursor while they
            // still run does not affect them.
            cursor.close();
        }
    }

    /**
     * Fetches the file into the app's external files folder, marks its row done and tells
     * DownloadActionChangeReceiver. A failed download stays queued for the next time.
     */
    private static void download(Context context, Uri tableUri, String downloadUrl) {
        File file = new File(context.getExternalFilesDir(null), Uri.parse(downloadUrl).getLastPathSegment());
        try (InputStream in = new URL(downloadUrl).openStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // Copies in 8192-byte chunks until read returns -1 at end of stream, writing only the
            // count actually read.
            for (int read; (read = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            Log.w(TAG, "Download failed: " + downloadUrl, e);
            // Returning before the update keeps the row's old status, so the next
            // handleNetworkOperations call tries it again and overwrites any partly written file.
            return;
        }
        ContentValues values = new ContentValues();
        values.put("download_status", DOWNLOAD_STATUS_COMPLETED);
        // Matched by URL, the table's key, so only the fetched row is marked.
        context.getContentResolver().update(tableUri, values, "download_url = ?", new String[]{downloadUrl});
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setDownloadStatus(DOWNLOAD_STATUS_COMPLETED);
        downloadInfo.setFilePath(file.getAbsolutePath());
        // downloadIntentFilterAction stays unset here; listeners on this action get the status and
        // the absolute file path.
        context.sendBroadcast(new Intent("com.valronor.stmj.jat.newsstand.ymtc.ACTION_DOWNLOADINGRECEIVER")
                .putExtra("extra_download_info", downloadInfo));
    }
}
