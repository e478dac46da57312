/*
 * Shows two horizontal lists of past streams, live and VOD, taken from the shared SopCast.history,
 * each with a placeholder layout that stands in when its list is empty. onStart sets started, and
 * refreshHistoryLists builds nothing before that, so on first creation the calls from onCreateView
 * are skipped and onResume fills the lists with new HistoryAdapter instances. The clear-history
 * button is published through the static clearLayoutRef; a click on it runs the settings screen's
 * clear-data control and moves focus to the main menu tab. Static fields carry the chosen section
 * and the background layout across instances.
 */
package app.menu;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.list.HistoryAdapter;
import app.main.AppConstants;
import app.main.DebugLog;
import app.message.History;
import app.ui.login.LoginSuccessFragment;
import app.view.SpacingDecoration;

import com.brstudio.sistemar.R;

import org.sopcast.android.SopApplication;
import org.sopcast.android.SopCast;

public class HistoryFragment extends BaseFragment
        implements View.OnKeyListener, View.OnFocusChangeListener,
        View.OnClickListener,
View.OnTouchListener {



    /**
     * Static copy of clearLayout, replaced by each onCreateView; onClick compares against this
     * one, so it must point at the current view.
     */
    public static RelativeLayout clearLayoutRef;

    /**
     * First section that had entries at a refresh, live before VOD; once set, this class never
     * resets it.
     */
    public static AppConstants.StreamType currentSection;

    public static RelativeLayout backgroundLayout;

    public static final String logTag = "BSHistory";

    public View rootView;
    public RelativeLayout historyMenu;
    public RecyclerView liveHistoryView;
    public RelativeLayout clearLayout;
    public HistoryAdapter liveAdapter;
    public RecyclerView vodHistoryView;
    public HistoryAdapter vodAdapter;
    public GridLayoutManager gridLayoutManager;
    public RelativeLayout livePlaceholder;
    public RelativeLayout vodPlaceholder;
    /**
     * Set in onStart and never cleared here, so after the first start every later refresh,
     * including those from a recreated view, does its work.
     */
    public boolean started = false;

    public HistoryFragment() {
        // the handler is created but not kept
        new HistoryHandler(this, Looper.getMainLooper());
    }

    @Override
    public void onResume() {
        DebugLog.decode("");
        DebugLog.decode("");
        super.onResume();
        this.refreshHistoryLists();
    }

    @Override
    public void onStart() {
        DebugLog.decode("");
        DebugLog.decode("");
        super.onStart();
        this.started = true;
    }

    /**
     * Each call builds fresh adapters over the current lists rather than notifying the old ones.
     * For example, with an empty live list and three VOD entries, the live list is hidden behind
     * its placeholder, the VOD list is shown, and currentSection becomes BSVOD if it was still
     * null.
     */
    public void refreshHistoryLists() {

        DebugLog.decode("");
        // Before onStart, or while SopCast.history is null, no view is touched and only the
        // trailing log runs.
        if (this.started) {
            History history = SopCast.history;
            if (history != null) {
                if (this.liveHistoryView != null && history.getLiveList().size() > 0) {
                    // If construction throws, the earlier adapter, or null, is set again.
                    try {
                        this.liveAdapter = new HistoryAdapter(SopCast.history.getLiveList(), AppConstants.StreamType.BSLIVE, this.getActivity());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    this.liveHistoryView.setAdapter(this.liveAdapter);
                    if (currentSection == null) {
                        currentSection = AppConstants.StreamType.BSLIVE;
                    }
                    this.liveHistoryView.setVisibility(View.VISIBLE);
                    this.livePlaceholder.setVisibility(View.GONE);
                } else {
                    this.liveHistoryView.setVisibility(View.GONE);
                    this.livePlaceholder.setVisibility(View.VISIBLE);
                }
                if (this.vodHistoryView != null && SopCast.history.getVodHistoryList().size() > 0) {
                    try {
                        this.vodAdapter = new HistoryAdapter(SopCast.history.getVodHistoryList(), AppConstants.StreamType.BSVOD, this.getActivity());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    this.vodHistoryView.setAdapter(this.vodAdapter);
                    if (currentSection == null) {
                        currentSection = AppConstants.StreamType.BSVOD;
                    }
                    this.vodHistoryView.setVisibility(View.VISIBLE);
                    this.vodPlaceholder.setVisibility(View.GONE);
                } else {
                    this.vodHistoryView.setVisibility(View.GONE);
                    this.vodPlaceholder.setVisibility(View.VISIBLE);
                }
                return;
            }
        }
        DebugLog.decode("");
    }

    /**
     * Only redraws adapters that already exist; a list that was empty at the last refresh has no
     * adapter, so new entries there need refreshHistoryLists.
     */
    public void notifyAdaptersChanged() {
        DebugLog.decode("");
        if (this.liveAdapter != null) {
            this.liveAdapter.notifyDataSetChanged();
        }
        if (this.vodAdapter != null) {
            this.vodAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_history, null);
        this.historyMenu = this.rootView.findViewById(R.id.history_menu);
        clearLayoutRef = this.clearLayout = this.rootView.findViewById(R.id.cl_his);
        backgroundLayout = this.rootView.findViewById(R.id.khit);
        this.historyMenu.setOnKeyListener(this);

        RecyclerView.ItemDecoration itemDecoration = new SpacingDecoration(0, 0, 0, 0);
        this.liveHistoryView = this.rootView.findViewById(R.id.history_live_rview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.getContext());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        this.liveHistoryView.setLayoutManager(linearLayoutManager);
        this.liveHistoryView.addItemDecoration(itemDecoration);
        this.liveHistoryView.setOnFocusChangeListener(this);
        this.liveHistoryView.setOnKeyListener(this);



        this.clearLayout.setOnKeyListener(this);
        this.clearLayout.setOnClickListener(this);

        this.vodHistoryView = this.rootView.findViewById(R.id.history_vod_rview);
        LinearLayoutManager vodLayoutManager = new LinearLayoutManager(this.getContext());
        vodLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        this.vodHistoryView.setLayoutManager(vodLayoutManager);
        RecyclerView.ItemDecoration itemDecoration2 = new SpacingDecoration(0, 0, 0, 0);
        this.vodHistoryView.addItemDecoration(itemDecoration2);
        this.vodHistoryView.setOnFocusChangeListener(this);
        this.vodHistoryView.setOnKeyListener(this);

        this.livePlaceholder = this.rootView.findViewById(R.id.live_history_placehold);
        this.vodPlaceholder = this.rootView.findViewById(R.id.vod_history_placehold);
        // On first creation started is still false here, so these calls build nothing and the
        // lists are filled in onResume.
        this.refreshHistoryLists();
        this.refreshHistoryLists();
        this.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);



        // Replaces any layout background of the clear button with a focus drawable built from
        // SopCast.clearHistoryFocusFill.
        clearLayoutRef.setBackground(LoginSuccessFragment.buildFocusDrawable(SopCast.clearHistoryFocusFill));
        SopCast.applyBackground(SopApplication.instance.getApplicationContext(), SopCast.backgroundBitmap, backgroundLayout);



        return this.rootView;
    }

    /**
     * Takes a View visibility constant; this int overload is separate from Fragment's boolean
     * setMenuVisibility and has no effect until the view exists.
     */
    public void setMenuVisibility(int visibility) {
        if (this.historyMenu != null) {
            this.historyMenu.setVisibility(visibility);
        }
    }

    @Override
    public void onClick(View v) {
        // Clearing is delegated to the settings screen's clear-data control, so
        // SettingFragment.clearDataLayoutRef must already be set when this runs. Focus then moves
        // to the SopCast menu tab button, with both request calls so it is taken whether or not
        // the device is in touch mode.
        if (v.getId() == clearLayoutRef.getId()) {

            SettingFragment.clearDataLayoutRef.performClick();

            RadioButton radioButton = SopCast.getInstance().menuTabButton;
            radioButton.requestFocus();
            radioButton.requestFocusFromTouch();


        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int id = v.getId();
        // Only a list that has just gained focus reacts, by asking for focus again in both normal
        // and touch mode.
        if (hasFocus && id == this.liveHistoryView.getId()) {
            DebugLog.decode("");
            this.liveHistoryView.requestFocus();
            this.liveHistoryView.requestFocusFromTouch();
        } else if (hasFocus && id == this.vodHistoryView.getId()) {
            DebugLog.decode("");
            this.vodHistoryView.requestFocus();
            this.vodHistoryView.requestFocusFromTouch();
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        v.getId();
        if (event.getRepeatCount() == 0) {
            event.getAction();
        }
        return super.onKey(v, keyCode, event);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every touch is consumed; on release the view's click listener runs through callOnClick,
        // so a tap acts like a click.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            v.callOnClick();
            return true;
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Mutates the given drawable: the eight radii are x and y pairs for the four corners, all 6
     * pixels. The empty state set matches every view state, so the selector always draws this one
     * gradient.
     */
    public static StateListDrawable createSelectorDrawable(GradientDrawable gradientDrawable) {
        StateListDrawable selector = new StateListDrawable();
        gradientDrawable.setCornerRadii(new float[]{6, 6, 6, 6, 6, 6, 6, 6});
        int[] defaultState = new int[]{};
        selector.addState(defaultState, gradientDrawable);
        return selector;
    }
}
