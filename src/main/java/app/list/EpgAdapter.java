/*
 * Feeds an ExpandableListView with one channel's programme guide: each group is a day and each
 * child is a programme. The constructor parses every start time once into starts, so getChildView
 * only has to format it as HH:mm. The constructor also schedules today's day to open when showEpg
 * is set. A programme is drawn selected when its id equals the static selectedEpgId, and each
 * child view carries its programme and the channel id as tags.
 */
package app.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import app.message.EpgCache;

import com.brstudio.sistemar.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.sopcast.android.beans.EpgBeans;

/** The guide of one channel: its days, each with its programmes; a programme's tag is its entry. */
public class EpgAdapter extends BaseExpandableListAdapter {
    /**
     * Static, so a single programme id is marked selected across the guides of every channel.
     */
    public static String selectedEpgId = "";
    public final List<EpgBeans> days;
    public final int chid;
    /**
     * Indexed like days and their epg lists: starts[i][j] is the parsed start of
     * days.get(i).epg.get(j).
     */
    public final Date[][] starts;

    public EpgAdapter(List<EpgBeans> days, final ExpandableListView listView, boolean showEpg, int chid) throws ParseException {
        this.days = days;
        this.chid = chid;
        starts = new Date[days.size()][];
        // Today's date in the same yyyy-MM-dd form that a day's date must have for the match below
        // to succeed.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        for (int i = 0; i < days.size(); i++) {
            starts[i] = new Date[days.get(i).epg.size()];
            for (int j = 0; j < starts[i].length; j++) {
                starts[i][j] = EpgCache.parseTime(days.get(i).epg.get(j).start);
            }
            // Copied into a final local so the posted lambda sees this pass's index.
            final int day = i;
            if (showEpg && today.equals(days.get(i).date)) {
                // Posted rather than called now, because this adapter cannot be attached to the
                // list before the constructor returns; the expansion runs on a later turn of the
                // main loop.
                listView.post(() -> listView.expandGroup(day));
            }
        }
    }

    @Override
    public int getGroupCount() {
        return days.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return days.get(groupPosition).epg.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return days.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return days.get(groupPosition).epg.get(childPosition);
    }

    /**
     * Ids are plain positions, which is why hasStableIds reports false.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.epg_day_item, null);
        }
        ((TextView) convertView.findViewById(R.id.epg_day)).setText(days.get(groupPosition).date);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.epg_item, null);
        }
        EpgBeans.EpgBean epg = days.get(groupPosition).epg.get(childPosition);
        // Only formats the start parsed in the constructor; a start at 20:05 shows as "20:05".
        String time = new SimpleDateFormat("HH:mm", Locale.US).format(starts[groupPosition][childPosition]);
        ((TextView) convertView.findViewById(R.id.epg_time)).setText(time);
        TextView name = convertView.findViewById(R.id.epg_name);
        name.setText(epg.getName());
        // The selected state is set on every bind, so a recycled row never keeps another
        // programme's selected look.
        name.setSelected(epg.getId().equals(selectedEpgId));
        // Playback is offered only when the URL is neither null nor empty.
        boolean playback = epg.getPlaybackUrl() != null && !epg.getPlaybackUrl().equals("");
        convertView.findViewById(R.id.epg_playback).setVisibility(playback ? View.VISIBLE : View.GONE);
        convertView.setTag(epg);
        // A second, keyed tag carries the channel id alongside the programme tag.
        convertView.setTag(R.id.chid, chid);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
