/*
 * Keeps one process-wide Volley RequestQueue. The first getInstance call builds the queue from the
 * application context. Every later call returns that same instance and queue, and ignores the
 * Context it is given.
 */
package com.ixrolor.android.ixrolor.volly;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 全局共用一个 Volley 请求队列
 */
public class VolleyTool {
    private static VolleyTool mInstance;
    private RequestQueue mRequestQueue;

    private VolleyTool(Context context) {
        // 用 Application 的 Context，避免持有 Activity
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized VolleyTool getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new VolleyTool(context);
        }
        return mInstance;
    }

    public RequestQueue getmRequestQueue() {
        return mRequestQueue;
    }
}

