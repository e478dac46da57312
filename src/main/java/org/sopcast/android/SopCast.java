/*
 * Runs the main window and acts as the app's message hub: mainHandler delivers numbered messages
 * from dialogs, callbacks and threads to handleMessage on the main thread. onCreate builds the
 * shared cache, history and focus fills, then the six tab buttons with their pages in one pager.
 * It starts the login check once layout is done. Message 15 loads channels, guide and update info
 * after login, 80 plays a stream, 83 empties the channel data, and the others move focus or handle
 * tracks. The static helpers use instance, so they work only after onCreate.
 */
package org.sopcast.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.brstudio.sistemar.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;

import app.list.PagerAdapter;
import app.list.SubtitleAdapter;
import app.main.AppConfig;
import app.main.AppConstants;
import app.main.AppsFocusListener;
import app.menu.AppsFragment;
import app.menu.HistoryFragment;
import app.menu.LiveFragment;
import app.menu.MenuFragment;
import app.menu.SettingFragment;
import app.menu.UserFragment;
import app.message.ChannelCache;
import app.message.ChannelCache2;
import app.message.ChannelData;
import app.message.EpgCache;
import app.message.History;
import app.message.LoginManager;
import app.message.MessagePopup;
import app.message.ReleaseInfo;
import app.ui.login.LoginSuccessFragment;
import app.ui.tabs.ChannelTabs;
import app.util.DiskCache;
import app.util.Prefs;

import org.sopcast.android.beans.ChannelBean;
import org.sopcast.android.beans.HistoryBean;
import org.sopcast.android.view.MyViewPager;

import stub.engine.StreamEngine;

/** The main window: the tab buttons beside the pager of pages, and the video behind them. */
public class SopCast extends FragmentActivity {
    /**
     * Bound to the main looper, so threads such as AuthRequestTask and ShowPopupThread post view
     * work here.
     */
    public static Handler mainHandler;
    public static DisplayMetrics displayMetrics;
    public static History history;
    public static DiskCache cache;
    public static StreamEngine engine = new StreamEngine();
    public static Bitmap backgroundBitmap;
    public static GradientDrawable channelTabFill, noticePanelFill, logoutFocusFill, clearHistoryFocusFill, historyItemFill,
            groupSelectorFill, channelSelectorFill, epgSelectorFill, vodLogoFill, accountPanelFocusFill, playerFocusFill, updateFocusFill;
    public static boolean restrictionsUnlocked = false;
    public static boolean parentLock = false;
    public static boolean primaryLockIcon = false;
    public static String userStatus = "1";
    public static String statusLabel = "";
    public static String currentUserName = "";
    public static String expireDate = "";
    public static int playerType;
    /**
     * Set in onCreate. showToast, applyPlayerSetting and the other static helpers reach the
     * activity through it.
     */
    private static SopCast instance;

    /** A tab button and its page. */
    public static class Tab {
        public final RadioButton button;
        public final Fragment fragment;

        Tab(RadioButton button, Fragment fragment) {
            this.button = button;
            this.fragment = fragment;
        }
    }

    public FrameLayout rootLayout;
    public View mainMenu;
    public MyViewPager mainPager;
    public RadioGroup menuListView;
    public RadioButton menuTabButton;
    public RadioButton liveTabButton;
    public RadioButton appsRadioButton;
    public RadioButton accountTabButton;
    public Tab[] tabs;
    public Tab userTab;
    public VideoView videoView;
    public TextView channelInfo;
    public RecyclerView subtitleList;
    public View sdw;

