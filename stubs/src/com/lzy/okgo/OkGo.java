// Stand-in replacement of the OkGo HTTP library (com.lzy.okgo), written for this project on top of OkHttp 3.
package com.lzy.okgo;

import android.os.Handler;
import android.os.Looper;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import java.util.concurrent.TimeUnit;
import okhttp3.OkHttpClient;

/** Entry point: request factories plus the shared OkHttpClient and main-thread delivery. */
public final class OkGo {
    private static final OkGo INSTANCE = new OkGo();
    /**
     * Connect times out after 30 s, though OkGo's default client uses 60 s.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS).build();
    private Handler delivery;

    private OkGo() {}

    public static OkGo getInstance() { return INSTANCE; }

    public OkHttpClient getOkHttpClient() { return client; }

    /** Handler on the Android main thread; every callback method is delivered through it. */
    public synchronized Handler getDelivery() {
        if (delivery == null) delivery = new Handler(Looper.getMainLooper());
        return delivery;
    }

    public static <T> GetRequest<T> get(String url) { return new GetRequest<>(url); }

    public static <T> PostRequest<T> post(String url) { return new PostRequest<>(url); }
}
