/*
 * Lists video-on-demand groups in ascending id order: the ids are sorted once in the constructor,
 * and list positions index into that array. Focusing a row posts message 3 to LiveFragment's
 * handler with the group id and a locked flag, which shows or hides that group's channels. Clicks
 * go to GroupClickListener, and showLockDialog offers to unlock a group through GroupLockListener.
 * Group -5 shows a favourite icon, and restricted groups show a lock icon that depends on
 * SopCast.parentLock.
 */
package app.list;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.menu.LiveFragment;

import com.brstudio.sistemar.R;

import java.util.Arrays;
import java.util.Map;

import org.sopcast.android.SopCast;
import org.sopcast.android.beans.Group;

/** The video-on-demand groups; focus on an open group shows its channels, a locked one asks first. */
public class GroupAdapter extends SelectableAdapter {
    public final Map<Integer, Group> groups;
    public final Integer[] sortedIds;

    public GroupAdapter(Context context, Map<Integer, Group> groups) {
        super(context);
        this.groups = groups;
        // Taken from the keys once, so groups added to the map later don't show until a new
        // adapter is built; keys {7, -5, 2} give [-5, 2, 7].
        sortedIds = groups.keySet().toArray(new Integer[0]);
        Arrays.sort(sortedIds);
    }

    public static Map getGroups(GroupAdapter adapter) {
        return adapter.groups;
    }

    @Override
    public int getItemCount() {
        return sortedIds.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GroupHolder(LayoutInflater.from(baseContext).inflate(R.layout.vod_group_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        GroupHolder holder = (GroupHolder) viewHolder;
        final int groupId = sortedIds[position];
        final Group group = groups.get(groupId);
        holder.name.setText(group.name);
        // Set on each bind so a recycled row doesn't keep another row's highlight.
        holder.itemView.setSelected(position == selectPosition);
        // The icon slot is visible only for restricted groups and for group -5.
        holder.lockIcon.setVisibility(group.restrictedAccess || groupId == -5 ? View.VISIBLE : View.GONE);
        if (groupId == -5) {
            holder.lockIcon.setImageResource(R.mipmap.group_type_favorite);
        } else {
            // The lock image is chosen from SopCast.parentLock at bind time, so the row must be
            // rebound for a change to show.
            holder.lockIcon.setImageResource(SopCast.parentLock ? R.mipmap.group_type_lock_0 : R.mipmap.group_type_lock_1);
        }
        holder.itemView.setOnClickListener(new GroupClickListener(this, groupId, holder));
        holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                // Drops a pending focus message, so quickly moving across several groups loads
                // only the last one.
                LiveFragment.handler.removeMessages(3);
                // A group counts as locked only when it is restricted and parentLock is false.
                boolean locked = group.restrictedAccess && !SopCast.parentLock;
                // arg1 is the group id and arg2 is 1 for locked or 0 for open, as
                // LiveFragment.handle reads them.
                LiveFragment.handler.sendMessage(Message.obtain(LiveFragment.handler, 3, groupId, locked ? 1 : 0));
            }
        });
    }

    public void showLockDialog(GroupHolder holder, int groupId) {
        new AlertDialog.Builder(baseContext)
                .setTitle(R.string.group_locked)
                .setMessage(R.string.unlock_group)
                .setPositiveButton(R.string.ok, new GroupLockListener(this, holder, groupId))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    public static class GroupHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public ImageView lockIcon;

        public GroupHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.group_name);
            lockIcon = itemView.findViewById(R.id.group_type_icon);
        }
    }
}
