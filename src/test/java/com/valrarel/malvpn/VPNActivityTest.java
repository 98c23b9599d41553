/*
 * Robolectric tests that run VPNActivity against a local HTTP feed, which is started before each
 * test and stopped after it. open() goes in through SplashActivity and passes its result to
 * AppLauncher.follow. await() then runs the main looper until the activity's loading flag clears.
 * titles(), labels() and setOnline() read the list, read the label row and switch the shadowed
 * network state. The tests check the filled list, the status text when offline or on a failed
 * request, paging, label taps, the network callback's lifecycle and when the web page is shown.
 */
package com.valrarel.malvpn;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.mal.vpn.R;
import com.sun.net.httpserver.HttpServer;
import com.valrarel.malvpn.Activity.SplashActivity;
import com.valrarel.malvpn.Activity.VPNActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import app.vpn.TextCache;
import app.vpn.model.Server;
import app.vpn.webview.LoadingWebViewClient;

@RunWith(RobolectricTestRunner.class)
public class VPNActivityTest {
    /**
     * Assigned in startFeed and stopped in stopFeed, so each test gets its own feed server.
     */
    HttpServer server;

    @Before
    public void startFeed() throws Exception {
        server = AppLauncher.startFeed();
    }

    @After
    public void stopFeed() {
        // A delay of 0 closes the server without waiting for open exchanges to finish.
        server.stop(0);
    }

    /** Opens the list as SplashActivity does once "don't ask again" is stored, and waits for its pages. */
    static VPNActivity open() throws Exception {
        // apply() updates the in-memory preferences at once, so SplashActivity reads the value
        // during setup() below.
        MyApplication.sharedPreferences.edit().putBoolean("dont_ask6", true).apply();
        // setup() takes SplashActivity through create, start and resume; if follow returns any
        // other activity, the cast throws and the test fails.
        return await((VPNActivity) AppLauncher.follow(Robolectric.buildActivity(SplashActivity.class).setup().get()));
    }

