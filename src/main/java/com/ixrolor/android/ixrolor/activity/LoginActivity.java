/*
 * Runs one sign-in screen whose int field type selects the mode: phone registration (0), phone or
 * email login (1), email registration (2), or WeChat, Weibo and QQ sign-in (3 to 5). setTypeStatus
 * turns type into the labels, hints and input types, and onClickNext and checkAccount branch on
 * it. Phone registration and the phone password reset compare a code generated on the device, kept
 * in code or dialog_code, with what the user types after the SMS request. Registration first goes
 * through checkAccount, which leads to register or the phone password screen; for types 3 to 5 a
 * non-OK result goes to thridParyLogin instead. Successful logins store the userinfo JSON in
 * preferences and the parsed UserBean in Constant.user before moving on.
 */
package com.ixrolor.android.ixrolor.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixrolor.android.ixrolor.R;
import com.ixrolor.android.ixrolor.base.BaseActivity;
import com.ixrolor.android.ixrolor.bean.UserBean;
import com.ixrolor.android.ixrolor.util.CommonUtil;
import com.ixrolor.android.ixrolor.util.Constant;
import com.ixrolor.android.ixrolor.util.PreferenceUtils;
import com.ixrolor.android.ixrolor.util.SystemAttribute;
import com.ixrolor.android.ixrolor.util.ToastUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Acts as the ShareSDK PlatformActionListener for the three third-party buttons. context, the
 * loading-dialog helpers and the POST request helpers are not declared here, so they come from
 * BaseActivity.
 */
public class LoginActivity extends BaseActivity implements PlatformActionListener {

    private int type;//0 手机号注册 1 手机号登录 2 邮箱注册 3-5 第三方登录(微信、微博、QQ)
    private ImageView back_iv;
    private LinearLayout main_ll;//移动的父Layout
    private TextView email_tv;
    private TextView account_tv;
    private TextView next_tv;
    private TextView get_code_tv;
    private EditText phone_et;
    private EditText password_et;
    private ImageView login_title_icon_tv;
    /**
     * Code from the last onClickGetCode call. It stays empty until a code is requested, and
     * onClickNext rejects phone registration while it is empty.
     */
    private String code = "";

