/*
 * Recolours pages in a WebView to match the app theme. Both shouldInterceptRequest variants hand
 * the URL to interceptCss, which downloads matching stylesheets, swaps one fixed colour for the
 * theme's primary colour and serves the result. Other URLs, and failed downloads, return null and
 * load normally. After every resource load and at page finish, injectStyles runs a script that
 * hides footer, logo and powered-by elements and paints html and body in the window background
 * colour. Both colours are resolved once, in the constructor.
 */
package app.vpn.webview;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mal.vpn.R;

import app.vpn.Utils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThemedWebViewClient extends WebViewClient {
    public final int colorPrimary;
    public final int backgroundColor;

    public ThemedWebViewClient(Context context) {
        colorPrimary = Utils.resolveColor(context, R.attr.colorPrimary);
        backgroundColor = Utils.resolveColor(context, android.R.attr.windowBackground);
    }

    /**
     * WebResourceResponse takes one string per header, so values are joined with commas; for
     * example, ["no-cache", "max-age=0"] becomes "no-cache,max-age=0". HttpURLConnection also
     * lists the status line under a null key, which HashMap accepts.
     */
    public final Map<String, String> flattenHeaders(Map<String, List<String>> headers) {
        Map<String, String> flatHeaders = new HashMap<>();
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            String key = entry.getKey();
            List<String> value = entry.getValue();
            flatHeaders.put(key, TextUtils.join(",", new ArrayList<>(value)));
        }
        return flatHeaders;
    }

    // Fetches the app stylesheet itself so its accent colour can be swapped for the theme's primary colour
    public WebResourceResponse interceptCss(String urlString) {
        // For example, ".../app-9.css" matches, but ".../app-9.css?v=2" does not, because the URL
        // must end in ".css".
        if (urlString.contains("/app-") && urlString.endsWith(".css")) {
            String extension = MimeTypeMap.getFileExtensionFromUrl(urlString);
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            try {
                URL url = new URL(urlString);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.setUseCaches(false);
                // Reading the header fields performs the request, so the headers, body, response
                // code and message all come from this one fetch.
                Map<String, String> headers = flattenHeaders(connection.getHeaderFields());
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder result = new StringBuilder();
                String data;
                // A read that fails partway goes to the outer catch, not out as a shorter stylesheet.
                try {
                    while ((data = reader.readLine()) != null) {
                        // Lines are rejoined with "\n", so CRLF endings become LF and the text
                        // always ends with a newline.
                        result.append(data).append("\n");
                    }
                } finally {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                String text = result.toString();
                String css = text
                        .replaceAll("#221f1f", Utils.toHexColor(colorPrimary));
                // This constructor throws on a null or empty reason phrase; the catch below then
                // makes the method return null, and the WebView loads the stylesheet itself.
                return new WebResourceResponse(
                        mimeType,
                        connection.getContentEncoding(),
                        connection.getResponseCode(),
                        connection.getResponseMessage(),
                        headers,
                        new ByteArrayInputStream(css.getBytes())
                );
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    /**
     * The script runs in the current page through a javascript: URL, with the background colour
     * written in as a hex string.
     */
    public final void injectStyles(WebView view) {
        view.loadUrl("javascript: (function () {\n" +
                "    function hide_by_class(cls_name) {\n" +
                "        var cls_list = document.querySelectorAll('.' + cls_name);\n" +
                "        for (var i = 0; i < cls_list.length; i++) {\n" +
                "            cls_list[i].style.display = 'none';\n" +
                "        }\n" +
                "    }\n" +
                "\n" +
                "    ['footer-container', 'logo-container', 'powered-by-container'].forEach(function (e) {\n" +
                "        hide_by_class(e);\n" +
                "    });\n" +
                "\n" +
                "    function change_by_tag(tag) {\n" +
                "        var tag_list = document.querySelectorAll(tag);\n" +
                "        for (var i = 0; i < tag_list.length; i++) {\n" +
                "            tag_list[i].style.backgroundColor = '" + Utils.toHexColor(backgroundColor) + "';\n" +
                "        }\n" +
                "    }\n" +
                "\n" +
                "    ['html', 'body'].forEach(function (e) {\n" +
                "        change_by_tag(e);\n" +
                "    });\n" +
                "})()");
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        // Runs after every resource load so that elements added after the first pass are hidden
        // too. Repeating the script only reapplies the same style values.
        injectStyles(view);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        injectStyles(view);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(final WebView view, WebResourceRequest request) {
        WebResourceResponse response = interceptCss(request.getUrl().toString());
        if (response != null) {
            return response;
        }
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        WebResourceResponse response = interceptCss(url);
        if (response != null) {
            return response;
        }
        return super.shouldInterceptRequest(view, url);
    }
}
