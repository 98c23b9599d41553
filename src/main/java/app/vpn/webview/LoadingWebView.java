/*
 * A WebView with two flags that LoadingWebViewClient sets to track whether a load failed or
 * finished.
 */
package app.vpn.webview;

import android.content.Context;
import android.webkit.WebView;

public class LoadingWebView extends WebView {
    public boolean failed = false;
    public boolean finished = false;

    public LoadingWebView(Context context) {
        super(context);
    }
}
