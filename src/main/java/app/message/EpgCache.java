/*
 * Holds the programme guide in memory, keyed by channel id, and finds the programme on air now.
 * load replaces the whole map, grouping the parsed day entries by their chid. getCurrentEpg then
 * scans one channel's days and turns each programme's start and end into dates through parseTime.
 */
package app.message;

import com.alibaba.fastjson.JSON;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.sopcast.android.beans.EpgBeans;

/** The guide: each channel's days of programmes. */
public class EpgCache {
    public static Map<Integer, List<EpgBeans>> epgMap = new HashMap<>();

    public static void load(String json) {
        // Cleared first, so a channel missing from the new guide keeps none of its old days.
        epgMap.clear();
        for (EpgBeans day : JSON.parseArray(json, EpgBeans.class)) {
            List<EpgBeans> days = epgMap.get(day.chid);
            if (days == null) {
                days = new ArrayList<>();
                epgMap.put(day.chid, days);
            }
            days.add(day);
        }
    }

    public static Date parseTime(String time) throws ParseException {
        // A new formatter on each call, since SimpleDateFormat is not thread-safe; the text is
        // read in the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(time);
    }

    /** The name of the programme on air now on the channel, or an empty text. */
    public static String getCurrentEpg(int chid) {
        List<EpgBeans> days = epgMap.get(chid);
        if (days != null) {
            Date now = new Date();
            for (EpgBeans day : days) {
                for (EpgBeans.EpgBean epg : day.epg) {
                    try {
                        // The start minute counts as on air and the end minute does not, so when
                        // one programme ends at the minute the next starts, only the next one
                        // matches.
                        if (!now.before(parseTime(epg.start)) && now.before(parseTime(epg.end))) {
                            return epg.name;
                        }
                    } catch (ParseException e) {
                        // An unparsable time skips only that programme, and the scan goes on with
                        // the rest.
                        e.printStackTrace();
                    }
                }
            }
        }
        return "";
    }
}
