/*
 * Routes download broadcasts to one listener, choosing the callback by intent action. The details
 * action reports an update. The downloading-receiver action splits on status into cancel or
 * completed. The downloading broadcast passes only the pending-download count.
 */
package com.valronor.stmj.jat.newsstand.ymtc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valronor.stmj.jat.newsstand.ymtc.download.manager.bean.DownloadInfo;
import com.valronor.stmj.jat.newsstand.ymtc.utils.AppUtils;

public class DownloadActionChangeReceiver extends BroadcastReceiver {

    private OnDownloadActionListener listener;
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        DownloadInfo downloadInfo = (DownloadInfo) intent.getSerializableExtra("extra_download_info");
        // Every action needs the DownloadInfo extra, so a broadcast without it is dropped here
        // before the action is checked, even the badge broadcast that never passes the object on.
        if (downloadInfo == null) {
            return;
        }
        if (intent.getAction().equalsIgnoreCase("com.valronor.stmj.jat.newsstand.ymtc.ACTION_DOWNLOAD_DETAILS")) {
            if (listener != null) {
                downloadInfo.setDownloadIntentFilterAction(intent.getAction());
                listener.onDownloadInfoUpdated(downloadInfo);
            }
        } else if (intent.getAction().equalsIgnoreCase("com.valronor.stmj.jat.newsstand.ymtc.ACTION_DOWNLOADINGRECEIVER")) {
            if (listener != null) {
                downloadInfo.setDownloadIntentFilterAction(intent.getAction());
                // Every status other than cancelled goes to onDownloadCompleted.
                if (downloadInfo.getDownloadStatus() == AppUtils.DOWNLOAD_STATUS_CANCELLED) {
                    listener.onDownloadCancel(downloadInfo);
                } else {
                    listener.onDownloadCompleted(downloadInfo);
                }
            }
        } else if (intent.getAction().equalsIgnoreCase("com.valronor.stmj.jat.newsstand.ymtc.downloadingbroadcast") && listener != null) {
            downloadInfo.setDownloadIntentFilterAction(intent.getAction());
            // The count falls back to 0 when the extra is absent; only the count reaches the
            // listener, not the stamped DownloadInfo.
            listener.onDownloadingUpdateBadge(intent.getIntExtra("extra_total_pending_download_count", 0));
        }
    }

    /**
     * Holds a single listener; a new call replaces the old one.
     */
    public void setDownloadActionChangeListener(OnDownloadActionListener listener) {
        this.listener = listener;
    }

    public interface OnDownloadActionListener {
        void onDownloadInfoUpdated(DownloadInfo downloadInfo);

        void onDownloadCompleted(DownloadInfo downloadInfo);

        void onDownloadCancel(DownloadInfo downloadInfo);

        void onDownloadingUpdateBadge(int pendingDownload);
    }
}
