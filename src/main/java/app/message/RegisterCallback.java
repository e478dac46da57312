/*
 * Handles the device registration answer. Code 0 marks the device registered, any other parsed
 * answer shows its result text, and a failed request shows a fixed error. Every path then sends
 * message 10, which makes SopCast turn to the user page's login page and focus the user name
 * field.
 */
package app.message;

import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.sopcast.android.SopCast;
import org.sopcast.android.beans.AuthInfo;

import app.main.AppConfig;

/** The device registration's answer: the device is registered, then the login page shows. */
public class RegisterCallback extends StringCallback {
    public final LoginManager manager;

    public RegisterCallback(LoginManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(Response<String> response) {
        AuthInfo answer = JSON.parseObject(response.body(), AuthInfo.class);
        if (answer != null && answer.code == 0) {
            AppConfig.deviceRegistered = true;
        } else if (answer != null) {
            SopCast.showToast(answer.result, Toast.LENGTH_SHORT);
        }
        SopCast.mainHandler.sendEmptyMessage(10);
    }

    @Override
    public void onError(Response<String> response) {
        SopCast.showToast("Register error!", Toast.LENGTH_SHORT);
        SopCast.mainHandler.sendEmptyMessage(10);
    }
}
