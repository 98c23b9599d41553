package feed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the blog-style feed server: builds the feed pages from dir/posts.txt (settings,
 * then one post a line as title|label|body), and serves every other path from dir/www.
 * "/" and "/search/label/NAME" are the feed and a label's posts, page by page with "?page=N".
 */
public class FeedServer {
    public final Properties settings = new Properties();
    public final List<String[]> posts = new ArrayList<>();
    public final File www;

    public FeedServer(File dir) throws IOException {
        www = new File(dir, "www");
        for (String line : Files.readAllLines(new File(dir, "posts.txt").toPath())) {
            if (line.startsWith("#") || line.isBlank()) continue;
            if (line.contains("|")) posts.add(line.split("\\|", 3));
            else settings.setProperty(line.substring(0, line.indexOf('=')), line.substring(line.indexOf('=') + 1));
        }
    }

    public static HttpServer start(File dir, int port) throws IOException {
        FeedServer feed = new FeedServer(dir);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", feed::handle);
        server.start();
        return server;
    }

    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        byte[] body;
        if (path.equals("/") || path.startsWith("/search/label/")) {
            String label = path.equals("/") ? null : path.substring("/search/label/".length());
            int page = query != null && query.startsWith("page=") ? Integer.parseInt(query.substring(5)) : 1;
            body = page(base, path, label, page).getBytes(StandardCharsets.UTF_8);
        } else {
            File file = new File(www, path);
            if (path.contains("..") || !file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            body = Files.readAllBytes(file.toPath());
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public String page(String base, String path, String label, int page) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        List<String[]> shown = new ArrayList<>();
        for (String[] post : posts) {
            counts.merge(post[1], 1, Integer::sum);
            if (label == null || label.equals(post[1])) shown.add(post);
        }
        int size = Integer.parseInt(settings.getProperty("page_size", "5"));
        StringBuilder html = new StringBuilder("<html><head><title>Feed</title></head><body>\n");
        if (settings.containsKey("auto_update")) {
            html.append("<auto_update>").append(settings.getProperty("auto_update")).append("</auto_update>\n");
        }
        html.append("<div class=\"widget Label\"><ul>\n");
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            html.append("<li><a href=\"").append(labelUrl(base, entry.getKey())).append("\">").append(entry.getKey())
                    .append("</a><span dir=\"ltr\">(").append(entry.getValue()).append(")</span></li>\n");
        }
        html.append("</ul></div>\n");
        for (String[] post : shown.subList(Math.min((page - 1) * size, shown.size()), Math.min(page * size, shown.size()))) {
            String content = Base64.getEncoder().encodeToString(post[2].replace("\\n", "\n").getBytes(StandardCharsets.UTF_8));
            html.append("<div class=\"post-outer\"><h3 class=\"post-title entry-title\">").append(post[0])
                    .append("</h3><div class=\"post-body entry-content\">").append(content)
                    .append("</div><div class=\"post-labels\"><a href=\"").append(labelUrl(base, post[1])).append("\">")
                    .append(post[1]).append("</a></div></div>\n");
        }
        if (page * size < shown.size()) {
            html.append("<a class=\"blog-pager-older-link\" href=\"").append(base).append(path)
                    .append("?page=").append(page + 1).append("\">Older posts</a>\n");
        }
        String flags = Base64.getEncoder().encodeToString(settings.getProperty("flags", "{}").getBytes(StandardCharsets.UTF_8));
        return html.append("<div id=\"malCountryFlags\">").append(flags).append("</div>\n</body></html>\n").toString();
    }

    public static String labelUrl(String base, String label) {
        return base + "/search/label/" + URLEncoder.encode(label, StandardCharsets.UTF_8).replace("+", "%20");
    }
}
