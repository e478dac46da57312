package app.list;

import android.view.View;

import org.sopcast.android.beans.ChannelBean;

/** A subtitle or audio track clicked becomes the chosen one and is sent to the player. */
public class SubtitleClickListener implements View.OnClickListener {
    public final SubtitleAdapter adapter;
    public final int position;
    public final ChannelBean.SourcesBean.SubtitlesBean subtitle;

    public SubtitleClickListener(SubtitleAdapter adapter, int position, ChannelBean.SourcesBean.SubtitlesBean subtitle) {
        this.adapter = adapter;
        this.position = position;
        this.subtitle = subtitle;
    }

    @Override
    public void onClick(View v) {
        adapter.selectPosition = position;
        // Redraws every row because the previously chosen position is not kept.
        adapter.notifyDataSetChanged();
        // Sent only after the new choice is stored and the rows are redrawn.
        SubtitleAdapter.dispatchSubtitle(adapter, subtitle);
    }
}