    public static SopCast getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // Created before anything that may post to it, including the login check started at the
        // end of onCreate.
        mainHandler = new Handler(Looper.getMainLooper(), this::handleMessage);
        displayMetrics = getResources().getDisplayMetrics();
        new AppConfig(this);
        cache = new DiskCache(new File(getFilesDir(), "cache"));
        // Loading the history replaces the static live and on-demand lists with those stored in
        // this cache.
        history = new History(cache);
        playerType = Prefs.getInt("SP_PLAYER", AppConfig.defaultPlayer);
        // One shared focus colour; each fill is still its own drawable object.
        int focus = Color.rgb(30, 136, 229);
        channelTabFill = fill(focus);
        noticePanelFill = fill(Color.rgb(55, 71, 79));
        logoutFocusFill = fill(focus);
        clearHistoryFocusFill = fill(focus);
        historyItemFill = fill(focus);
        groupSelectorFill = fill(focus);
        channelSelectorFill = fill(focus);
        epgSelectorFill = fill(focus);
        vodLogoFill = fill(focus);
        accountPanelFocusFill = fill(focus);
        playerFocusFill = fill(focus);
        updateFocusFill = fill(focus);
        // A single pixel; used as a view background, it stretches to one solid colour.
        backgroundBitmap = Bitmap.createBitmap(new int[]{Color.rgb(18, 24, 38)}, 1, 1, Bitmap.Config.ARGB_8888);

