/*
 * Builds the on-demand page from a vertical group list and a channel grid, and reacts to messages
 * on a static handler. loadGroups installs a fresh GroupAdapter and shows the channels of the
 * lowest group id. loadChannels shows one group in the grid or hides the grid. GroupAdapter's
 * focus listener drives the grid through message 3.
 */
package app.menu;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.list.GroupAdapter;
import app.list.VodChannelAdapter;
import app.main.AppConfig;
import app.main.AppConstants;
import app.message.ChannelCache;

import com.brstudio.sistemar.R;

import java.util.Collections;

import org.sopcast.android.beans.Group;

/** The video-on-demand page: groups, and the channel grid of the chosen group. Messages: 1 reload the groups,
 * 3 show the channels of group arg1 (arg2 1: the group is locked, hide them). */
public class LiveFragment extends BaseFragment {
    /**
     * Static and replaced by each new instance, so messages go to the most recently constructed
     * fragment.
     */
    public static Handler handler;
    public static AppConstants.MenuType menuType;
    public static View liveFocusView;
    public RecyclerView groupView;
    public RecyclerView channelView;

    public LiveFragment() {
        // Bound to the main looper, so handle runs where it may touch views.
        handler = new Handler(Looper.getMainLooper(), this::handle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_live, null);
        groupView = rootView.findViewById(R.id.vod_group_rview);
        groupView.setLayoutManager(new LinearLayoutManager(getContext()));
        channelView = rootView.findViewById(R.id.vod_channel_rview);
        channelView.setLayoutManager(new GridLayoutManager(getContext(), AppConfig.spanCount));
        // Focus starts on the group list.
        liveFocusView = groupView;
        loadGroups();
        return rootView;
    }

    public boolean handle(Message msg) {
        // Messages that arrive before onCreateView has made the lists are consumed and ignored.
        if (groupView == null) {
            return true;
        }
        if (msg.what == 1) {
            loadGroups();
        } else if (msg.what == 3 && msg.arg2 == 1) {
            channelView.setVisibility(View.GONE);
        } else if (msg.what == 3) {
            loadChannels(msg.arg1);
        }
        return true;
    }

    public void loadGroups() {
        groupView.setAdapter(new GroupAdapter(getContext(), ChannelCache.groups));
        // Opens the smallest group id: keys {3, -5, 10} open -5. With no groups, id 0 is looked
        // up, nothing is found and the grid is hidden.
        loadChannels(ChannelCache.groups.isEmpty() ? 0 : Collections.min(ChannelCache.groups.keySet()));
    }

    public void loadChannels(int groupId) {
        Group group = ChannelCache.groups.get(groupId);
        // The grid is hidden both for an unknown id and for a group with no channels.
        if (group == null || group.channnels.isEmpty()) {
            channelView.setVisibility(View.GONE);
            return;
        }
        channelView.setAdapter(new VodChannelAdapter(group.channnels, getContext(), groupId));
        channelView.setVisibility(View.VISIBLE);
        // Set only when channels are shown; hiding the grid leaves the static menuType as it was.
        menuType = AppConstants.MenuType.VOD_GROUP;
    }
}
