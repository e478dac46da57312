/*
 * RecyclerView adapter for a channel source's subtitle and audio tracks. Each bound row shows a
 * display name taken from AppConstants.languageNames, an icon picked by track type, and a
 * highlight when it is the selected row. Each row gets a SubtitleClickListener.
 * sendSubtitleMessage hands a chosen track to SopCast.mainHandler as message 270, carrying its
 * code, type and url.
 */
package app.list;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.main.AppConstants;
import app.main.DebugLog;

import com.brstudio.sistemar.R;

import java.util.List;

import org.sopcast.android.SopCast;
import org.sopcast.android.beans.ChannelBean;

import ui.focus.FocusScale;
import util.text.StringConcat;

public class SubtitleAdapter extends SelectableAdapter {
    public static final String TAG = "SubtitleAdapter";

    public List<ChannelBean.SourcesBean.SubtitlesBean> subtitles;
    public Context context;

    public SubtitleAdapter(List<ChannelBean.SourcesBean.SubtitlesBean> subtitles, Context context) {
        super(context);
        this.context = context;
        this.subtitles = subtitles;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        SubtitleHolder holder = (SubtitleHolder) viewHolder;
        StringBuilder builder = new StringBuilder();
        StringConcat.appendNumber("", builder, position, "");
        builder.append(selectPosition).append(" nextSelectItem: ").append(getNextSelectPosition()).toString();
        // A row is highlighted only when it is the selected one and getNextSelectPosition() is not
        // negative; both values come from the inherited SelectableAdapter state.
        boolean boolSelected = position == selectPosition;
        boolean nextSelectItem = boolSelected && getNextSelectPosition() >= 0;
        holder.itemView.setSelected(boolSelected);

        ChannelBean.SourcesBean.SubtitlesBean subtitle = subtitles.get(position);

        // A code missing from the map is shown as it is, so an unknown language still gets a
        // label.
        String code = AppConstants.languageNames.get(subtitle.getCode());
        if (code == null) {
            code = subtitle.getCode();
        }
        holder.subtitleName.setText(code);

        // A track of type text at index 0 gets the off icon; tracks at later rows are matched by
        // their type alone.
        if (subtitle.getType().equals("text") && position == 0) {
            holder.icon.setImageResource(R.mipmap.subtitle_off);
        } else if (subtitle.getType().equals(DebugLog.resolve(""))) {
            holder.icon.setImageResource(R.mipmap.subtitle);
        } else if (subtitle.getType().equals("audio")) {
            holder.icon.setImageResource(R.mipmap.soundtrack);
        }

        if (nextSelectItem) {
            holder.subtitleName.setTextColor(Color.WHITE);
            // 5秒后发送消息 271
            SopCast.mainHandler.removeMessages(271);
            SopCast.mainHandler.sendEmptyMessageDelayed(271,5000L);
        } else {
            holder.subtitleName.setTextColor(Color.parseColor("#9B9B9B"));
        }

        // A new listener is made on every bind so that it holds this row's current position and
        // track.
        holder.itemView.setOnClickListener(new SubtitleClickListener(this,position,subtitle));
    }

    /**
     * Static entry point that only forwards to sendSubtitleMessage.
     */
    public static void dispatchSubtitle(SubtitleAdapter adapter, ChannelBean.SourcesBean.SubtitlesBean subtitle) {
        adapter.sendSubtitleMessage(subtitle);
    }

    /**
     * Packs the track into a Bundle under the keys code, type and url, so whatever handles message
     * 270 must read those keys.
     */
    public final void sendSubtitleMessage(ChannelBean.SourcesBean.SubtitlesBean subtitle) {
        Message message = new Message();
        message.what = 270;
        Bundle bundle = new Bundle();
        bundle.putString("code",subtitle.getCode());
        bundle.putString("type",subtitle.getType());
        bundle.putString("url",subtitle.getUrl());
        message.setData(bundle);
        SopCast.mainHandler.sendMessage(message);
    }

    @Override
    public int getItemCount() {
        return subtitles.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.subtitle_item, parent, false);
        return new SubtitleAdapter.SubtitleHolder(v);
    }

    /**
     * Holds the name and icon views of one subtitle_item row and applies FocusScale to the row
     * when the holder is created.
     */
    class SubtitleHolder extends RecyclerView.ViewHolder{
        public TextView subtitleName;
        public ImageView icon;

        public SubtitleHolder(View itemView) {
            super(itemView);
            subtitleName =itemView.findViewById(R.id.subtitle_name);
            icon=itemView.findViewById(R.id.icon);
            FocusScale.apply(itemView,3,2);
        }
    }
}
