// Stand-in replacement of the OkGo HTTP library (com.lzy.okgo), written for this project on top of OkHttp 3.
package com.lzy.okgo.cache;

public enum CacheMode { NO_CACHE, DEFAULT, REQUEST_FAILED_READ_CACHE, IF_NONE_CACHE_REQUEST, FIRST_CACHE_THEN_REQUEST }
