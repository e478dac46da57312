/*
 * Shows the logged-in account page. refreshUserInfo fills the user, status, expiry and provider
 * views from LoginManager.authInfo, but only after onPageShown has run; onCreateView wires the
 * views and their focus backgrounds. Channel tab buttons are built from the shared ChannelData
 * JSON and kept in ChannelTabs. Their clicks and keys come back to this fragment's onClick and
 * onKey, which select a tab, load its icon and steer D-pad focus between the tabs, the account
 * panel, the logout button and the icon image. Several static fields and string flags are shared
 * with the main activity and other fragments, and they act on the instance reached through
 * getLoginFragment. Logout clears caches, preferences and credentials, then exits the process.
 */
package app.ui.login;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import app.data.LogoData;
import app.image.ChannelIconLoader;
import app.main.AppConfig;
import app.main.AppConstants;
import app.main.DebugLog;
import app.menu.BaseFragment;
import app.menu.LiveFragment;
import app.menu.MenuFragment;
import app.menu.SettingFragment;
import app.menu.UserFragment;
import app.message.AuthRequestTask;
import app.message.ChannelCache2;
import app.message.ChannelData;
import app.message.LoginManager;
import app.message.Session;
import app.util.Prefs;
import app.ui.tabs.ChannelTabs;

import androidx.core.content.ContextCompat;

import com.brstudio.sistemar.R;
import com.lzy.okgo.db.CacheManager;
import com.lzy.okgo.model.HttpParams;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.sopcast.android.SopApplication;
import org.sopcast.android.SopCast;

public class LoginSuccessFragment extends BaseFragment  implements View.OnKeyListener,View.OnClickListener {
    /**
     * Set by onPageShown; refreshUserInfo does nothing until it is true, so calls made before the
     * page is first shown leave the views untouched.
     */
    public boolean pageShown = false;

    public TextView serviceNameText;
    public TextView resellerText;
    public TextView usernameText;
    public TextView expireTimeText;
    public TextView expireNoticeText;
    public TextView userStatusText;
    /**
     * These static view references are reassigned on each onCreateView, so they point at the views
     * of the most recently created instance.
     */
    public static LinearLayout accountPanel;
    public static LinearLayout noticePanel;
    public static RelativeLayout backgroundLayout;
    public static TextView statusText;
    /**
     * One-shot flags for the D-pad edge keys. rightClickState lets the right key click the last
     * channel button once, and leftClickState does the same for the left key on the selectedTag
     * button. The opposite key resets each flag, and any other key release inside buttonContainer
     * resets both.
     */
    public static String leftClickState =  "0" ;
    public static String rightClickState =  "0" ;
    /**
     * While this is "0", a channel click by a user whose status is "0" still loads the channel
     * icon; any other value skips the load.
     */
    public static String disabledIconState = "0";
    /**
     * Guards loadChannelIcon: once it is set to "1", the icon is not loaded again until something
     * sets it back to "0".
     */
    public static String iconLoadState = "0";
    public LinearLayout infoTitleLayout;
    public LinearLayout infoContentLayout;
    public LinearLayout infoRowLayout;
    public ImageView providerIcon;
    public TextView phoneText;
    public TextView websiteText;
    public LinearLayout supportOptionLayout;
    public VideoView videoView;
    public Button selectedButton;
    public ImageView stackImageView;
    public Button logoutButton;
    public LinearLayout buttonContainer;
    public LinearLayout extraLayout;
    public RelativeLayout servicePeriodPanel;
    /**
     * Assigned on every pass of the loop in populateChannelButtons, so it ends up holding the last
     * channel button added.
     */
    public Button lastChannelButton;

    /**
     * Tag of the first channel button, recorded by selectFirstChannel; the left-key handling in
     * onKey acts only on the button carrying this tag.
     */
    public static Object selectedTag;

    /**
     * The entry of ChannelTabs.channelUrls that matches the clicked tab; loadChannelIcon passes it
     * to ChannelIconLoader.
     */
    public static String selectedChannelIcon;

    @Override
    public void onPageShown() {
        super.onPageShown();
        pageShown = true;
        DebugLog.log("");
        DebugLog.log("");
       refreshUserInfo();
    }

