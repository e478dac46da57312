package app.message;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;

import org.sopcast.android.SopCast;

/** Sends a login request of a LoginManager and hands the answer to its handleAuthResponse on the main thread. */
public class AuthRequestTask implements Runnable {
    public final LoginManager manager;
    public final HttpParams params;

    public AuthRequestTask(LoginManager manager, HttpParams params) {
        this.manager = manager;
        this.params = params;
    }

    @Override
    public void run() {
        String body;
        // Blocking call, so run this off the main thread; the response is closed on leaving.
        try (okhttp3.Response response = OkGo.<String>post(LoginManager.getEndpointUrl(LoginManager.Endpoint.LOGIN))
                .params(params).execute()) {
            body = response.body().string();
        } catch (Exception e) {
            // Any failure yields an empty body, so the manager is always answered.
            body = "";
        }
        final String result = body;
        SopCast.mainHandler.post(() -> manager.handleAuthResponse(result));
    }
}
