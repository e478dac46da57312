/*
 * RecyclerView adapter for the channels of one VOD group, built for the VOD_CHANNEL menu. Each
 * bound row shows the channel's name, a logo loaded through Glide, and a background that marks
 * favorites by checking the chid against ChannelCache.favoriteIds. Long presses go to
 * ChannelLongClickListener, which may replace the channels list and the selection fields; clicks
 * go to ChannelClickListener. showDialog opens a SourceDialog for a channel with at least one
 * source, and getFilter hands filtering to ChannelFilter.
 */
package app.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.main.AppConstants;
import app.main.DebugLog;
import app.message.ChannelCache;
import app.ui.dialog.SourceDialog;

import com.brstudio.sistemar.R;

import java.util.List;

import org.sopcast.android.SopCast;
import org.sopcast.android.beans.ChannelBean;

import ui.focus.FocusScale;
import util.text.StringConcat;

public class VodChannelAdapter extends BaseChannelAdapter implements Filterable {
    public static final String TAG = "VodChannelAdapter";

    public List<ChannelBean> channels;
    public int groupId;
    public Context context;
    /**
     * Because this field is static, one dialog is shared by every adapter instance, and each
     * constructor resets it to null.
     */
    public static SourceDialog sourceDialog;
    public VodChannelAdapter(List<ChannelBean> channels, Context context, int groupId) {
        super(context, AppConstants.MenuType.VOD_CHANNEL);
        this.context = context;
        this.channels=channels;
        this.groupId=groupId;
        // Clearing the dialog makes the first showDialog call after a new adapter build a fresh
        // SourceDialog with this adapter's context.
        sourceDialog=null;
        // a movie keeps its view and its focus when the list changes under it
        setHasStableIds(true);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.vod_channel_item, parent, false);
        return new ChannelHolder(v);
    }
    /**
     * Does nothing for a null channel, or for one whose source list is null or empty. Otherwise it
     * reuses the cached dialog, or creates it once, and shows it for this channel.
     */
    public final void showDialog(String strName,ChannelBean channelBean){
        if(channelBean==null){
            return;
        }
        List<ChannelBean.SourcesBean> list=channelBean.getSources();
        if(list!=null && list.size()>=1){
            if(sourceDialog==null){
                DebugLog.resolve("");
                sourceDialog = new SourceDialog(context);
            }else{
                DebugLog.resolve("");
            }
            sourceDialog.withChannel(channelBean).show();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        ChannelHolder channelHolder = (ChannelHolder) viewHolder;

        StringBuilder builder = new StringBuilder();
        StringConcat.appendNumber("", builder, position, "");
        StringConcat.appendIntAndText(builder, selectPosition, "");
        builder.append(nextSelectPosition).toString();

        boolean boolSelected=position==selectPosition;
        // The logo fill is drawn only on the selected row, and only while nextSelectPosition is
        // not negative.
        boolean nextSelectItem=boolSelected&&nextSelectPosition>=0;

        channelHolder.itemView.setSelected(boolSelected);

        ChannelBean channelBean = channels.get(position);
        String strName = channelBean.getName().getInit();
        String urlLogo = channelBean.getLogo().getImage().getBig();

        int background = R.drawable.sgsdunf;
        // The chid is matched in the same decimal-string form that the long-press handler stores
        // in the favorite set.
        if (ChannelCache.favoriteIds.contains(StringConcat.newBuilder("").append(channels.get(position).getChid()).toString())) {
            background =R.drawable.sgsdw;
            StringConcat.completeWith("", new StringBuilder(), strName);
        }

        channelHolder.channelContainer.setBackgroundResource(background);
        channelHolder.channelName.setText(strName);

        if(nextSelectItem){
            channelHolder.channelLogo.setBackground(SopCast.loadDrawable(SopCast.vodLogoFill));
        }else{
            // The background has to be cleared because holders are recycled and may still carry
            // the fill from an earlier selected row.
            channelHolder.channelLogo.setBackgroundResource(0);
        }

        DrawableRequestBuilder<String> request = Glide.with(context).load(urlLogo);
        request.placeholder(R.mipmap.loading);
        // RESULT keeps the transformed image on disk rather than the original download. The
        // loading image shows while the request runs, and load_error shows if the request fails.
        request.diskCacheStrategy(DiskCacheStrategy.RESULT);
        request.error(R.mipmap.load_error);
        request.into(channelHolder.channelLogo);

        // Both listeners are built afresh on each bind so they capture this row's channel and
        // position.
        channelHolder.itemView.setOnLongClickListener(new ChannelLongClickListener(this,channelBean,position));

        channelHolder.itemView.setOnClickListener(new ChannelClickListener(this,channelHolder,strName,channelBean));
    }

    @Override
    public Filter getFilter() {
        return new ChannelFilter(this);
    }

    public static void showDialogFor(VodChannelAdapter adapter, String strName, ChannelBean channelBean) {
        adapter.showDialog(strName,channelBean);
    }

    @Override
    public long getItemId(int position) {
        return channels.get(position).getChid();
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    /**
     * Finds the logo, name and container views of one vod_channel_item row and applies FocusScale
     * to the row.
     */
    class ChannelHolder extends RecyclerView.ViewHolder {
        public ImageView channelLogo;
        public TextView channelName;
        public LinearLayout channelContainer;
        public ChannelHolder(View itemView) {
            super(itemView);
            channelLogo=itemView.findViewById(R.id.image);
            channelName =itemView.findViewById(R.id.channel_name);
            channelContainer=itemView.findViewById(R.id.uf);
            FocusScale.apply(itemView,3,2);
        }
    }
}
