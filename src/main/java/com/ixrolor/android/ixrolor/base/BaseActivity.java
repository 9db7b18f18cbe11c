/*
 * Base activity that subclasses extend to get a transparent status bar, a fixed font scale, a
 * shared Volley request queue, a loading dialog and analytics lifecycle calls. onCreate sets up
 * the status bar, then the dialog, context and requestQueue, so the request helpers and dialog
 * methods depend on it having run first. Each request helper wraps its arguments in a request
 * object and adds it to the one queue, which later calls onSuccess or onFailed. onResume and
 * onPause forward to the analytics agent so it can track each screen.
 */
package com.ixrolor.android.ixrolor.base;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.ixrolor.android.ixrolor.view.LoadingDialog;
import com.ixrolor.android.ixrolor.volly.JSONRequest;
import com.ixrolor.android.ixrolor.volly.NormalRequest;
import com.ixrolor.android.ixrolor.volly.VolleyTool;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import org.json.JSONObject;

public class BaseActivity extends FragmentActivity {
    protected Context context;
    protected LoadingDialog loadingDialog;

    /**
     * Taken from the VolleyTool singleton, so every activity built on this class adds to the same
     * queue; it is null until onCreate has run.
     */
    protected RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置状态栏透明
        setImmerSiveStatusBar();

        loadingDialog = new LoadingDialog(this);
        context = this;
        requestQueue = VolleyTool.getInstance(context).getmRequestQueue();
    }

    @Override
    public Resources getResources() {//禁止app字体大小跟随系统字体大小调节
        // Runs on every call: updating with a default Configuration sets fontScale back to 1, so
        // text sized in sp ignores the user's system font size setting.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    /**
     * Works only after onCreate, because requestQueue is assigned there.
     */
    public void GETJSONRequest(String url, Response.Listener<JSONObject> onSuccess, Response.ErrorListener onFailed) {
        requestQueue.add(new JSONRequest(url, onSuccess, onFailed));
    }

    public void GETStringRequest(String url, Response.Listener<String> onSuccess, Response.ErrorListener onFailed) {
        // Volley's three-argument StringRequest constructor issues a GET and delivers the response
        // body as a String.
        requestQueue.add(new StringRequest(url, onSuccess, onFailed));
    }

    public void GETNormalRequest(String url, Response.Listener<JSONObject> onSuccess, Response.ErrorListener onFailed) {
        requestQueue.add(new NormalRequest(url, onSuccess, onFailed));
    }

    public void POSTJSONRequest(String url, JSONObject jsonObject, Response.Listener<JSONObject> onSuccess, Response.ErrorListener onFailed) {
        requestQueue.add(new JSONRequest(url, jsonObject, onSuccess, onFailed));
    }

    public void POSTNormalRequest(String url, final Map<String, String> params, Response.Listener<JSONObject> onSuccess, Response.ErrorListener onFailed) {
        requestQueue.add(new NormalRequest(url, params, onSuccess, onFailed));
    }

    /**
     * 设置状态栏透明
     */
    public void setImmerSiveStatusBar() {
        // Only on API 21 and above; on older devices the window is left as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // LAYOUT_FULLSCREEN with LAYOUT_STABLE lets content draw beneath the status bar
            // without the layout jumping when system bars show or hide.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // setStatusBarColor has no effect unless the window draws the system bar backgrounds.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * 点击返回事件
     */
    public void onClickBack(View view) {
        // The public void method taking a View is the signature that a layout's android:onClick
        // attribute needs to call it.
        finish();
    }

    public void ShowLoadingDialog() {
        try {
            // Recreated from the stored context if the field was cleared; any exception from
            // creating or showing the dialog is printed and swallowed, so the caller carries on.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(context);
            }

            loadingDialog.ShowDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void ShowLoadingDialog(String msg) {
        try {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(context);
            }
            loadingDialog.ShowDialog(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void HideLoadingDialog() {
        loadingDialog.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the call in onPause, so the analytics agent sees each resume and pause of
        // this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