        setContentView(R.layout.activity_main);
        rootLayout = findViewById(R.id.root);
        mainMenu = findViewById(R.id.main_menu);
        mainPager = findViewById(R.id.main_pager);
        menuListView = findViewById(R.id.menu_group);
        videoView = findViewById(R.id.video_view);
        channelInfo = findViewById(R.id.channel_info);
        subtitleList = findViewById(R.id.subtitle_list);
        subtitleList.setLayoutManager(new LinearLayoutManager(this));
        sdw = findViewById(R.id.sdw);
        menuTabButton = findViewById(R.id.tab_menu);
        liveTabButton = findViewById(R.id.tab_live);
        appsRadioButton = findViewById(R.id.tab_apps);
        accountTabButton = findViewById(R.id.tab_user);
        // The array order is the page order: 0 menu, 1 live, 2 history, 3 apps, 4 settings, 5
        // user. The children of menu_group must follow the same order, because onKeyDown focuses
        // the child at the pager's current index.
        tabs = new Tab[]{
                new Tab(menuTabButton, new MenuFragment()),
                new Tab(liveTabButton, new LiveFragment()),
                new Tab(findViewById(R.id.tab_history), new HistoryFragment()),
                new Tab(appsRadioButton, new AppsFragment()),
                new Tab(findViewById(R.id.tab_setting), new SettingFragment()),
                userTab = new Tab(accountTabButton, new UserFragment())};
        List<Fragment> pages = new ArrayList<>();
        for (int i = 0; i < tabs.length; i++) {
            final int page = i;
            final RadioButton button = tabs[i].button;
            pages.add(tabs[i].fragment);
            // Moving focus onto a tab button turns the pager to its page and checks the button.
            // Remote focus alone therefore switches pages.
            button.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    mainPager.setCurrentItem(page);
                    button.setChecked(true);
                }
            });
        }
        // Replaces the listener set in the loop for the apps button, so its focus is handled by
        // AppsFocusListener instead.
        appsRadioButton.setOnFocusChangeListener(new AppsFocusListener(this));
        // Keeps every page alive, so views such as the login page's usernameField exist when
        // handleMessage reaches them.
        mainPager.setOffscreenPageLimit(pages.size());
        mainPager.setAdapter(new PagerAdapter(getSupportFragmentManager(), pages));
        // the login check starts once the pages are laid out, so that its answer finds them
        mainPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first, so the check runs once and not on every later layout.
                mainPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                new LoginManager(SopCast.this).checkLogin();
            }
        });
    }

    private static GradientDrawable fill(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        return drawable;
    }

    /**
     * Always returns true, so every message counts as handled, whether its code is known or not.
     */
    private boolean handleMessage(Message msg) {
        UserFragment user = (UserFragment) userTab.fragment;
        switch (msg.what) {
            // Sent after the registration answer: shows the user page's login page and puts focus
            // on the user name.
            case 10:
                mainPager.setCurrentItem(AppConstants.userPageIndex);
                user.pageLogin.setCurrentItem(AppConstants.pageIndexes[0]);
                user.loginPageFragment.usernameField.requestFocus();
                break;
            // Sent after login. It shows the account page, then starts four independent requests.
            // Their answers may arrive in any order, and each one refreshes only what it fed.
            case 15:
                showAccount(user.accountPageFragment);
                user.pageLogin.setCurrentItem(AppConstants.pageIndexes[1]);
                // Live channels go to ChannelCache2 and refresh MenuFragment; on-demand channels
                // go to ChannelCache and refresh LiveFragment.
                load(LoginManager.Endpoint.CHANNEL, body -> {
                    ChannelCache2.load(body);
                    MenuFragment.handler.sendEmptyMessage(1);
                });
                load(LoginManager.Endpoint.VOD_CHANNEL, body -> {
                    ChannelCache.load(body);
                    LiveFragment.handler.sendEmptyMessage(1);
                });
                // The guide sends MenuFragment another refresh once it has loaded.
                load(LoginManager.Endpoint.EPG, body -> {
                    EpgCache.load(body);
                    MenuFragment.handler.sendEmptyMessage(1);
                });
                load(LoginManager.Endpoint.UPDATE, body -> {
                    ReleaseInfo.updateInfo = JSON.parseObject(body, ReleaseInfo.class);
                    // Only a newer release brings up the dialog: with versionCode 12 and
                    // appVersionCode 11 it shows, and with equal codes it does not.
                    if (ReleaseInfo.updateInfo.release.versionCode > AppConfig.appVersionCode) {
                        ((SettingFragment) tabs[AppConstants.settingPageIndex].fragment).showUpdateDialog();
                    }
                });
                // Fetches the server's message after login and shows it in a popup over the root
                // layout.
                new MessagePopup(rootLayout).fetchAndShow(this);
                break;
            case 80:
                play(msg.getData());
                break;
            // Stops the video and empties the channel data and favourites. cachedData is set to
            // null first, so the reload inside each clear finds no data and leaves the new maps
            // empty, without even the favourites group -5. Both pages then get a refresh message.
            case 83:
                videoView.stopPlayback();
                channelInfo.setVisibility(View.GONE);
                ChannelCache2.cachedData = ChannelCache.cachedData = null;
                ChannelCache2.clear();
                ChannelCache.clear();
                MenuFragment.handler.sendEmptyMessage(1);
                LiveFragment.handler.sendEmptyMessage(1);
                break;
            case 108:
                LiveFragment.liveFocusView.requestFocus();
                break;
            case 111:
                // arg1 -5 is the favourites group id, so the menu switches to favourites before
                // its group list gets focus.
                MenuFragment.handler.sendMessage(Message.obtain(MenuFragment.handler, 2, -5, 0));
                MenuFragment.sharedGroupList.requestFocus();
                break;
            case 270:
                // The bundle's type, code and url pick a track in the engine, and the code is
                // shown as a toast.
                Bundle track = msg.getData();
                engine.selectTrack(track.getString("type"), track.getString("code"), track.getString("url"));
                showToast(track.getString("code"), Toast.LENGTH_SHORT);
                break;
            case 271:
                subtitleList.setVisibility(View.GONE);
                break;
        }
        return true;
    }

    /** Fills the account page once: its channel tabs, info row and the user's details. */
    private void showAccount(LoginSuccessFragment account) {
        // These first steps run on every login. The tab buttons, the info row and the first
        // selection are added only while the container is still empty.
        mainPager.setCurrentItem(AppConstants.userPageIndex);
        account.setLogoutVisible(true);
        LoginSuccessFragment.restoreSavedCredentials();
        account.onPageShown();
        if (account.buttonContainer.getChildCount() == 0) {
            // The static lists are emptied before the buttons are added.
            ChannelTabs.buttons.clear();
            ChannelTabs.channelUrls.clear();
            LoginSuccessFragment.populateChannelButtons(account, account.buttonContainer);
            LoginSuccessFragment.addInfoRow(this, ChannelData.json, account.infoTitleLayout, account.infoContentLayout);
            LoginSuccessFragment.selectFirstChannel();
        }
    }

    /** Asks an endpoint of the logged-in service and hands the answer on. */
    private static void load(LoginManager.Endpoint endpoint, final Consumer<String> consumer) {
        // The request runs asynchronously, with its cache keyed by the endpoint's name.
        // REQUEST_FAILED_READ_CACHE reads that cache only when the network request fails.
        String url = LoginManager.getEndpointUrl(endpoint);
        OkGo.<String>get(url).cacheKey(endpoint.name()).cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Only onSuccess hands the body on; OkGo calls it on the main thread, so
                        // the consumer may update views.
                        consumer.accept(response.body());
                    }
                });
    }

    /** Plays a stream through the engine and the video view, records it in the history and shows its tracks. */
    private void play(Bundle data) {
        // The bundle must carry a StreamType name under type, because valueOf throws on a missing
        // or unknown name. chid falls back to 0 when absent.
        HistoryBean bean = new HistoryBean();
        bean.chid = data.getInt("chid");
        bean.url = data.getString("url");
        bean.name = data.getString("name", "");
        bean.subId = data.getString("subId", "");
        bean.subTitle = data.getString("subTitle", "");
        bean.type = AppConstants.StreamType.valueOf(data.getString("type"));
        bean.menuType = data.getString("menuType");
        bean.date = new Date();
        // The play is recorded before it starts, and history.add writes it to disk at once.
        history.add(bean);
        // The video view opens the address the engine returns for the stream url.
        videoView.setVideoURI(Uri.parse(engine.play(bean.url)));
        videoView.start();
        // The name News with the subtitle Source 2 shows News - Source 2; with an empty subtitle
        // it shows News alone.
        channelInfo.setText(bean.subTitle.equals("") ? bean.name : bean.name + " - " + bean.subTitle);
        channelInfo.setVisibility(View.VISIBLE);
        // The menu hides while playing, and Back brings it back in onKeyDown.
        mainMenu.setVisibility(View.GONE);
        ChannelBean channel = ChannelCache.channelById.get(bean.chid);
        // Subtitles appear only for on-demand plays whose channel is in ChannelCache and whose
        // source address equals the played url.
        if (bean.type == AppConstants.StreamType.BSVOD && channel != null) {
            for (ChannelBean.SourcesBean source : channel.getSources()) {
                if (source.getAddress().equals(bean.url) && source.subtitles != null && !source.subtitles.isEmpty()) {
                    SubtitleAdapter adapter = new SubtitleAdapter(source.subtitles, this);
                    adapter.nextSelectPosition = 0;
                    subtitleList.setAdapter(adapter);
                    subtitleList.setVisibility(View.VISIBLE);
                    subtitleList.requestFocus();
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while the menu is hidden brings the menu back and leaves the video playing. Focus
        // goes to the tab button of the page the pager shows.
        if (keyCode == KeyEvent.KEYCODE_BACK && mainMenu.getVisibility() != View.VISIBLE) {
            mainMenu.setVisibility(View.VISIBLE);
            subtitleList.setVisibility(View.GONE);
            channelInfo.setVisibility(View.GONE);
            menuListView.getChildAt(mainPager.getCurrentItem()).requestFocus();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public static void showToast(String text, int duration) {
        Toast.makeText(instance, text, duration).show();
    }

    public static void showToastResource(int resId) {
        Toast.makeText(instance, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showHint(int resId) {
        Toast.makeText(instance, resId, Toast.LENGTH_LONG).show();
    }

    public static Drawable loadDrawable(GradientDrawable drawable) {
        // Copies the shared fill and mutates the copy, so a change one view makes to its
        // background leaves the static fill and the other views as they are.
        return drawable.getConstantState().newDrawable().mutate();
    }

    public static void applyBackground(Context context, Bitmap bitmap, View view) {
        view.setBackground(new BitmapDrawable(context.getResources(), bitmap));
    }

    /** Takes the chosen player; a stream that plays starts again in it. */
    public static void applyPlayerSetting() {
        // Rereads the choice saved under SP_PLAYER. If the engine has a stream playing, its
        // address is opened and started again in the video view.
        playerType = Prefs.getInt("SP_PLAYER", AppConfig.defaultPlayer);
        if (engine.playing != null) {
            instance.videoView.setVideoURI(Uri.parse(engine.playing));
            instance.videoView.start();
        }
    }

    /** Shows the chosen channel tab of the account page as its status. */
    public static void applySelectedChannel(SopCast activity) {
        // The tag of the selected button on the login fragment becomes the status text shown.
        statusLabel = String.valueOf(LoginSuccessFragment.getLoginFragment().selectedButton.getTag());
        LoginSuccessFragment.statusText.setText(statusLabel);
    }
}
