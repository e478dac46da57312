/*
 * Builds a settings screen for remote-control navigation in which each row is a focusable layout,
 * and clicking a row moves it to the next option in a fixed list. The chosen index is saved
 * through Prefs at once, and a row's arrow icons show only while that row has focus. onCreateView
 * must read the stored values before any click, so that onClick can step forward from them.
 * onFocusChange draws the highlight, and onKey limits D-pad movement, with left sending focus back
 * to the activity's menu list. The clear-data row wipes the HTTP cache, resets the watch histories
 * and tells the menu and live fragments, through their static handlers, to refresh. Static helpers
 * let dialog listeners start an APK download and then its install.
 */
package app.menu;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import app.main.AppConfig;
import app.main.DebugLog;
import app.ui.login.LoginSuccessFragment;
import app.message.ChannelCache;
import app.message.ChannelCache2;
import app.message.History;
import app.message.ReleaseInfo;
import app.ui.dialog.MessageDialog;
import app.util.LruCache;
import app.util.Prefs;

import com.brstudio.sistemar.R;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.db.CacheManager;
import com.lzy.okgo.request.GetRequest;

import java.io.File;
import java.util.ArrayList;

import org.sopcast.android.SopApplication;
import org.sopcast.android.SopCast;

import util.text.StringConcat;

public class SettingFragment extends BaseFragment implements View.OnKeyListener, View.OnClickListener, View.OnFocusChangeListener {
    public static final String logTag = "BSSetting";
    /**
     * Public and static, so it points to the view from the latest onCreateView and stays set after
     * this fragment's view is gone.
     */
    public static RelativeLayout backgroundLayout;
    public AppConfig config;
    public View rootView;
    public ArrayList<String> serverNames;
    public ArrayList<String> mediaTypeNames;
    public ArrayList<String> vodConnTypeNames;
    public ArrayList<String> playerNames;
    public ArrayList<String> autoStartNames;
    /**
     * Static copy of the clear-data row, assigned in onCreateView together with the instance
     * field.
     */
    public static RelativeLayout clearDataLayoutRef;

    public static RelativeLayout playerLayoutRef;
    public RelativeLayout firstFocusLayout;
    public RelativeLayout autoStartLayout;
    public TextView autoStartText;
    public ImageView autoStartLeftArrow;
    public ImageView autoStartRightArrow;
    public RelativeLayout serverLayout;
    public TextView serverText;
    public ImageView serverLeftArrow;
    public ImageView serverRightArrow;
    public RelativeLayout mediaTypeLayout;
    public TextView mediaTypeText;
    public RelativeLayout vodConnTypeLayout;
    public TextView vodConnTypeText;
    public ImageView vodConnTypeLeftArrow;
    public ImageView vodConnTypeRightArrow;
    public RelativeLayout playerLayout;
    public TextView playerText;
    public ImageView playerLeftArrow;
    public ImageView playerRightArrow;
    public RelativeLayout clearDataLayout;
    public RelativeLayout updateLayout;
    public RelativeLayout aboutUsLayout;
    public TextView updateText;

    /**
     * playerIndex only grows on click, and the value shown and stored is playerIndex modulo
     * playerNames.size(). The other indexes are wrapped in place, so they always stay inside their
     * lists.
     */
    public int playerIndex = 0;
    public int mediaTypeIndex = 0;
    public int vodConnTypeIndex = 0;
    public int serverIndex = 0;
    /**
     * Mirrors the SP_IS_AUTO_START preference; onClick flips it and writes it back.
     */
    public boolean autoStart = false;

    public SettingFragment() {
    }

    /**
     * Static entry point that forwards to the instance download, so code holding only the fragment
     * reference can start it.
     */
    public static void requestDownload(SettingFragment fragment, String url, MessageDialog dialog, DialogInterface dialogInterface) {
        fragment.downloadApk(url, dialog, dialogInterface);
    }

