/*
 * Shows the web view only when a page finishes with no error reported before it, and hides it on
 * error along with a short toast. The theme styling of the parent class still applies.
 */
package app.vpn.webview;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.mal.vpn.R;

public class LoadingWebViewClient extends ThemedWebViewClient {

    public final LoadingWebView webView;

    public LoadingWebViewClient(LoadingWebView webView, Context context) {
        super(context);
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Nothing in this class clears failed, so once an error is seen, later page finishes also
        // leave the view hidden.
        webView.finished = !webView.failed;
        webView.setVisibility(webView.finished ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        webView.failed = true;
        // On error the view stays visible only if an earlier page had finished without a failure.
        webView.setVisibility(webView.finished ? View.VISIBLE : View.GONE);
        Toast.makeText(webView.getContext(), R.string.unknown_error, Toast.LENGTH_SHORT).show();
    }
}