    static VPNActivity await(VPNActivity activity) throws InterruptedException {
        // The first five passes run even if loading is still false, so work posted before a load
        // sets the flag still gets run. After that the loop runs only while loading, capped at 500
        // passes of at least 10 ms each.
        for (int i = 0; i < 500 && (i < 5 || activity.loading); i++) {
            // idle() runs the main-looper tasks that are due; the sleep gives work off the main
            // thread time to post its results.
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        // If the cap is reached while still loading, these asserts fail the test instead of
        // letting it hang.
        assertFalse(activity.loading);
        assertFalse(activity.progressDialog.dialog.isShowing());
        return activity;
    }

    static List<String> titles(VPNActivity activity) {
        List<String> titles = new ArrayList<>();
        for (Server server : activity.servers) titles.add(server.title);
        return titles;
    }

    static List<String> labels(VPNActivity activity) {
        List<String> labels = new ArrayList<>();
        // Each child of labelsView must be a TextView, or the cast throws.
        for (int i = 0; i < activity.labelsView.getChildCount(); i++) labels.add(((TextView) activity.labelsView.getChildAt(i)).getText().toString());
        return labels;
    }

    static void setOnline(boolean online) {
        // Online installs a connected Wi-Fi network info; offline sets the active network info to
        // null, so there is no active network.
        shadowOf(MyApplication.connectivityManager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    @Test
    public void theFeedFillsTheListLabelsFlagsAndSetting() throws Exception {
        VPNActivity activity = open();
        Server first = activity.servers.get(0);
        assertEquals(List.of("Frankfurt 1", "Germany", "vpnuser", "fra-4821"), List.of(first.title, first.category, first.username, first.password));
        // "All 5" is the total of the per-label counts, here 2 + 2 + 1, followed by the labels in
        // feed order.
        assertEquals(List.of("All 5", "Germany 2", "Japan 2", "United States 1"), labels(activity));
        assertEquals("JP", TextCache.countryFlags.get("Japan"));
        // The default passed here is false, so only a stored true passes.
        assertTrue(MyApplication.sharedPreferences.getBoolean("auto_check_update", false));
        TextView item = (TextView) activity.recyclerView.getLayoutManager().findViewByPosition(0);
        // Each row shows the title, a line break, then the category followed by its flag text.
        assertEquals("Frankfurt 1\nGermany DE", item.getText().toString());
    }

    @Test
    public void offlineAndFailedRequestsSayWhy() throws Exception {
        setOnline(false);
        VPNActivity activity = open();
        // The network is offline before open(), so the status shows no_internet rather than a
        // request error.
        assertEquals(activity.getString(R.string.no_internet), activity.statusView.getText().toString());
        setOnline(true);
        // With "missing/" appended to the base URL, the feed request goes to a path the server
        // answers with 404. That should give unknown_error and an empty list.
        System.setProperty("mal.server", System.getProperty("mal.server") + "missing/");
        activity = open();
        assertEquals(activity.getString(R.string.unknown_error), activity.statusView.getText().toString());
        assertTrue(activity.servers.isEmpty());
    }

    @Test
    public void scrollingNearTheEndAppendsTheNextPagesUntilTheLast() throws Exception {
        // Pages hold two servers: the short list asks for the next page as each one arrives
        VPNActivity activity = open();
        // With five posts and two per page, three pages (2 + 2 + 1) are fetched in order, and the
        // last one sets lastPage.
        assertEquals(List.of("Frankfurt 1", "Tokyo 1", "New York 1", "Berlin 1", "Osaka 1"), titles(activity));
        assertTrue(activity.postLoader.lastPage);
    }

    @Test
    public void tappingALabelLoadsItsPage() throws Exception {
        VPNActivity activity = open();
        // Child 0 is "All", 1 is Germany and 2 is Japan, so this loads only the two Japan servers.
        activity.labelsView.getChildAt(2).performClick();
        await(activity);
        assertEquals(List.of("Tokyo 1", "Osaka 1"), titles(activity));
        activity.labelsView.getChildAt(0).performClick();
        await(activity);
        // Going back to "All" is expected to show only the first page of two, not the five that
        // open() shows.
        assertEquals(List.of("Frankfurt 1", "Tokyo 1"), titles(activity));
    }

    @Test
    public void networkChangesReachTheActivity() throws Exception {
        setOnline(false);
        // Built directly rather than through SplashActivity, and offline, so the first load fails.
        ActivityController<VPNActivity> controller = Robolectric.buildActivity(VPNActivity.class).setup();
        VPNActivity activity = await(controller.get());
        assertTrue(shadowOf(MyApplication.connectivityManager).getNetworkCallbacks().contains(activity.networkMonitor.networkCallback));
        setOnline(true);
        // The test calls the registered callback itself, with a null network, to trigger the
        // reload that fills all five servers.
        activity.networkMonitor.networkCallback.onAvailable(null);
        await(activity);
        assertEquals(5, activity.servers.size());
        activity.networkMonitor.networkCallback.onLost(null);
        // This is checked right after onLost, without await().
        assertEquals(activity.getString(R.string.no_internet), activity.statusView.getText().toString());
        controller.destroy();
        // Destroying the activity must unregister the callback registered on creation.
        assertTrue(shadowOf(MyApplication.connectivityManager).getNetworkCallbacks().isEmpty());
    }

    @Test
    public void theWebPageShowsOnceItFinishes() throws Exception {
        VPNActivity activity = open();
        assertEquals(System.getProperty("mal.for_you"), shadowOf(activity.webView).getLastLoadedUrl());
        // The loaded page stays hidden until onPageFinished runs.
        assertEquals(View.GONE, activity.webView.getVisibility());
        LoadingWebViewClient client = (LoadingWebViewClient) shadowOf(activity.webView).getWebViewClient();
        client.onPageFinished(activity.webView, System.getProperty("mal.for_you"));
        assertEquals(View.VISIBLE, activity.webView.getVisibility());
        assertTrue(activity.webView.getSettings().getJavaScriptEnabled());
        // After the page finishes, the last load must carry script text that names these element
        // ids.
        assertTrue(shadowOf(activity.webView).getLastLoadedUrl().contains("'footer-container', 'logo-container'"));
    }
}
