// Stand-in replacement of the OkGo HTTP library (com.lzy.okgo), written for this project on top of OkHttp 3.
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.db.CacheManager;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.ResponseBody;

/**
 * Self-typed request builder. execute(Callback) runs on OkHttp's dispatcher pool and delivers every
 * callback method on the Android main thread; execute() is the plain synchronous call.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public abstract class Request<T, R extends Request> {
    protected final String url;
    protected final HttpParams params = new HttpParams();
    protected Object tag;
    protected CacheMode cacheMode = CacheMode.NO_CACHE;
    protected String cacheKey;

    protected Request(String url) { this.url = url; }

    public R params(String key, String value, boolean... isReplace) { params.put(key, value, isReplace); return (R) this; }
    public R params(String key, int value, boolean... isReplace) { params.put(key, value, isReplace); return (R) this; }
    public R params(HttpParams p) { params.put(p); return (R) this; }
    public R tag(Object tag) { this.tag = tag; return (R) this; }
    public R cacheMode(CacheMode mode) { this.cacheMode = mode == null ? CacheMode.NO_CACHE : mode; return (R) this; }
    public R cacheKey(String key) { this.cacheKey = key; return (R) this; }

    public String getUrl() { return url; }
    public HttpParams getParams() { return params; }
    public Object getTag() { return tag; }
    public CacheMode getCacheMode() { return cacheMode; }
    public String getCacheKey() { return cacheKey != null ? cacheKey : getUrlWithParams(); }

    /** The url with every parameter appended to its query string (url-encoded). */
    public String getUrlWithParams() {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) return url;
        HttpUrl.Builder b = parsed.newBuilder();
        for (Map.Entry<String, List<String>> e : params.urlParamsMap.entrySet())
            for (String v : e.getValue()) b.addQueryParameter(e.getKey(), v);
        return b.build().toString();
    }

    /** Builds the OkHttp request; throws IllegalArgumentException for a bad url. */
    public abstract okhttp3.Request generateRequest();

    /** Synchronous call, for callers already on a background thread. The caller closes the response. */
    public okhttp3.Response execute() throws IOException {
        try {
            return OkGo.getInstance().getOkHttpClient().newCall(generateRequest()).execute();
        } catch (IllegalArgumentException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    public void execute(Callback<T> callback) {
        OkGo.getInstance().getDelivery().post(() -> callback.onStart(this));
        OkGo.getInstance().getOkHttpClient().dispatcher().executorService().execute(() -> run(callback));
    }

    // DEFAULT counts as no caching here, whereas OkGo's DEFAULT mode follows the HTTP cache
    // headers and 304 answers.
    private boolean caching() {
        return cacheMode == CacheMode.REQUEST_FAILED_READ_CACHE || cacheMode == CacheMode.IF_NONE_CACHE_REQUEST
                || cacheMode == CacheMode.FIRST_CACHE_THEN_REQUEST;
    }

    private void run(Callback<T> callback) {
        String key = getCacheKey();
        String cached = caching() ? CacheManager.getInstance().get(key) : null;
        // A cached answer ends the request through onSuccess, with isFromCache true, whereas OkGo
        // hands it to onCacheSuccess in this mode.
        if (cached != null && cacheMode == CacheMode.IF_NONE_CACHE_REQUEST) {
            Response<T> fromCache = fromCache(callback, cached);
            if (fromCache != null) { deliver(callback, fromCache); return; }
        }
        if (cached != null && cacheMode == CacheMode.FIRST_CACHE_THEN_REQUEST) {
            Response<T> fromCache = fromCache(callback, cached);
            if (fromCache != null) OkGo.getInstance().getDelivery().post(() -> callback.onCacheSuccess(fromCache));
        }
        Response<T> result;
        okhttp3.Response raw = null;
        try {
            raw = OkGo.getInstance().getOkHttpClient().newCall(generateRequest()).execute();
            if (raw.code() >= 400) throw new IOException("HTTP " + raw.code() + " " + raw.message());
            okhttp3.Response toConvert = raw;
            String text = null;
            if (caching()) {
                ResponseBody body = raw.body();
                text = body == null ? "" : body.string();
                toConvert = raw.newBuilder().body(ResponseBody.create(body == null ? null : body.contentType(), text)).build();
            }
            T value = callback.convertResponse(toConvert);
            // Only the body text is kept, in memory for this process, whereas OkGo stores the
            // converted value in its database, where it can expire.
            if (text != null) CacheManager.getInstance().put(key, text);
            result = Response.success(false, value, raw.code(), raw);
        } catch (Throwable t) {
            result = Response.error(false, raw == null ? -1 : raw.code(), t, raw);
        } finally {
            if (raw != null) raw.close();
        }
        // A cached answer found after a failure replaces the error and reaches onSuccess, whereas
        // OkGo delivers it through onCacheSuccess.
        if (!result.isSuccessful() && cacheMode == CacheMode.REQUEST_FAILED_READ_CACHE) {
            String again = CacheManager.getInstance().get(key);
            Response<T> fromCache = again == null ? null : fromCache(callback, again);
            if (fromCache != null) result = fromCache;
        }
        deliver(callback, result);
    }

    /** Converts a cached body with the callback's own convertResponse; null when that fails. */
    private Response<T> fromCache(Callback<T> callback, String body) {
        try {
            okhttp3.Response fake = new okhttp3.Response.Builder().request(generateRequest())
                    .protocol(Protocol.HTTP_1_1).code(200).message("OK (cache)")
                    .body(ResponseBody.create(MediaType.parse("text/plain; charset=utf-8"), body)).build();
            return Response.success(true, callback.convertResponse(fake), 200, null);
        } catch (Throwable t) {
            return null;
        }
    }

    private void deliver(Callback<T> callback, Response<T> result) {
        OkGo.getInstance().getDelivery().post(() -> {
            try {
                if (result.isSuccessful()) callback.onSuccess(result); else callback.onError(result);
            } finally {
                callback.onFinish();
            }
        });
    }
}
