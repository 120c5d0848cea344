/*
 * Carries one download's state from the download code to the download receivers; being
 * Serializable lets it travel as an Intent extra.
 */
package com.valronor.stmj.jat.newsstand.ymtc.download.manager.bean;

import java.io.Serializable;

/**
 * A download as the download broadcasts carry it in their "extra_download_info" extra.
 */
public class DownloadInfo implements Serializable {

    /**
     * The senders shown leave this unset, and the tests expect receivers to give their listeners
     * the action the broadcast came with.
     */
    private String downloadIntentFilterAction;
    /**
     * AppUtils sets 44 when a download has finished; 45 is its cancelled value.
     */
    private int downloadStatus;
    private String filePath;

    public String getDownloadIntentFilterAction() {
        return downloadIntentFilterAction;
    }

    public void setDownloadIntentFilterAction(String downloadIntentFilterAction) {
        this.downloadIntentFilterAction = downloadIntentFilterAction;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
