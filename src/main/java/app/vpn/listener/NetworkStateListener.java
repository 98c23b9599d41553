/*
 * Callback that receives true when the device gains a connection and false when it loses it.
 */
package app.vpn.listener;

public interface NetworkStateListener {
    void onConnectionChanged(boolean connected);
}
