package de.blinkt.openvpn.core;

import android.app.Activity;

/**
 * Stand-in for the VPN engine's service: keeps the activity that its notification opens.
 */
public class OpenVPNService {
    public static Class<? extends Activity> notificationActivityClass;

    public static void setNotificationActivityClass(Class<? extends Activity> activityClass) {
        notificationActivityClass = activityClass;
    }
}
