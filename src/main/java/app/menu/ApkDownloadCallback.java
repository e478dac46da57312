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
    public final SettingFragment updater;
    public final String url;
    public final DialogInterface dialogInterface;
    public final MessageDialog views;

    public ApkDownloadCallback(SettingFragment dialog, String destDir, String downloadFileName, String url, DialogInterface dialogInterface, MessageDialog views) {
        super(destDir, downloadFileName);
        this.updater = dialog;
        this.url = url;
        this.dialogInterface = dialogInterface;
        this.views = views;
    }

    @Override
    public void downloadProgress(Progress progress) {
        views.downloadButton.setVisibility(View.GONE);
        views.progressBar.setVisibility(View.VISIBLE);
        views.progressBar.setMax(100);
        views.progressBar.setProgress((int) (progress.fraction * 100));
        views.downloadButton.requestFocus();
    }

    @Override
    public void onSuccess(Response<File> response) {
        File file = new File(Environment.getExternalStorageDirectory(), url.substring(url.lastIndexOf("/") + 1));
        dialogInterface.dismiss();
        SettingFragment.requestInstall(updater, file);
    }

    @Override
    public void onError(Response<File> response) {
        SopCast.showToast("Download error, retry later!", Toast.LENGTH_SHORT);
        if (AppConfig.appVersionCode > ReleaseInfo.updateInfo.incompatibleVersion) {
            views.confirmButton.setTextColor(updater.getResources().getColor(R.color.dialog_btn_text));
            views.confirmButton.setFocusable(true);
            views.confirmButton.setClickable(true);
            views.confirmButton.setFocusableInTouchMode(true);
        }
    }
}
