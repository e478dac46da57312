/*
 * Shows apps in a RecyclerView, one app_item row each with label and icon, and clicking a row
 * starts that app. Data arrives only through setData, which replaces the list and redraws every
 * row.
 */
package app.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.AppInfo;

import com.brstudio.sistemar.R;

import java.util.ArrayList;
import java.util.List;

/** The installed apps; OK on one starts it. */
public class AppsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    /**
     * Starts empty, so getItemCount returns 0 until setData is first called.
     */
    public List<AppInfo> apps = new ArrayList<>();

    public AppsAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the given list itself rather than a copy, then redraws all rows because any item may
     * have changed.
     */
    public void setData(List<AppInfo> apps) {
        this.apps = apps;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.app_item, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final AppInfo app = apps.get(position);
        ((TextView) holder.itemView.findViewById(R.id.app_name)).setText(app.label);
        ((ImageView) holder.itemView.findViewById(R.id.app_icon)).setImageDrawable(app.icon);
        // The launch intent is fetched from PackageManager at click time, for the app bound to
        // this row.
        holder.itemView.setOnClickListener(v ->
                context.startActivity(context.getPackageManager().getLaunchIntentForPackage(app.packageName)));
    }
}
