/*
 * Handles a click on a group row by moving the highlight from the old selected row to the clicked
 * one. For a group marked restrictedAccess, the shared SopCast.parentLock flag then decides
 * between two actions: showing the adapter's lock dialog, or posting message 3 with the group's
 * position to LiveFragment.handler.
 */
package app.list;

import android.os.Message;
import android.view.View;

import com.brstudio.sistemar.R;

import org.sopcast.android.SopCast;
import org.sopcast.android.beans.Group;

import app.menu.LiveFragment;

import util.text.StringConcat;

public class GroupClickListener implements View.OnClickListener {
    public final GroupAdapter adapter;
    public final int position;
    public final GroupAdapter.GroupHolder holder;

    public GroupClickListener(GroupAdapter groupAdapter, int position, GroupAdapter.GroupHolder holder){
        this.adapter=groupAdapter;
        this.position=position;
        this.holder=holder;
    }
    @Override
    public void onClick(View v) {
        StringConcat.builder("").append("Click1 ").append(adapter.recyclerView.getChildAdapterPosition(v)).append("!").toString();
        adapter.notifyItemChanged(adapter.selectPosition);
        adapter.nextSelectPosition = adapter.recyclerView.getChildAdapterPosition(v);
        adapter.selectPosition = adapter.recyclerView.getChildAdapterPosition(v);
        adapter.notifyItemChanged(adapter.selectPosition);

        // The group is looked up by the position captured at bind time. A group without
        // restrictedAccess ends here, with only the highlight changed.
        boolean isLocked = ((Group)GroupAdapter.getGroups(adapter).get(position)).restrictedAccess;
        if(!isLocked){
            return;
        }
        if (!SopCast.parentLock) {
            adapter.showLockDialog(holder, position);
        } else {
            // parentLock works as a one-time pass. A true value, as GroupLockListener sets it,
            // lets one click through and is cleared here, so the next click on a restricted group
            // shows the dialog again.
            SopCast.parentLock = false;
            adapter.notifyItemChanged(adapter.selectPosition);
            holder.lockIcon.setImageResource(R.mipmap.group_type_lock_1);
            LiveFragment.handler.removeMessages(3);
            Message message = Message.obtain(LiveFragment.handler, 3, position, 0);
            LiveFragment.handler.sendMessage(message);
        }
    }
}
