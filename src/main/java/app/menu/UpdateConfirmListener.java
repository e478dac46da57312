package app.menu;

import android.content.DialogInterface;

import com.brstudio.sistemar.R;

import app.main.AppConfig;
import app.message.ReleaseInfo;
import app.ui.dialog.MessageDialog;

public class UpdateConfirmListener implements DialogInterface.OnClickListener {
    public final SettingFragment dialog;
    public final MessageDialog views;

    public UpdateConfirmListener(SettingFragment dialog, MessageDialog views) {
        this.dialog = dialog;
        this.views = views;
    }


    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        SettingFragment.requestDownload(dialog, ReleaseInfo.updateInfo.release.url, views, dialogInterface);
        views.cancelButton.setClickable(false);
        views.cancelButton.setFocusable(false);
        views.cancelButton.setFocusableInTouchMode(false);
        if (AppConfig.appVersionCode > ReleaseInfo.updateInfo.incompatibleVersion) {
            views.confirmButton.setTextColor(dialog.getResources().getColor(R.color.dialog_btn_text));
            views.confirmButton.setFocusable(false);
            views.confirmButton.setClickable(false);
            views.confirmButton.setFocusableInTouchMode(false);
        }
    }
}
