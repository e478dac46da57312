/*
 * Tracks focus on SopCast's apps button. Gaining focus shows the on background and switches
 * mainPager to AppConstants.appsPageIndex, so moving focus onto the button turns the page without
 * a click. Losing focus only restores the off background.
 */
package app.main;

import android.view.View;

import com.brstudio.sistemar.R;

import org.sopcast.android.SopCast;

import util.text.StringConcat;

public class AppsFocusListener implements View.OnFocusChangeListener{
    public final SopCast activity;
    public AppsFocusListener(SopCast sopCast){
        this.activity=sopCast;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        StringConcat.builder("").append("onFocusChange: appsRadioButton, hasFocus ").append(hasFocus).toString();
        if (hasFocus) {
            activity.appsRadioButton.setBackgroundResource(R.mipmap.apps_on_bg);
            activity.mainPager.setCurrentItem(AppConstants.appsPageIndex);
        } else {
            activity.appsRadioButton.setBackgroundResource(R.mipmap.apps_off_bg);
        }
    }
}
