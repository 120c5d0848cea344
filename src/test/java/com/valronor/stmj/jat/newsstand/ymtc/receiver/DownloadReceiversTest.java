/*
 * Sends real broadcasts to the two download receivers, registered for the actions they handle, and
 * records in heard what their listeners receive. Each send idles the main looper, so the receiver
 * has run before the next step; this is why a listener set between two sends misses the first. The
 * expected lists fix both which broadcasts reach a listener and in what order.
 */
package com.valronor.stmj.jat.newsstand.ymtc.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.valronor.stmj.jat.newsstand.ymtc.download.manager.bean.DownloadInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadReceiversTest {

    private static final String MEDIA_INFO = "com.valronor.stmj.jat.newsstand.ymtc.intent.action.GET_DOWNLOADED_ARTICLE_ISSUE_MEDIA_INFO";
    private static final String ARTICLE_STATUS = "com.valronor.stmj.jat.newsstand.ymtc.intent.action.GET_DOWNLOADED_ARTICLE_STATUS";
    private static final String DETAILS = "com.valronor.stmj.jat.newsstand.ymtc.ACTION_DOWNLOAD_DETAILS";
    /**
     * The action AppUtils sends once a download has been fetched.
     */
    private static final String DOWNLOADING = "com.valronor.stmj.jat.newsstand.ymtc.ACTION_DOWNLOADINGRECEIVER";
    private static final String BADGE = "com.valronor.stmj.jat.newsstand.ymtc.downloadingbroadcast";

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> heard = new ArrayList<>();

    @Test
    public void articleDownloadReceiverHandsBothActionsToItsListener() {
        ArticleDownloadReceiver receiver = new ArticleDownloadReceiver();
        register(receiver, MEDIA_INFO, ARTICLE_STATUS);
        // Sent before any listener is set, so nothing is recorded for it.
        send(MEDIA_INFO, download(0));
        receiver.setDownloadStatusChangeListener(info -> heard.add(info.getDownloadIntentFilterAction()));
        send(MEDIA_INFO, download(0));
        send(ARTICLE_STATUS, download(0));
        // Without a DownloadInfo extra the receiver calls no listener.
        send(ARTICLE_STATUS, null);

        // Only the two broadcasts that had both a listener and an extra get through, each tagged
        // with the action it came on.
        assertEquals(List.of(MEDIA_INFO, ARTICLE_STATUS), heard);
    }

    @Test
    public void downloadActionChangeReceiverRoutesEachAction() {
        DownloadActionChangeReceiver receiver = new DownloadActionChangeReceiver();
        register(receiver, DETAILS, DOWNLOADING, BADGE);
        receiver.setDownloadActionChangeListener(new DownloadActionChangeReceiver.OnDownloadActionListener() {
            @Override
            public void onDownloadInfoUpdated(DownloadInfo downloadInfo) {
                heard.add("updated " + downloadInfo.getDownloadIntentFilterAction());
            }

            @Override
            public void onDownloadCompleted(DownloadInfo downloadInfo) {
                heard.add("completed " + downloadInfo.getDownloadIntentFilterAction());
            }

            @Override
            public void onDownloadCancel(DownloadInfo downloadInfo) {
                heard.add("cancelled " + downloadInfo.getDownloadIntentFilterAction());
            }

            @Override
            public void onDownloadingUpdateBadge(int pendingDownload) {
                heard.add("badge " + pendingDownload);
            }
        });
        send(DETAILS, download(0));
        // On this action status 45 goes to onDownloadCancel and 44 to onDownloadCompleted,
        // matching the cancelled and completed values in AppUtils.
        send(DOWNLOADING, download(45));
        send(DOWNLOADING, download(44));
        // With no count extra the badge count is 0; the next broadcast sets
        // extra_total_pending_download_count to 3.
        send(BADGE, download(0));
        app.sendBroadcast(new Intent(BADGE).putExtra("extra_download_info", download(0))
                .putExtra("extra_total_pending_download_count", 3));
        // Broadcasts without a DownloadInfo call nothing, on either action.
        send(BADGE, null);
        send(DOWNLOADING, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("updated " + DETAILS, "cancelled " + DOWNLOADING, "completed " + DOWNLOADING,
                "badge 0", "badge 3"), heard);
    }

    private void register(BroadcastReceiver receiver, String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        // RECEIVER_NOT_EXPORTED limits the receiver to broadcasts from this app, which these are.
        app.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    private void send(String action, DownloadInfo downloadInfo) {
        app.sendBroadcast(downloadInfo == null ? new Intent(action) : new Intent(action).putExtra("extra_download_info", downloadInfo));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only the status is set; the action name is left for the receiver to fill in.
     */
    private static DownloadInfo download(int status) {
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setDownloadStatus(status);
        return downloadInfo;
    }
}
