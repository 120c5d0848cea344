/*
 * On startup it registers the activity counter and the connectivity receiver. It also holds the
 * latest network state, which other code writes with setNetworkAvailable and reads with
 * isNetworkAvailable.
 */
package com.valronor.stmj.jat.newsstand.ymtc.app;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.valronor.stmj.jat.newsstand.ymtc.receiver.NetworkChangeReceiver;

/**
 * The app's Application: follows the app's activities and listens for network changes.
 */
public class JBSMApplication extends Application {

    /**
     * Volatile, so a value written on one thread is seen by reads on any other thread.
     */
    private volatile boolean isNetworkAvailable;

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(ApplicationLifecycleHandler.INSTANCE);
        // Registering delivers the sticky connectivity broadcast at once: skip that one.
        NetworkChangeReceiver networkChangeReceiver = NetworkChangeReceiver.getInstance();
        // Set before registerReceiver, so the flag is already up when the first broadcast arrives.
        networkChangeReceiver.setBroadcastRegisterEvent(true);
        registerReceiver(networkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public boolean isNetworkAvailable() {
        return isNetworkAvailable;
    }

    public void setNetworkAvailable(boolean networkAvailable) {
        isNetworkAvailable = networkAvailable;
    }
}
