/*
 * Passes the custom user request's answer to the LoginManager: the body on success and an empty
 * text on error, so handleCustomUserInfo runs on either outcome.
 */
package app.message;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

/** The custom user answer, handed to the LoginManager. */
public class CustomUserCallback extends StringCallback {
    public final LoginManager manager;

    public CustomUserCallback(LoginManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(Response<String> response) {
        manager.handleCustomUserInfo(response.body());
    }

    @Override
    public void onError(Response<String> response) {
        manager.handleCustomUserInfo("");
    }
}
