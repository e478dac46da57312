package app.message;

import app.main.AppConfig;

/** The account page's tab data: "2" the info row (title, content), "3" the channel tabs (name, icon url, page type). */
public class ChannelData {
    /**
     * AppConfig.server is read once, when this class loads, into both icon urls.
     */
    public static String json = "{\"2\":[[\"Support\"],[\"Help is one call away\"]],"
            + "\"3\":[[\"Channels\"],[[\"Live TV\",\"" + AppConfig.server + "/logo/live-tv.png\",2],"
            + "[\"Movies\",\"" + AppConfig.server + "/logo/movies.png\",1]]]}";
}
