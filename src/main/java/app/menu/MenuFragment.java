/*
 * Builds and drives the live menu's three side-by-side lists: groups, the channels of one group,
 * and the EPG entries of one channel. onViewCreated must run before loadGroups does anything.
 * loadGroups fills the group list from ChannelCache2.groupMap and posts message 2 with the lowest
 * group id to the static handler. loadChannelData fills the channel list and posts message 3 with
 * a channel id, and loadEpgData fills the EPG list for a channel id. onKey moves focus between the
 * lists with the D-pad and records the focused pane in menuType, which the listener classes also
 * set through the static accessors.
 */
package app.menu;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.brstudio.sistemar.R;

import app.main.AppConfig;
import app.main.DebugLog;
import app.main.AppConstants.MenuType;
import app.main.AppConstants.StreamType;
import app.list.ChannelAdapter;
import app.list.EpgAdapter;
import app.list.GroupListAdapter;
import app.message.ChannelCache2;
import app.message.EpgCache;
import app.ui.dialog.DialogBuilder;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.sopcast.android.SopApplication;
import org.sopcast.android.SopCast;
import org.sopcast.android.beans.ChannelBean;
import org.sopcast.android.beans.Group;

public class MenuFragment extends BaseFragment implements View.OnKeyListener {
    public static final String TAG = "BSMenu";
    /**
     * Static, so it is bound to the most recently constructed fragment; each new MenuFragment
     * replaces it in its constructor.
     */
    public static Handler handler;
    public RelativeLayout menuLayout;
    public View focusedGroupView = null;
    /**
     * Pane that holds focus (GROUP, CHANNEL or EPG); it becomes null when focus goes back to the
     * activity's menu tab button.
     */
    public MenuType menuType;
    public View spareView;
    /**
     * Row of the EPG list that was last clicked, set by EpgChildClickListener.
     */
    public View lastEpgView = null;
    public static RelativeLayout backgroundLayout;
    public ChannelAdapter channelAdapter;
    public View rootView;
    public ListView groupListView;
    public ListView channelListView;
    public ExpandableListView epgListView;
    /**
     * Passed to each new EpgAdapter; starts from AppConfig.showEpgDefault.
     */
    public boolean showEpg = AppConfig.showEpgDefault;
    public EpgAdapter epgAdapter;
    public GroupListAdapter groupAdapter;
    /**
     * Maps group id to Group. loadGroups takes it from ChannelCache2.groupMap,
     * ChannelLongClickListener replaces it after adding a favorite, and loadChannelData reads each
     * group's channels from it.
     */
    public HashMap<Integer, Group> groupChannelMap;
    public boolean channelsReady = true;
    public boolean loadingChannels = true;

    public MenuFragment() {
        // Runs on the main looper, so the messages sent by loadGroups and loadChannelData are
        // handled on the UI thread.
        handler = new MenuHandler(this, Looper.getMainLooper());
    }

    /**
     * These static helpers give the listener classes access to the fragment's fields and to
     * loadChannelData; each setter returns the value it stores.
     */
    public static void loadChannelsFor(MenuFragment fragment, int groupId) {
        fragment.loadChannelData(groupId);
    }

    public static boolean isChannelsReady(MenuFragment fragment) {
        return fragment.channelsReady;
    }

    public static boolean isLoadingChannels(MenuFragment fragment) {
        return fragment.loadingChannels;
    }

    public static HashMap getGroupChannelMap(MenuFragment fragment) {
        return fragment.groupChannelMap;
    }

    public static GroupListAdapter getGroupAdapter(MenuFragment fragment) {
        return fragment.groupAdapter;
    }

    public static boolean setLoadingChannels(MenuFragment fragment, boolean loadingChannels) {
        return fragment.loadingChannels = loadingChannels;
    }

    public static boolean setChannelsReady(MenuFragment fragment, boolean channelsReady) {
        return fragment.channelsReady = channelsReady;
    }

    public static EpgAdapter getEpgAdapter(MenuFragment fragment) {
        return fragment.epgAdapter;
    }

    public static HashMap setGroupChannelMap(MenuFragment fragment, HashMap groupChannelMap) {
        return fragment.groupChannelMap = groupChannelMap;
    }

    public void setMenuLayoutVisibility(int visibility) {
        if (menuLayout != null) {
            menuLayout.setVisibility(visibility);
        }
    }

    /**
     * Set in onViewCreated; loadGroups returns early until it is true.
     */
    public boolean viewCreated = false;

    @Override
    public void onDestroyView() {
        DebugLog.log("");
        DebugLog.log("");
        super.onDestroyView();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        DebugLog.log("");
        DebugLog.log("");
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
    }

