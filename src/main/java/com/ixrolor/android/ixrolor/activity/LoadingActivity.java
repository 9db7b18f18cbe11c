/*
 * Startup screen that fetches the main background image URL and, alongside that, asks for
 * external-storage write permission. Navigation waits for the permission: the grant callback
 * creates the app folder and initialises the image loader. It then calls goToActivity, which waits
 * one second before choosing the next screen. Constant.isEmpty() and a stored first-open flag
 * decide between the guide, login and main screens.
 */
package com.ixrolor.android.ixrolor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixrolor.android.ixrolor.MYApplication;
import com.ixrolor.android.ixrolor.R;
import com.ixrolor.android.ixrolor.base.BaseActivity;
import com.ixrolor.android.ixrolor.util.Constant;
import com.ixrolor.android.ixrolor.util.PermissionUtils;
import com.ixrolor.android.ixrolor.util.PreferenceUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *加载页
 */
public class LoadingActivity extends BaseActivity {

    /**
     * Carries the delayed jump; onDestroy clears it, so leaving this screen early cancels the
     * jump.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);

        getBackground();
        //检测权限
        PermissionUtils.requestPermission(this, PermissionUtils.CODE_WRITE_EXTERNAL_STORAGE, mPermissionGrant);
    }

    //延时跳转下一页面
    public void goToActivity() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if(Constant.isEmpty()){
                        // isFirstOpen defaults to true and is set to false before the guide
                        // starts, so the guide appears only on the first launch and later launches
                        // go to login.
                        if (PreferenceUtils.getPrefBoolean(context,"isFirstOpen",true)){
                            PreferenceUtils.setPrefBoolean(context, "isFirstOpen", false);
                            startActivity(new Intent(context, GuiDeActivity.class));
                        }else{
                            startActivity(new Intent(context, LoginActivity.class));
                        }
                    }else{
                        startActivity(new Intent(context, MainActivity.class));
                    }
                    // finish removes this screen, so pressing back on the next screen does not
                    // return here.
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);//返回键离开后不再跳转
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Grant handling goes through PermissionUtils with the same mPermissionGrant callback that
        // the initial request used.
        PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, mPermissionGrant);
    }

    private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
            Log.i("requestCode", requestCode + " ");
            switch (requestCode) {
                // Folder and image-loader setup run before goToActivity, so the next screen starts
                // with both ready; only this request code leads on to navigation.
                case PermissionUtils.CODE_WRITE_EXTERNAL_STORAGE:
                    //文件夹
                    MYApplication.application.createFolder();
                    //图片初始化
                    MYApplication.application.initImageLoader();

                    goToActivity();

                    break;
            }
        }
    };

    public void getBackground(){
        // Runs independently of the permission flow, and its only effect is the value it stores in
        // Constant.BackGround_URL.
        POSTNormalRequest(Constant.getIP("domain?do=getMainImg"), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try{
                    Log.i("getMainImg", response.toString());
                    if(Constant.HTTP_OK.equals(response.getString("result"))) {
                        JSONArray array = response.getJSONArray("data");
                        // Keeps only the first entry of the data array; an empty array leaves the
                        // earlier value in place.
                        if(array!=null&&array.length()>0){
                            Constant.BackGround_URL = array.getString(0);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Errors are ignored and do not affect navigation.
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
    }
}