    /**
     * Filled from the third-party profile in handler and appended by register to its query. Email
     * registration sends whatever these hold, which is empty unless an earlier third-party attempt
     * set them.
     */
    private String avatar = "";
    private String nickname = "";
    /**
     * what-codes for handler. They are sent only for Platform.ACTION_USER_INFOR callbacks.
     */
    private static final int MSG_AUTH_CANCEL = 2;
    private static final int MSG_AUTH_ERROR = 3;
    private static final int MSG_AUTH_COMPLETE = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ToastUtil.showToast("登陆界面");
        initView();
        // Starts in phone registration mode. It must come after initView because setTypeStatus
        // writes to the views found there.
        type = 0;
        setTypeStatus();
        CommonUtil.checkUpdate(context);
        // Only next_tv gets a listener in code; the other click handlers are public methods that
        // take a View.
        intEvent();
    }

    /**
     * Routes taps on next_tv to onClickNext, which dispatches on the current type.
     */
    private void intEvent() {
        next_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickNext(v);
            }
        });
    }

    /**
     * Looks up every view the mode switching touches. A missing id would leave a field null and
     * make setTypeStatus throw.
     */
    private void initView() {
        back_iv = (ImageView) findViewById(R.id.back_iv);
        main_ll = (LinearLayout) findViewById(R.id.main_ll);
        login_title_icon_tv = (ImageView) findViewById(R.id.login_title_icon_tv);
        email_tv = (TextView) findViewById(R.id.email_tv);
        account_tv = (TextView) findViewById(R.id.account_tv);
        next_tv = (TextView) findViewById(R.id.next_tv);
        get_code_tv = (TextView) findViewById(R.id.get_code_tv);
        phone_et = (EditText) findViewById(R.id.phone_et);
        password_et = (EditText) findViewById(R.id.password_et);
    }

    //手机号登陆 or 忘记密码
    public void onClickHaveAccount(View view) {
        // A tap from any other mode switches to phone login. A tap while already in type 1, where
        // setTypeStatus gives account_tv the forgot-password text, starts the password reset
        // instead.
        if (type != 1) {
            type = 1;
            setTypeStatus();
            // The layout starts one full screen width to the right, e.g. +1080 px on a 1080 px
            // wide screen, and slides back to 0 over 400 ms.
            ObjectAnimator.ofFloat(main_ll, "translationX", SystemAttribute.getWidth(context), 0).setDuration(400).start();//从右向左移动到主屏幕
        } else {//忘记密码
            forGotPassWord();
        }
    }

    /**
     * Chooses the reset path from the account format. A phone number opens the SMS reset dialog,
     * an email asks the server to send a reset mail, and anything else gets an error dialog. The
     * phone test runs first.
     */
    private void forGotPassWord() {
        if (TextUtils.isEmpty(phone_et.getText().toString())) {
            CommonUtil.ShowAlertDialog(context, "请输入账号");
        } else if (CommonUtil.isMobileNO(phone_et.getText().toString())) {
            showPhoneDialog();
        } else if (CommonUtil.isValidEmail(phone_et.getText().toString())) {
            ShowLoadingDialog();
            POSTNormalRequest("http://admin.picturebook.example/hbAdmin/domain?do=getPwdBackSendEmail&email=" + Uri.encode(phone_et.getText().toString()) + "&version=1.0.0&appid=YOUR_APP_ID&sign=YOUR_SIGN", null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                HideLoadingDialog();
                                Log.i("response", response.toString());
                                // The server's message field is shown whether or not result equals
                                // HTTP_OK.
                                if (Constant.HTTP_OK.equals(response.getString("result"))) {
                                    CommonUtil.ShowAlertDialog(context, response.getString("message"));
                                } else {
                                    CommonUtil.ShowAlertDialog(context, response.getString("message"));
                                }
                            } catch (Exception e) {
                                // HideLoadingDialog runs before any parsing, so a response without
                                // result or message still clears the spinner.
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A network failure only hides the spinner; the user sees no message.
                            HideLoadingDialog();
                        }
                    });
        } else {
            CommonUtil.ShowAlertDialog(context, "输入的账号有误");
        }
    }

    /**
     * Builds the SMS reset dialog. Its views are kept in fields so that subMitPassWordByPhone can
     * read them. Each call inflates a new dialog and replaces alertDialog, so Cancel and a
     * successful submit dismiss only the newest one.
     */
    private void showPhoneDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.alertdailog_forgotpassword, null);
        alertDialog = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_DARK).setView(view).show();
        // A transparent window background lets the inflated layout's own background and shape
        // show.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_get_code_tv = (TextView) view.findViewById(R.id.dialog_get_code_tv);
        dialog_get_code_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowLoadingDialog();
                // A new code is generated on each tap and overwrites the previous one, so only the
                // most recently sent code passes the check in subMitPassWordByPhone.
                dialog_code = CommonUtil.GetCode();
                POSTJSONRequest("http://admin.picturebook.example/hbAdmin/domain?do=SMSverification&phone=" + phone_et.getText().toString() + "&code=" + dialog_code + "&version=1.0.0&appid=YOUR_APP_ID&sign=YOUR_SIGN", null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Log.i("response", response.toString());
                                try {
                                    // The button is disabled and the 60-second countdown starts
                                    // for any parsed response, success or not. Only the success
                                    // dialog depends on result. On a network error the button
                                    // stays enabled.
                                    dialog_get_code_tv.setEnabled(false);
                                    starAnimator(dialog_get_code_tv);
                                    HideLoadingDialog();
                                    if (Constant.HTTP_OK.equals(response.getString("result"))) {
                                        CommonUtil.ShowAlertDialog(context, "获取验证码成功");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.i("error", String.valueOf(error.getMessage()));
                                HideLoadingDialog();
                            }
                        });
            }
        });
        TextView dialog_sure = (TextView) view.findViewById(R.id.dialog_sure);
        dialog_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subMitPassWordByPhone();
            }
        });
        TextView dialog_cancel = (TextView) view.findViewById(R.id.dialog_cancel);
        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        // These are assigned after the listeners are attached. That works because the listeners
        // read them only when clicked.
        dialog_code_et = (EditText) view.findViewById(R.id.dialog_code_et);
        dialog_password_et = (EditText) view.findViewById(R.id.dialog_password_et);
    }

    private EditText dialog_code_et;
    private EditText dialog_password_et;
    private TextView dialog_get_code_tv;
    private AlertDialog alertDialog;
    /**
     * Not reset by showPhoneDialog, so a code requested in an earlier dialog still counts until a
     * new one is requested.
     */
    private String dialog_code = "";

    /**
     * Checks run in order: a code was requested, the typed code matches it, the password is
     * non-empty, and the password has no spaces. The first failure shows its dialog and nothing is
     * sent.
     */
    public void subMitPassWordByPhone() {
        if (TextUtils.isEmpty(dialog_code)) {
            CommonUtil.ShowAlertDialog(context, "请获取验证码");
        } else if (!(dialog_code.equals(dialog_code_et.getText().toString()))) {
            CommonUtil.ShowAlertDialog(context, "验证码有误");
        } else if (TextUtils.isEmpty(dialog_password_et.getText().toString())) {
            CommonUtil.ShowAlertDialog(context, "请输入密码");
        } else if (CommonUtil.isExistenceSpace(dialog_password_et.getText().toString())) {
            CommonUtil.ShowAlertDialog(context, "密码存在空格");
        } else {
            HashMap<String, String> params = new HashMap<>();//密码放在表单体里
            params.put("pwd", dialog_password_et.getText().toString());
            // The phone number on the main screen is the account id, read when the user submits.
            POSTNormalRequest("http://admin.picturebook.example/hbAdmin/domain?do=changPwd&open_id=" + phone_et.getText().toString() + "&version=1.0.0&appid=YOUR_APP_ID&sign=YOUR_SIGN", params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // On success the reset dialog closes before the confirmation
                                // appears. On failure it stays open, with its inputs intact, so
                                // the user can retry.
                                if (Constant.HTTP_OK.equals(response.getString("result"))) {
                                    alertDialog.dismiss();
                                    CommonUtil.ShowAlertDialog(context, "修改成功");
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
                            ToastUtil.showToast("修改密码 服务器异常");
                        }
                    });
        }
    }

    /**
     * Dispatches on type. Types 3 to 5 do nothing here because third-party sign-in starts from its
     * own buttons.
     */
    public void onClickNext(View view) {
        if (type == 0) {//手机号注册
            if (TextUtils.isEmpty(phone_et.getText().toString())) {
                CommonUtil.ShowAlertDialog(context, "请输入手机号码");
            } else if (!CommonUtil.isMobileNO(phone_et.getText().toString())) {
                CommonUtil.ShowAlertDialog(context, "手机号码有误");
            } else if (TextUtils.isEmpty(code)) {
                CommonUtil.ShowAlertDialog(context, "请获取验证码");
            } else if (!code.equals(password_et.getText().toString())) {
                CommonUtil.ShowAlertDialog(context, "验证码输入有误");
            } else {
                ToastUtil.showToast("手机号码注册");
                // The phone number is the open_id. If checkAccount reports OK, the flow moves to
                // RegisterByPhonePassWordActivity with the number.
                checkAccount(phone_et.getText().toString());
            }
        } else if (type == 1) {//手机号登陆
            ToastUtil.showToast("手机号登陆 "+type);
            // Validation for this mode lives in login.
            login();
        } else if (type == 2) {//邮箱注册
            if (TextUtils.isEmpty(phone_et.getText().toString())) {
                CommonUtil.ShowAlertDialog(context, "请输入邮箱");
            } else if (!CommonUtil.isValidEmail(phone_et.getText().toString())) {
                CommonUtil.ShowAlertDialog(context, "邮箱格式有误");
            } else if (TextUtils.isEmpty(password_et.getText().toString())) {
                CommonUtil.ShowAlertDialog(context, "请输入密码");
            } else if (CommonUtil.isExistenceSpace(password_et.getText().toString())) {
                CommonUtil.ShowAlertDialog(context, "密码存在空格");
            } else {
                ToastUtil.showToast("邮箱注册 "+type);
                // The email is the open_id. If checkAccount reports OK, register(1, email,
                // password) follows.
                checkAccount(phone_et.getText().toString());
            }

        }
    }

    public void onClickWeiXin(View view) {
        // type must be set before authorization, because checkAccount reads it later to choose the
        // register source: 3 maps to source 2, 4 to 3, and 5 to 4.
        type=3;
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        authorizeLogin(wechat);

    }

    public void onClickWeiBo(View view) {
        type=4;
        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        authorizeLogin(weibo);
    }

    public void onClickQQ(View view) {
        type=5;
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        authorizeLogin(qq);
    }

    /**
     * showUser(null) asks ShareSDK for the authorized user's own profile, and the result comes
     * back through onComplete, onError or onCancel with ACTION_USER_INFOR. A null platform is
     * ignored silently.
     */
    private void authorizeLogin(Platform plat) {
        if (plat != null) {
            plat.setPlatformActionListener(this);
            plat.SSOSetting(true);
            plat.showUser(null);
        }
    }

    /**
     * Requests the registration SMS. The same number must still be in phone_et when onClickNext
     * runs, since that is what checkAccount sends.
     */
    public void onClickGetCode(View view) {
        if (TextUtils.isEmpty(phone_et.getText().toString())) {
            CommonUtil.ShowAlertDialog(context, "请输入手机号码");
        } else if (!CommonUtil.isMobileNO(phone_et.getText().toString())) {
            CommonUtil.ShowAlertDialog(context, "输入的账号有误");
        } else {
            ShowLoadingDialog();
            // Replaces any earlier code, so only the latest SMS matches in onClickNext.
            code = CommonUtil.GetCode();
            POSTJSONRequest("http://admin.picturebook.example/hbAdmin/domain?do=SMSverification&phone=" + phone_et.getText().toString() + "&code=" + code + "&version=1.0.0&appid=YOUR_APP_ID&sign=YOUR_SIGN", null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.i("response", response.toString());
                            try {
                                get_code_tv.setEnabled(false);
                                starAnimator(get_code_tv);
                                HideLoadingDialog();
                                if (Constant.HTTP_OK.equals(response.getString("result"))) {
                                    CommonUtil.ShowAlertDialog(context, "获取验证码成功");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.i("error", String.valueOf(error.getMessage()));
                            HideLoadingDialog();
                        }
                    });
        }
    }

    /**
     * Counts down 60 to 0 over 60000 ms with a linear interpolator, so the label drops about one
     * per second. For example, 15 s in, the fraction is 0.25 and the value is 60 - 60 * 0.25 = 45.
     * The caller disables the view first; onAnimationEnd enables it again with the retry label.
     */
    public void starAnimator(final TextView textview) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(60, 0);
        valueAnimator.setDuration(60 * 1000);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofInt gives Integer values, so the cast cannot fail.
                Integer value = (Integer) animation.getAnimatedValue();
                textview.setText(value + "秒");
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                textview.setText("重新获取");
                textview.setEnabled(true);
            }
        });
        valueAnimator.start();
    }

    //手机号登陆
    public void login() {
        // The first failing check stops the request: account non-empty, password non-empty,
        // password with no spaces. The account may be a phone number or an email and is not
        // format-checked here.
        if (TextUtils.isEmpty(phone_et.getText().toString())) {
            CommonUtil.ShowAlertDialog(context, "请输入手机号码或者邮箱");
        } else if (TextUtils.isEmpty(password_et.getText().toString())) {
            CommonUtil.ShowAlertDialog(context, "请输入密码");
        }
        else if (TextUtils.isEmpty(password_et.getText().toString())) {
            CommonUtil.ShowAlertDialog(context, "请输入密码");
        } else if (CommonUtil.isExistenceSpace(password_et.getText().toString())) {
            CommonUtil.ShowAlertDialog(context, "密码存在空格");
        } else {
            // The account is encoded because an email may contain characters such as '+' or '@'.
            String url = "domain?do=login&open_id=" + Uri.encode(phone_et.getText().toString());
            HashMap<String, String> params = new HashMap<>();//密码放在表单体里
            params.put("user_pwd", password_et.getText().toString());
            ShowLoadingDialog();
            POSTNormalRequest("http://admin.picturebook.example/hbAdmin/" + url + "&version=1.0.0&appid=YOUR_APP_ID&sign=YOUR_SIGN", params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                HideLoadingDialog();
                                Log.i("login", response.toString());
                                if (Constant.HTTP_OK.equals(response.getString("result"))) {
                                    ToastUtil.showToast("手机号码登录成功");
                                    // The raw userinfo JSON is saved under "USER" and also parsed
                                    // into Constant.user, so both hold the same data.
                                    PreferenceUtils.setPrefString(context, "USER", response.getJSONObject("data").getString("userinfo"));
                                    UserBean user=JSON.parseObject(response.getJSONObject("data").getString("userinfo"),UserBean.class);
                                    Constant.user=user;
                                    if (user !=null){
                                        // A user with a null or empty baby list goes to
                                        // SetUserInfoActivity first, otherwise to MainActivity.
                                        // finish removes this screen from the back stack in both
                                        // cases.
                                        if (user.getBaby()==null||user.getBaby().size()==0){
                                            startActivity(new Intent(context,SetUserInfoActivity.class));
                                        }else {
                                            startActivity(new Intent(context,MainActivity.class));
                                        }
                                        finish();
                                    }else {
                                        // If fastjson yields null, the user stays here with an
                                        // error dialog. The preference was already written above.
                                        CommonUtil.ShowAlertDialog(context,"登陆异常");
                                    }

                                } else {
                                    ToastUtil.showToast("手机号码登录失败");
                                    CommonUtil.ShowAlertDialog(context, response.getString("message"));

                                }
                            } catch (Exception e) {
                                // Parse failures are only logged; the spinner was already hidden
                                // at the top of the listener.
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            ToastUtil.showToast("手机号码登录 服务器异常");
                            HideLoadingDialog();
                        }
                    });
        }
    }

    /**
     * 注册账号[ source:1-邮箱 2-微信 3-微博 4-qq]
     */
    public void register(int source,String openid,String password) {
        ShowLoadingDialog();
        // Avatar and nickname are encoded like the id. For source 1 they hold whatever an earlier
        // third-party attempt left, or are empty.
        String url = "domain?do=regpre&open_id=" + Uri.encode(openid) + "&source=" + source + "&user_avatar=" + Uri.encode(avatar) + "&user_nickname=" + Uri.encode(nickname);
        HashMap<String, String> params = new HashMap<>();//密码放在表单体里
        params.put("user_pwd", password);
        POSTNormalRequest("http://admin.picturebook.example/hbAdmin/" + url + "&version=1.0.0&appid=YOUR_APP_ID&sign=YOUR_SIGN", params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            HideLoadingDialog();
                            Log.i("response", response.toString());
                            if (Constant.HTTP_OK.equals(response.getString("result"))) {
                                ToastUtil.showToast("注册账号成功");
                                PreferenceUtils.setPrefString(context, "USER", response.getJSONObject("data").getString("userinfo"));
                                Constant.user = JSON.parseObject(response.getJSONObject("data").getString("userinfo"), UserBean.class);
                                // Unlike login, this does not call finish, so this screen stays
                                // under SetUserInfoActivity.
                                startActivity(new Intent(context, SetUserInfoActivity.class));
                            } else {
                                ToastUtil.showToast("注册账号失败");
                                CommonUtil.ShowAlertDialog(context, response.getString("message"));
                                // Clearing both inputs on a rejected registration forces the user
                                // to retype the account and password.
                                phone_et.setText("");
                                password_et.setText("");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        HideLoadingDialog();
                        ToastUtil.showToast("注册账号 服务器异常");
                        Log.d("egg",error.toString());
                    }
                });
    }


    @Override
    public void onClickBack(View view) {
        // Returning to phone registration also clears both inputs, through setTypeStatus.
        type = 0;
        setTypeStatus();
        // Starts one screen width to the left, e.g. -1080 px, and slides to 0 over 400 ms.
        ObjectAnimator.ofFloat(main_ll, "translationX", -SystemAttribute.getWidth(context), 0).setDuration(400).start();//从左向右移动到主屏幕
    }

    public void onClickEmail(View view) {
        // Switching to email registration clears both inputs and hides the code button, through
        // setTypeStatus.
        type = 2;
        setTypeStatus();
        ObjectAnimator.ofFloat(main_ll, "translationX", SystemAttribute.getWidth(context), 0).setDuration(400).start();//从右向左移动到主屏幕
    }

    /**
     * Maps types 0 to 2 to the screen's icon, labels, hints and input types. Types 3 to 5 leave
     * the screen as it was. Each branch clears both inputs.
     */
    public void setTypeStatus() {
        if (type == 0) {
            login_title_icon_tv.setImageResource(R.mipmap.register_by_phone);
            back_iv.setVisibility(View.GONE);
            email_tv.setVisibility(View.VISIBLE);
            account_tv.setText(getString(R.string.login_account_txt));
            next_tv.setText("下一步");
            get_code_tv.setVisibility(View.VISIBLE);
            phone_et.setText("");
            phone_et.setHint("手机号码");
            phone_et.setInputType(InputType.TYPE_CLASS_TEXT);
            password_et.setText("");
            password_et.setHint("请输入验证码");
            // In type 0 the second box takes a phone-class code that stays visible.
            password_et.setInputType(InputType.TYPE_CLASS_PHONE | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else if (type == 1) {//手机号登陆
            login_title_icon_tv.setImageResource(R.mipmap.login_by_phone);
            back_iv.setVisibility(View.VISIBLE);
            email_tv.setVisibility(View.GONE);
            account_tv.setText(getString(R.string.login_forgotpassword));
            next_tv.setText("登录");
            get_code_tv.setVisibility(View.GONE);
            phone_et.setHint("手机号码/邮箱");
            phone_et.setText("");
            password_et.setText("");
            password_et.setHint("密码");
            // The login password is masked, while the email-registration password in type 2 is
            // shown in clear.
            password_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else if (type == 2) {//邮箱注册
            login_title_icon_tv.setImageResource(R.mipmap.register_by_email);
            back_iv.setVisibility(View.VISIBLE);
            email_tv.setVisibility(View.GONE);
            account_tv.setText(getString(R.string.login_account_txt));
            next_tv.setText("注册");
            get_code_tv.setVisibility(View.GONE);
            phone_et.setText("");
            phone_et.setHint("邮箱");
            phone_et.setInputType(InputType.TYPE_CLASS_TEXT);
            password_et.setText("");
            password_et.setHint("密码");
            password_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
    }

    @Override
    public void onCancel(Platform platform, int action) {
        // 取消操作
        if (action == Platform.ACTION_USER_INFOR) {
            // Cancellations of other actions are ignored.
            handler.sendEmptyMessage(MSG_AUTH_CANCEL);
        }
    }

    @Override
    public void onComplete(Platform platform, int action,
                           HashMap<String, Object> res) {
        // 如果操作成功
        if (action == Platform.ACTION_USER_INFOR) {
            Message msg = new Message();
            msg.what = MSG_AUTH_COMPLETE;
            // Both the platform and the profile map are packed in, but handler reads only index 0
            // and takes the profile from PlatformDb.
            msg.obj = new Object[]{platform, res};
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        // 操作失败
        if (action == Platform.ACTION_USER_INFOR) {
            handler.sendEmptyMessage(MSG_AUTH_ERROR);
        }
        // The stack trace is printed for errors of every action, not only the ones forwarded to
        // handler.
        t.printStackTrace();
    }

    /**
     * Turns the forwarded ShareSDK results into dialogs or, on completion, a checkAccount call.
     * Each case breaks, so no case falls through into the next.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_AUTH_CANCEL: {
                    CommonUtil.ShowAlertDialog(context,"授权取消");
                }
                break;
                case MSG_AUTH_ERROR: {
                    CommonUtil.ShowAlertDialog(context,"授权错误");
                }
                break;
                case MSG_AUTH_COMPLETE: {
                    Platform platform = (Platform) ((Object[]) msg.obj)[0];
                    PlatformDb platDB = platform.getDb();
                    Log.i("info",platDB.getUserGender()+" "+platDB.getUserIcon()+" "+platDB.getUserId()+" "+platDB.getUserName()+" "+platDB.get("unionid"));
                    avatar= platDB.getUserIcon();
                    // Only space characters are removed, e.g. "Ann Lee" becomes "AnnLee".
                    nickname = platDB.getUserName().replace(" ","");
                    // The platform user id becomes the open_id. type was set by the button that
                    // started authorization.
                    checkAccount(platDB.getUserId());
                }
                break;
            }

        }
    };

    /**
     * 检查账号
     */
    public void checkAccount(final String  open_id) {
        ToastUtil.showToast("检查账号 开始 "+type);
        ShowLoadingDialog();
        Log.i("email",type+"===" + "http://admin.picturebook.example/hbAdmin/domain?do=userCheck&open_id=" + open_id + "&version=1.0.0&appid=YOUR_APP_ID&sign=YOUR_SIGN");
        POSTNormalRequest("http://admin.picturebook.example/hbAdmin/domain?do=userCheck&open_id=" + Uri.encode(open_id) + "&version=1.0.0&appid=YOUR_APP_ID&sign=YOUR_SIGN", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        HideLoadingDialog();
                        Log.i("userCheck", response.toString());
                        Log.i("email",type+"===");
                        try {
                            if (Constant.HTTP_OK.equals(response.getString("result"))) {
                                ToastUtil.showToast("检查账号成功");
                                Log.d("register","55");
                                if (type==0){
                                    // The phone number is passed in the "phone" extra and is read
                                    // again from phone_et at response time.
                                    startActivity(new Intent(context,RegisterByPhonePassWordActivity.class).putExtra("phone",phone_et.getText().toString()));
                                }else {
                                    if (type==2){
                                        Log.d("register","66");
                                        register(1,phone_et.getText().toString(),password_et.getText().toString());
                                    }else if (type==3){
                                        ToastUtil.showToast("微信注册  "+open_id);
                                        // Third-party accounts use the platform id as both open_id
                                        // and password, and thridParyLogin sends the same id as
                                        // user_pwd, so the two calls must stay in step.
                                        register(2,open_id,open_id);
                                    }else if (type==4){
                                        register(3,open_id,open_id);
                                    }else if (type==5){
                                        register(4,open_id,open_id);
                                    }
                                }
                            } else {
                                ToastUtil.showToast("检查账号失败");
                                if (type==3||type==4||type==5){//第三方登录
                                    thridParyLogin(open_id);
                                }else {
                                    CommonUtil.ShowAlertDialog(context, response.getString("message"));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        HideLoadingDialog();
                        ToastUtil.showToast("检查账号 服务器异常");
                        Log.d("email",error.toString());
                    }
                });
    }

    /**
     * Logs in a returning third-party user with the platform id as both account and password. No
     * spinner is shown. On success it goes straight to MainActivity without the baby check that
     * login performs.
     */
    public void thridParyLogin(String openid){
        String url = "domain?do=login&open_id=" + openid;
        HashMap<String, String> params = new HashMap<>();//密码放在表单体里
        params.put("user_pwd", openid);
        POSTNormalRequest("http://admin.picturebook.example/hbAdmin/" + url + "&version=1.0.0&appid=YOUR_APP_ID&sign=YOUR_SIGN", params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.i("response", response.toString());
                            if (Constant.HTTP_OK.equals(response.getString("result"))) {
                                // Stores the userinfo JSON and the parsed user the same way login
                                // does, so later screens can read either.
                                PreferenceUtils.setPrefString(context, "USER", response.getJSONObject("data").getString("userinfo"));
                                UserBean user=JSON.parseObject(response.getJSONObject("data").getString("userinfo"),UserBean.class);
                                Constant.user=user;
                                if (user !=null){
                                    startActivity(new Intent(context,MainActivity.class));
                                    finish();
                                }else {
                                    // A null parse result keeps the user here with an error
                                    // dialog.
                                    CommonUtil.ShowAlertDialog(context,"登陆异常");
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
                        ToastUtil.showToast("第三方登录 服务器异常");
                    }
                });

    }
}
