/*
 * Binds visit-history entries to RecyclerView rows, showing visit time, name and either the
 * channel's current programme or the resume position. Selection state and the next-select index
 * come from BaseGroupAdapter; a row gets the highlighted style only when it is the selected
 * position and that index is non-negative. Each bind attaches a click listener carrying that row's
 * HistoryBean.
 */
package app.list;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.Prefs;
import app.menu.HistoryFragment;
import app.message.ChannelCache2;
import app.message.EpgCache;
import app.main.AppConstants.StreamType;

import com.brstudio.sistemar.R;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.sopcast.android.SopCast;
import org.sopcast.android.beans.HistoryBean;

import ui.focus.FocusScale;

public class HistoryAdapter extends BaseGroupAdapter implements Filterable {
    public static final String TAG = "HistoryAdapter";
    public Context context;
    public StreamType streamType;
    public List<HistoryBean> historyList;

    /**
     * Day, short month and 24-hour time in the device locale, used for the visit-time label.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("d MMM HH:mm", Locale.getDefault());

    public HistoryAdapter(List<HistoryBean> histories, StreamType streamType, Context context) {
        super(context, streamType);
        this.context = context;
        this.streamType = streamType;
        this.historyList = histories;
        // A HistoryFilter runs once with a null constraint before the first bind.
        new HistoryFilter(this).filter(null);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty so the RecyclerView shows no rows instead of failing.
        return historyList == null ? 0 : historyList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.history_item, parent, false);
        return new HistoryViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        HistoryViewHolder viewHolder = (HistoryViewHolder)holder;
        String debugMessage = position+""+selectedPosition+" nextSelectItem: "+this.getNextSelectItem();

        boolean selected = position == this.selectedPosition;
        // Being selected alone only sets the view's selected state; the white text and filled
        // background also need getNextSelectItem() to be zero or more.
        boolean nextSelectItem = selected && this.getNextSelectItem() >= 0;
        viewHolder.itemView.setSelected(selected);

        final HistoryBean history = historyList.get(position);

        viewHolder.visitView.setText(dateFormat.format(history.date));
        viewHolder.nameView.setText(history.name);
        // Live entries get the programme text only when the channel cache is loaded and still
        // holds this channel id; otherwise they fall through to the resume-time line.
        if(history.type == StreamType.BSLIVE && ChannelCache2.channelMap != null && ChannelCache2.channelMap.get(history.chid) != null) {
            // A positive EPG alias replaces the channel's own id: chid 12 with alias 40 reads
            // programme data for 40, while alias 0 keeps 12.
            int epgChid = ChannelCache2.channelMap.get(history.chid).getEpgSameAs() > 0 ? ChannelCache2.channelMap.get(history.chid).getEpgSameAs() : history.chid;
            viewHolder.programView.setText(EpgCache.getCurrentEpg(epgChid));
        } else
            viewHolder.programView.setText(Prefs.formatTime(history.lastPosition)+" "+history.subTitle);

        if(nextSelectItem) {
            viewHolder.nameView.setTextColor(Color.WHITE);
            viewHolder.itemView.setBackground(HistoryFragment.createSelectorDrawable(SopCast.historyItemFill));
        } else {
            // Alpha 0xAF keeps unhighlighted names white but partly transparent.
            viewHolder.nameView.setTextColor(0xAFFFFFFF);
            viewHolder.itemView.setBackgroundResource(R.drawable.history_unfocus_bg);
        }
        // Replaced on every bind so a recycled row's listener always refers to the entry now
        // shown.
        viewHolder.itemView.setOnClickListener(new HistoryItemClickListener(this, history));

    }

    @Override
    public Filter getFilter() {
        // Each call builds a new filter bound to this adapter.
        return new HistoryFilter(this);
    }

    class HistoryViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView programView;
        public TextView visitView;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.history_name);
            programView = itemView.findViewById(R.id.program_now);
            visitView = itemView.findViewById(R.id.visit_at);
            FocusScale.apply(itemView, 3, 3);
        }
    }
}