    public static void requestInstall(SettingFragment fragment, File apkFile) {
        fragment.installApk(apkFile);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, so the XML root's layout attributes only take
        // effect once the fragment container attaches the view.
        rootView = inflater.inflate(R.layout.fragment_setting, null);

        // Order matters here: index 0 must be the "on" label and index 1 the "off" label, because
        // onClick picks get(0) when autoStart is true.
        autoStartNames = new ArrayList<String>();
        autoStartNames.add(getString(R.string.auto_start_on));
        autoStartNames.add(getString(R.string.auto_start_off));
        autoStartLayout = rootView.findViewById(R.id.auto_start_bg);
        autoStartText = rootView.findViewById(R.id.poweron_text);
        autoStartLeftArrow = rootView.findViewById(R.id.poweron_left);
        autoStartRightArrow = rootView.findViewById(R.id.poweron_right);
        backgroundLayout = rootView.findViewById(R.id.sjgh);

        autoStartLayout.setOnClickListener(this);
        autoStartLayout.setOnKeyListener(this);
        autoStartLayout.setOnFocusChangeListener(this);
        // When no value has been stored yet, AppConfig.defaultAutoStart is used.
        autoStart = Prefs.getBoolean("SP_IS_AUTO_START", AppConfig.defaultAutoStart);
        if (autoStart) {
            autoStartText.setText(R.string.auto_start_on);
        } else {
            autoStartText.setText(R.string.auto_start_off);
        }

        serverNames = new ArrayList<String>();
        serverNames.add(getString(R.string.server_main));
        serverNames.add(getString(R.string.server_bk) + " 1");
        serverNames.add(getString(R.string.server_bk) + " 2");
        serverLayout = rootView.findViewById(R.id.server_bg);
        serverText = rootView.findViewById(R.id.server_text);
        serverLeftArrow = rootView.findViewById(R.id.server_left);
        serverRightArrow = rootView.findViewById(R.id.server_right);

        serverLayout.setOnClickListener(this);
        serverLayout.setOnKeyListener(this);
        serverLayout.setOnFocusChangeListener(this);
        // The stored index is passed straight to serverNames.get, so it must be 0, 1 or 2; any
        // other value throws IndexOutOfBoundsException.
        serverIndex = Prefs.getInt("SERVER", 0);
        serverText.setText(serverNames.get(serverIndex));
        // Hiding the row changes only its visibility; the stored index is still loaded above.
        if (!AppConfig.showServer)
            serverLayout.setVisibility(View.GONE);

        mediaTypeNames = new ArrayList<String>();
        mediaTypeNames.add("");
        mediaTypeNames.add("TS");
        mediaTypeLayout = rootView.findViewById(R.id.media_type_bg);
        mediaTypeText = rootView.findViewById(R.id.media_type_text);
        ImageView mediaTypeLeftArrow = rootView.findViewById(R.id.media_type_left);
        ImageView mediaTypeRightArrow = rootView.findViewById(R.id.media_type_right);

        mediaTypeLayout.setOnClickListener(this);
        mediaTypeLayout.setOnKeyListener(this);
        mediaTypeLayout.setOnFocusChangeListener(this);
	    mediaTypeIndex = Prefs.getInt("VOD_MEDIA_TYPE", 0);
        mediaTypeText.setText(mediaTypeNames.get(mediaTypeIndex));
        // The row is hidden unconditionally, but its listeners and its VOD_MEDIA_TYPE value are
        // still set up.
        mediaTypeLayout.setVisibility(View.GONE);

        vodConnTypeNames = new ArrayList<String>();
        vodConnTypeNames.add(getString(R.string.vod_conn_type_auto));//auto
        vodConnTypeNames.add(getString(R.string.vod_conn_type_tcp));//TCP
        vodConnTypeNames.add(getString(R.string.vod_conn_type_udp));//UDP
        vodConnTypeLayout = rootView.findViewById(R.id.vod_conn_type_bg);
        vodConnTypeText = rootView.findViewById(R.id.vod_conn_type_text);
        vodConnTypeLeftArrow = rootView.findViewById(R.id.vod_conn_type_left);
        vodConnTypeRightArrow = rootView.findViewById(R.id.vod_conn_type_right);

        vodConnTypeLayout.setOnClickListener(this);
        vodConnTypeLayout.setOnKeyListener(this);
        vodConnTypeLayout.setOnFocusChangeListener(this);
	    vodConnTypeIndex = Prefs.getInt("VOD_CONN_TYPE", 0);
        vodConnTypeText.setText(vodConnTypeNames.get(vodConnTypeIndex));
        vodConnTypeLayout.setVisibility(View.GONE);

        playerNames = new ArrayList<String>();
        playerNames.add(getString(R.string.player_system));//System player
        playerNames.add(getString(R.string.player_exo));//ExoPlayer
        // The row is kept both in the instance field and in the static playerLayoutRef.
        playerLayout = playerLayoutRef = rootView.findViewById(R.id.player_bg);
        playerText = rootView.findViewById(R.id.player_text);
        playerLeftArrow = rootView.findViewById(R.id.player_left);
        playerRightArrow = rootView.findViewById(R.id.player_right);

        playerLayout.setOnClickListener(this);
        playerLayout.setOnKeyListener(this);
        playerLayout.setOnFocusChangeListener(this);
        // This index must fit the two-entry playerNames list, so only 0 or 1 is valid;
        // AppConfig.defaultPlayer is used when nothing is stored.
        playerIndex = Prefs.getInt("SP_PLAYER", AppConfig.defaultPlayer);
        playerText.setText(playerNames.get(playerIndex));

        clearDataLayout = clearDataLayoutRef = rootView.findViewById(R.id.clear_data_bg);

        clearDataLayout.setOnKeyListener(this);
        clearDataLayout.setOnClickListener(this);
        clearDataLayout.setOnFocusChangeListener(this);

        updateLayout = rootView.findViewById(R.id.update_bg);
        updateText = rootView.findViewById(R.id.update_text);
        String currentVersion = getContext().getResources().getString(R.string.current_version);
        // The label reads as the localized "current version" text, a colon, then
        // AppConfig.appVersionName, with no space in between.
        updateText.setText(StringConcat.newBuilder(currentVersion).append(":").append(AppConfig.appVersionName).toString());
        updateLayout.setOnKeyListener(this);
        updateLayout.setOnClickListener(this);
        updateLayout.setOnFocusChangeListener(this);


        aboutUsLayout = rootView.findViewById(R.id.aboutus_bg);
        aboutUsLayout.setOnKeyListener(this);
        aboutUsLayout.setOnClickListener(this);
        aboutUsLayout.setOnFocusChangeListener(this);
        // The about row starts hidden and is made visible further down only when
        // AppConfig.showAboutUs is set.
        aboutUsLayout.setVisibility(View.GONE);


        // Marks the top row; onKey swallows D-pad up on it so focus cannot move above the list.
        firstFocusLayout = autoStartLayout;

        if (!AppConfig.showVodConnType) {
            vodConnTypeLayout.setVisibility(View.GONE);
        }
        if (AppConfig.showAboutUs) {
            aboutUsLayout.setVisibility(View.VISIBLE);
        }

        // The focus backgrounds are built from fill values held as static fields on the activity
        // class.
        playerLayout.setBackground(LoginSuccessFragment.buildFocusDrawable(SopCast.playerFocusFill));
        updateLayout.setBackground(LoginSuccessFragment.buildFocusDrawable(SopCast.updateFocusFill));


        // The shared background bitmap is applied with the application context rather than the
        // fragment's context.
        SopCast.applyBackground(SopApplication.instance.getApplicationContext(), SopCast.backgroundBitmap, backgroundLayout);

        return rootView;
    }

