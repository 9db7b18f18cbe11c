/*
 * Tests signing in with an existing account and recovering a password. The private helpers first
 * create accounts through the same login screen, and each attempt starts a new LoginActivity.
 * Where a screen opens another, the test builds that activity from the recorded intent to keep
 * going. Clearing the USER preference signs the user out for the next LoginActivity, and relaunch
 * reports which screen the app opens at the next start. Recovery depends on what is in the account
 * field: an email gets a mail, and a phone number opens a dialog that takes an SMS code and a new
 * password.
 */
package com.ixrolor.android.ixrolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ixrolor.android.ixrolor.activity.LoginActivity;
import com.ixrolor.android.ixrolor.activity.MainActivity;
import com.ixrolor.android.ixrolor.activity.RegisterByPhonePassWordActivity;
import com.ixrolor.android.ixrolor.activity.SetUserInfoActivity;
import com.ixrolor.android.ixrolor.util.Constant;
import com.ixrolor.android.ixrolor.util.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import hbadmin.HbAdminServer;

/**
 * 登录：账号密码登录（无宝贝进宝贝档案页，有宝贝进主页）与找回密码。
 */
public class SignInTest extends AppTestBase {

    @Test
    public void signInWithEmail() {
        registerByEmail("dad0501@example.com", "pw0501");
        LoginActivity login = startLogin();
        login.findViewById(R.id.account_tv).performClick(); // 已有账号
        submit(login, "dad0501@example.com", "wrong");
        assertEquals("密码错误", waitForAlert());

        submit(login, "dad0501@example.com", "pw0501");
        // With no baby profile yet, a correct password leads to the profile screen rather than the
        // home screen.
        Intent next = waitForNextActivity(login);
        assertEquals(SetUserInfoActivity.class.getName(), next.getComponent().getClassName());

        // 建好宝贝档案、退出（清空 USER）后再登录，进入主页；登录保持到下次启动
        createBaby(next);
        PreferenceUtils.setPrefString(login, Constant.USER, "");
        LoginActivity again = startLogin();
        again.findViewById(R.id.account_tv).performClick();
        submit(again, "dad0501@example.com", "pw0501");
        assertEquals(MainActivity.class.getName(), waitForNextActivity(again).getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), relaunch());
    }

    @Test
    public void forgottenPassword() {
        registerByEmail("mum0601@example.com", "pw0601");
        registerByPhone("13820020601", "old0601");
        LoginActivity login = startLogin();
        View account = login.findViewById(R.id.account_tv);
        // The first tap switches to the existing-account form. The second tap on the same view
        // asks for a reset, which with an empty account field only shows an alert.
        account.performClick(); // 已有账号，再点一次是忘记密码
        account.performClick();
        assertEquals("请输入账号", alertMessage());

        fillIn(login, R.id.phone_et, "mum0601@example.com");
        account.performClick();
        // The reply carries more text than the fixed prefix, so only its start is compared.
        // String.valueOf keeps a null message from throwing while the wait polls.
        waitFor(() -> String.valueOf(alertMessage()).startsWith("找回密码邮件已发送"));
        assertNotNull(HbAdminServer.lastMail("mum0601@example.com"));

        fillIn(login, R.id.phone_et, "13820020601");
        account.performClick();
        // A phone number opens a dialog instead of sending mail. The code entered is the one the
        // test server recorded after dialog_get_code_tv was tapped.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_get_code_tv).performClick();
        waitFor(() -> "获取验证码成功".equals(alertMessage()));
        ((EditText) dialog.findViewById(R.id.dialog_code_et)).setText(HbAdminServer.lastSms("13820020601"));
        ((EditText) dialog.findViewById(R.id.dialog_password_et)).setText("new0601");
        dialog.findViewById(R.id.dialog_sure).performClick();
        waitFor(() -> "修改成功".equals(alertMessage()));
        // A successful change closes the dialog. The new password then signs in, and with no baby
        // yet it lands on SetUserInfoActivity.
        assertFalse(dialog.isShowing());

        submit(login, "13820020601", "new0601");
        assertEquals(SetUserInfoActivity.class.getName(), waitForNextActivity(login).getComponent().getClassName());
    }

    /** 填账号与密码，点 next_tv（已有账号页是登录，邮箱页是注册） */
    private static void submit(LoginActivity login, String account, String password) {
        fillIn(login, R.id.phone_et, account);
        fillIn(login, R.id.password_et, password);
        login.findViewById(R.id.next_tv).performClick();
    }

    /**
     * Signs up through the email form. Waiting for the next activity ensures the account exists
     * before the caller goes on.
     */
    private static void registerByEmail(String email, String password) {
        LoginActivity login = startLogin();
        login.findViewById(R.id.email_tv).performClick();
        submit(login, email, password);
        waitForNextActivity(login);
    }

    /**
     * Repeats the phone sign-up: request a code, enter the one the test server recorded, then set
     * the password on the following screen. waitForAlert holds until the code request has
     * answered, so lastSms reads the code from this request.
     */
    private static void registerByPhone(String phone, String password) {
        LoginActivity login = startLogin();
        fillIn(login, R.id.phone_et, phone);
        login.findViewById(R.id.get_code_tv).performClick();
        waitForAlert();
        fillIn(login, R.id.password_et, HbAdminServer.lastSms(phone));
        login.findViewById(R.id.next_tv).performClick();
        Activity set = Robolectric.buildActivity(RegisterByPhonePassWordActivity.class, waitForNextActivity(login)).setup().get();
        fillIn(set, R.id.password_et, password);
        viewWithText(set, "注册").performClick();
        waitForNextActivity(set);
    }

    /** 宝贝档案页：昵称、等级、环形菜单上三个兴趣、词汇量，完成后进入主页 */
    private static void createBaby(Intent intent) {
        SetUserInfoActivity info = Robolectric.buildActivity(SetUserInfoActivity.class, intent).setup().get();
        // Each page of the form is advanced by tapping the second child of its container: one_rl,
        // then two_rl, then four_rl.
        fillIn(info, R.id.name_et, "Momo");
        ((ViewGroup) info.findViewById(R.id.one_rl)).getChildAt(1).performClick();
        info.findViewById(R.id.level_one).performClick();
        ((ViewGroup) info.findViewById(R.id.two_rl)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // 环形菜单展开
        ViewGroup menu = info.findViewById(R.id.animationmenu);
        // Three interests are chosen by tapping the first three children of the menu.
        for (int i = 0; i < 3; i++) {
            menu.getChildAt(i).performClick();
        }
        info.findViewById(R.id.three_next_tv).performClick();
        info.findViewById(R.id.vocabulary_one).performClick();
        ((ViewGroup) info.findViewById(R.id.four_rl)).getChildAt(1).performClick();
        assertEquals(MainActivity.class.getName(), waitForNextActivity(info).getComponent().getClassName());
    }
}
