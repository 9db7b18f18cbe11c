/*
 * Shared base for the Robolectric tests. It starts the HbAdminServer once per test class. Before
 * each test it clears the static user and baby fields in Constant, so one test's login does not
 * carry into the next. waitFor is the loop the other helpers build on: it pumps the main looper
 * while network replies arrive on background threads. The sign-up helpers chain openApp,
 * startLogin, the email form and fillBabyProfile to reach MainActivity; signUpWithBaby and api
 * talk to the server directly.
 */
package com.ixrolor.android.ixrolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixrolor.android.ixrolor.activity.LoadingActivity;
import com.ixrolor.android.ixrolor.activity.LoginActivity;
import com.ixrolor.android.ixrolor.activity.MainActivity;
import com.ixrolor.android.ixrolor.activity.SetUserInfoActivity;
import com.ixrolor.android.ixrolor.bean.UserBean;
import com.ixrolor.android.ixrolor.fragment.LibraryFragment;
import com.ixrolor.android.ixrolor.util.CommonUtil;
import com.ixrolor.android.ixrolor.util.Constant;
import com.ixrolor.android.ixrolor.util.PreferenceUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import hbadmin.HbAdminServer;

/**
 * 测试共用：启动替身服务器，清空上一个测试留下的静态状态，等待网络应答。
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @BeforeClass
    public static void startServer() {
        HbAdminServer.start();
    }

    @Before
    public void resetState() {
        // Constant keeps the user and current baby in static fields that outlive a test in the
        // same JVM; the two strings return to empty, not null.
        Constant.user = null;
        Constant.baby = null;
        Constant.CurrentBabyID = "";
        Constant.BackGround_URL = "";
    }

    /** 让主线程处理消息，直到条件成立（网络应答在后台线程到达）。 */
    public static void waitFor(BooleanSupplier condition) {
        // Deadline of 30 seconds of wall-clock time; a condition already true returns after the
        // first idle.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // idle runs only tasks due at the looper's current time and does not move the clock,
            // so delayed posts need idleFor.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                // Sleeping in real time lets Volley and server threads post their replies before
                // the next idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** 等到该界面启动下一个界面，返回其 Intent。 */
    public static Intent waitForNextActivity(Activity activity) {
        // A one-element array lets the lambda keep the Intent; getNextStartedActivity removes it,
        // so the first non-null result must be stored.
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** 最近一个 MyAlertDialog 显示的消息，没有则 null。 */
    public static String alertMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog can still be the latest one, so only a showing dialog is reported.
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        // Dialogs without an alert_msg view give null instead of throwing.
        TextView msg = dialog.findViewById(R.id.alert_msg);
        return msg == null ? null : msg.getText().toString();
    }

    /** 等到出现一个 MyAlertDialog，返回其消息。 */
    public static String waitForAlert() {
        waitFor(() -> alertMessage() != null);
        return alertMessage();
    }

    /** 打开登录页：服务器上的版本比应用新，等更新提示出现后点确定关掉。 */
    public static LoginActivity startLogin() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitForAlert();
        // Must follow waitForAlert, so that the latest dialog is the update alert whose positive
        // button is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_btn_pos).performClick();
        return activity;
    }

    /** 在界面的输入框里填字。 */
    public static void fillIn(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** 界面上显示这段文字的控件（找没有 id 的按钮），没有则 null。 */
    public static View viewWithText(Activity activity, String text) {
        return viewWithText(activity.getWindow().getDecorView(), text);
    }

    private static View viewWithText(View root, String text) {
        // Depth-first, parent before children: the first view in tree order whose whole text
        // matches is returned, and buttons match because they are TextViews.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            // Children are searched in index order, and the search stops at the first match.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** 点最近一个对话框里的控件（如 MyAlertDialog 的 alert_btn_pos）。 */
    public static void tapInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /** 像打开应用时一样过加载页：允许存储权限后建文件夹、初始化图片加载。 */
    public static void openApp() {
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        // The grant is recorded in the shadow application first, so permission checks inside the
        // callback succeed; the callback is then called directly with the result.
        loading.onRequestPermissionsResult(8, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // 一秒后加载页转到引导页或登录页；取走它发出的 Intent（权限请求、下一页）
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Each call removes one Intent, so this empty loop drains every started Intent and leaves
        // nothing for later checks to mistake.
        while (shadowOf(loading).getNextStartedActivity() != null) {
        }
    }

    /** 像重新启动应用一样：MYApplication.onCreate() 从 USER 偏好恢复用户，打开加载页，返回它跳到的界面类名。 */
    public static String relaunch() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Clearing the user first means any user present after onCreate was restored from the USER
        // preference.
        Constant.user = null;
        app.onCreate();
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Throws a NullPointerException if the loading page started nothing within that second.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** 打开应用，在登录页用邮箱注册新账号，返回随后打开的宝贝档案页的 Intent。 */
    public static Intent signUpByEmail(String email) {
        openApp();
        LoginActivity login = startLogin();
        login.findViewById(R.id.email_tv).performClick();
        fillIn(login, R.id.phone_et, email);
        fillIn(login, R.id.password_et, "secret1");
        login.findViewById(R.id.next_tv).performClick();
        return waitForNextActivity(login);
    }

    /** 宝贝档案页某一步的"下一步"（该步布局的最后一个子控件）。 */
    public static View nextOf(Activity activity, int stepId) {
        ViewGroup step = activity.findViewById(stepId);
        // The step's next button is its layout's last child, so a view added after it would change
        // what gets clicked.
        return step.getChildAt(step.getChildCount() - 1);
    }

    /** 等环形菜单展开后，点选这些序号的兴趣。 */
    public static void pickInterests(Activity activity, int... indexes) {
        // Half a second of simulated time lets the ring menu's opening animation finish before its
        // children are clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ViewGroup menu = activity.findViewById(R.id.animationmenu);
        for (int i : indexes) {
            // Indexes count back from the last child: with 12 children, index 0 clicks child 11
            // and index 3 clicks child 8.
            menu.getChildAt(menu.getChildCount() - 1 - i).performClick();
        }
    }

    /** 走完宝贝档案（nickname 为 null 时是开启下期，没有昵称这一步），返回随后打开的主页 Intent。 */
    public static Intent fillBabyProfile(Intent setUserInfo, String nickname, int levelId) {
        SetUserInfoActivity a = Robolectric.buildActivity(SetUserInfoActivity.class, setUserInfo).setup().get();
        if (nickname != null) {
            fillIn(a, R.id.name_et, nickname);
            nextOf(a, R.id.one_rl).performClick();
        }
        // levelId is the id of a level button such as R.id.level_one; three interests are picked
        // because the profile step asks for three.
        a.findViewById(levelId).performClick();
        nextOf(a, R.id.two_rl).performClick();
        pickInterests(a, 0, 1, 2);
        a.findViewById(R.id.three_next_tv).performClick();
        a.findViewById(R.id.vocabulary_one).performClick();
        nextOf(a, R.id.four_rl).performClick();
        Intent next = waitForNextActivity(a);
        assertTrue(a.isFinishing()); // 填完的档案页关闭，返回键不再回到它
        return next;
    }

    /** 新账号带一个等级 1 的宝贝，打开主页并等学习计划载入。 */
    public static MainActivity signedInWithBaby(String email, String nickname) {
        Intent main = fillBabyProfile(signUpByEmail(email), nickname, R.id.level_one);
        // Set to null first, so the wait below ends only when this MainActivity has loaded its own
        // book list, not one left by an earlier test.
        LibraryFragment.listBooks = null;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        waitFor(() -> LibraryFragment.listBooks != null);
        return activity;
    }

    /**
     * 像注册与建宝贝时那样在服务器上建账号和一个等级 1 的宝贝，照应用的做法存下并设好
     * Constant.user / baby；图片加载器由加载页在得到存储权限后初始化，这里同样做。
     */
    public static void signUpWithBaby(String openId, String nickname) {
        MYApplication.application.initImageLoader();
        // Registration returns the uid. That uid then creates a level 1 baby with hobbies 1,2,3,
        // and the reply's userinfo is kept as a raw JSON string.
        String uid = api("regpre&open_id=" + openId + "&source=1&user_pwd=abc123&user_avatar=&user_nickname=")
                .getJSONObject("data").getJSONObject("userinfo").getString("uid");
        String userinfo = api("createbabypre&uid=" + uid + "&baby_nickname=" + nickname
                + "&level_id=1&hobby_id=1,2,3,&language_id=1").getJSONObject("data").getString("userinfo");
        Context context = RuntimeEnvironment.getApplication();
        // Saved raw under the USER preference so relaunch and the app's startup can restore it,
        // then parsed into Constant.user.
        PreferenceUtils.setPrefString(context, Constant.USER, userinfo);
        Constant.user = JSON.parseObject(userinfo, UserBean.class);
        // The account's first baby becomes current, and its id is both looked up through
        // CommonUtil.getBaby and saved under the CurrentBaby preference.
        Constant.CurrentBabyID = Constant.user.getBaby().get(0).getId();
        Constant.baby = CommonUtil.getBaby(Constant.CurrentBabyID);
        PreferenceUtils.setPrefString(context, Constant.CurrentBaby, Constant.CurrentBabyID);
    }

    /** 直接向替身服务器发一个请求（domain?do= 之后的部分），返回成功的应答。 */
    public static JSONObject api(String query) {
        try {
            // Constant.getIP turns the path into the full server URL; the query is sent as
            // written, without URL-encoding.
            HttpURLConnection c = (HttpURLConnection) new URL(Constant.getIP("domain?do=" + query)).openConnection();
            try (InputStream in = c.getInputStream()) {
                JSONObject r = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                // Fails unless result is "1", showing the server's message; IO errors are rethrown
                // unchecked, so tests need no throws clause.
                assertEquals(r.getString("message"), "1", r.getString("result"));
                return r;
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
