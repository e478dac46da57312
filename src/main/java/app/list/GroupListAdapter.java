/*
 * Backs a ListView of groups by sorting the map's keys once at construction and mapping each row
 * position to the id at that index, so rows appear in ascending id order. getView reuses recycled
 * rows and picks a leading icon from the group's access flag and type, hiding it when no case
 * matches.
 */
package app.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brstudio.sistemar.R;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;

import org.sopcast.android.SopCast;
import org.sopcast.android.beans.Group;

import ui.focus.FocusScale;

public class GroupListAdapter extends BaseAdapter {

	public Map<Integer, Group> groups;
	/**
	 * Fixed at construction, so keys added to the map later get no row here; for keys {7, 2, 5}
	 * this holds [2, 5, 7].
	 */
	public final Integer[] sortedIds;

	public GroupListAdapter(Context context, final Map<Integer, Group> groups, ListView listView) {

		this.groups = groups;

		Set<Integer> ids = groups.keySet();
		this.sortedIds = ids.toArray(new Integer[ids.size()]);
		Arrays.sort(sortedIds);
	}

	@Override
	public int getCount() {

		return groups.size();
	}

	@Override
	public Object getItem(int position) {

		// Position indexes the sorted id array, so with keys {7, 2, 5} position 1 returns group 5.
		int groupId = sortedIds[position];
		return groups.get(groupId);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.group_item, null);
			// Focus scaling is applied only when a row is first inflated, so recycled rows keep it
			// without applying it again.
			FocusScale.apply(convertView, 3, 3);
		}

		TextView groupNameView = convertView.findViewById(R.id.group_name);
		ImageView imageView = convertView.findViewById(R.id.group_type_icon);
		// Reset on every bind because a recycled row may have been hidden by the last branch for
		// an earlier group.
		imageView.setVisibility(View.VISIBLE);
		int groupId = sortedIds[position];
		groupNameView.setText(groups.get(groupId).name);

		// Restricted access takes precedence over type; SopCast.primaryLockIcon picks which of the
		// two lock images is used.
		if(groups.get(groupId).restrictedAccess) {
			if(SopCast.primaryLockIcon)
				imageView.setImageResource(R.mipmap.group_type_lock_0);
			else
				imageView.setImageResource(R.mipmap.group_type_lock_1);
		} else if(groups.get(groupId).type == -5){
			imageView.setImageResource(R.mipmap.group_type_favorite);
		} else if(groups.get(groupId).type == -4 || groups.get(groupId).type == 104){
			imageView.setImageResource(R.mipmap.group_type_playback);
		} else if(groups.get(groupId).type == -3) {
			imageView.setImageResource(R.mipmap.group_type_all);
		} else {
			imageView.setVisibility(View.GONE);
		}

		// Stores the group id on the row so code holding only the view can recover which group it
		// shows.
		convertView.setTag(groupId);

		return convertView;
	}

}
