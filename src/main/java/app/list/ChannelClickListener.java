/*
 * Handles a click on an on-demand channel: the old and new selected rows are redrawn so the
 * highlight moves, and then the channel's source dialog opens.
 */
package app.list;

import android.view.View;

import org.sopcast.android.beans.ChannelBean;

/** An on-demand channel clicked becomes the chosen one and offers its sources. */
public class ChannelClickListener implements View.OnClickListener {
    public final VodChannelAdapter adapter;
    public final VodChannelAdapter.ChannelHolder holder;
    public final String name;
    public final ChannelBean channel;

    public ChannelClickListener(VodChannelAdapter adapter, VodChannelAdapter.ChannelHolder holder, String name, ChannelBean channel) {
        this.adapter = adapter;
        this.holder = holder;
        this.name = name;
        this.channel = channel;
    }

    @Override
    public void onClick(View v) {
        // Redraws the old row before the index changes, so its highlight is cleared.
        adapter.notifyItemChanged(adapter.selectPosition);
        // Also sets nextSelectPosition, which keeps the choice shown; the holder's current
        // position is used, not the one from binding.
        adapter.selectPosition = adapter.nextSelectPosition = holder.getAdapterPosition();
        adapter.notifyItemChanged(adapter.selectPosition);
        VodChannelAdapter.showDialogFor(adapter, name, channel);
    }
}
