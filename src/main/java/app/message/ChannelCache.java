package app.message;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.sopcast.android.beans.ChannelBean;
import org.sopcast.android.beans.Group;

import app.main.DebugLog;
import app.util.Prefs;

/** The video-on-demand channels: groups by id, with the favourites group -5. */
public class ChannelCache {
    public static String cachedData;
    public static Map<Integer, Group> groups = new HashMap<>();
    public static Map<Integer, ChannelBean> channelById = new HashMap<>();
    /**
     * Read from Prefs when the class loads, so Prefs.init must have run first.
     */
    public static Set<String> favoriteIds = Prefs.getStringSet(DebugLog.resolve(""));

    public static void load(String json) {
        cachedData = json;
        // Refills through ChannelCache2.fill with this class's own maps and favourites.
        reloadFavorites();
    }

    public static void reloadFavorites() {
        ChannelCache2.fill(cachedData, groups, channelById, favoriteIds);
    }

    /** Forgets the favourites and fills new maps with the channels; the page keeps the maps it shows until it reloads. */
    public static void clear() {
        // The set and its stored copy both go, so favourites stay gone after a restart.
        favoriteIds.clear();
        Prefs.remove(DebugLog.resolve(""));
        groups = new HashMap<>();
        channelById = new HashMap<>();
        reloadFavorites();
    }
}
