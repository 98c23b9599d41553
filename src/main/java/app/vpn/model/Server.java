package app.vpn.model;

/**
 * One server parsed from a post: category, title, credentials and decoded body.
 */
public class Server {
    public String category, title, username, password, rawContent;
}
