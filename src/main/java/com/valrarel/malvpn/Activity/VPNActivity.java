/*
 * Shows the feed's servers in a list, a row of category labels, and a hidden web view that loads
 * the for-you page. onCreate wires the views, a PostLoader pointed at the app's server, and a
 * NetworkMonitor registered for default-network changes, then asks for the first page. Every
 * first-page load goes through loadFirstPage, which marks the reply to replace the list and shows
 * the progress dialog; onPostsLoaded or onError hides it again. Connectivity changes are moved
 * onto the UI thread: a loss shows an error, and a regained connection reloads only when nothing
 * is listed yet.
 */
package com.valrarel.malvpn.Activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mal.vpn.R;
import com.valrarel.malvpn.MyApplication;
import com.valrarel.malvpn.MyRecyclerView.MyRecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.vpn.TextCache;
import app.vpn.base.BaseActivity;
import app.vpn.dialog.ProgressDialog;
import app.vpn.feed.PostLoader;
import app.vpn.feed.ServerLabel;
import app.vpn.listener.NetworkStateListener;
import app.vpn.model.Server;
import app.vpn.network.NetworkMonitor;
import app.vpn.scroll.ScrollListener;
import app.vpn.webview.ConsoleLogClient;
import app.vpn.webview.LoadingWebView;
import app.vpn.webview.LoadingWebViewClient;

/**
 * The server list: category labels, the servers of the feed page by page, and the web page.
 */
public class VPNActivity extends BaseActivity implements PostLoader.Listener, NetworkMonitor.NetworkListener, NetworkStateListener {
    public PostLoader postLoader;
    public final List<Server> servers = new ArrayList<>();
    public MyRecyclerView recyclerView;
    public LinearLayout labelsView;
    public TextView statusView;
    public LoadingWebView webView;
    public ProgressDialog progressDialog;
    public NetworkMonitor networkMonitor;
    /**
     * True between setLoading(true) and the reply or error that ends it; onConnectionChanged
     * checks it so that a reconnect does not start a second first-page request.
     */
    public boolean loading;
    /**
     * Set while a first page (of the feed or of a label) is on its way: it replaces the list
     * instead of adding to it.
     */
    public boolean replaceList;

    /**
     * Passed to the list's ScrollListener; it only holds a reference to the activity.
     */
    public static class LoadMoreCallback implements MyRecyclerView.Callback {
        public final VPNActivity activity;

        public LoadMoreCallback(VPNActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * Keeps the loading flag and the progress dialog in step. progressDialog must already exist,
     * and onCreate creates it before the first call.
     */
    public static void setLoading(VPNActivity activity, boolean loading) {
        activity.loading = loading;
        if (loading) {
            activity.progressDialog.show();
        } else {
            activity.progressDialog.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vpn);
        labelsView = findViewById(R.id.labels);
        statusView = findViewById(R.id.status);
        recyclerView = findViewById(R.id.servers);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new ServerAdapter());
        recyclerView.addOnScrollListener(new ScrollListener(recyclerView, layoutManager, new LoadMoreCallback(this)));
        progressDialog = new ProgressDialog(this);
        // The loader must exist before the last step of onCreate, which reads its category and
        // calls load through loadFirstPage.
        postLoader = new PostLoader(this, MyApplication.getServer());
        postLoader.listener = this;
        // The activity serves as both context and listener; the callback registered on the next
        // line is unregistered in onDestroy.
        networkMonitor = new NetworkMonitor(this, this);
        networkMonitor.connectivityManager.registerDefaultNetworkCallback(networkMonitor.networkCallback);

        webView = new LoadingWebView(this);
        webView.setVisibility(View.GONE);
        // The themed client restyles pages through javascript: URLs
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new LoadingWebViewClient(webView, this));
        webView.setWebChromeClient(new ConsoleLogClient(webView));
        ((FrameLayout) findViewById(R.id.web)).addView(webView);
        // The for-you page starts loading before the server feed is requested below.
        webView.loadUrl(MyApplication.getForYou());

        loadFirstPage(postLoader.category);
    }

    public void loadFirstPage(String url) {
        // Set before the request so that the reply, not the tap, clears the old servers; the
        // current list stays on screen until the reply arrives.
        replaceList = true;
        setLoading(this, true);
        postLoader.load(url);
    }

    @Override
    public void onPostsLoaded(List<Server> servers, List<ServerLabel> labels) {
        setLoading(this, false);
        statusView.setVisibility(View.GONE);
        // Example: with 40 servers shown, tapping a label clears them and shows only that label's
        // first page, while a later scroll page keeps the 40 and adds its own.
        if (replaceList) {
            this.servers.clear();
            replaceList = false;
        }
        this.servers.addAll(servers);
        recyclerView.getAdapter().notifyDataSetChanged();
        // Lets ScrollListener ask for the next page again
        recyclerView.loadingMore = false;
        // When a reply brings no labels the current row is kept; otherwise the row is rebuilt from
        // scratch.
        if (!labels.isEmpty()) {
            labelsView.removeAllViews();
            for (final ServerLabel label : labels) {
                TextView view = newText(label.title + " " + label.count);
                // Each label reloads from its own URL as a new first page; its text is the title,
                // a space and the count, for example "Germany 1,200".
                view.setOnClickListener(v -> loadFirstPage(label.url));
                labelsView.addView(view);
            }
        }
    }

    @Override
    public void onError(String error) {
        setLoading(this, false);
        // Clearing the flag lets a later page reply add to the list instead of wiping it.
        replaceList = false;
        statusView.setText(error);
        statusView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onConnectionChanged(final boolean connected) {
        // Posted to the UI thread because both branches touch views and the server list.
        runOnUiThread(() -> {
            if (!connected) {
                onError(getString(R.string.no_internet));
            } else if (servers.isEmpty() && !loading) {
                loadFirstPage(postLoader.category);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregisters the callback registered in onCreate, so the monitor does not keep reporting
        // to a destroyed activity.
        networkMonitor.connectivityManager.unregisterNetworkCallback(networkMonitor.networkCallback);
        super.onDestroy();
    }

    public TextView newText(String text) {
        TextView view = new TextView(this);
        view.setText(text);
        // Padding is in raw pixels: 24 left and right, 16 top and bottom.
        view.setPadding(24, 16, 24, 16);
        return view;
    }

    public class ServerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each row is one bare TextView, so onBindViewHolder casts itemView back to TextView.
            return new RecyclerView.ViewHolder(newText("")) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Server server = servers.get(position);
            // The flag map is keyed by label title, so the lookup finds a code only when the
            // server's category matches a title in the feed's map, for example Germany to DE.
            String flag = TextCache.countryFlags.get(server.category);
            ((TextView) holder.itemView).setText(server.title + "\n" + server.category + (flag != null ? " " + flag : ""));
        }

        @Override
        public int getItemCount() {
            return servers.size();
        }
    }
}