    public void loadGroups() {
        if (!viewCreated) {
            DebugLog.log("");
            return;
        }
        // Keeps a reference to the cache's own map instance.
        groupChannelMap = ChannelCache2.groupMap;
        // A null or empty map leaves the group list as it was.
        if (groupChannelMap == null || groupChannelMap.size() == 0) {
            DebugLog.log("");
            return;
        }
        try {
            // If construction throws, the exception is printed and whatever groupAdapter held
            // before is bound.
            groupAdapter = new GroupListAdapter(getContext(), groupChannelMap, groupListView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        groupListView.setAdapter(groupAdapter);
        if (groupListView.getVisibility() == View.GONE) {
            groupListView.setVisibility(View.VISIBLE);
        }
        groupListView.setOnItemSelectedListener(new GroupSelectListener(this));
        groupListView.setOnItemClickListener(new GroupClickListener(this));
        groupListView.setVerticalScrollBarEnabled(false);

        // Group ids are sorted in ascending order and the lowest is loaded first; for keys {3, -5,
        // 1} that is -5.
        Set<Integer> set = groupChannelMap.keySet();
        Integer[] groupIds = set.toArray(new Integer[set.size()]);
        if (groupIds != null && groupIds.length > 0) {
            Arrays.sort(groupIds);
            int groupId = groupIds[0];
            // Removing any pending message 2 before sending means only the newest group request is
            // delivered.
            handler.removeMessages(2);
            Message message = Message.obtain(handler, 2, groupId, 0);
            handler.sendMessage(message);
        }
    }


    public static ListView sharedGroupList;
    /**
     * Static counters that limit each hint to AppConfig.maxGroupHintCount or
     * maxRestrictedHintCount showings; they live as long as the class, not the fragment.
     */
    public static int groupHintCount = 0, restrictedHintCount = 0, epgHintCount = 0;
    public static boolean epgShown = false;

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the first ACTION_DOWN of a key is handled. Repeats and key-ups fall through to
        // super.onKey, so holding a D-pad key does not hop across several lists.
        boolean isFirstKeyDown = event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN;
        switch (v.getId()) {
            // Group list: RIGHT moves focus to the channel list when it is visible; otherwise, on
            // the row tagged -5, a hint is shown up to maxGroupHintCount times. LEFT hands focus
            // to the activity's menu tab button.
            case R.id.group_listview:
                if (isFirstKeyDown) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        DebugLog.log("");

                        if (channelListView != null && channelListView.getVisibility() == View.VISIBLE) {
                            DebugLog.log("");
                            channelListView.requestFocus();
                            menuType = MenuType.CHANNEL;
                            if (focusedGroupView != null) {
                            }
                            if (groupListView != null) {
                                groupListView.clearFocus();
                            }
                            if (groupListView.getSelectedView() != null) {
                                groupListView.getSelectedView();
                            }
                        } else {
                            if (channelListView != null || channelListView.getVisibility() == View.GONE) {
                                DebugLog.log("");
                                if (groupListView.getSelectedView() != null && groupListView.getSelectedView().getTag() != null && (int) groupListView.getSelectedView().getTag() == -5 &&
                                        groupHintCount < AppConfig.maxGroupHintCount) {
                                    groupHintCount++;
                                    SopCast.showHint(R.string.Fav_channel);
                                }
                            }
                        }
                        // RIGHT is consumed even when focus does not move, which keeps default
                        // focus search from leaving the group list.
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        if (groupListView != null) {
                            groupListView.clearFocus();
                            if (groupListView.getSelectedView() != null) {
                                groupListView.getSelectedView();
                            }
                        }
                        // Requires the host activity to be SopCast.
                        SopCast sopcast = (SopCast) getActivity();
                        sopcast.menuTabButton.requestFocus();
                        sopcast.menuTabButton.setChecked(true);
                        menuType = null;
                        return true;
                    }
                }
                break;

            // Channel list: RIGHT goes to the EPG list only when that list is not GONE, and LEFT
            // returns to the group list.
            case R.id.channel_listview:
                if (isFirstKeyDown) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        if (epgListView != null && epgListView.getVisibility() != View.GONE) {
                            if (channelListView != null) {
                                channelListView.clearFocus();
                            }
                            if (channelListView.getSelectedView() != null) {
                                channelListView.getSelectedView();
                            }
                            epgListView.requestFocus();
                            menuType = MenuType.EPG;
                            if (lastEpgView != null) {
                            }
                        }
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        if (channelListView != null) {
                            channelListView.clearFocus();
                        }
                        if (focusedGroupView != null) {
                        }
                        if (groupListView != null) {
                            groupListView.requestFocus();
                            if (groupListView.getSelectedView() != null) {
                                groupListView.getSelectedView();
                            }
                            menuType = MenuType.GROUP;
                        }
                        return true;
                    }
                }
                break;

            // EPG list: LEFT returns to the channel list; RIGHT is consumed with no action, so
            // focus stays in the rightmost list.
            case R.id.epg_listview:
                if (isFirstKeyDown) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        if (epgListView != null) {
                            epgListView.clearFocus();
                        }
                        if (lastEpgView != null) {
                        }
                        if (channelListView != null) {
                            channelListView.requestFocus();
                            if (channelListView.getSelectedView() != null) {
                                channelListView.getSelectedView();
                            }
                            menuType = MenuType.CHANNEL;
                        }
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        return true;
                    }
                }
                break;
        }
        // Keys and views not handled above go to BaseFragment.onKey.
        return super.onKey(v, keyCode, event);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Fills the channel list for one group, then asks the handler to load EPG for its first
     * channel. Returns early while channelListView is null, that is, before onCreateView has run.
     */
    public final void loadChannelData(int groupId) {
        if (channelListView == null) {
            DebugLog.log("");
            return;
        }
        List<ChannelBean> channels = new ArrayList<>();
        if (groupChannelMap != null && groupChannelMap.get(groupId) != null) {
            channels = groupChannelMap.get(groupId).channnels;
        }
        // An unknown group, or one with no channels, hides both the channel and EPG lists. If
        // either list had focus, menuType falls back to GROUP, because the focused list is no
        // longer shown.
        if (channels == null || channels.size() == 0) {
            if (channelListView.hasFocus() || epgListView.hasFocus()) {
                menuType = MenuType.GROUP;
            }
            channelListView.setVisibility(View.GONE);
            epgListView.setVisibility(View.GONE);
            DebugLog.log("");
            return;
        }
        // A restricted group stays hidden until SopCast.restrictionsUnlocked is set, with a hint
        // shown at most maxRestrictedHintCount times.
        if (!SopCast.restrictionsUnlocked && groupChannelMap.get(groupId).restrictedAccess) {
            if (channelListView.hasFocus() || epgListView.hasFocus()) {
                menuType = MenuType.GROUP;
            }
            channelListView.setVisibility(View.GONE);
            epgListView.setVisibility(View.GONE);
            if (restrictedHintCount < AppConfig.maxRestrictedHintCount) {
                restrictedHintCount++;
                SopCast.showHint(R.string.Click_Restricted_Group);
            }
            DebugLog.log("");
            return;
        }
        try {
            // If construction throws, channelAdapter keeps its previous value; only a null adapter
            // stops the method here.
            channelAdapter = new ChannelAdapter(groupId, channels, getContext(), channelListView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (channelAdapter == null) {
            DebugLog.log("");
            return;
        }
        channelListView.setAdapter(channelAdapter);
        if (channelListView.getVisibility() == View.GONE) {
            channelListView.setVisibility(View.VISIBLE);
        }
        channelListView.setOnItemSelectedListener(new ChannelSelectListener(this));
        // The long-click listener keeps groupId so it can refresh this group's list after a
        // favorite is removed.
        channelListView.setOnItemLongClickListener(new ChannelLongClickListener(this, groupId));
        channelListView.setOnItemClickListener(new ChannelClickListener(this));
        int channelId = channels.get(0).getChid();
        // If the current channel has the same epg of another channel, load the epg of that channel.
        if (channels.get(0).getEpgSameAs() > 0
                && ChannelCache2.channelById.get(channels.get(0).getEpgSameAs()) != null) {
            channelId = channels.get(0).getEpgSameAs();
        }

        // Message 3 carries the chosen id in arg1. For example, a first channel 10 whose epgSameAs
        // is 7, with channel 7 in channelById, sends 7; an epgSameAs of 0 or an unknown id sends
        // 10.
        Message message = new Message();
        message.what = 3;
        message.arg1 = channelId;
        handler.sendMessage(message);
    }

    /**
     * Binds the EPG list to the EpgCache.epgMap entry for chid and attaches its selection,
     * group-click and child-click listeners, passing chid on to EpgChildClickListener. A missing
     * or empty entry hides the list.
     */
    public static void loadEpgData(MenuFragment fragment, int chid) {
        if (fragment.epgListView != null && EpgCache.epgMap != null && EpgCache.epgMap.get(chid) != null && EpgCache.epgMap.get(chid).size() != 0) {
            try {
                fragment.epgAdapter = new EpgAdapter(EpgCache.epgMap.get(chid), fragment.epgListView, fragment.showEpg, chid);
            } catch (ParseException e) {
                e.printStackTrace();
                fragment.epgAdapter = null;
                fragment.epgListView.setVisibility(View.GONE);
            }
            if (fragment.epgAdapter != null) {
                fragment.epgListView.setAdapter(fragment.epgAdapter);
                if (fragment.epgListView.getVisibility() == View.GONE) {
                    fragment.epgListView.setVisibility(View.VISIBLE);
                }
                // A null group indicator removes the ExpandableListView's default expand arrow.
                fragment.epgListView.setGroupIndicator(null);
                fragment.epgListView.setOnItemSelectedListener(new EpgSelectListener(fragment));
                fragment.epgListView.setOnGroupClickListener(new EpgGroupClickListener(fragment));
                fragment.epgListView.setOnChildClickListener(new EpgChildClickListener(fragment, chid));
            }
        } else {
            fragment.epgListView.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the container argument is not used.
        rootView = inflater.inflate(R.layout.fragment_menu, null);
        menuLayout = rootView.findViewById(R.id.live_menu);
        backgroundLayout = menuLayout.findViewById(R.id.ugbt);
        menuLayout.setOnKeyListener(this);
        groupListView = rootView.findViewById(R.id.group_listview);
        sharedGroupList = groupListView;
        channelListView = rootView.findViewById(R.id.channel_listview);
        epgListView = rootView.findViewById(R.id.epg_listview);
        ImageView groupSplitLine = rootView.findViewById(R.id.group_split_line);
        ImageView channelSplitLine = rootView.findViewById(R.id.channel_split_line);
        ImageView epgSplitLine = rootView.findViewById(R.id.epg_split_line);
        // The fragment is the key listener for all three lists, so onKey dispatches on the view
        // id.
        groupListView.setOnKeyListener(this);
        channelListView.setOnKeyListener(this);
        epgListView.setOnKeyListener(this);

        // Forces the host activity into landscape each time the view is created.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        groupListView.setSelector(buildSelector(SopCast.groupSelectorFill));
        channelListView.setSelector(buildSelector(SopCast.channelSelectorFill));
        epgListView.setSelector(buildSelector(SopCast.epgSelectorFill));
        SopCast.applyBackground(SopApplication.instance.getApplicationContext(), SopCast.backgroundBitmap, backgroundLayout);
        return rootView;
    }


    /**
     * Plays a channel from its first source. When its level is 18 or above and restrictions are
     * locked, a confirmation dialog is shown first and PlayConfirmListener receives the channel.
     * The channel must have at least one source, because get(0) is read.
     */
    public void playChannel(ChannelBean channel) {
        if (!SopCast.restrictionsUnlocked && channel.getLevel() >= 18) {
            DialogBuilder dialog = new DialogBuilder(getContext());
            dialog.confirmListener = new PlayConfirmListener(this, channel);
            dialog.build().show();
        } else {
            Message message = new Message();
            message.what = 80;
            Bundle data = new Bundle();
            data.putInt("chid", channel.getChid());
            data.putString("url", channel.getSources().get(0).getAddress());
            // A positive sid prefixes the display name, so sid 5 with the name News gives
            // "5.News".
            if (channel.getSid() > 0) {
                data.putString("name", channel.getSid() + "." + channel.getName().getInit());
            } else {
                data.putString(DebugLog.log(""), channel.getName().getInit());
            }
            data.putString("subId", "");
            data.putString("subTitle", "");
            data.putString("type", StreamType.BSLIVE.name());
            data.putString("menuType", MenuType.CHANNEL.name());
            message.setData(data);
            SopCast.mainHandler.sendMessage(message);
        }
    }

    /**
     * Returns a selector that shows focusedState when a row is focused or selected, and a
     * transparent rounded shape otherwise.
     */
    public static StateListDrawable buildSelector(GradientDrawable focusedState) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // The eight values are the x and y radii of the four corners, so every corner gets a
        // radius of 6 pixels; the passed drawable is changed in place.
        float[] radius = new float[]{6, 6, 6, 6, 6, 6, 6, 6};
        focusedState.setCornerRadii(radius);
        int normalStateColor = Color.TRANSPARENT;
        stateListDrawable.addState(new int[]{android.R.attr.state_focused}, focusedState);
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, focusedState);
        GradientDrawable defaultState = new GradientDrawable();
        defaultState.setColor(normalStateColor);
        defaultState.setCornerRadii(radius);
        // StateListDrawable uses the first state set that matches, so the empty set must be added
        // last to act as the fallback.
        stateListDrawable.addState(new int[]{}, defaultState);
        return stateListDrawable;
    }
}
