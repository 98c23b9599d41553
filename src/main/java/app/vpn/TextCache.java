package app.vpn;

import java.util.HashMap;

public class TextCache {
    /**
     * Label title to country code, from the feed's flag map.
     */
    public static final HashMap<String, String> countryFlags = new HashMap<>();
}
