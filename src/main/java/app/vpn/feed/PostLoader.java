/*
 * Fetches one page of a blog-style HTML feed through RequestHelper and turns it into Server
 * entries and ServerLabel categories for the Listener. load enqueues a URL, or reports that there
 * is no connection. The response callback parses the document, updates the auto-update preference
 * and the shared country-flag map, builds the label list and decodes each post into a Server. It
 * then stores the older-posts link in nextPageUrl, or sets lastPage when there is none. Callers
 * page forward by calling load(nextPageUrl) while lastPage is false.
 */
package app.vpn.feed;

import android.content.Context;
import android.util.Base64;

import com.valrarel.malvpn.MyApplication;
import com.mal.vpn.R;

import app.common.util.net.NetworkChecker;
import app.html.HtmlParser;
import app.vpn.TextCache;
import app.vpn.Utils;
import app.vpn.model.Server;
import app.vpn.network.RequestHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class PostLoader {

    public Context context;
    public final RequestHelper requestHelper;
    public String nextPageUrl;
    public String category;
    public boolean lastPage;
    public Listener listener;
    /**
     * Maps each label title to its URL. It lives as long as this loader, so a URL seen on an
     * earlier page can fill a blank href on a later one.
     */
    public HashMap<String,String> serverUrls;

    public interface Listener {
        void onPostsLoaded(List<Server> servers, List<ServerLabel> labels);
        void onError(String error);
    }

    public PostLoader(Context context,String category) {
        this.lastPage = false;
        this.serverUrls = new HashMap<>();
        this.context = context;
        this.category = category;
        requestHelper = new RequestHelper(context);
        requestHelper.listener = new RequestHelper.ResponseListener() {
            @Override
            public void onSuccess(String response) {
                List<Server> servers = new ArrayList<>();
                List<ServerLabel> labels = new ArrayList<>();
                // A null response still reaches the listener, with both lists empty.
                if (response != null) {
                    Document document = HtmlParser.parse(response);
                    ArrayList<Element> posts = document.getElementsByClass("post-outer");
                    Elements autoUpdate = document.getElementsByTag("auto_update");
                    // When an auto_update tag is present, its text sets the static
                    // Utils.autoUpdate and is stored under "auto_check_update".
                    if (!autoUpdate.isEmpty()) {
                        Utils.autoUpdate = Boolean.parseBoolean(autoUpdate.first().text());
                        MyApplication.sharedPreferences
                                .edit()
                                .putBoolean("auto_check_update", Utils.autoUpdate)
                                .apply();
                    }

                    try {
                        String html = document.html();
                        // The flag map is Base64 text lying after the last '>' that comes before
                        // the first "</div>" following the marker. For example,
                        // "malCountryFlags'><span> X </div>" is cut to "malCountryFlags'><span> X
                        // ", trimmed, and taken after its last '>' to give "X". A missing marker
                        // makes indexOf return -1, so substring throws and the catch below handles
                        // it.
                        String flagJs = html.substring(html.indexOf("malCountryFlags"));
                        flagJs = flagJs.substring(0, flagJs.indexOf("</div>"));
                        flagJs = flagJs.trim();
                        flagJs = flagJs.substring(flagJs.lastIndexOf(">") + 1);
                        flagJs = flagJs.trim();
                        flagJs = new String(Base64.decode(flagJs, Base64.DEFAULT));
                        JSONObject jsonObject = new JSONObject(flagJs);
                        Iterator<String> keys = jsonObject.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            // Only string values are stored, under trimmed keys; values of any
                            // other JSON type are skipped.
                            if (jsonObject.get(key) instanceof String) {
                                String iso = jsonObject.getString(key);
                                if (key != null) {
                                    TextCache.countryFlags.put(key.trim(), iso);
                                }
                            }
                        }
                    } catch (JSONException | RuntimeException e) {
                        // A missing marker or malformed Base64 leaves the flag map as it was.
                        e.printStackTrace();
                    }

                    Elements labelWidgets = document.getElementsByClass("widget Label");
                    // The first label is an "all" entry that points at the loader's category URL.
                    // Its count is the sum of every label's count.
                    if (!labelWidgets.isEmpty()) {
                        ServerLabel all = new ServerLabel();
                        all.title = context.getString(R.string.all_title);
                        all.url = category;
                        labels.add(0, all);
                        Elements labelLis = labelWidgets.first().getElementsByTag("li");
                        int total = 0;
                        for (Element li : labelLis) {
                            Element a = li.child(0);
                            String title = a.text().trim();
                            String url = a.attr("href").trim();
                            // Only the digits of the count are kept, so "(1,234)" becomes "1234"
                            // and adds 1234 to total. The raw number is summed before formatCount
                            // turns it into display text.
                            String count = li.child(1).text().replaceAll("\\D+", "").trim();
                            total += Integer.parseInt(count);
                            count = Utils.formatCount(count);
                            // An empty href falls back to the URL remembered for this title; if
                            // none was remembered, url becomes null and that null is stored.
                            if (url.isEmpty()) {
                                url = serverUrls.get(title);
                            }

                            serverUrls.put(title, url);

                            ServerLabel label = new ServerLabel();
                            label.title = title;
                            label.count = count;
                            label.url = url;

                            labels.add(label);
                        }
                        // The total is known only after the loop, so the "all" entry's count is
                        // filled in last.
                        labels.get(0).count = Utils.formatCount("" + total);
                    }

                    for (Element post : posts) {
                        String title = post.getElementsByClass("post-title entry-title").text().trim();
                        String content = post.getElementsByClass("post-body entry-content").text().trim();
                        try {
                            // The label is the combined text of the links in the post's labels
                            // block and becomes the server's category.
                            String label = post.getElementsByClass("post-labels").first().getElementsByTag("a").text().trim();
                            // Post bodies are Base64 text; a post that fails here, or has no
                            // labels block, is skipped and the remaining posts are still read.
                            content = new String(Base64.decode(content, Base64.DEFAULT));
                            String password = Utils.extractValue(content, "MAL_VPN_PASSWORD=");
                            String username = Utils.extractValue(content, "OVPN_ACCESS_SERVER_USERNAME=");
                            // A Server is added only when the decoded body yields both credential
                            // values through Utils.extractValue.
                            if (password != null && username != null) {
                                Server server = new Server();
                                server.title = title;
                                server.category = label;
                                server.username = username;
                                server.password = password;
                                server.rawContent = content;
                                servers.add(server);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // The older-posts link marks the next page. Without it lastPage is set, and
                    // ScrollListener then stops requesting pages.
                    Elements nextPage = document.getElementsByClass("blog-pager-older-link");
                    if (!nextPage.isEmpty()) {
                        nextPageUrl = nextPage.first().attr("href");
                        lastPage = false;
                    } else {
                        lastPage = true;
                    }
                }
                if (listener != null) {
                    listener.onPostsLoaded(servers,labels);
                }
            }

            @Override
            public void onError(String error) {
                if (listener != null) {
                    // The transport's own message is dropped and a generic localized error is
                    // passed on instead.
                    listener.onError(context.getString(R.string.unknown_error));
                }
            }
        };
    }

    /**
     * Returns this, so loading can be chained onto construction.
     */
    public final PostLoader load(String url) {
        // When offline, no request is made and the listener gets the no-internet message instead.
        if (NetworkChecker.isConnected()) {
            this.requestHelper.enqueue(url);
        } else if (listener != null) {
            listener.onError(context.getString(R.string.no_internet));
        }
        return this;
    }
}
