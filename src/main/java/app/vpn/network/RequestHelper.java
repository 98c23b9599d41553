/*
 * Sends GET requests for strings through one Volley queue shared by every instance, and passes
 * each reply to whichever ResponseListener is set when the reply arrives. enqueue builds a
 * StringRequest whose callbacks read the listener field only when they fire, so replacing the
 * listener also redirects replies still pending. With this queue setup, Volley delivers the
 * callbacks on the main thread.
 */
package app.vpn.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;

import java.io.File;

/**
 * Shares one Volley queue, with a disk cache in a "volley" folder under the app cache directory.
 */
public class RequestHelper {
    /**
     * Created by the first constructor call and kept for the life of the process.
     */
    private static RequestQueue sharedQueue;
    public final RequestQueue requestQueue;
    public ResponseListener listener;

    public interface ResponseListener {
        void onSuccess(String response);
        void onError(String error);
    }

    public RequestHelper(Context context) {
        if (sharedQueue == null) {
            BasicNetwork network = new BasicNetwork(new HurlStack());
            File cacheDir = new File(context.getCacheDir(), "volley");
            sharedQueue = new RequestQueue(new DiskBasedCache(cacheDir), network);
            // Started once, so enqueued requests run at once and every helper reuses its threads.
            sharedQueue.start();
        }
        requestQueue = sharedQueue;
    }

    public void enqueue(String url) {
        Response.Listener<String> success = new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                if (listener != null) {
                    listener.onSuccess(result);
                }
            }
        };
        Response.ErrorListener failure = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // PostLoader, the listener in this document, ignores this text and shows its own
                // message.
                if (listener != null) {
                    listener.onError(error.getMessage());
                }
            }
        };

        // With no method argument, StringRequest sends a GET.
        Request<String> request = new StringRequest(
                url,
                success,
                failure
        );

        requestQueue.add(request);
    }
}
