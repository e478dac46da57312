/*
 * Lists an on-demand channel's sources as numbered entries. On a choice, it sends message 80 to
 * the main handler with a bundle that SopCast.play turns into a play. withChannel must be called
 * before show.
 */
package app.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import app.main.AppConstants;

import com.brstudio.sistemar.R;

import org.sopcast.android.SopCast;
import org.sopcast.android.beans.ChannelBean;

/** Offers an on-demand channel's sources; the chosen one plays. */
public class SourceDialog {
    public final Context context;
    public ChannelBean channel;

    public SourceDialog(Context context) {
        this.context = context;
    }

    public SourceDialog withChannel(ChannelBean channel) {
        this.channel = channel;
        return this;
    }

    public AlertDialog show() {
        final String[] names = new String[channel.getSources().size()];
        for (int i = 0; i < names.length; i++) {
            // Entries are the localised source word plus a 1-based number, so three sources give
            // source 1, 2 and 3. The chosen index picks the source at that same position.
            names[i] = context.getString(R.string.source) + " " + (i + 1);
        }
        return new AlertDialog.Builder(context)
                .setTitle(channel.getName().getInit())
                .setItems(names, (dialog, which) -> {
                    Bundle data = new Bundle();
                    data.putInt("chid", channel.getChid());
                    data.putString("url", channel.getSources().get(which).getAddress());
                    data.putString("name", channel.getName().getInit());
                    data.putString("subId", "");
                    // This becomes the subtitle part of the on-screen info, for example News -
                    // Source 2.
                    data.putString("subTitle", names[which]);
                    // BSVOD makes the play count as on demand in the history and lets SopCast look
                    // for this source's subtitles.
                    data.putString("type", AppConstants.StreamType.BSVOD.name());
                    data.putString("menuType", AppConstants.MenuType.VOD_CHANNEL.name());
                    Message message = Message.obtain(SopCast.mainHandler, 80);
                    message.setData(data);
                    message.sendToTarget();
                })
                .show();
    }
}
