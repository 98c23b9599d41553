package com.valrarel.malvpn;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import feed.FeedServer;

/**
 * Does the host's part: starts the feed stand-in on 127.0.0.1, then the app as a phone would (the
 * Application from the manifest, then the launcher activity), prints what the screen shows, taps
 * each visible text given in -Dtaps (";" between them) and prints the screen again.
 * mvn -q test -Dtest=AppLauncher -Dtaps="No;Japan"
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    public static HttpServer startFeed() throws Exception {
        HttpServer server = FeedServer.start(new File("stubs/feed"), 0);
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        System.setProperty("mal.server", url);
        System.setProperty("mal.for_you", url + "for-you.html");
        return server;
    }

    /** Runs the main thread's queued work, Volley's replies among it, for a while. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Starts the activity that the given one asked for, as the system would; null when none. */
    public static Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : start(next);
    }

    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static List<View> roots(Activity activity) {
        List<View> roots = new ArrayList<>();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) roots.add(dialogs.get(i).getWindow().getDecorView());
        }
        roots.add(activity.getWindow().getDecorView());
        return roots;
    }

    public static void texts(View view, List<TextView> out) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add((TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** The visible texts of the shown dialogs, topmost first, then of the activity. */
    public static List<TextView> shownTexts(Activity activity) {
        List<TextView> views = new ArrayList<>();
        for (View root : roots(activity)) texts(root, views);
        return views;
    }

    /** Taps the first visible text that is the given one, or starts with it and a space. */
    public static boolean tap(Activity activity, String text) {
        for (TextView view : shownTexts(activity)) {
            String shown = view.getText().toString();
            if (shown.equals(text) || shown.startsWith(text + " ")) return view.performClick();
        }
        return false;
    }

    public static void print(Activity activity) {
        System.out.println("=== " + activity.getClass().getSimpleName());
        for (TextView view : shownTexts(activity)) {
            String text = view.getText().toString().replace("\n", " | ");
            System.out.println(view instanceof Button ? "[" + text + "]" : "  " + text);
        }
    }

    @Test
    public void launch() throws Exception {
        HttpServer server = startFeed();
        Context app = RuntimeEnvironment.getApplication();
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            System.out.println("(notification) " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = start(launcher);
        settle();
        print(activity);
        for (String text : System.getProperty("taps", "").split(";")) {
            if (text.isEmpty()) continue;
            System.out.println(">>> tap " + text + (tap(activity, text) ? "" : ": not on the screen"));
            settle();
            Activity next = follow(activity);
            if (next != null) activity = next;
            settle();
            if (activity.isFinishing() && roots(activity).size() == 1) {
                System.out.println("=== (the app closed)");
                break;
            }
            print(activity);
        }
        server.stop(0);
    }
}
