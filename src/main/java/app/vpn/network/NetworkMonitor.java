/*
 * Builds a ConnectivityManager network callback that reports each network gained as true and each
 * network lost as false to the listener, and it looks up the ConnectivityManager. This class only
 * creates the callback and does not register it.
 */
package app.vpn.network;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.Network;

import app.vpn.listener.NetworkStateListener;

public class NetworkMonitor {
    public ConnectivityManager.NetworkCallback networkCallback;
    public final NetworkListener listener;
    public final Activity activity;
    public ConnectivityManager connectivityManager;

    public NetworkMonitor(Activity activity,NetworkListener listener) {
        this.listener = listener;
        this.activity = activity;
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                if (NetworkMonitor.this.listener != null) {
                    ((NetworkStateListener) NetworkMonitor.this.listener).onConnectionChanged(true);
                }
            }

            @Override
            public void onLost(Network network) {
                if (NetworkMonitor.this.listener != null) {
                    ((NetworkStateListener) NetworkMonitor.this.listener).onConnectionChanged(false);
                }
            }
        };
        connectivityManager = (ConnectivityManager) activity.getSystemService(Activity.CONNECTIVITY_SERVICE);
    }

    public interface NetworkListener {
    }
}
