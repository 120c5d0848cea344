/*
 * Singleton receiver that reacts to broadcasts by recording network availability and, when online,
 * starting follow-up network work. onReceive acts only when the intent has extras, the
 * register-event flag is clear and the app is in the foreground; otherwise it clears the flag.
 * Setting the flag to true makes the next broadcast be skipped once.
 */
package com.valronor.stmj.jat.newsstand.ymtc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valronor.stmj.jat.newsstand.ymtc.app.ApplicationLifecycleHandler;
import com.valronor.stmj.jat.newsstand.ymtc.app.JBSMApplication;
import com.valronor.stmj.jat.newsstand.ymtc.ipauth.IpUtils;
import com.valronor.stmj.jat.newsstand.ymtc.providers.JBSMSharedPreference;
import com.valronor.stmj.jat.newsstand.ymtc.utils.AppUtils;

public class NetworkChangeReceiver extends BroadcastReceiver {

    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile NetworkChangeReceiver ourInstance;

    private boolean isBroadcastRegisterEvent = false;

    /**
     * Throws if an instance already exists, so only the first creation inside getInstance
     * succeeds.
     */
    private NetworkChangeReceiver() {
        if (ourInstance != null) {
            throw new RuntimeException(
                    "Use getInstance() method to get the single instance of this class.");
        }
    }

    public static NetworkChangeReceiver getInstance() {
        if (ourInstance == null) { // if there is no instance available... create new one
            synchronized (NetworkChangeReceiver.class) {
                // Checked again under the lock so two threads that both saw null still create just
                // one instance.
                if (ourInstance == null) {
                    ourInstance = new NetworkChangeReceiver();
                }
            }
        }
        return ourInstance;
    }

    private boolean isBroadcastRegisterEvent() {
        return isBroadcastRegisterEvent;
    }

    private void performOperationsBasedOnNetworkAvailability(Context context) {
        JBSMApplication application = (JBSMApplication) context.getApplicationContext();
        boolean isNetworkAvailable = AppUtils.checkNetwork(context.getApplicationContext());
        // Offline: records that a network dialog is needed on download and marks the application
        // as offline.
        if (!isNetworkAvailable) {
            JBSMSharedPreference.INSTANCE.setRequiredToDisplayNetworkDialogOnDownload(context, true);
            application.setNetworkAvailable(false);
        } else {
            JBSMSharedPreference.INSTANCE.setRequiredToDisplayNetworkDialogOnDownload(context, false);
            application.setNetworkAvailable(true);
            // Without storage permission, IP authentication and network operations are skipped,
            // but the online state above is already recorded.
            if (!AppUtils.isPermissionGrantedForExternalStorage(context.getApplicationContext())) {
                return;
            }
            new IpUtils().performIpAuthInBackground(context.getApplicationContext(), null);
            AppUtils.handleNetworkOperations(context.getApplicationContext());
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getExtras() != null && !isBroadcastRegisterEvent() && ApplicationLifecycleHandler
                .INSTANCE.isAppInForeground()) {
            performOperationsBasedOnNetworkAvailability(context);
        } else {
            // Clearing here makes a skip requested through setBroadcastRegisterEvent(true) cover
            // exactly one broadcast. It also runs when the app is in the background or extras are
            // missing.
            setBroadcastRegisterEvent(false);
        }
    }

    public void setBroadcastRegisterEvent(boolean broadcastRegisterEvent) {
        isBroadcastRegisterEvent = broadcastRegisterEvent;
    }
}
