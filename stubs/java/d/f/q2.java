package d.f;

import android.content.Context;

/**
 * Stand-in for the push-notification SDK (its real package needs Google Play services and its
 * cloud service): keeps the log levels, the context and the app id that the app hands it.
 */
public class q2 {
    public enum o_2 { NONE, VERBOSE }

    public static o_2 f, g;
    public static Context context;
    public static String appId;

    public static void y(Context context) {
        q2.context = context;
    }

    public static void L(String appId) {
        q2.appId = appId;
    }
}
