/*
 * Robolectric tests of PostLoader's page parsing. They feed HTML straight into the request
 * helper's success listener, so no network is used. The test listener collects servers across
 * replies but keeps only the labels of the latest reply. Posts carry base64 bodies read by key,
 * and a base64 JSON block supplies the country flags.
 */
package com.valrarel.malvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import app.vpn.TextCache;
import app.vpn.feed.PostLoader;
import app.vpn.feed.ServerLabel;
import app.vpn.model.Server;

@RunWith(RobolectricTestRunner.class)
public class PostLoaderTest {
    final List<Server> servers = new ArrayList<>();
    final List<ServerLabel> labels = new ArrayList<>();

    /**
     * Posts and the flag block carry their payload base64-encoded as UTF-8.
     */
    static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Builds one post with a title, an encoded body and a single Germany label link, using the
     * class names the parser looks for.
     */
    static String post(String title, String body) {
        return "<div class='post-outer'><h3 class='post-title entry-title'>" + title + "</h3><div class='post-body entry-content'>"
                + base64(body) + "</div><div class='post-labels'><a href='x'>Germany</a></div></div>";
    }

    PostLoader loader() {
        // This base URL also becomes the link of the All label.
        PostLoader loader = new PostLoader(RuntimeEnvironment.getApplication(), "http://feed/");
        loader.listener = new PostLoader.Listener() {
            public void onPostsLoaded(List<Server> servers, List<ServerLabel> labels) {
                PostLoaderTest.this.servers.addAll(servers);
                PostLoaderTest.this.labels.clear();
                PostLoaderTest.this.labels.addAll(labels);
            }

            public void onError(String error) {
            }
        };
        return loader;
    }

    @Test
    public void postsNeedBothMarkersFlagsKeepStringsAndTheOlderLinkPagesOn() {
        PostLoader loader = loader();
        // The first post has both keys and the second only the username, so only one server is
        // kept; its username is trimmed of spaces.
        loader.requestHelper.listener.onSuccess(post("Both", "OVPN_ACCESS_SERVER_USERNAME= user \nMAL_VPN_PASSWORD=pw\n")
                + post("NoPassword", "OVPN_ACCESS_SERVER_USERNAME=user")
                + "<a class='blog-pager-older-link' href='http://feed/?page=2'>Older</a>"
                + "<div id='malCountryFlags'>" + base64("{\" Germany \":\"DE\",\"size\":3}") + "</div>");
        assertEquals(1, servers.size());
        assertEquals("user", servers.get(0).username);
        assertEquals("pw", servers.get(0).password);
        // The flag key is trimmed, and the non-string size entry is left out.
        assertEquals("DE", TextCache.countryFlags.get("Germany"));
        assertFalse(TextCache.countryFlags.containsKey("size"));
        assertEquals("http://feed/?page=2", loader.nextPageUrl);
        // An older-link pager means further pages remain.
        assertFalse(loader.lastPage);

        loader.requestHelper.listener.onSuccess("<div id='malCountryFlags'>" + base64("{}") + "</div>");
        // A page without an older link marks the last page but keeps the previous next URL.
        assertTrue(loader.lastPage);
        assertEquals("http://feed/?page=2", loader.nextPageUrl);

        // No flag marker and a post without labels: that post is skipped, the rest still load.
        loader.requestHelper.listener.onSuccess("<div class='post-outer'><div class='post-body entry-content'>x</div></div>"
                + post("Next", "OVPN_ACCESS_SERVER_USERNAME=u\nMAL_VPN_PASSWORD=p\n"));
        // Index 1 because servers accumulate across replies; the label-less post before it added
        // nothing.
        assertEquals("Next", servers.get(1).title);
    }

    @Test
    public void labelsStartWithAllAndAnEmptyLinkTakesTheOneSeenBefore() {
        PostLoader loader = loader();
        String flags = "<div id='malCountryFlags'>" + base64("{}") + "</div>";
        loader.requestHelper.listener.onSuccess("<div class='widget Label'><ul><li><a href='http://feed/de'>Germany</a><span>(1200)</span></li>"
                + "<li><a href='http://feed/jp'>Japan</a><span>(34)</span></li></ul></div>" + flags);
        assertEquals("All", labels.get(0).title);
        // All sums the label counts, 1200 plus 34 giving 1234, grouped as 1,234.
        assertEquals("1,234", labels.get(0).count);
        assertEquals("http://feed/", labels.get(0).url);
        loader.requestHelper.listener.onSuccess("<div class='widget Label'><ul><li><a href=''>Germany</a><span>(7)</span></li></ul></div>" + flags);
        assertEquals("http://feed/de", labels.get(1).url);
    }
}
