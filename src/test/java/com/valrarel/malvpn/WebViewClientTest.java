/*
 * Tests LoadingWebViewClient directly. interceptCss must return a recoloured stylesheet only for
 * the exact app-main.css URL under the feed base, and null for any other URL. An error reported
 * before the page finishes must keep the page hidden, show unknown_error as a toast and set
 * failed.
 */
package com.valrarel.malvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.view.ContextThemeWrapper;

import com.mal.vpn.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

import app.vpn.webview.LoadingWebView;
import app.vpn.webview.LoadingWebViewClient;

@RunWith(RobolectricTestRunner.class)
public class WebViewClientTest {
    @Test
    public void onlyTheAppStylesheetGetsThePrimaryColour() throws Exception {
        HttpServer server = AppLauncher.startFeed();
        // The theme wrapper lets the client resolve AppTheme's colours; the expected colour is
        // checked in this context.
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LoadingWebViewClient client = new LoadingWebViewClient(new LoadingWebView(context), context);
        String base = System.getProperty("mal.server");
        // The feed runs so the stylesheet under mal.server can be fetched; the response stream is
        // read fully and decoded as UTF-8.
        String css = new String(client.interceptCss(base + "app-main.css").getData().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals("h1 { color: #1565c0; }\nbody { border-top: 4px solid #1565c0; }\n", css);
        // Adding a query string is enough to get null, so the whole URL has to match.
        assertNull(client.interceptCss(base + "app-main.css?v=2"));
        assertNull(client.interceptCss(base + "for-you.html"));
        server.stop(0);
    }

    @Test
    public void anErrorKeepsThePageHiddenAndSaysSo() {
        LoadingWebView webView = new LoadingWebView(RuntimeEnvironment.getApplication());
        LoadingWebViewClient client = new LoadingWebViewClient(webView, new ContextThemeWrapper(webView.getContext(), R.style.AppTheme));
        client.onReceivedError(webView, -2, "offline", "http://feed/");
        // This finish comes after the error, so the page must stay hidden.
        client.onPageFinished(webView, "http://feed/");
        assertEquals(View.GONE, webView.getVisibility());
        // ShadowToast records the text of the most recent toast.
        assertEquals(webView.getContext().getString(R.string.unknown_error), ShadowToast.getTextOfLatestToast());
        assertTrue(webView.failed);
    }
}
