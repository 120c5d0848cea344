/*
 * A single enum instance that writes app flags into the private "jbsm_preferences" file, including
 * the flag the network receiver keeps about showing a dialog on download.
 */
package com.valronor.stmj.jat.newsstand.ymtc.providers;

import android.content.Context;

/**
 * The app's settings, kept in its shared preferences.
 */
public enum JBSMSharedPreference {
    INSTANCE;

    private static final String PREFERENCE_NAME = "jbsm_preferences";
    private static final String KEY_NETWORK_DIALOG_ON_DOWNLOAD = "required_to_display_network_dialog_on_download";

    public void setRequiredToDisplayNetworkDialogOnDownload(Context context, boolean required) {
        // apply() updates the in-memory preferences at once and writes the file in the background,
        // so a read right after sees the new value before it is on disk.
        context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_NETWORK_DIALOG_ON_DOWNLOAD, required).apply();
    }
}