    /**
     * ReleaseInfo.updateInfo and its release must already be filled in. The message is the "latest
     * version" label, a colon, the version name, a newline, then the change log.
     */
    public void showUpdateDialog() {
        MessageDialog dialog = new MessageDialog(getContext());
        StringBuffer message = new StringBuffer();
        message.append(getResources().getString(R.string.latest_version)).append(": " +
                ReleaseInfo.updateInfo.release.versionName + "\n").append(ReleaseInfo.updateInfo.release.changeLog);

        dialog.message = message.toString();
        dialog.setTitle(R.string.update_info);
        String later = getResources().getString(R.string.update_later);
        String now = getResources().getString(R.string.update_now);

        // Postponing is only offered while the installed version is still compatible
        if (AppConfig.appVersionCode > ReleaseInfo.updateInfo.incompatibleVersion) {
            // Worked example: if incompatibleVersion is 10, an appVersionCode of 12 shows both
            // buttons, while an appVersionCode of 10 fails the check and offers only "update now".
            UpdateLaterListener laterListener = new UpdateLaterListener(this);
            dialog.negativeText = later;
            dialog.negativeListener = laterListener;
        }

        // The confirm listener gets the dialog as well as the fragment.
        UpdateConfirmListener nowListener = new UpdateConfirmListener(this, dialog);
        dialog.positiveText = now;
        dialog.positiveListener = nowListener;
        dialog.create().show();
        // Focus goes to the default button after the dialog is shown, so a remote can act on it at
        // once.
        dialog.defaultButton.requestFocus();
    }

