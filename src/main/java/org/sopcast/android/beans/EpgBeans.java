/*
 * Holds one channel's guide for one date given as text, with entries giving id, name, start and
 * end text and a replay address.
 */
package org.sopcast.android.beans;

import java.util.List;

/** The guide of one channel for one day. */
public class EpgBeans {
    public int chid;
    public String date;
    public List<EpgBean> epg;

    public static class EpgBean {
        public String id;
        public String name;
        public String start;
        public String end;
        /**
         * Tests treat a null value as an entry that cannot be replayed.
         */
        public String playbackUrl;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPlaybackUrl() {
            return playbackUrl;
        }
    }
}