    /**
     * Fills the account views from LoginManager.authInfo and copies the user name, status code and
     * expiry date into static fields of the main activity class.
     */
    public void refreshUserInfo() {
        DebugLog.log("");
        DebugLog.log("");

        // Returns without touching any view when the page has not been shown yet, or when authInfo
        // or its service is null.
        if(!pageShown) {
            DebugLog.log("");
            DebugLog.log("");
            return;
        }
        if(LoginManager.authInfo == null ){
            return;
        }
        if(LoginManager.authInfo.service == null ){
            return;
        }

        // Resets the status colour first, because the disabled case below turns it red and a later
        // refresh with another status must not keep that colour.
        userStatusText.setTextColor(ContextCompat.getColor(getContext(), R.color.user_center_txt_color));
        if(LoginManager.authInfo.user != null) {
            String userName = LoginManager.authInfo.user.user_name;
            if(userName != null) {
                // Removes every occurrence of AppConfig.credentialC from the name before display.
                // The stripped value, or null when the name is null, is what gets stored in
                // currentUserName.
                userName = userName.replace(AppConfig.credentialC, "");
                usernameText.setText(userName);
            }
            SopCast.currentUserName = userName;

            usernameText.setSelected(true);
            String userStatus = getResources().getString(R.string.user_status_enabled);
            SopCast.userStatus = "1";
            // Maps user_status to a status code and label: 0 gives "0" with the disabled label in
            // red, -1 gives "3" with the registered label, and any other value keeps "1" with the
            // enabled label.
            switch (LoginManager.authInfo.user.user_status) {
                case 0:
                    SopCast.userStatus = "0";
                    userStatus = getResources().getString(R.string.user_status_disabled);
                    userStatusText.setTextColor(Color.RED);
                    break;
                case - 1:
                    SopCast.userStatus =  "3" ;
                    userStatus = getResources().getString(R.string.user_status_registered);
                    break;
            }

            userStatusText.setText(userStatus);
            // An EndTime of zero or less means no expiry: the nolimit label is shown and the
            // expire notice text is left as it was.
            if (LoginManager.authInfo.user.EndTime > 0) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault());
                // EndTime is used as epoch milliseconds and formatted as day-month-year with hours
                // and minutes in the device locale.
                SopCast.expireDate = dateFormat.format(LoginManager.authInfo.user.EndTime);
                expireTimeText.setText(dateFormat.format(LoginManager.authInfo.user.EndTime));
                // Service expire info
                long leftHours = (LoginManager.authInfo.user.EndTime  - (System.currentTimeMillis()+ Prefs.serverTimeOffset)) / 3600 / 1000;
                // Remaining time is measured against the local clock shifted by
                // Prefs.serverTimeOffset and truncated to whole hours. For example, 90 hours left
                // gives days 3 and hours 18, so the days text is shown; 20 hours left gives days
                // 0, so the hours text is shown.
                int days = (int) (leftHours / 24);
                int hours = (int) (leftHours % 24);
                // Past the expiry both parts turn negative and are clamped to zero. For example,
                // 30 hours overdue gives leftHours -30, days -1 and hours -6; both become 0, so
                // the hours text shows zero.
                if (days < 0) days = 0;
                if (hours < 0) hours = 0;
                if( days == 0) {
                    expireNoticeText.setText(String.format(getString(R.string.service_expire_info_hours), hours));
                } else {
                    expireNoticeText.setText(String.format(getString(R.string.service_expire_info), days));
                }
            } else {
                expireTimeText.setText(getResources().getString(R.string.nolimit));
            }
        }

        // A service type of 1 replaces whatever expiry notice was set above with the demo label
        // and makes the notice visible.
        if(LoginManager.authInfo.service.type ==  1){
            expireNoticeText.setVisibility(View.VISIBLE);
            expireNoticeText.setText(getResources().getString(R.string.demo_service));
        }


            // The provider name, reseller, phone and website are filled on every refresh, whatever
            // the user state, and each value goes through two rounds of Base64 decoding.
            serviceNameText.setVisibility(View.VISIBLE);
            serviceNameText.setText(decodeConcatenated("", ""));
            resellerText.setVisibility(View.VISIBLE);
            resellerText.setText(decodeConcatenated("", ""));
            this.phoneText.setVisibility(View.VISIBLE);
            this.phoneText.setText(decodeConcatenated("", ""));
            this.websiteText.setVisibility(View.VISIBLE);
            this.websiteText.setText(decodeConcatenated("", ""));
            this.providerIcon.setVisibility(View.VISIBLE);
            // The provider logo comes from LogoData as Base64 text, which is decoded to bytes and
            // then to a Bitmap.
            byte[] decode = Base64.decode(LogoData.getLogoData(), Base64.DEFAULT);
            this.providerIcon.setImageBitmap(BitmapFactory.decodeByteArray(decode, 0, decode.length));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout parameters declared on the XML root are not
        // applied here.
        View view = inflater.inflate(R.layout.userviewpager_loginsuccess, null);
        logoutButton = view.findViewById(R.id.logout);
        // The logout button, the account panel and the icon image all use this fragment as their
        // click and key listener, which is why onClick and onKey tell them apart by view id or by
        // focus.
        logoutButton.setOnClickListener(this);
        logoutButton.setOnKeyListener(this);
        this.buttonContainer = view.findViewById(R.id.b_container);

        serviceNameText = view.findViewById(R.id.service_name);
        statusText = view.findViewById(R.id.sawq);
        noticePanel = view.findViewById(R.id.stst);

        accountPanel = view.findViewById(R.id.hgog);
        accountPanel.setOnClickListener(this);
        accountPanel.setOnKeyListener(this);
        this.providerIcon = view.findViewById(R.id.provider_icon_up);
        this.videoView = view.findViewById(R.id.video_view2);
        this.stackImageView = view.findViewById(R.id.stackimage);
        stackImageView.setOnClickListener(this);
        stackImageView.setOnKeyListener(this);

        resellerText = view.findViewById(R.id.reseller);
        usernameText = view.findViewById(R.id.username);

        userStatusText = view.findViewById(R.id.user_status);
        expireTimeText = view.findViewById(R.id.expire_time);
        expireNoticeText = view.findViewById(R.id.expire_notice);
        this.phoneText = view.findViewById(R.id.phone);
        websiteText = view.findViewById(R.id.website);
        this.infoTitleLayout = view.findViewById(R.id.mm1);
        this.infoContentLayout = view.findViewById(R.id.mm2);
        this.infoRowLayout = view.findViewById(R.id.mm0);
        this.supportOptionLayout = view.findViewById(R.id.supoption);
        backgroundLayout = view.findViewById(R.id.hjbg);
        servicePeriodPanel = view.findViewById(R.id.servie_period_panel);

        // AppConfig switches hide the service-period panel and the logout button; when logout is
        // hidden, the service name is made focusable instead.
        if(!AppConfig.servicePeriodEnabled){
            servicePeriodPanel.setVisibility(View.GONE);
        }

        if(!AppConfig.logoutEnabled){
            logoutButton.setVisibility(View.GONE);
            serviceNameText.setFocusable(true);
        }

        statusText.setText(SopCast.statusLabel);
        // Backgrounds come from GradientDrawables held by the main activity class, and the
        // builders set corner radii and a stroke on those shared objects in place.
        noticePanel.setBackground(buildRoundedDrawable(SopCast.noticePanelFill));

        accountPanel.setBackground(buildFocusDrawable(SopCast.accountPanelFocusFill));
        logoutButton.setBackground(buildFocusDrawable(SopCast.logoutFocusFill));

        // Uses the application's context, obtained from the application instance, rather than the
        // fragment's own context.
        SopCast.applyBackground(SopApplication.instance.getApplicationContext(), SopCast.backgroundBitmap, backgroundLayout);
        return view;
    }

    /**
     * Acts only when AppConfig.logoutEnabled is set, so a button hidden in onCreateView for that
     * reason stays hidden. Each branch changes the visibility only when it differs from the
     * requested state.
     */
    public void setLogoutVisible(boolean visible) {
        if(AppConfig.logoutEnabled && logoutButton != null && logoutButton.getVisibility() != View.VISIBLE && visible){
            logoutButton.setVisibility(View.VISIBLE);
        }
        if(AppConfig.logoutEnabled &&  logoutButton != null && logoutButton.getVisibility() == View.VISIBLE && !visible){
            logoutButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // The icon image switches to the main tab whose type matches the integer at index 2 of the
        // selected channel's JSON entry.
        if (view.getId() == R.id.stackimage) {
            selectTabByType(getSelectedChannelType());
            return;
        }
        if (view.getId() == R.id.hgog){
            // The account panel moves the main pager to the settings page, focuses the settings
            // player layout and checks the account tab button.
            SopCast mainActivity =   SopCast.getInstance();
            mainActivity.mainPager.setCurrentItem( AppConstants.settingPageIndex);
            SettingFragment.playerLayoutRef.requestFocus();
            mainActivity.accountTabButton.setChecked(true);
            return;
        }
        if (view.getId() == R.id.logout) {
            // Logout wipes the HTTP cache, stops the engine, drops the cached channel data and
            // auth info, removes the login preference keys and then clears all preferences.
            CacheManager.getInstance().clear();
            SopCast.engine.stop();
            ChannelCache2.cachedData = null;
            LoginManager.authInfo = null;
            Prefs.remove(AppConstants.loginTypeKey);
            Prefs.remove(AppConstants.usernameKey);
            Prefs.remove(AppConstants.passwordKey);
            Prefs.remove(AppConstants.loginCodeKey);
            Prefs.remove(AppConstants.deviceIdKey);
            Prefs.clear();
            SopCast mainActivity =   ((SopCast) getActivity());
            SopCast.mainHandler.sendEmptyMessage(83);
            mainActivity.mainPager.setCurrentItem( AppConstants.userPageIndex);
            UserFragment userFragment =   (UserFragment) mainActivity.userTab.fragment;
            // Puts the user tab back into a logged-out look: logout hidden, login pager back on
            // its first page, login state cleared and the username field blanked.
            userFragment.accountPageFragment.setLogoutVisible(false);
            userFragment.pageLogin.setCurrentItem( 0);
            userFragment.loginPageFragment.clearLoginState();
            userFragment.loginPageFragment.usernameField.setText("");
            // Each of the four credential slots, in the order A, B, C, D, is read back into
            // AppConfig and then passed with an empty string to saveCredential.
            AppConfig.credentialA = LoginFragment.readCredential(0);
            LoginFragment.saveCredential("", AppConfig.credentialA);
            AppConfig.credentialB = LoginFragment.readCredential(1);
            LoginFragment.saveCredential("", AppConfig.credentialB);
            AppConfig.credentialC = LoginFragment.readCredential(2);
            LoginFragment.saveCredential("", AppConfig.credentialC);
            AppConfig.credentialD = LoginFragment.readCredential(3);
            LoginFragment.saveCredential("", AppConfig.credentialD);
            // Ends the process, so the channel handling below never runs for the logout button.
            System.exit(0);
        }
        try {
            // Channel data sits under key "3": element 0 holds the header label, and element 1 is
            // an array of entries of the form [name, url, type].
            JSONObject jsonObject = new JSONObject(ChannelData.json);
            JSONArray jsonArray = jsonObject.getJSONArray("3");
            int tabCount = jsonArray.getJSONArray(1).length();
            int selectedIndex = 0;
            // Clears the selected state on every tab and finds the entry whose name equals the
            // clicked view's tag. With no match, selectedIndex stays 0 and the first URL is used.
            for (int i = 0; i < tabCount; i++) {
                String tag = jsonArray.getJSONArray(1).getJSONArray(i).getString(0);
                // ChannelTabs.buttons is indexed in the same order as the JSON entries, since
                // populateChannelButtons filled it in that order.
                ChannelTabs.buttons.get(i).setSelected(false);
                if (view.getTag().equals(tag)) {
                    selectedIndex = i;
                }
            }
            selectedButton = (Button) view;
            selectedButton.requestFocus();
            selectedButton.requestFocusFromTouch();
            selectedButton.setSelected(true);
            selectedChannelIcon = ChannelTabs.channelUrls.get(selectedIndex);
            SopCast.applySelectedChannel(SopCast.getInstance());

            // Status "1" always loads the icon, while status "0" loads it only while
            // disabledIconState is "0". Both hide the sdw view; status "3" does neither.
            if (SopCast.userStatus.equals("1")) {
                getLoginFragment().loadChannelIcon();
                SopCast.getInstance().sdw.setVisibility(View.GONE);
            }
            if (SopCast.userStatus.equals("0")) {
                if (disabledIconState.equals("0")) {
                    getLoginFragment().loadChannelIcon();
                }
                SopCast.getInstance().sdw.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public  boolean onKey(View view, int keyCode,  KeyEvent event) {
        switch (view.getId()){

        }
        if (event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN) {
        }

        // Right is swallowed on the logout button and the icon image. On the last channel button,
        // the first release clicks it and sets rightClickState; after that the release returns
        // false, so default handling runs.
        if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if(logoutButton.hasFocus()){
                return true;
            }
            if(stackImageView.hasFocus()){
                return true;
            }
            if(lastChannelButton.hasFocus()){
                leftClickState = "0";
                if(event.getAction() == KeyEvent.ACTION_UP) {
                    if(rightClickState.equals("0")) {
                        ((Button) view).performClick();
                        rightClickState = "1";
                    }
                    return false;
                }
                return true;
            }
        }
        // Down from a tab button moves focus to the icon image. Down from logout or the account
        // panel goes to the selected tab unless the status is "0". Down on the icon image is
        // swallowed.
        if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            if(selectedButton.hasFocus()){
                if(event.getAction() == KeyEvent.ACTION_UP) {
                    // Records the pressed button as selected before focus leaves, so pressing up
                    // from the icon image returns to it.
                    selectedButton = ((Button) view);
                    stackImageView.requestFocus();
                    stackImageView.requestFocusFromTouch();
                }
                return true;
            }
            if(logoutButton.hasFocus()){
                if (!SopCast.userStatus.equals("0")) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        selectedButton.requestFocus();
                    }
                }
                return true;
            }
            if(accountPanel.hasFocus()){
                if (!SopCast.userStatus.equals("0")) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        selectedButton.requestFocus();
                    }
                }
                return true;
            }
            if(stackImageView.hasFocus()){
                return true;
            }
        }
        // Up from any tab moves focus to the account panel. Up on logout or the account panel is
        // swallowed, and up on the icon image returns focus to the selected tab.
        if(keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            if(buttonContainer.hasFocus()){
                if(event.getAction() == KeyEvent.ACTION_UP) {
                    accountPanel.requestFocus();
                    accountPanel.requestFocusFromTouch();
                }
                return true;
            }
            if(logoutButton.hasFocus()){
                return true;
            }
            if(accountPanel.hasFocus()){
                return true;
            }
            if(stackImageView.hasFocus()){
                if(event.getAction() == KeyEvent.ACTION_UP) {
                    selectedButton.requestFocus();
                }
                return true;
            }

        }
        if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            // Left on the button tagged selectedTag: the first release clicks it and returns
            // false, and a later release moves focus to the account tab button. rightClickState is
            // reset here so the right-edge click can fire again.
            if(buttonContainer.hasFocus() && view.getTag().equals(selectedTag)){
                rightClickState = "0";
                if(event.getAction() == KeyEvent.ACTION_UP) {
                    if(leftClickState.equals("0")) {
                        ((Button) view).performClick();
                        leftClickState =  "1" ;
                        return false;
                    }
                    RadioButton radioButton =  SopCast.getInstance().accountTabButton;
                    radioButton.requestFocus();
                    radioButton.requestFocusFromTouch();
                    return false;
                }
                return true;
            }
            // Left from the icon image goes to the account tab button. Left from logout goes to
            // the account panel, and left from the panel goes to the selected tab; both of these
            // are skipped when the status is "0".
            if(stackImageView.hasFocus()){
                if(event.getAction() == KeyEvent.ACTION_UP) {
                    RadioButton radioButton =  SopCast.getInstance().accountTabButton;
                    radioButton.requestFocus();
                    radioButton.requestFocusFromTouch();
                }
                return true;
            }
            if(logoutButton.hasFocus()){
                if (!SopCast.userStatus.equals("0")) {
                    if(event.getAction() == KeyEvent.ACTION_UP) {
                        accountPanel.requestFocus();
                        accountPanel.requestFocusFromTouch();
                    }
                }
                return true;
            }
            if(accountPanel.hasFocus()){
                if (!SopCast.userStatus.equals("0")) {
                    if(event.getAction() == KeyEvent.ACTION_UP) {
                        selectedButton.requestFocus();
                    }
                }
                return true;
            }
        }

        // Any other key release inside the tab row resets both edge flags and clicks the button
        // the release was delivered to. This is how left and right presses between tabs select the
        // tab reached.
        if (event.getAction() == KeyEvent.ACTION_UP && buttonContainer.hasFocus()) {
            rightClickState =  "0" ;
            leftClickState =  "0" ;
            ((Button) view).performClick();
        }

        return false;
    }

    /**
     * Joins both parts before decoding, so where the text is split between a and b makes no
     * difference.
     */
    public static String decodeConcatenated(String a, String b) {
        String q = a.concat(b);
        return decodeBase64Twice(q);
    }

    // Decodes Base64 two times in a row
    public static String decodeBase64Twice(String encoded) {
        // The first pass yields bytes that are turned into a String with the platform default
        // charset and decoded again; the final String also uses the default charset.
        byte[] firstPass = Base64.decode(encoded, Base64.DEFAULT);
        byte[] secondPass = Base64.decode(new String(firstPass), Base64.DEFAULT);
        return new String(secondPass);
    }

    /**
     * Copies all four stored credentials into AppConfig, but only when credential A is present and
     * non-empty; otherwise AppConfig is left unchanged.
     */
    public static void restoreSavedCredentials() {
        String restoredUserName = LoginFragment.getCredentialA();
        if (restoredUserName != null && !"".equals(restoredUserName)) {

            AppConfig.credentialA = LoginFragment.getCredentialA();
            AppConfig.credentialB = LoginFragment.getCredentialB();
            AppConfig.credentialC = LoginFragment.getCredentialC();
            AppConfig.credentialD = LoginFragment.getCredentialD();


        }
    }

    /**
     * Modifies the passed GradientDrawable in place, giving it the round corners and a 3 px white
     * stroke, and shows it for focused or selected views.
     */
    public static StateListDrawable buildFocusDrawable(GradientDrawable gradientDrawable) {
        StateListDrawable states = new StateListDrawable();

        float r = 200f;
        // Eight values: an x and a y radius for each of the four corners.
        float radii[] = {r, r, r, r, r, r, r, r};
        gradientDrawable.setCornerRadii(radii);

        int strokeWidth = 3;
        int strokeColor = Color.WHITE;
        gradientDrawable.setStroke(strokeWidth, strokeColor);

        states.addState(new int[]{android.R.attr.state_focused}, gradientDrawable);
        states.addState(new int[]{android.R.attr.state_selected}, gradientDrawable);


        // A StateListDrawable uses the first state set that matches, so this empty-set fallback
        // must be added last or it would hide the focused and selected entries.
        GradientDrawable gradientDrawableTransparent = new GradientDrawable();
        gradientDrawableTransparent.setColor(Color.TRANSPARENT);
        gradientDrawableTransparent.setCornerRadii(radii);
        // default state drawable
        states.addState(new int[]{}, gradientDrawableTransparent); //normal


        return states;
    }

    /**
     * Builds the channel header label and a horizontally scrolling row of tab buttons from
     * ChannelData.json. Each button and its URL are registered in ChannelTabs at the index of
     * their entry.
     */
    public static void populateChannelButtons(LoginSuccessFragment fragment, LinearLayout channelContainer) {
        Context context = fragment.getContext();

        try {
            String jsonString = ChannelData.json;
            LinearLayout.LayoutParams matchWidthParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray jsonArray = jsonObject.getJSONArray("3");
            int tabCount = jsonArray.getJSONArray(1).length();

            LinearLayout rootLayout = new LinearLayout(context);
            HorizontalScrollView scrollView = new HorizontalScrollView(context);

            // The row containers are made non-focusable and non-clickable so that D-pad focus and
            // clicks land on the buttons themselves.
            rootLayout.setFocusable(false);
            rootLayout.setFocusableInTouchMode(false);
            rootLayout.setClickable(false);
            channelContainer.setClickable(false);

            TextView channelText = new TextView(context);
            channelText.setText(jsonArray.getJSONArray(0).getString(0));

            channelText.setTextColor(Color.LTGRAY);
            channelText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

            channelContainer.addView(channelText, wrapParams);
            for (int i = 0; i < tabCount; i++) {
                String channelName = jsonArray.getJSONArray(1).getJSONArray(i).getString(0);
                String channelUrl = jsonArray.getJSONArray(1).getJSONArray(i).getString(1);


                Button button = new Button(context, null, android.R.attr.insetBottom);
                button.setText(channelName);
                // The tag carries the channel name, which onClick and getSelectedChannelType match
                // against the JSON entries.
                button.setTag(channelName);
                button.setBackground(buildChannelButtonDrawable(SopCast.channelTabFill));
                // setPadding takes pixels, so these values are not scaled for screen density.
                int top = 8;
                int end   = 32;
                int bottom = 8;
                int start  = 32;

                button.setPadding(start, top, end, bottom);
                button.setTextColor(Color.WHITE);
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

                wrapParams.setMarginEnd(8);

                button.setFocusable(true);
                button.setClickable(true);
                // The listeners are set to the fragment reached through the activity, not to the
                // fragment argument.
                LoginSuccessFragment accountFragment = getLoginFragment();
                button.setOnClickListener(accountFragment);
                button.setOnKeyListener(accountFragment);


                if (i != tabCount) {
                    accountFragment.lastChannelButton = button;
                }

                rootLayout.addView(button, wrapParams);
                ChannelTabs.buttons.add(i, button);
                ChannelTabs.channelUrls.add(i, channelUrl);

            }


            scrollView.setFocusable(false);
            scrollView.setFocusableInTouchMode(false);
            scrollView.setHorizontalScrollBarEnabled(false);
            scrollView.setClickable(false);
            scrollView.addView(rootLayout, matchWidthParams);
            channelContainer.addView(scrollView, matchWidthParams);


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the same corner radii as buildFocusDrawable, in place, to the given drawable and
     * uses it for every state, with no stroke.
     */
    public static StateListDrawable buildRoundedDrawable(GradientDrawable gradientDrawable) {
        StateListDrawable states = new  StateListDrawable();
        float r = 200f;
        float radii[] = {r, r, r, r, r, r, r, r};
        gradientDrawable.setCornerRadii(radii);
        states.addState(new int[]{}, gradientDrawable); //normal
        return states;
    }

    /**
     * The given drawable is used when focused, and selected or checked views get a new gray
     * rounded shape. Views that are neither focused nor selected get a dark-gray shape with a 3 px
     * light-gray stroke.
     */
    public static StateListDrawable buildChannelButtonDrawable(GradientDrawable gradientDrawable) {
        StateListDrawable drawable = new StateListDrawable();


        // focused state drawable
        float r = 200f;
        float radii[] = {r, r, r, r, r, r, r, r};
        gradientDrawable.setCornerRadii(radii);

        drawable.addState(new int[]{android.R.attr.state_focused}, gradientDrawable);

        GradientDrawable gradientDrawableSelected = new GradientDrawable();
        gradientDrawableSelected.setColor(Color.GRAY);
        gradientDrawableSelected.setCornerRadii(radii);


        // Order matters: a view that is both focused and selected matches the focused entry first.
        drawable.addState(new int[]{android.R.attr.state_selected}, gradientDrawableSelected);
        drawable.addState(new int[]{android.R.attr.state_checked}, gradientDrawableSelected);


        GradientDrawable gradientDrawableNormal = new GradientDrawable();
        gradientDrawableNormal.setColor(Color.DKGRAY);
        gradientDrawableNormal.setCornerRadii(radii);
        int strokeWidth = 3;
        int strokeColor = Color.LTGRAY;
        gradientDrawableNormal.setStroke(strokeWidth, strokeColor);
        drawable.addState(new int[]{-android.R.attr.state_focused, -android.R.attr.state_selected}, gradientDrawableNormal);

        return drawable;
    }

    /**
     * Reads the title from [0][0] and the content from [1][0] of the array under key "2". It adds
     * a small bold title and a scrolling content line, but only when the content is non-empty. Any
     * error is printed and nothing is added.
     */
    public static void addInfoRow(Context context, String jsonString, LinearLayout titleLayout, LinearLayout contentLayout) {
        String title;
        String content;

        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray jsonArray2 = jsonObject.getJSONArray("2");
            title = jsonArray2.getJSONArray(0).getString(0);
            content = jsonArray2.getJSONArray(1).getString(0);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            TextView titleText = new TextView(context);
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            titleText.setTypeface(titleText.getTypeface(), Typeface.BOLD);
            titleText.setTextColor(Color.LTGRAY);
            titleText.setLayoutParams(params);
            titleText.setMaxLines(2);
            titleText.setGravity(Gravity.CENTER);

            TextView contentText = new TextView(context);
            contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            contentText.setTypeface(contentText.getTypeface(), Typeface.BOLD);
            contentText.setTextColor(Color.WHITE);
            contentText.setLayoutParams(params);

            contentText.setMaxLines(1);
            contentText.setSingleLine(true);
            contentText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            contentText.setMarqueeRepeatLimit(-1);
            contentText.setHorizontallyScrolling(true);
            contentText.setFreezesText(true);
            // A TextView's marquee scrolls only while the view is selected or focused.
            contentText.setSelected(true);
            contentText.setMaxWidth(500);
            contentText.setGravity(Gravity.CENTER);


            if (!content.equals("")) {
                titleText.setText(title);
                titleLayout.addView(titleText, params);

                contentText.setText(content);
                contentLayout.addView(contentText, params);

                // Once a row has content, shows the info row of the fragment returned by
                // getLoginFragment.
                getLoginFragment().infoRowLayout.setVisibility(View.VISIBLE);

            }
        } catch (Exception e) {
            System.out.println(e);
        }

    }

    /**
     * Resolves the account page through the main activity's user tab, so it needs the activity
     * instance and its UserFragment to exist.
     */
    public static LoginSuccessFragment getLoginFragment() {
        SopCast mainActivity = SopCast.getInstance();
        UserFragment userFragment = (UserFragment) mainActivity.userTab.fragment;
        return userFragment.accountPageFragment;
    }


    /**
     * Returns the integer at index 2 of the entry whose name equals the selected button's tag. It
     * returns 0 when no entry matches or anything throws, for example when no button has been
     * selected yet.
     */
    public static int getSelectedChannelType() {
        try {
            String jsonString = ChannelData.json;
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray jsonArray = jsonObject.getJSONArray("3");
            int len = jsonArray.getJSONArray(1).length();
            for (int i = 0; i < len; i++) {
                String channelName = jsonArray.getJSONArray(1).getJSONArray(i).getString(0);
                if (channelName.equals(getLoginFragment().selectedButton.getTag())) {
                    return jsonArray.getJSONArray(1).getJSONArray(i).getInt(2);
                }
            }
        } catch (Exception e) {
            System.out.println(e);
            return 0;
        }
        return 0;
    }

    /**
     * Type 1 focuses and checks the live tab and requests focus on its focus view, and type 2 does
     * the same for the menu tab and its group list. 0 and any other value leave focus where it is.
     */
    public static void selectTabByType(int channelType) {
        SopCast mainActivity = SopCast.getInstance();
        RadioButton menuButton = mainActivity.accountTabButton;
        if (channelType == 0) {
        } else if (channelType == 1) {
            RadioButton     tabLive = mainActivity.liveTabButton;
            tabLive.requestFocus();
            tabLive.setChecked(true);
            LiveFragment.liveFocusView.requestFocusFromTouch();

        } if (channelType == 2) {
            RadioButton     menuTab = mainActivity.menuTabButton;
            menuTab.requestFocus();
            menuTab.setChecked(true);
            MenuFragment.sharedGroupList.requestFocusFromTouch();
        }
    }

    /**
     * Needs at least one channel button. Clicking it runs the tab path of onClick, and its tag
     * then becomes selectedTag for the left-key handling.
     */
    public static void selectFirstChannel() {
        Button firstTab = (Button) ChannelTabs.buttons.get(0);
        firstTab.performClick();
        selectedTag = firstTab.getTag();
        getLoginFragment().selectedButton = firstTab;
    }


    /**
     * Loads the bitmap for selectedChannelIcon into the icon image, only while iconLoadState is
     * still "0".
     */
    public void loadChannelIcon() {

        if (iconLoadState.equals("0")) {
            iconLoadState = "1";
            Bitmap icon = ChannelIconLoader.loadBitmap(selectedChannelIcon);
            stackImageView.setImageBitmap(icon);
        }
    }


    /**
     * Builds request parameters from the session's LoginManager and runs AuthRequestTask on a new
     * thread, so this method returns before the request completes.
     */
    public void  refreshAuthAsync(){
        LoginManager loginManager = Session.manager;
        HttpParams params = LoginManager.getRequestParams(loginManager);

        Thread loginThread = new Thread(new AuthRequestTask(loginManager, params));
        loginThread.start();
    }

}
