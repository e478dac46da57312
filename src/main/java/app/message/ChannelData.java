package app.message;

import app.main.AppConfig2;

/** The account page's tab data: "2" the info row (title, content), "3" the channel tabs (name, icon url, page type). */
public class ChannelData {
    public static String json = "{\"2\":[[\"Support\"],[\"Help is one call away\"]],"
            + "\"3\":[[\"Channels\"],[[\"Live TV\",\"" + AppConfig2.server + "/logo/live-tv.png\",2],"
            + "[\"Movies\",\"" + AppConfig2.server + "/logo/movies.png\",1]]]}";
}
