// Stand-in replacement of the OkGo HTTP library (com.lzy.okgo), written for this project on top of OkHttp 3.
package com.lzy.okgo.callback;

import okhttp3.ResponseBody;

/** Converts the answer to its body text (charset from Content-Type, UTF-8 by default). */
public abstract class StringCallback extends AbsCallback<String> {
    @Override
    public String convertResponse(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        // A missing body gives "" here, whereas OkGo's StringConvert returns null.
        return body == null ? "" : body.string();
    }
}
