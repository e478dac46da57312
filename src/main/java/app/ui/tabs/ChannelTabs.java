package app.ui.tabs;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** The account page's channel tab buttons and the icon url of each. */
public class ChannelTabs {
    public static List<View> buttons = new ArrayList<>();
    /**
     * Cleared together with buttons before the account tabs are rebuilt.
     */
    public static List<String> channelUrls = new ArrayList<>();
}
