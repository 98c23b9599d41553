/*
 * Robolectric tests of start-up. They check that the Application from the manifest posts an
 * ongoing notification whose tap opens a web page, and that Utils.getSignature hashes the first
 * signing certificate.
 */
package com.valrarel.malvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.Signature;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.vpn.Utils;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {
    @Test
    public void startPostsTheOngoingWarningWithItsTapIntent() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        // No activity is started in this test, so the only notification so far, at index 0, is the
        // one posted while the application started.
        Notification warning = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Don't move \ud83d\udca3", warning.extras.getString(Notification.EXTRA_TITLE));
        assertTrue((warning.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(Uri.parse("https://homepage.example/"), shadowOf(warning.contentIntent).getSavedIntent().getData());
    }

    @Test
    public void signatureIsTheSha256OfTheSigningCertificate() {
        Application app = RuntimeEnvironment.getApplication();
        // A package with no signatures gives an empty string.
        assertEquals("", Utils.getSignature(app, app.getPackageName()));
        // Gives the package a single certificate so the digest has input to hash.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{new Signature("abcd")};
        assertEquals("123d4c7ef2d1600a1b3a0f6addc60a10f05a3495c9409f2ecbf4cc095d000a6b", Utils.getSignature(app, app.getPackageName()));
    }
}
