/*
 * Collects a password for a phone number handed over by the previous screen and registers it. The
 * password must be non-empty and contain no spaces before anything is sent. The request carries
 * the phone in the query string and the password in the form body. On a success result the
 * returned user info is saved to preferences under "USER", parsed into the shared Constant.user,
 * and SetUserInfoActivity is opened to build the child profile; any other result shows the
 * server's message.
 */
package com.ixrolor.android.ixrolor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixrolor.android.ixrolor.R;
import com.ixrolor.android.ixrolor.base.BaseActivity;
import com.ixrolor.android.ixrolor.bean.UserBean;
import com.ixrolor.android.ixrolor.util.CommonUtil;
import com.ixrolor.android.ixrolor.util.Constant;
import com.ixrolor.android.ixrolor.util.PreferenceUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class RegisterByPhonePassWordActivity extends BaseActivity {

    /**
     * Read once in onCreate from the "phone" intent extra; null if the extra is absent.
     */
    private String phone;//手机号

    private EditText password_et;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phonepassword);
        // The phone value is appended to the request URL exactly as received, without encoding.
        phone = getIntent().getStringExtra("phone");
        password_et = (EditText) findViewById(R.id.password_et);
    }

    /**
     * Takes a View so it can act as a click handler. The empty check runs before the space check,
     * so an empty field only ever reports the missing password.
     */
    public void onClickRegister(View v) {
        if (TextUtils.isEmpty(password_et.getText().toString())) {
            CommonUtil.ShowAlertDialog(context, "请输入密码");
        } else if (CommonUtil.isExistenceSpace(password_et.getText().toString())) {
            CommonUtil.ShowAlertDialog(context, "密码存在空格");
        } else {
            String url = "domain?do=regpre&open_id=" + phone + "&source=1&user_avatar=&user_nickname=";
            url = "http://admin.picturebooks.example/hbAdmin/" + url + "&version=1.0.0&appid=YOUR_APP_ID";
            url += "&sign=YOUR_SIGN";
            HashMap<String, String> params = new HashMap<>();//密码放在表单体里
            params.put("user_pwd", password_et.getText().toString());
            POSTNormalRequest(url, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        Log.i("response", response.toString());
                        // The same userinfo string is both stored raw and parsed into UserBean, so
                        // the saved copy and the in-memory user start out identical.
                        if (Constant.HTTP_OK.equals(response.getString("result"))) {
                            PreferenceUtils.setPrefString(context, "USER", response.getJSONObject("data").getString("userinfo"));
                            Constant.user = JSON.parseObject(response.getJSONObject("data").getString("userinfo"), UserBean.class);
                            startActivity(new Intent(context, SetUserInfoActivity.class));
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

                }
            });
        }

    }
}
