package app.vpn.feed;

/**
 * Holds one category entry: display title, feed URL and formatted count.
 */
public class ServerLabel {
    public String title,url,count;
}
