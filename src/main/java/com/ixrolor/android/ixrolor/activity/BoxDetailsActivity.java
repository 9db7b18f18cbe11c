/*
 * Shows one box's details, fetched by the id passed in the starting intent, and lets the user
 * activate the box with a code. onCreate binds the views and then calls initData. initData's
 * response fills the text and images, sets isActive and then calls setIsActive, which picks the
 * icons and the animation and courseware URLs. The two click handlers open those URLs as video.
 * The activation dialog collects a code and hands it to activationCode, and a successful reply
 * calls initData again so the activation state and URLs are reloaded from the server.
 */
package com.ixrolor.android.ixrolor.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixrolor.android.ixrolor.R;
import com.ixrolor.android.ixrolor.base.BaseActivity;
import com.ixrolor.android.ixrolor.bean.BoxBean;
import com.ixrolor.android.ixrolor.util.CommonUtil;
import com.ixrolor.android.ixrolor.util.Constant;
import com.ixrolor.android.ixrolor.util.Options;
import com.ixrolor.android.ixrolor.util.ScreenUtils;
import com.ixrolor.android.ixrolor.util.SystemAttribute;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.json.JSONObject;

/**
 * 盒子详情
 */
public class BoxDetailsActivity extends BaseActivity {

    //动画
    private RelativeLayout donghua_rl;
    //课件
    private RelativeLayout kejian_rl;

    private ImageView box_icon_iv;
    private ImageView box_jihuo_iv;
    private TextView titlte_tv;
    private ImageView center_bg_iv;
    private TextView age_rang_tv;
    private TextView language_difficulty_level_tv;
    private TextView buy_sum_tv;
    private TextView content_tv;
    private TextView author_tv;

    //激活弹出框
    private AlertDialog activationDialog;
    //激活码
    private EditText code_et;

    //盒子id
    private String id = "";
    /**
     * Parsed from the details response and null until the first successful reply; setIsActive
     * reads its URLs, so it must be assigned before that call.
     */
    private BoxBean box = null;

    /**
     * True when the details reply's is_active field is "0"; it decides which images and URLs
     * setIsActive applies.
     */
    private Boolean isActive = false;


