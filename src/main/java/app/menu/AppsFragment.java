/*
 * Shows a vertically scrolling grid of AppInfo entries that an AppsLoader fills in the background.
 * onCreateView inflates the layout, attaches the key and focus listeners and installs an
 * AppsAdapter. Only when AppConfig.loadAppsEnabled is set does it start loader 0 through
 * LoaderManager, after which onCreateLoader supplies the AppsLoader and onLoadFinished hands its
 * list to the adapter and hides the progress bar. Key events end in BaseFragment.onKey, and the
 * activity is locked to landscape each time the view is built.
 */
package app.menu;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.AppInfo;
import app.data.AppsLoader;
import app.list.AppsAdapter;
import app.main.AppConfig;
import app.main.DebugLog;
import app.view.SpacingDecoration;

import com.brstudio.sistemar.R;

import java.util.ArrayList;

public class AppsFragment extends BaseFragment
        implements View.OnKeyListener, View.OnFocusChangeListener,
        LoaderManager.LoaderCallbacks<ArrayList<AppInfo>> {
    public static final String logTag = "BSApps";


    public View rootView;
    public RecyclerView appsRecyclerView;
    public AppsAdapter appsAdapter;
    public RelativeLayout appsMenu;
    public ProgressBar loadingProgress;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means layout parameters on the XML root are not resolved
        // against the container.
        rootView = inflater.inflate(R.layout.fragment_apps, null);
        DebugLog.decode("");

        appsMenu = rootView.findViewById(R.id.apps_menu);
        appsMenu.setOnKeyListener(this);
        loadingProgress = rootView.findViewById(R.id.loading_progress);



        RecyclerView.ItemDecoration itemDecoration  = new SpacingDecoration(
                0,
                0,
                0,
                0);
        appsRecyclerView = rootView.findViewById(R.id.apps_rview);
        // The column count comes from AppConfig.spanCount; the grid scrolls vertically and is not
        // reversed.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), AppConfig.spanCount, GridLayoutManager.VERTICAL, false);
        appsRecyclerView.addItemDecoration(itemDecoration);
        appsRecyclerView.setLayoutManager(gridLayoutManager);
        appsRecyclerView.setOnFocusChangeListener(this);
        appsRecyclerView.setOnKeyListener(this);

        // If the adapter constructor throws, the exception is only printed and appsAdapter is
        // still null when passed to setAdapter.
        try {
            this.appsAdapter = new AppsAdapter(getContext());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        appsRecyclerView.setAdapter(appsAdapter);

        if (appsRecyclerView.getVisibility() == View.GONE) {
            appsRecyclerView.setVisibility(View.VISIBLE);
        }


        if (AppConfig.loadAppsEnabled) {
            DebugLog.decode("");
            // Loader id 0 ties this request to the fragment's LoaderManager: on a recreated view
            // an existing loader is reused and its last result is redelivered to onLoadFinished
            // instead of a new load starting.
            LoaderManager.getInstance(this).initLoader(0, null, this);
        }

        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        return rootView;

    }

    @Override
    public Loader<ArrayList<AppInfo>> onCreateLoader(int id, Bundle args) {
        DebugLog.decode("");
        return new AppsLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<AppInfo>> loader, ArrayList<AppInfo> data) {
        // Loader results arrive on the main thread, so the adapter and the progress bar can be
        // touched here directly.
        appsAdapter.setData(data);
        loadingProgress.setVisibility(View.GONE);
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<AppInfo>> loader) {
    }




    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        v.getId();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        v.getId();
        if (event.getRepeatCount() == 0) {
            event.getAction();
        }
        return super.onKey(v, keyCode, event);
    }
}