    /**
     * The clicked view's id is compared with each row's id to decide what to do. Each choice row
     * advances one step with wrap-around and writes the result straight to Prefs, so there is no
     * separate save step.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == playerLayout.getId()) {
            // Worked example: with two players and playerIndex 1, a click makes it 2, and 2 % 2 =
            // 0 is both shown and stored. The activity class is then asked to apply the player
            // setting.
            playerIndex++;
            playerText.setText(playerNames.get(playerIndex % playerNames.size()));

            Prefs.putInt("SP_PLAYER", playerIndex % playerNames.size());
            SopCast.applyPlayerSetting();
        } else if (id == autoStartLayout.getId()) {
            autoStart = !autoStart;
            autoStartText.setText(autoStart ? autoStartNames.get(0) : autoStartNames.get(1));
            Prefs.putBoolean("SP_IS_AUTO_START", autoStart);
        } else if (id == mediaTypeLayout.getId()) {
            mediaTypeIndex++;
            // Wrapping in place keeps the index inside the list, for example 1 + 1 = 2 and 2 % 2 =
            // 0.
            mediaTypeIndex = mediaTypeIndex % mediaTypeNames.size();
            mediaTypeText.setText(mediaTypeNames.get(mediaTypeIndex));
            Prefs.putInt("VOD_MEDIA_TYPE", mediaTypeIndex);
        } else if (id == serverLayout.getId()) {
            serverIndex++;
            // With three servers, a click on backup 2 (index 2) gives 3 % 3 = 0, which returns to
            // the main server.
            serverIndex = serverIndex % serverNames.size();
            serverText.setText(serverNames.get(serverIndex));
            Prefs.putInt("SERVER", serverIndex);
        } else if (id == clearDataLayout.getId()) {
            // Clears the cache database of the OkGo HTTP library.
            CacheManager.getInstance().clear();

            // Reset the stored watch histories
            DebugLog.format("");
            // The histories are replaced with empty LRU caches holding 100 live and 1000 VOD
            // entries. They are then stored under their cache keys with the same expiry value, and
            // flushed so the reset is written out.
            History.liveHistory = new LruCache<>(100);
            History.vodHistory = new LruCache<>(1000);
            SopCast.cache.put("liveHistory", History.liveHistory, 315360000);
            SopCast.cache.put("vodHistory", History.vodHistory, 315360000);
            SopCast.cache.flush();
            ChannelCache2.clear();

            DebugLog.format("");
            // Once a channel cache is cleared, the matching fragment's static handler receives a
            // message with what = 1. The menu fragment is told first, then the live fragment.
            Message message = new Message();
            message.what = 1;
            MenuFragment.handler.sendMessage(message);

            ChannelCache.clear();
            DebugLog.format("");
            Message contentMessage = new Message();
            contentMessage.what = 1;
            LiveFragment.handler.sendMessage(contentMessage);

            SopCast.showToastResource(R.string.done);
        } else if (id != updateLayout.getId() && id == aboutUsLayout.getId()) {
            // Shows the about text with an info icon and a single close button.
            MessageDialog dialog = new MessageDialog(getContext());
            dialog.setTitle(R.string.about_us);
            dialog.message = (String) dialog.context.getText(R.string.about_us_text);
            dialog.icon = R.mipmap.info_l;
            String closeText = getContext().getResources().getString(R.string.close);
            CloseAboutListener closeListener = new CloseAboutListener(this);
            dialog.positiveText = closeText;
            dialog.positiveListener = closeListener;
            dialog.create().show();
            dialog.defaultButton.requestFocus();
        }
    }

    /**
     * Only the player, auto-start, VOD connection and server rows toggle arrows; focus changes on
     * other rows leave everything as it is. INVISIBLE keeps the arrows' space, so the text does
     * not shift when focus moves.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int id = v.getId();

        if (id == playerLayout.getId()) {
            if (hasFocus) {
                playerLeftArrow.setVisibility(View.VISIBLE);
                playerRightArrow.setVisibility(View.VISIBLE);
            } else {
                playerLeftArrow.setVisibility(View.INVISIBLE);
                playerRightArrow.setVisibility(View.INVISIBLE);
            }
        } else if (id == autoStartLayout.getId()) {
            if (hasFocus) {
                autoStartLeftArrow.setVisibility(View.VISIBLE);
                autoStartRightArrow.setVisibility(View.VISIBLE);
            } else {
                autoStartLeftArrow.setVisibility(View.INVISIBLE);
                autoStartRightArrow.setVisibility(View.INVISIBLE);
            }
        } else if (id == vodConnTypeLayout.getId()) {
            if (hasFocus) {
                vodConnTypeLeftArrow.setVisibility(View.VISIBLE);
                vodConnTypeRightArrow.setVisibility(View.VISIBLE);
            } else {
                vodConnTypeLeftArrow.setVisibility(View.INVISIBLE);
                vodConnTypeRightArrow.setVisibility(View.INVISIBLE);
            }
        } else if (id == serverLayout.getId()) {
            DebugLog.format("");
            if (hasFocus) {
                serverLeftArrow.setVisibility(View.VISIBLE);
                serverRightArrow.setVisibility(View.VISIBLE);
            } else {
                serverLeftArrow.setVisibility(View.INVISIBLE);
                serverRightArrow.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Left on any row consumes the key and moves focus to the activity's menu list. Up on the
     * first row and down on the update row are swallowed so focus stays inside the list. Other
     * keys go to BaseFragment.onKey, except right, which is consumed with no action.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        int action = 0;
        if (event.getRepeatCount() == 0) {
            action = event.getAction();
        }

        int vId = v.getId();
        // Left moves focus back to the activity's menu; up/down stop at the first and last rows
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            ((SopCast) getActivity()).menuListView.requestFocus();
            return true;
        } else if (vId == firstFocusLayout.getId() && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            return true;
        } else if (vId == updateLayout.getId() && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            return true;
        }

        if (!(keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
            return super.onKey(v, keyCode, event);
        }
        return true;
    }

    /**
     * Starts an uncached GET whose callback receives the external storage root and a file name
     * taken from the text after the last "/". For example, a URL ending in "/files/app.apk" gives
     * "app.apk", and a URL with no slash gives the whole URL because lastIndexOf returns -1. The
     * callback also gets the URL and both dialog objects.
     */
    public final void downloadApk(String url, final MessageDialog dialog, final DialogInterface dialogInterface) {
        new GetRequest<File>(url)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new ApkDownloadCallback(this,
                        Environment.getExternalStorageDirectory().getAbsolutePath(),
                        url.substring(url.lastIndexOf("/")+1),
                        url,
                        dialogInterface,
                        dialog));
    }


    /**
     * Below Android 7 a file Uri is used. From Android 7 on, a content Uri comes from
     * FileProvider, whose authority is the package name plus ".fileprovider" and must match the
     * manifest's provider.
     */
    public final void installApk(File apkFile) {
        Uri uri = Uri.fromFile(apkFile);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", apkFile);
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);

        // Replaces the data set in the constructor with the same Uri and adds the APK MIME type,
        // so the package installer handles the intent.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The read grant lets the installer open the content Uri; NEW_TASK starts the installer in
        // its own task.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        getActivity().startActivity(intent);
    }

}
