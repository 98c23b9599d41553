package app.vpn;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;

import java.security.MessageDigest;

import ui.dialog.internal.ViewUtils;

public class Utils {
    /**
     * The feed's auto_update setting, also saved as auto_check_update.
     */
    public static boolean autoUpdate;
    /**
     * A URI handed over by another app, kept until it is used.
     */
    public static Uri incomingUri;

    /**
     * A digit string grouped in thousands for display, e.g. "12345" becomes "12,345".
     */
    public static String formatCount(String count) {
        return String.format("%,d", Long.parseLong(count));
    }

    /**
     * The rest of the line after key, trimmed; null when text lacks key.
     */
    public static String extractValue(String text, String key) {
        int start = text.indexOf(key);
        if (start < 0) {
            return null;
        }
        String value = text.substring(start + key.length());
        int end = value.indexOf('\n');
        return (end < 0 ? value : value.substring(0, end)).trim();
    }

    /**
     * SHA-256 of the package's signing certificate in hex; "" when it has none.
     */
    public static String getSignature(Context context, String packageName) {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(signatures[0].toByteArray())) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static int resolveColor(Context context, int attr) {
        return ViewUtils.INSTANCE.resolveColor(context, null, attr, null);
    }

    public static String toHexColor(int color) {
        return String.format("#%06x", color & 0xFFFFFF);
    }
}
