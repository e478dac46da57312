/*
 * Dialog button handler that sets SopCast.parentLock, switches the row's lock icon to the open one
 * and refreshes the selected row. It then replaces any queued message 3 on LiveFragment.handler
 * with one carrying the group's position. The which argument is not read, so every button this
 * listener is attached to acts the same way.
 */
package app.list;

import android.content.DialogInterface;
import android.os.Message;

import com.brstudio.sistemar.R;

import org.sopcast.android.SopCast;

import app.menu.LiveFragment;

public class GroupLockListener implements DialogInterface.OnClickListener {
    public final GroupAdapter adapter;
    public final GroupAdapter.GroupHolder holder;
    public final int position;
    public GroupLockListener(GroupAdapter adapter, GroupAdapter.GroupHolder holder, int position){
        this.adapter=adapter;
        this.holder=holder;
        this.position=position;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        SopCast.parentLock = true;
        holder.lockIcon.setImageResource(R.mipmap.group_type_lock_0);
        adapter.notifyItemChanged(adapter.selectPosition);

        LiveFragment.handler.removeMessages(3);
        Message message = Message.obtain(LiveFragment.handler, 3, position,
                0);
        //发送消息到消息队列
        LiveFragment.handler.sendMessage(message);
    }
}