    //动画url
    private String donghua_url = "";
    //课件url
    private String kejian_url = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_box_details);

        // Box id from the starting intent, used by both the details request and the activation
        // request.
        id = getIntent().getStringExtra("id");

        initView();

        // initData runs after initView because its response callback writes to the views bound
        // there.
        initData();
    }

    /**
     * 初始化view
     */
    private void initView(){
        titlte_tv=(TextView)findViewById(R.id.titlte_tv);
        box_jihuo_iv=(ImageView)findViewById(R.id.box_jihuo_iv);
        box_icon_iv=(ImageView)findViewById(R.id.box_icon_iv);
        center_bg_iv=(ImageView) findViewById(R.id.center_bg_iv);
        age_rang_tv=(TextView)findViewById(R.id.age_rang_tv);
        language_difficulty_level_tv=(TextView)findViewById(R.id.language_difficulty_level_tv);
        buy_sum_tv=(TextView)findViewById(R.id.buy_sum_tv);
        donghua_rl=(RelativeLayout)findViewById(R.id.donghua_rl);
        kejian_rl=(RelativeLayout)findViewById(R.id.kejian_rl);
        content_tv=(TextView)findViewById(R.id.content_tv);
        author_tv=(TextView)findViewById(R.id.author_tv);
    }

    /**
     * 查询盒子的详细信息
     */
    private void initData(){
        // The request is sent only when Constant.isEmpty() is false, and its URL reads the uid of
        // Constant.user.
        if(!Constant.isEmpty()) {
            ShowLoadingDialog();
            String url = "http://api.example/hbAdmin/domain?do=boxdetail&id=" + id + "&user_id=" + Constant.user.getUid()
                    + "&version=1.0.0&appid=YOUR_APP_ID&sign=YOUR_SIGN";
            POSTNormalRequest(url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    try {
                        // Hiding the loading dialog first means it closes even if a later field
                        // lookup or parse throws into the catch below.
                        HideLoadingDialog();
                        Log.i("boxdetail", response.toString());
                        if (Constant.HTTP_OK.equals(response.getString("result"))) {

                            // The string "0" means active here; any other value leaves the box
                            // inactive.
                            if ("0".equals(response.getString("is_active"))) {
                                isActive = true;
                            } else {
                                isActive = false;
                            }

                            box = JSON.parseObject(response.getJSONObject("data").getString("resource"), BoxBean.class);

                            // Called only after box is assigned, since it reads the box's
                            // animation and courseware URLs.
                            setIsActive();

                            titlte_tv.setText(box.getResource_content());
                            // Newlines, carriage returns and tabs are removed so the age range
                            // stays on one line.
                            age_rang_tv.setText(box.getBetween_age().replaceAll("\n|\r|\t", ""));
                            language_difficulty_level_tv.setText("L" + box.getLanguage_level());
                            author_tv.setText(box.getResource_author());
                            // The leading spaces give the summary a first-line indent.
                            content_tv.setText("        " + box.getResource_summary());

                            // The buyer count is the number of comma-separated entries in use_key:
                            // "a,b,c" gives 3人购买, and because split drops trailing empty strings,
                            // "a,b," gives 2; an empty or null key gives 0.
                            if (TextUtils.isEmpty(box.getUse_key())) {
                                buy_sum_tv.setText("0人购买");
                            } else {
                                String[] buy_key = box.getUse_key().split(",");
                                buy_sum_tv.setText(buy_key.length + "人购买");
                            }

                            //顶部图片
                            ImageLoader.getInstance().displayImage("https://img.example/tupian/" + CommonUtil.SubImageUrl(box.getImg_index()), box_icon_iv, Options.getListOptions());
                            //背景
                            final String center_url = "https://img.example/tupian/" + CommonUtil.SubImageUrl(box.getRead_img());
                            // The same background URL is displayed with rounded-corner options;
                            // the separate loadImage below only adjusts the size once the bitmap
                            // is ready.
                            ImageLoader.getInstance().displayImage(center_url, center_bg_iv, Options.getListOptions(ScreenUtils.Dp2Px(context, 20.0F), 3));
                            //图片加载完成后按屏幕高度调整背景高度
                            ImageLoader.getInstance().loadImage(center_url, new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String s, View view) {

                                }

                                @Override
                                public void onLoadingFailed(String s, View view, FailReason failReason) {

                                }

                                @Override
                                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                                    // Scales the 295-of-1280 height ratio to the real screen: a
                                    // 1920 px tall screen gives 1920*295/1280 = 442 px after
                                    // integer division.
                                    lp.height = ScreenUtils.getScreenHeight(context) * 295 / 1280;
                                    center_bg_iv.setLayoutParams(lp);
                                }

                                @Override
                                public void onLoadingCancelled(String s, View view) {

                                }
                            });

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // A network failure only closes the loading dialog; the views keep their
                    // layout defaults.
                    HideLoadingDialog();
                }
            });
        }

    }

    /**
     * 点击购买
     * @param view
     */
    public void onClickPurchase(View view){
        startActivity(new Intent(context,WebActivity.class).putExtra("url",""));
    }


    /**
     * 点击激活
     * @param view
     */
    public void onClickaAtivation(View view){
        View v = LayoutInflater.from(context).inflate(R.layout.alertdailog_input_view,null);
        // The dialog is shown first and its window is adjusted afterwards.
        activationDialog=new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_DARK).setView(v).show();
        WindowManager.LayoutParams layoutParams = activationDialog.getWindow().getAttributes();
        // The dialog width is four fifths of the screen width, so a 1080 px wide screen gives 864
        // px.
        layoutParams.width = SystemAttribute.getWidth(context) * 4 / 5;
        activationDialog.getWindow().setAttributes(layoutParams);

        // The transparent window background lets the inflated layout's own background show instead
        // of the theme frame.
        activationDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With back and outside touches disabled, cancel_tv is the only control in this method
        // that dismisses the dialog.
        activationDialog.setCancelable(false);
        activationDialog.setCanceledOnTouchOutside(false);


        //关闭
        TextView cancel_tv = (TextView) v.findViewById(R.id.cancel_tv);
        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activationDialog.dismiss();
            }
        });

        //确定
        final TextView determine_tv=(TextView)v.findViewById(R.id.determine_tv);
        // Reads code_et only at click time; code_et is assigned further down in this method,
        // before any click can happen.
        determine_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //验证并激活
                if(!TextUtils.isEmpty(code_et.getText().toString())){
                    // Empty input is ignored, which matches the disabled state the text watcher
                    // gives this button.
                    activationCode(code_et.getText().toString());
                }
            }
        });

        //输入框
        code_et = (EditText) v.findViewById(R.id.code_et);
        code_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Enables and recolours the confirm button only while the field holds text;
                // clearing the field after a rejected code disables it again.
                if(!TextUtils.isEmpty(code_et.getText().toString())){
                    determine_tv.setEnabled(true);
                    determine_tv.setTextColor(getResources().getColor(R.color.txt_ok));
                }else{
                    determine_tv.setEnabled(false);
                    determine_tv.setTextColor(getResources().getColor(R.color.txt_no));
                }
            }

        });

    }


    /**
     * 验证激活码
     * @param key
     */
    public void activationCode(String key){
        if(!Constant.isEmpty()) {
            ShowLoadingDialog();
            // The user-typed key is URL-encoded, while id and uid are appended as they are.
            String url = "http://api.example/hbAdmin/domain?do=verifykey&key=" + Uri.encode(key) + "&id=" + id + "&user_id=" + Constant.user.getUid()
                    + "&version=1.0.0&appid=YOUR_APP_ID&sign=YOUR_SIGN";
            POSTNormalRequest(url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    try {

                        HideLoadingDialog();
                        Log.i("verifykey", response.toString());
                        // Success for this request is the result value "1".
                        if ("1".equals(response.getString("result"))) {
                            // The icon switches right away, and initData then reloads the box so
                            // that isActive, the images and the video URLs reflect the activation.
                            box_jihuo_iv.setImageResource(R.mipmap.box_buyd);
                            CommonUtil.ShowAlertDialog(context,"激活成功");
                            initData();
                        } else {
                            // Clearing the field fires the watcher, which disables the confirm
                            // button until a new code is typed.
                            code_et.setText("");
                            CommonUtil.ShowAlertDialog(context,response.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    HideLoadingDialog();
                }
            });
        }
    }



    /**
     * 点击动画
     * @param view
     */
    public void onClickAnimation(View view){
        // donghua_url holds the full animation when the box is active and the preview otherwise,
        // so this tap plays whichever URL setIsActive chose; nothing happens before the details
        // load.
        if(!TextUtils.isEmpty(donghua_url)){
            Uri uri = Uri.parse(donghua_url);
            Intent it = new Intent(Intent.ACTION_VIEW);
            // Hands the URL to any app that can view mp4 video.
            it.setDataAndType(uri, "video/mp4");
            startActivity(it);
        }

    }

    /**
     * 点击课件
     * @param view
     */
    public void onClickKeJian(View view){
        // kejian_url is blank while the box is inactive, so this tap does nothing until the box is
        // activated.
        if(!TextUtils.isEmpty(kejian_url)){
            Uri uri = Uri.parse(kejian_url);
            Intent it = new Intent(Intent.ACTION_VIEW);
            it.setDataAndType(uri, "video/mp4");
            startActivity(it);
        }
    }

    /**
     * 更改显示图片
     */
    public void setIsActive(){
        // Active: the activation icon shows the bought image and stops taking clicks, both panels
        // use their ok images, and the full animation and family videos become playable.
        if(isActive){
            box_jihuo_iv.setImageResource(R.mipmap.box_buyd);
            box_jihuo_iv.setEnabled(false);

            donghua_rl.setBackgroundResource(R.mipmap.box_donghua_ok);
            kejian_rl.setBackgroundResource(R.mipmap.box_kejian_ok);

            donghua_url = box.getAnimation_full();
            kejian_url = box.getFamily_full();

        }else{
            // Inactive: the activation icon is re-enabled, both panels use their no images, the
            // courseware URL is blanked, and only the animation preview can be played.
            box_jihuo_iv.setImageResource(R.mipmap.box_jihuo_icon);
            box_jihuo_iv.setEnabled(true);

            donghua_rl.setBackgroundResource(R.mipmap.box_donghua_no);
            kejian_rl.setBackgroundResource(R.mipmap.box_kejian_no);

            kejian_url = "";
            donghua_url = box.getAnimation_preview();
        }
    }
}
