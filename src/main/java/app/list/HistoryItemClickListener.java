/*
 * On click, packs the history entry's channel id, url, name, subtitle fields, stream type and menu
 * type into a Bundle, then sends it to SopCast.mainHandler as message 80 so the entry plays again.
 */
package app.list;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import org.sopcast.android.SopCast;
import org.sopcast.android.beans.HistoryBean;

/** A history entry clicked plays again. */
public class HistoryItemClickListener implements View.OnClickListener {
    public final HistoryAdapter adapter;
    public final HistoryBean history;

    public HistoryItemClickListener(HistoryAdapter adapter, HistoryBean history) {
        this.adapter = adapter;
        this.history = history;
    }

    @Override
    public void onClick(View v) {
        Bundle data = new Bundle();
        data.putInt("chid", history.chid);
        data.putString("url", history.url);
        data.putString("name", history.name);
        data.putString("subId", history.subId);
        data.putString("subTitle", history.subTitle);
        // The stream type travels as its enum constant name, such as BSVOD, so the receiver can
        // turn it back with valueOf.
        data.putString("type", history.type.name());
        data.putString("menuType", history.menuType);
        // Message.obtain sets mainHandler as the target, so sendToTarget delivers it on that
        // handler's looper.
        Message message = Message.obtain(SopCast.mainHandler, 80);
        message.setData(data);
        message.sendToTarget();
    }
}
