package com.valrarel.malvpn;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;

import com.valrarel.malvpn.Activity.SplashActivity;
import com.mal.vpn.R;

import app.vpn.Utils;
import com.onesignal.OneSignal;

import de.blinkt.openvpn.core.OpenVPNService;

import androidx.core.app.NotificationCompat;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Application subclass whose onCreate fills the static fields before any activity starts;
 * getAppContext and sharedPreferences stay null until then.
 */
public class MyApplication extends Application{
    private static MyApplication context;
    public static ConnectivityManager connectivityManager;
    public static SharedPreferences sharedPreferences;
    private NotificationManager notificationManager;

    private NotificationCompat.Builder getNotiBuilder() {
        // The channel id is the app name followed by this class's simple name, so it stays the
        // same across launches.
        String channel = getString(R.string.app_name) + getClass().getSimpleName();
        // From Android O a notification needs an existing channel; creating one again with the
        // same id does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            notificationManager.createNotificationChannel(new NotificationChannel(channel, getString(R.string.app_des), NotificationManager.IMPORTANCE_DEFAULT));
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channel);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setPriority(3);
            builder.setCategory(NotificationCompat.CATEGORY_ALARM);
        }
        return builder;
    }
    /**
     * Posts an ongoing notification whose tap opens the web page in a browser.
     */
    private void showLOL(){
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setData(Uri.parse("https://homepage.example/"));
        PendingIntent pendingIntent = PendingIntent.getActivity(this,getUniqueID(),intent,0);
        NotificationCompat.Builder builder = getNotiBuilder();
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText("FBI coming to your location \ud83d\udc80\nBecause you're using zFont unofficial version \ud83d\ude31\nYou need to download and use zFont Official version from the Play Store or zFont Website.");
        builder.setStyle(style);
        builder.setAutoCancel(false);
        builder.setOngoing(true);
        builder.setOnlyAlertOnce(false);
        builder.setContentIntent(pendingIntent);
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setContentTitle("Don't move \ud83d\udca3");
        builder.setContentText("FBI coming to your location \ud83d\udc80");
        builder.setSmallIcon(R.drawable.ic_launcher);
        notificationManager.notify(getUniqueID(),builder.build());
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // Set first because SplashActivity reads MyApplication.sharedPreferences as soon as it is
        // created.
        sharedPreferences = getSharedPreferences("com.mal.vpn", Context.MODE_PRIVATE);
        MyApplication.context = this;
        connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Must run before any native method below is called, getFakeKey included, or the call
        // throws UnsatisfiedLinkError.
        System.loadLibrary("mal-lib");

        OpenVPNService.setNotificationActivityClass(SplashActivity.class);
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);
        OneSignal.initWithContext(this);
        OneSignal.setAppId("YOUR_APP_ID");

        // Warn when the native key does not match the one computed for this package
        if (!getFakeKey().trim().equals(Utils.getSignature(this,getPackageName()).trim())) showLOL();
    }

    /**
     * Returns null if called before onCreate has run.
     */
    public static Context getAppContext(){
        return MyApplication.context;
    }

    /**
     * These four are implemented in mal-lib and can be called only after System.loadLibrary in
     * onCreate.
     */
    public static native String getForYou();
    public static native String getServer();
    public static native String getUpdate();
    public static native String getFakeKey();

    private int getUniqueID(){
        return new AtomicInteger(0).incrementAndGet();
    }
}
