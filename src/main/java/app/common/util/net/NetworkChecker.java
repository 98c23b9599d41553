/*
 * Answers whether the device has an active network that is connected, using the connectivity
 * manager held by MyApplication. A missing active network counts as not connected.
 */
package app.common.util.net;

import android.net.NetworkInfo;

import com.valrarel.malvpn.MyApplication;

public class NetworkChecker {
    public static boolean isConnected() {
        NetworkInfo info = MyApplication.connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
