/*
 * Fetches the AR list from the server, parses its data array into ARInfo items and hands the list
 * to ImageDownUtil. ImageDownUtil reports back through DwonLoadCallback. The total field is
 * written by the response handler and read by completed to build the counter text, so it is set
 * before the download starts. The bar and the counter start at 0/total and advance only when
 * completed delivers a new count.
 */
package com.ixrolor.android.ixrolor.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixrolor.android.ixrolor.R;
import com.ixrolor.android.ixrolor.ar.ARInfo;
import com.ixrolor.android.ixrolor.ar.ImageDownUtil;
import com.ixrolor.android.ixrolor.base.BaseActivity;
import com.ixrolor.android.ixrolor.util.CommonUtil;
import com.ixrolor.android.ixrolor.util.Constant;
import com.ixrolor.android.ixrolor.util.ToastUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * AR：获取AR列表并下载其图片，显示下载进度
 */
public class ARActivity extends BaseActivity {

    /**
     * 下载回调（ImageDownUtil 调用）
     */
    public interface DwonLoadCallback {
        void pending(int total);

        void progress(int soFarBytes, int totalBytes);

        /**
         * done is the count of images finished so far; the activity uses it unchanged as the bar
         * value and as the counter numerator.
         */
        void completed(int done);

        void error(String url);
    }

    private ProgressBar ar_progress;
    private TextView ar_count_tv;
    /**
     * Stays 0 until a successful response arrives.
     */
    private int total = 0;//图片总数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ar);
        ar_progress = (ProgressBar) findViewById(R.id.ar_progress);
        ar_count_tv = (TextView) findViewById(R.id.ar_count_tv);
        getARData();
    }

    /**
     * 获取AR列表
     */
    public void getARData() {
        ShowLoadingDialog();
        GETJSONRequest(Constant.getIP(Constant.AR.url()), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // getString throws JSONException when a key is missing; any exception here is only
                // logged.
                try {
                    // Hidden before parsing, so the dialog closes even when parsing then fails.
                    HideLoadingDialog();
                    Log.i("getAR", response.toString());
                    if (Constant.HTTP_OK.equals(response.getString("result"))) {
                        List<ARInfo> list = JSON.parseArray(response.getString("data"), ARInfo.class);
                        // A missing or empty data array gives total 0: no download starts and the
                        // counter reads "0/0".
                        total = list == null ? 0 : list.size();
                        ar_progress.setMax(total);
                        ar_progress.setProgress(0);
                        ar_count_tv.setText(0 + "/" + total);
                        if (total > 0) {
                            // 串行下载全部图片
                            new ImageDownUtil(dwonLoadCallback).startDownload(list);
                        }
                    } else {
                        CommonUtil.ShowAlertDialog(context, response.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only closes the dialog; the bar and the counter keep their
                // values.
                HideLoadingDialog();
            }
        });
    }

    // 下载进度：进度条和计数按完成的图片数显示
    private DwonLoadCallback dwonLoadCallback = new DwonLoadCallback() {
        @Override
        public void pending(int total) {
            Log.i("ARActivity", "pending " + total);
        }

        @Override
        public void progress(int soFarBytes, int totalBytes) {
            Log.i("ARActivity", "progress " + soFarBytes + "/" + totalBytes);
        }

        @Override
        public void completed(int done) {
            // 已完成数/总数
            ar_progress.setProgress(done);
            // For example, with total 5, the third finished image shows "3/5" and sets the bar to
            // 3 of 5.
            ar_count_tv.setText(done + "/" + total);
        }

        @Override
        public void error(String url) {
            // 这张图片下载失败，已完成数到不了总数
            ToastUtil.showToast("AR图片下载失败");
        }
    };
}
