/*
 * Downloads an update APK through OkGo's FileCallback and drives the update MessageDialog while
 * the download runs. Progress callbacks hide the download button and fill the progress bar.
 * Success dismisses the dialog and passes a file to SettingFragment.requestInstall. Failure shows
 * a toast and may re-enable the confirm button that UpdateConfirmListener locked.
 */
package app.menu;

import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.brstudio.sistemar.R;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.io.File;

import org.sopcast.android.SopCast;

import app.main.AppConfig;
import app.message.ReleaseInfo;
import app.ui.dialog.MessageDialog;

public class ApkDownloadCallback extends FileCallback {
    public final SettingFragment fragment;
    public final String url;
    public final DialogInterface dialogInterface;
    public final MessageDialog dialog;

    public ApkDownloadCallback(SettingFragment fragment, String destDir, String downloadFileName, String url, DialogInterface dialogInterface, MessageDialog dialog) {
        super(destDir, downloadFileName);
        this.fragment = fragment;
        this.url = url;
        this.dialogInterface = dialogInterface;
        this.dialog = dialog;
    }

    @Override
    public void downloadProgress(Progress progress) {
        dialog.downloadButton.setVisibility(View.GONE);
        dialog.progressBar.setVisibility(View.VISIBLE);
        dialog.progressBar.setMax(100);
        // fraction runs from 0 to 1 and the int cast truncates, so 0.427 shows 42 and 0.999 shows
        // 99.
        dialog.progressBar.setProgress((int) (progress.fraction * 100));
        dialog.downloadButton.requestFocus();
    }

    @Override
    public void onSuccess(Response<File> response) {
        // The install path is the external storage root plus the text after the URL's last slash,
        // so a URL ending in /app.apk gives app.apk; a URL with no slash is used whole, since
        // lastIndexOf returns -1 and the substring starts at 0.
        File file = new File(Environment.getExternalStorageDirectory(), url.substring(url.lastIndexOf("/") + 1));
        dialogInterface.dismiss();
        SettingFragment.requestInstall(fragment, file);
    }

    @Override
    public void onError(Response<File> response) {
        SopCast.showToast("Download error, retry later!", Toast.LENGTH_SHORT);
        // Uses the same version check as UpdateConfirmListener, so the confirm button is restored
        // only where that listener disabled it.
        if (AppConfig.appVersionCode > ReleaseInfo.updateInfo.incompatibleVersion) {
            dialog.confirmButton.setTextColor(fragment.getResources().getColor(R.color.dialog_btn_text));
            dialog.confirmButton.setFocusable(true);
            dialog.confirmButton.setClickable(true);
            dialog.confirmButton.setFocusableInTouchMode(true);
        }
    }
}
