// Stand-in replacement of the OkGo HTTP library (com.lzy.okgo), written for this project on top of OkHttp 3.
package com.lzy.okgo.model;

/** Result handed to callbacks: a converted body, or the failure (exception and HTTP code, -1 when none). */
public final class Response<T> {
    private T body;
    private int code = -1;
    private Throwable exception;
    private boolean fromCache;
    private okhttp3.Response rawResponse;

    public static <T> Response<T> success(boolean fromCache, T body, int code, okhttp3.Response raw) {
        Response<T> r = new Response<>();
        r.fromCache = fromCache; r.body = body; r.code = code; r.rawResponse = raw;
        return r;
    }

    public static <T> Response<T> error(boolean fromCache, int code, Throwable exception, okhttp3.Response raw) {
        Response<T> r = new Response<>();
        r.fromCache = fromCache; r.code = code; r.exception = exception; r.rawResponse = raw;
        return r;
    }

    public T body() { return body; }
    public int code() { return code; }
    public Throwable getException() { return exception; }
    public boolean isSuccessful() { return exception == null; }
    public boolean isFromCache() { return fromCache; }
    public okhttp3.Response getRawResponse() { return rawResponse; }

    @Override public String toString() {
        return "Response{code=" + code + ", fromCache=" + fromCache + ", body=" + body + ", exception=" + exception + "}";
    }
}
