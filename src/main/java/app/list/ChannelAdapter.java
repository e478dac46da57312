/*
 * Backs a ListView with the channels of one group: each row shows the channel's sid as its number,
 * its name and a favourite mark. The row's tag holds its ChannelBean, which the live menu's click
 * and select listeners read back from the view rather than looking it up by position.
 */
package app.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.message.ChannelCache2;

import com.brstudio.sistemar.R;

import java.util.List;

import org.sopcast.android.beans.ChannelBean;

/** The live channels of one group; each row's tag is its channel. */
public class ChannelAdapter extends BaseAdapter {
    /**
     * Static, so one value is shared by every instance; the live menu's click listener writes it
     * when a channel is played.
     */
    public static int selectedPosition = 0;
    public final int groupId;
    public List<ChannelBean> channels;

    public ChannelAdapter(int groupId, List<ChannelBean> channels, Context context, ListView listView) {
        this.groupId = groupId;
        this.channels = channels;
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public Object getItem(int position) {
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.channel_item, null);
        }
        ChannelBean channel = channels.get(position);
        ((TextView) convertView.findViewById(R.id.channel_number)).setText(String.valueOf(channel.getSid()));
        ((TextView) convertView.findViewById(R.id.channel_name)).setText(channel.getName().getInit());
        // Favourite ids are held as strings, so the numeric chid is turned into text first; a chid
        // of 12 is looked up as "12".
        boolean favorite = ChannelCache2.favoriteIds.contains("" + channel.getChid());
        convertView.findViewById(R.id.fav_icon).setVisibility(favorite ? View.VISIBLE : View.GONE);
        // A recycled view gets its tag set again on every call, so the tag always matches the
        // channel now shown.
        convertView.setTag(channel);
        return convertView;
    }
}
