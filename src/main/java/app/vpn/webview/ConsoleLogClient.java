/*
 * Prints each WebView console message to standard output as "line => message", then returns the
 * default handling result. The web view passed in is not kept.
 */
package app.vpn.webview;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

public class ConsoleLogClient extends WebChromeClient {

    public ConsoleLogClient(LoadingWebView webView) {

    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        System.out.println(consoleMessage.lineNumber() + " => " + consoleMessage.message());
        return super.onConsoleMessage(consoleMessage);
    }
}
