/*
 * Turns an HTML string into a jsoup Document with a single static call.
 */
package app.html;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class HtmlParser {
    public static Document parse(String html) {
        return Jsoup.parse(html);
    }
}
