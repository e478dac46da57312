/*
 * Positive-button handler for the confirmation shown before a restricted channel: it lifts the
 * restrictions, closes the dialog and plays the channel through the menu fragment.
 */
package app.menu;

import android.content.DialogInterface;

import org.sopcast.android.SopCast;
import org.sopcast.android.beans.ChannelBean;

/** The viewer confirmed a restricted channel: restrictions are lifted and it plays. */
public class PlayConfirmListener implements DialogInterface.OnClickListener {
    public final MenuFragment fragment;
    public final ChannelBean channel;

    public PlayConfirmListener(MenuFragment fragment, ChannelBean channel) {
        this.fragment = fragment;
        this.channel = channel;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A static flag, so the lifted restrictions hold for every later channel, not just this
        // one.
        SopCast.restrictionsUnlocked = true;
        dialog.dismiss();
        fragment.playChannel(channel);
    }
}
