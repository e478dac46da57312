/*
 * Handles the update dialog's confirm button. It starts the APK download through
 * SettingFragment.requestDownload and locks the cancel button during the download, plus the
 * confirm button under a version check.
 */
package app.menu;

import android.content.DialogInterface;

import com.brstudio.sistemar.R;

import app.main.AppConfig;
import app.message.ReleaseInfo;
import app.ui.dialog.MessageDialog;

public class UpdateConfirmListener implements DialogInterface.OnClickListener {
    public final SettingFragment fragment;
    public final MessageDialog dialog;

    public UpdateConfirmListener(SettingFragment fragment, MessageDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }


    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        SettingFragment.requestDownload(fragment, ReleaseInfo.updateInfo.release.url, dialog, dialogInterface);
        dialog.cancelButton.setClickable(false);
        dialog.cancelButton.setFocusable(false);
        dialog.cancelButton.setFocusableInTouchMode(false);
        // The confirm button is locked only when the running version is above incompatibleVersion;
        // ApkDownloadCallback.onError unlocks it under the same check.
        if (AppConfig.appVersionCode > ReleaseInfo.updateInfo.incompatibleVersion) {
            dialog.confirmButton.setTextColor(fragment.getResources().getColor(R.color.dialog_btn_text));
            dialog.confirmButton.setFocusable(false);
            dialog.confirmButton.setClickable(false);
            dialog.confirmButton.setFocusableInTouchMode(false);
        }
    }
}
