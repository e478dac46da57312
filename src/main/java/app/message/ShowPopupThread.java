/*
 * Runs a blocking GET on its own thread and then posts the popup work to the main handler, because
 * views may only change on the main thread.
 */
package app.message;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;

import org.sopcast.android.SopCast;

/** Fetches the server's message and shows it in the popup for ten seconds when there is one. */
public class ShowPopupThread extends Thread {
    public final MessagePopup popup;
    public final String url;
    public final Context context;

    public ShowPopupThread(MessagePopup popup, String url, Context context) {
        this.popup = popup;
        this.url = url;
        this.context = context;
    }

    @Override
    public void run() {
        try (okhttp3.Response response = OkGo.<String>get(url).execute()) {
            JSONObject answer = JSON.parseObject(response.body().string());
            // An empty body parses to null, and then no popup shows.
            final String msg = answer == null ? null : answer.getString("msg");
            // Shows only on a 2xx answer with a non-empty msg.
            if (response.isSuccessful() && msg != null && !msg.equals("")) {
                SopCast.mainHandler.post(() -> MessagePopup.showPopup(popup, msg, context));
                // The 10000 ms are counted from when this is posted, which is right after the show
                // is posted.
                SopCast.mainHandler.postDelayed(() -> MessagePopup.getPopupWindow(popup).dismiss(), 10000);
            }
        } catch (Exception e) {
            // Network and parse failures are only printed, and nothing shows.
            e.printStackTrace();
        }
    }
}
