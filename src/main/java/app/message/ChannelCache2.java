package app.message;

import com.alibaba.fastjson.JSON;
import com.brstudio.sistemar.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.sopcast.android.SopApplication;
import org.sopcast.android.beans.ChannelBean;
import org.sopcast.android.beans.Group;

import app.util.Prefs;

/** The live channels: groups by id, with the favourites group -5, and channels by id. */
public class ChannelCache2 {
    public static String cachedData;
    public static HashMap<Integer, Group> groupMap = new HashMap<>();
    public static HashMap<Integer, ChannelBean> channelById = new HashMap<>();
    /**
     * Same map as channelById; clear reassigns both at once to keep them one map.
     */
    public static HashMap<Integer, ChannelBean> channelMap = channelById;
    /**
     * Read from Prefs when the class loads, so Prefs.init must have run first.
     */
    public static Set<String> favoriteIds = Prefs.getStringSet("SP_FAV_LIVE_CHANNEL");

    public static void load(String json) {
        cachedData = json;
        reload();
    }

    public static void reload() {
        fill(cachedData, groupMap, channelById, favoriteIds);
    }

    /** Forgets the favourites and fills new maps with the channels; the menu keeps the maps it shows until it reloads. */
    public static void clear() {
        favoriteIds.clear();
        Prefs.remove("SP_FAV_LIVE_CHANNEL");
        groupMap = new HashMap<>();
        channelById = channelMap = new HashMap<>();
        reload();
    }

    /** Parses the groups of a channel list into groups, adds the favourites group -5 and indexes the channels. */
    static void fill(String json, Map<Integer, Group> groups, Map<Integer, ChannelBean> channels, Set<String> favorites) {
        // Cleared first, so a null text leaves both maps empty, without even the favourites group.
        groups.clear();
        channels.clear();
        if (json == null) {
            return;
        }
        Group favoriteGroup = new Group();
        // -5 serves as both id and type of the favourites group.
        favoriteGroup.id = favoriteGroup.type = -5;
        favoriteGroup.name = SopApplication.instance.getString(R.string.favorites);
        groups.put(-5, favoriteGroup);
        List<Group> parsed = JSON.parseArray(json, Group.class);
        for (Group group : parsed) {
            groups.put(group.id, group);
            for (ChannelBean channel : group.channnels) {
                // Checked before the put below, so a channel listed in several groups enters
                // favourites once; ids match as text.
                if (!channels.containsKey(channel.chid) && favorites.contains("" + channel.chid)) {
                    favoriteGroup.channnels.add(channel);
                }
                // A later group's channel with the same chid replaces the earlier one here.
                channels.put(channel.chid, channel);
            }
        }
    }
}
