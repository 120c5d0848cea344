/*
 * Forwards article download broadcasts to one listener. Two actions are accepted, one for issue
 * media info and one for article status. Both read a serialized DownloadInfo extra, stamp it with
 * the action that delivered it, and pass it to the same callback, so the listener tells the two
 * apart only by that stamped action.
 */
package com.valronor.stmj.jat.newsstand.ymtc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valronor.stmj.jat.newsstand.ymtc.download.manager.bean.DownloadInfo;

public class ArticleDownloadReceiver extends BroadcastReceiver {

    private OnDownloadStatusChangeListener listener;
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        // Action names are matched ignoring case; any other action does nothing.
        if (intent.getAction().equalsIgnoreCase("com.valronor.stmj.jat.newsstand.ymtc.intent.action.GET_DOWNLOADED_ARTICLE_ISSUE_MEDIA_INFO")) {
            DownloadInfo downloadInfo = (DownloadInfo) intent.getSerializableExtra("extra_download_info");
            // A broadcast that arrives before a listener is set, or without the extra, is dropped
            // and never replayed.
            if (listener != null && downloadInfo != null) {
                downloadInfo.setDownloadIntentFilterAction(intent.getAction());
                listener.onArticleDownload(downloadInfo);
            }
       } else if (intent.getAction().equalsIgnoreCase("com.valronor.stmj.jat.newsstand.ymtc.intent.action.GET_DOWNLOADED_ARTICLE_STATUS")) {
            DownloadInfo downloadInfo = (DownloadInfo) intent.getSerializableExtra("extra_download_info");
            if (listener != null && downloadInfo != null) {
                downloadInfo.setDownloadIntentFilterAction(intent.getAction());
                listener.onArticleDownload(downloadInfo);
            }
        }
    }

    /**
     * Only one listener is held; a later call replaces the earlier one, and passing null stops
     * delivery.
     */
    public void setDownloadStatusChangeListener(OnDownloadStatusChangeListener listener) {
        this.listener = listener;
    }

    public interface OnDownloadStatusChangeListener {
        void onArticleDownload(DownloadInfo downloadInfo);
    }
}
