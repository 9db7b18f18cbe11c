/*
 * Volley request that decodes the response body as a JSON object and passes it to a listener. The
 * three-argument constructor makes a GET with no params. The four-argument constructor makes a
 * POST, and getParams returns its map for Volley to encode as the body. Both constructors set a
 * 60-second first timeout with Volley's default retry count and backoff, and every request sends
 * the same two headers. appendParameter is a static helper that adds query parameters to a GET
 * URL.
 */
package com.ixrolor.android.ixrolor.volly;

import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NormalRequest extends Request<JSONObject> {

    private Response.Listener<JSONObject> mListener;
    private Map<String,String> mMap=null;

    /**
     * Field initializers run after the super call returns, so this is already 60000 ms when the
     * constructors set the retry policy.
     */
    private int initialTimeoutMs =60*1000;



    public NormalRequest(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.mListener = listener;
        setRetryPolicy(new DefaultRetryPolicy(initialTimeoutMs, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

   public NormalRequest(String url, Map<String, String> map, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.mListener = listener;
        this.mMap=map;
       setRetryPolicy(new DefaultRetryPolicy(initialTimeoutMs, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    //添加get请求参数
    public static String appendParameter(String url, Map<String, String> params) {
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        if (mMap==null)
            return super.getParams();
        return mMap;
    }


    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        //用来传递Token,以及appkey
        Map<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("token", "");
        headerMap.put("appkey", "5");
        return headerMap;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        // Decoding uses the charset named in the response headers. An unsupported charset or
        // invalid JSON becomes a ParseError, which goes to the error listener instead of
        // deliverResponse.
        Response<JSONObject> ret = null;
        try {
            String str = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            ret = Response.success(new JSONObject(str), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            ret = Response.error(new ParseError(e));
        } catch (JSONException e) {
            ret = Response.error(new ParseError(e));
        }
        return ret;

    }

    @Override
    protected void deliverResponse(JSONObject response) {
        mListener.onResponse(response);
    }
}
