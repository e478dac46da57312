// Stand-in replacement of the OkGo HTTP library (com.lzy.okgo), written for this project on top of OkHttp 3.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

/** All methods but convertResponse run on the Android main thread; convertResponse runs on OkHttp's thread. */
public interface Callback<T> {
    void onStart(Request<T, ? extends Request> request);
    void onSuccess(Response<T> response);
    void onCacheSuccess(Response<T> response);
    void onError(Response<T> response);
    void onFinish();
    void downloadProgress(Progress progress);
    /**
     * Unlike OkGo's Callback, no uploadProgress method is declared.
     */
    T convertResponse(okhttp3.Response response) throws Throwable;
}
