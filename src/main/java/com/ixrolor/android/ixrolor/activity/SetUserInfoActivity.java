/*
 * Runs a four-step baby-profile wizard (nickname, level, three interests, vocabulary) inside one
 * layout and submits the result to the server. The int type holds the current step; each Next
 * handler validates its own step, advances type, then calls setTypeStatus and setPointStatus and
 * slides main_ll in from the right. With the isNext extra the nickname step is skipped, its dot is
 * hidden, and the final submit updates an existing baby and then requests a new learning plan.
 * Otherwise it creates a baby, stores the returned user and its first baby as current, and
 * restarts MainActivity.
 */
package com.ixrolor.android.ixrolor.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixrolor.android.ixrolor.R;
import com.ixrolor.android.ixrolor.animationmenu.AnimationMenu;
import com.ixrolor.android.ixrolor.animationmenu.AnimationMenuOnClickListener;
import com.ixrolor.android.ixrolor.base.BaseActivity;
import com.ixrolor.android.ixrolor.bean.UserBean;
import com.ixrolor.android.ixrolor.util.CommonUtil;
import com.ixrolor.android.ixrolor.util.Constant;
import com.ixrolor.android.ixrolor.util.PreferenceUtils;
import com.ixrolor.android.ixrolor.util.SystemAttribute;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SetUserInfoActivity extends BaseActivity {
    private AnimationMenu animationmenu;
    private ImageButton btnAnimationMenuMainBtn;
    private ImageView title_icon_tv;//头部icon
    private ImageView point_one, point_two, point_three, point_four;//四个点标志
    private LinearLayout main_ll;
    private RelativeLayout one_rl, two_rl, three_rl, four_rl;
    private EditText name_et;//宝贝昵称
    private ImageView level_one, level_two, level_three, level_four;//关卡选择
    private ImageView vocabulary_one, vocabulary_two, vocabulary_three, vocabulary_four, vocabulary_five;

    /**
     * Only moves forward: 1 → 2 → 3 → 4, or 2 → 3 → 4 when isNext is set. Both status methods read
     * it, so it must be set before they are called.
     */
    private int type = 1;//1 宝贝昵称  2 宝贝等级  3 宝贝感兴趣的故事 4 宝贝词汇量
    /**
     * 0 means nothing chosen yet, and onClickTwoNext blocks on it. It also decides which interest
     * icons addAnimationmenuSubBtn puts in the menu.
     */
    private int baby_level = 0;//宝贝关卡等级
    /**
     * Built in onClickFourNext as each index followed by a comma, so picks 3, 0, 5 give "3,0,5,"
     * including the trailing comma.
     */
    private String ids = "";//选择主题的ID合集
    /**
     * Null until onClickTwoNext creates it. Holds the chosen sub-button indexes as decimal
     * strings, never more than three.
     */
    private List<String> idList = null;
    /**
     * Number of sub buttons added for the current level (7 or 12). It is used to turn a menu index
     * into a child position.
     */
    private int count = 0;
    /**
     * 0 means nothing chosen; otherwise 1 to 5, set by onClickChioseVocabulary.
     */
    private int baby_vocabulary = 0;//宝贝词汇量code
    private Boolean isNext = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setuserinfo);
        // Must be read before setPointStatus runs, because that method hides the first dot when
        // isNext is set.
        isNext = getIntent().getBooleanExtra("isNext", false);
        initView();
        initEvent();
        if (isNext) {
            type = 2;
        } else {
            type = 1;
        }
        // Applied once here for the starting step; after this each Next handler reapplies both for
        // the new step.
        setTypeStatus();
        setPointStatus();

    }

    private void initView() {
        title_icon_tv = (ImageView) findViewById(R.id.title_icon_tv);
        point_one = (ImageView) findViewById(R.id.point_one);
        point_two = (ImageView) findViewById(R.id.point_two);
        point_three = (ImageView) findViewById(R.id.point_three);
        point_four = (ImageView) findViewById(R.id.point_four);
        main_ll = (LinearLayout) findViewById(R.id.main_ll);
        one_rl = (RelativeLayout) findViewById(R.id.one_rl);
        two_rl = (RelativeLayout) findViewById(R.id.two_rl);
        three_rl = (RelativeLayout) findViewById(R.id.three_rl);
        four_rl = (RelativeLayout) findViewById(R.id.four_rl);
        name_et = (EditText) findViewById(R.id.name_et);
        level_one = (ImageView) findViewById(R.id.level_one);
        level_two = (ImageView) findViewById(R.id.level_two);
        level_three = (ImageView) findViewById(R.id.level_three);
        level_four = (ImageView) findViewById(R.id.level_four);
        vocabulary_one = (ImageView) findViewById(R.id.vocabulary_one);
        vocabulary_two = (ImageView) findViewById(R.id.vocabulary_two);
        vocabulary_three = (ImageView) findViewById(R.id.vocabulary_three);
        vocabulary_four = (ImageView) findViewById(R.id.vocabulary_four);
        vocabulary_five = (ImageView) findViewById(R.id.vocabulary_five);
        animationmenu = (AnimationMenu) findViewById(R.id.animationmenu);
        btnAnimationMenuMainBtn = (ImageButton) findViewById(R.id.btnAnimationMenuMainBtn);
    }

    private void initEvent() {
        // Until a profile exists, the two bottom tabs only show an alert asking the user to create
        // the baby profile first.
        findViewById(R.id.box_rb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.ShowAlertDialog(context, "请先建立宝贝档案");
            }
        });
        findViewById(R.id.my_rb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.ShowAlertDialog(context, "请先建立宝贝档案");
            }
        });
    }

    /**
     * 设置宝贝昵称完成事件
     *
     * @param v
     */
    public void onClickOneNext(View v) {
        if (TextUtils.isEmpty(name_et.getText().toString())) {
            CommonUtil.ShowAlertDialog(context, "请先填写昵称");
        } else if (CommonUtil.isExistenceSpace(name_et.getText().toString())) {
            CommonUtil.ShowAlertDialog(context, "昵称包含空格");
        } else {
            type = 2;
            setTypeStatus();
            setPointStatus();
            // Animates translationX from the full screen width down to 0 over 400 ms, so the new
            // step slides in from the right edge.
            ObjectAnimator oa = ObjectAnimator.ofFloat(main_ll, "translationX", SystemAttribute.getWidth(context), 0);
            oa.setDuration(400).start();
        }
    }

    /**
     * 设置宝贝关卡完成事件
     *
     * @param v
     */
    public void onClickTwoNext(View v) {
        if (baby_level == 0) {
            CommonUtil.ShowAlertDialog(context, "请先进行选择");
        } else {
            type = 3;
            setTypeStatus();
            setPointStatus();
            ObjectAnimator oa = ObjectAnimator.ofFloat(main_ll, "translationX", SystemAttribute.getWidth(context), 0);
            oa.setDuration(400).start();
            // A fresh empty list every time step 3 is entered, so no interests carry over.
            idList = new ArrayList<>();
            // Built only after baby_level is fixed, because the set of interest icons depends on
            // the level.
            setAnimationMenu();
        }

    }

    /**
     * 选择关卡事件
     *
     * @param v
     */
    public void onClickChioseLevel(View v) {
        // All four images are reset to unselected first, then only the tapped one is highlighted.
        // A view with any other id clears every highlight but leaves baby_level unchanged.
        level_one.setImageResource(R.mipmap.chiose_baby_lavel_one);
        level_two.setImageResource(R.mipmap.chiose_baby_lavel_two);
        level_three.setImageResource(R.mipmap.chiose_baby_lavel_three);
        level_four.setImageResource(R.mipmap.chiose_baby_lavel_four);
        switch (v.getId()) {
            case R.id.level_one:
                baby_level = 1;
                level_one.setImageResource(R.mipmap.chiose_baby_lavel_one_ok);
                break;
            case R.id.level_two:
                baby_level = 2;
                level_two.setImageResource(R.mipmap.chiose_baby_lavel_two_ok);
                break;
            case R.id.level_three:
                baby_level = 3;
                level_three.setImageResource(R.mipmap.chiose_baby_lavel_three_ok);
                break;
            case R.id.level_four:
                baby_level = 4;
                level_four.setImageResource(R.mipmap.chiose_baby_lavel_four_ok);
                break;
        }
    }

    /**
     * 选择宝贝喜欢主题完成事件
     *
     * @param v
     */
    public void onClickThreeNext(View v) {
        // Exactly three interests are required. The menu listener stops at three, so fewer than
        // three is the only case that reaches the alert.
        if (idList.size() != 3) {
            CommonUtil.ShowAlertDialog(context, "请选够三种兴趣");
        } else {
            type = 4;
            setTypeStatus();
            setPointStatus();
            ObjectAnimator oa = ObjectAnimator.ofFloat(main_ll, "translationX", SystemAttribute.getWidth(context), 0);
            oa.setDuration(400).start();
        }
    }

    /**
     * 设置环形菜单属性
     */
    public void setAnimationMenu() {
        animationmenu.setMainBtn(btnAnimationMenuMainBtn);
        animationmenu.setLength(0.25f);
        animationmenu.setDirection(504);
        animationmenu.subBtnEffect1Enable(false);
        addAnimationmenuSubBtn();
        animationmenu.setAnimationMenuOnClickListener(new AnimationMenuOnClickListener() {
            @Override
            public void onMainBtnClick(AnimationMenu animationMenu) {

            }

            @Override
            public void onSubBtnClick(AnimationMenu animationMenu, int index) {
                // Linear search for the tapped index in idList; sign ends true only if that index
                // is already chosen.
                Boolean sign = false;
                for (String str : idList) {
                    if (str.equals("" + index)) {
                        sign = true;
                        break;
                    } else {
                        sign = false;
                    }
                }
                if (sign) {
                    if (idList.size() <= 3) {
                        // Children are looked up at count - 1 - index. With count 7, index 0 maps
                        // to child 6 and index 6 maps to child 0. Alpha 1 marks a button as
                        // unselected again.
                        animationMenu.getChildAt(count - 1 - index).setAlpha(1f);
                        // remove(Object) matches by string equality, so only that index's entry is
                        // dropped.
                        idList.remove("" + index);
                    }
                } else {
                    // A fourth pick is silently ignored while three are held. A chosen button is
                    // dimmed to alpha 0.5.
                    if (idList.size() < 3) {
                        idList.add("" + index);
                        animationMenu.getChildAt(count - 1 - index).setAlpha(0.5f);
                    }

                }
            }
        });
        // Clicks the main button 100 ms after setup, so the ring opens without the user tapping
        // it. Any exception from the click is only printed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    btnAnimationMenuMainBtn.performClick();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, 100);
    }

    /**
     * Level 1 adds 7 icons and levels 2 to 4 add 12, with levels 3 and 4 using the same list.
     * count is set to match. Any other baby_level adds nothing and leaves count unchanged.
     */
    private void addAnimationmenuSubBtn() {
        if (baby_level == 1) {
            animationmenu.addSubBtn(R.mipmap.icon10);
            animationmenu.addSubBtn(R.mipmap.icon4);
            animationmenu.addSubBtn(R.mipmap.icon7);
            animationmenu.addSubBtn(R.mipmap.icon5);
            animationmenu.addSubBtn(R.mipmap.icon11);
            animationmenu.addSubBtn(R.mipmap.icon2);
            animationmenu.addSubBtn(R.mipmap.icon1);
            count = 7;
        } else if (baby_level == 2) {
            animationmenu.addSubBtn(R.mipmap.icon10);
            animationmenu.addSubBtn(R.mipmap.icon4);
            animationmenu.addSubBtn(R.mipmap.icon7);
            animationmenu.addSubBtn(R.mipmap.icon5);
            animationmenu.addSubBtn(R.mipmap.icon11);
            animationmenu.addSubBtn(R.mipmap.icon2);
            animationmenu.addSubBtn(R.mipmap.icon1);
            animationmenu.addSubBtn(R.mipmap.icon6);
            animationmenu.addSubBtn(R.mipmap.icon3);
            animationmenu.addSubBtn(R.mipmap.icon17);
            animationmenu.addSubBtn(R.mipmap.icon8);
            animationmenu.addSubBtn(R.mipmap.icon9);
            count = 12;
        } else if (baby_level == 3) {
            animationmenu.addSubBtn(R.mipmap.icon10);
            animationmenu.addSubBtn(R.mipmap.icon15);
            animationmenu.addSubBtn(R.mipmap.icon7);
            animationmenu.addSubBtn(R.mipmap.icon5);
            animationmenu.addSubBtn(R.mipmap.icon18);
            animationmenu.addSubBtn(R.mipmap.icon2);
            animationmenu.addSubBtn(R.mipmap.icon14);
            animationmenu.addSubBtn(R.mipmap.icon6);
            animationmenu.addSubBtn(R.mipmap.icon3);
            animationmenu.addSubBtn(R.mipmap.icon11);
            animationmenu.addSubBtn(R.mipmap.icon8);
            animationmenu.addSubBtn(R.mipmap.icon9);
            count = 12;
        } else if (baby_level == 4) {
            animationmenu.addSubBtn(R.mipmap.icon10);
            animationmenu.addSubBtn(R.mipmap.icon15);
            animationmenu.addSubBtn(R.mipmap.icon7);
            animationmenu.addSubBtn(R.mipmap.icon5);
            animationmenu.addSubBtn(R.mipmap.icon18);
            animationmenu.addSubBtn(R.mipmap.icon2);
            animationmenu.addSubBtn(R.mipmap.icon14);
            animationmenu.addSubBtn(R.mipmap.icon6);
            animationmenu.addSubBtn(R.mipmap.icon3);
            animationmenu.addSubBtn(R.mipmap.icon11);
            animationmenu.addSubBtn(R.mipmap.icon8);
            animationmenu.addSubBtn(R.mipmap.icon9);
            count = 12;
        }
    }

    /**
     * 词汇量选择完成事件
     *
     * @param v
     */
    public void onClickFourNext(View v) {
        // Nothing is sent while no vocabulary is chosen. Submission also requires
        // Constant.isEmpty() to return false.
        if (baby_vocabulary == 0) {
            CommonUtil.ShowAlertDialog(context, "请先进行选择");
        } else if (!Constant.isEmpty()) {
            ShowLoadingDialog();
            // 重新拼接，避免重复提交时ID累加
            ids = "";
            for (String i : idList) {
                // For idList ["2","7","9"] this yields "2,7,9,".
                ids += i + ",";
            }
            String url;
            // The update request omits the nickname. The create request includes it, encoded with
            // Uri.encode so spaces and non-ASCII text survive in the query.
            if (isNext) {
                url = "domain?do=updatebabypre&uid=" + Constant.user.getUid() + "&level_id=" + baby_level + "&hobby_id=" + ids + "&language_id=" + baby_vocabulary;
            } else {
                url = "domain?do=createbabypre&uid=" + Constant.user.getUid() + "&baby_nickname=" + Uri.encode(name_et.getText().toString())
                        + "&level_id=" + baby_level + "&hobby_id=" + ids + "&language_id=" + baby_vocabulary;
            }
            POSTNormalRequest(Constant.getIP(url), null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // Hidden before parsing, so the loading dialog closes even if reading the
                        // response throws.
                        HideLoadingDialog();
                        Log.i("createbabypre", response.toString());
                        if (Constant.HTTP_OK.equals(response.getString("result"))) {
                            if (isNext) {
                                // In update mode the wizard continues with newPlan, which handles
                                // navigation itself.
                                newPlan();
                            } else {
                                // userinfo is read twice: once as a string to store and parse into
                                // UserBean, and once as an object to reach its "baby" array.
                                PreferenceUtils.setPrefString(context, "USER", response.getJSONObject("data").getString("userinfo"));
                                Constant.user = JSON.parseObject(response.getJSONObject("data").getString("userinfo"), UserBean.class);
                                JSONArray array = response.getJSONObject("data").getJSONObject("userinfo").getJSONArray("baby");
                                // The first baby in the array becomes current. Its id goes to
                                // Constant.CurrentBabyID, is resolved through CommonUtil.getBaby,
                                // and is persisted under "CurrentBaby". An empty or absent array
                                // leaves the current baby as it was.
                                if (array != null && array.length() > 0) {
                                    String id = array.getJSONObject(0).getString("id");
                                    Constant.CurrentBabyID = id;
                                    Constant.baby = CommonUtil.getBaby(id);
                                    PreferenceUtils.setPrefString(context, "CurrentBaby", id);
                                }
                                // Any existing MainActivity instance is finished before a new one
                                // starts, so the old one is not left beneath it. This wizard then
                                // finishes too.
                                if (MainActivity.activity != null) {
                                    MainActivity.activity.finish();
                                }
                                startActivity(new Intent(context, MainActivity.class));
                                finish();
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
                    // On a network error the dialog is hidden and the wizard stays on step 4 with
                    // every choice kept.
                    HideLoadingDialog();
                }
            });
        }

    }

    /**
     * 网络请求创建新学习计划
     */
    public void newPlan() {
        // Uses Constant.baby, which must already be set when this runs. isnewplan=1 asks for a new
        // plan for that baby.
        String url = Constant.getIP("domain?do=learnplanpre&uid=" + Constant.user.getUid() + "&baby_id=" + Constant.baby.getId() + "&isnewplan=1");
        POSTNormalRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Hides the dialog opened in onClickFourNext, which stays up through both
                    // requests in update mode.
                    HideLoadingDialog();
                    Log.i("learnplanpre", response.toString());
                    if (Constant.HTTP_OK.equals(response.getString("result"))) {
                        if (MainActivity.activity != null) {
                            MainActivity.activity.finish();
                        }
                        startActivity(new Intent(context, MainActivity.class));
                        finish();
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
                HideLoadingDialog();
            }
        });

    }

    /**
     * 设置词汇量页面选择事件
     *
     * @param view
     */
    public void onClickChioseVocabulary(View view) {
        // Same reset-then-highlight pattern as the level picker: a tap on any other id clears
        // every highlight and leaves baby_vocabulary unchanged.
        vocabulary_one.setImageResource(R.mipmap.vocabulary_one);
        vocabulary_two.setImageResource(R.mipmap.vocabulary_two);
        vocabulary_three.setImageResource(R.mipmap.vocabulary_three);
        vocabulary_four.setImageResource(R.mipmap.vocabulary_four);
        vocabulary_five.setImageResource(R.mipmap.vocabulary_five);
        switch (view.getId()) {
            case R.id.vocabulary_one:
                baby_vocabulary = 1;
                vocabulary_one.setImageResource(R.mipmap.vocabulary_one_ok);
                break;
            case R.id.vocabulary_two:
                baby_vocabulary = 2;
                vocabulary_two.setImageResource(R.mipmap.vocabulary_two_ok);
                break;
            case R.id.vocabulary_three:
                baby_vocabulary = 3;
                vocabulary_three.setImageResource(R.mipmap.vocabulary_three_ok);
                break;
            case R.id.vocabulary_four:
                baby_vocabulary = 4;
                vocabulary_four.setImageResource(R.mipmap.vocabulary_four_ok);
                break;
            case R.id.vocabulary_five:
                baby_vocabulary = 5;
                vocabulary_five.setImageResource(R.mipmap.vocabulary_five_ok);
                break;
        }
    }

    /**
     * 设置当前界面icon
     */
    public void setTypeStatus() {
        // Each step hides only the previous step's panel, so panels disappear one by one as type
        // rises. Starting at step 2 hides one_rl. four_rl is never hidden here.
        switch (type) {
            case 1:
                title_icon_tv.setImageResource(R.mipmap.input_baby_name);
                break;
            case 2:
                title_icon_tv.setImageResource(R.mipmap.chiose_baby_level_bg);
                one_rl.setVisibility(View.GONE);
                break;
            case 3:
                title_icon_tv.setImageResource(R.mipmap.chiose_baby_interest_bg);
                two_rl.setVisibility(View.GONE);
                break;
            case 4:
                title_icon_tv.setImageResource(R.mipmap.chiose_baby_language_ability_bg);
                three_rl.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 重置四个点，并高亮当前步骤
     */
    public void setPointStatus() {
        // In isNext mode the nickname step never appears, so its dot is hidden and only three dots
        // remain.
        if (isNext) {
            point_one.setVisibility(View.GONE);
        }
        // All dots are reset to black first, so exactly one dot (the current step's) ends up
        // white.
        point_one.setImageResource(R.drawable.shape_black_circular);
        point_two.setImageResource(R.drawable.shape_black_circular);
        point_three.setImageResource(R.drawable.shape_black_circular);
        point_four.setImageResource(R.drawable.shape_black_circular);
        switch (type) {
            case 1:
                point_one.setImageResource(R.drawable.shape_white_circular);
                break;
            case 2:
                point_two.setImageResource(R.drawable.shape_white_circular);
                break;
            case 3:
                point_three.setImageResource(R.drawable.shape_white_circular);
                break;
            case 4:
                point_four.setImageResource(R.drawable.shape_white_circular);
                break;
        }
    }
}
