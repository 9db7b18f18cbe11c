/*
 * A Volley JsonRequest that parses the response body into a JSONObject. Both constructors set a
 * retry policy with a 60-second first timeout and Volley's default retry count and backoff. A body
 * that is not a JSON object reaches the error listener as a ParseError instead of the success
 * listener.
 */
package com.ixrolor.android.ixrolor.volly;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回 JSON 对象的 Volley 请求：三个参数的构造为 GET，带 JSONObject 的为 POST（请求体可为 null）
 */
public class JSONRequest extends JsonRequest<JSONObject> {

    //首次请求超时 60 秒
    private int initialTimeoutMs = 60 * 1000;

    public JSONRequest(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, null, listener, errorListener);
        // The field initializer has already run by this line, so initialTimeoutMs is 60000 here,
        // not 0.
        setRetryPolicy(new DefaultRetryPolicy(initialTimeoutMs, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    public JSONRequest(String url, JSONObject jsonObject, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // A null JSONObject sends a POST with no body rather than the text "null".
        super(Method.POST, url, jsonObject == null ? null : jsonObject.toString(), listener, errorListener);
        setRetryPolicy(new DefaultRetryPolicy(initialTimeoutMs, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response<JSONObject> ret = null;
        try {
            // 不是 JSON 对象的返回作为 ParseError
            String str = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // The charset comes from the Content-Type header, falling back to Volley's default,
            // and the cache headers go with the result so Volley can cache it.
            ret = Response.success(new JSONObject(str), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            ret = Response.error(new ParseError(e));
        } catch (JSONException e) {
            ret = Response.error(new ParseError(e));
        }
        return ret;
    }
}
