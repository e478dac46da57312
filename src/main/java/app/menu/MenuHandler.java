package app.menu;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** The live menu's messages: 1 reload the groups, 2 load the channels of group arg1, 3 load the guide of channel arg1. */
public class MenuHandler extends Handler {
    public final MenuFragment fragment;

    public MenuHandler(MenuFragment fragment, Looper looper) {
        super(looper);
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any other value of what is ignored.
        if (msg.what == 1) {
            fragment.loadGroups();
        } else if (msg.what == 2) {
            // arg1 is the group id that GroupSelectListener took from the row tag.
            MenuFragment.loadChannelsFor(fragment, msg.arg1);
        } else if (msg.what == 3) {
            MenuFragment.loadEpgData(fragment, msg.arg1);
        }
    }
}
