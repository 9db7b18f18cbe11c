/*
 * Holds one static AsyncHttpClient shared by every caller; get hands the url and the response
 * handler straight to it, and the handler receives the result asynchronously.
 */
package com.ixrolor.android.ixrolor.util;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * 共用一个 AsyncHttpClient 的下载请求
 */
public class HttpUtil {

    private static AsyncHttpClient client = new AsyncHttpClient();

    //GET 请求，结果交给 handler
    public static void get(String url, AsyncHttpResponseHandler handler) {
        client.get(url, handler);
    }
}
