/*
 * Keeps two recency-ordered watch lists as static LruCache maps: live, up to 100 entries, and on
 * demand, up to 1000. The constructor swaps in any lists stored in the DiskCache. add puts a play
 * into one list and writes that list back to disk at once. The getters return copies ordered
 * newest first.
 */
package app.message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.sopcast.android.beans.HistoryBean;

import app.main.AppConstants;
import app.util.DiskCache;
import app.util.LruCache;

/** The watch histories, live and on demand, kept in the disk cache so that they survive a restart. */
public class History {
    /**
     * Static, so the lists a constructor loads replace the ones every other reader sees.
     */
    public static LruCache<String, HistoryBean> liveHistory = new LruCache<>(100);
    public static LruCache<String, HistoryBean> vodHistory = new LruCache<>(1000);
    private final DiskCache cache;

    @SuppressWarnings("unchecked")
    public History(DiskCache cache) {
        this.cache = cache;
        Object live = cache.get("liveHistory");
        Object vod = cache.get("vodHistory");
        if (live != null) {
            liveHistory = (LruCache<String, HistoryBean>) live;
        }
        if (vod != null) {
            vodHistory = (LruCache<String, HistoryBean>) vod;
        }
    }

    /** Records a play, newest last in its list, and stores the list. */
    public void add(HistoryBean bean) {
        // Every stream type but BSVOD counts as live.
        boolean live = bean.type != AppConstants.StreamType.BSVOD;
        LruCache<String, HistoryBean> list = live ? liveHistory : vodHistory;
        // The key is chid/url, so replaying the same stream moves its entry to the end instead of
        // adding a second one.
        list.put(bean.chid + "/" + bean.url, bean);
        // 315360000 seconds is 3650 days; flush writes the list to its file right away.
        cache.put(live ? "liveHistory" : "vodHistory", list, 315360000);
        cache.flush();
    }

    public List<HistoryBean> getLiveList() {
        return newestFirst(liveHistory);
    }

    public List<HistoryBean> getVodHistoryList() {
        return newestFirst(vodHistory);
    }

    private static List<HistoryBean> newestFirst(LruCache<String, HistoryBean> list) {
        // The access-ordered map iterates oldest first, so the copy is reversed before it is
        // returned.
        List<HistoryBean> result = new ArrayList<>(list.values());
        Collections.reverse(result);
        return result;
    }
}
