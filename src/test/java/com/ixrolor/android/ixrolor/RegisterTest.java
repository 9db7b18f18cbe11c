/*
 * Covers sign-up from the login screen. On the phone path the test requests an SMS code, reads it
 * back from the test server with lastSms, checks that a wrong code is rejected, sets a password on
 * RegisterByPhonePassWordActivity and lands on SetUserInfoActivity. On the email path a malformed
 * address is rejected before a valid one is accepted. After each sign-up Constant must no longer
 * be empty. A separate test pins the CommonUtil rules behind the login screen's checks.
 */
package com.ixrolor.android.ixrolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.ixrolor.android.ixrolor.activity.LoginActivity;
import com.ixrolor.android.ixrolor.activity.RegisterByPhonePassWordActivity;
import com.ixrolor.android.ixrolor.activity.SetUserInfoActivity;
import com.ixrolor.android.ixrolor.util.CommonUtil;
import com.ixrolor.android.ixrolor.util.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;

import hbadmin.HbAdminServer;

/**
 * 注册：手机号（短信验证码、设置密码）与邮箱，建好账号后进入宝贝档案页；以及登录页校验所依的输入规则。
 */
public class RegisterTest extends AppTestBase {

    @Test
    public void registerByPhone() {
        LoginActivity login = startLogin();
        fillIn(login, R.id.phone_et, "13820020301");
        login.findViewById(R.id.get_code_tv).performClick();
        assertEquals("获取验证码成功", waitForAlert());
        String code = HbAdminServer.lastSms("13820020301");

        // 验证码填错
        fillIn(login, R.id.password_et, code.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.next_tv).performClick();
        assertEquals("验证码输入有误", alertMessage());

        fillIn(login, R.id.password_et, code);
        login.findViewById(R.id.next_tv).performClick();
        Intent next = waitForNextActivity(login);
        assertEquals(RegisterByPhonePassWordActivity.class.getName(), next.getComponent().getClassName());

        // The password screen is only recorded as an intent, so it is built from that intent to
        // continue the flow.
        Activity password = Robolectric.buildActivity(RegisterByPhonePassWordActivity.class, next).setup().get();
        fillIn(password, R.id.password_et, "pw&0301#");
        viewWithText(password, "注册").performClick();
        assertEquals(SetUserInfoActivity.class.getName(), waitForNextActivity(password).getComponent().getClassName());
        assertFalse(Constant.isEmpty());

        // 用设的密码（含 & 与 #）登录
        LoginActivity again = startLogin();
        again.findViewById(R.id.account_tv).performClick();
        fillIn(again, R.id.phone_et, "13820020301");
        fillIn(again, R.id.password_et, "pw&0301#");
        again.findViewById(R.id.next_tv).performClick();
        assertEquals(SetUserInfoActivity.class.getName(), waitForNextActivity(again).getComponent().getClassName());
    }

    @Test
    public void registerByEmail() {
        LoginActivity login = startLogin();
        login.findViewById(R.id.email_tv).performClick();
        // The address has no @, so the format alert is expected and no account is created yet.
        fillIn(login, R.id.phone_et, "mum0302.example.com");
        fillIn(login, R.id.password_et, "pw0302");
        login.findViewById(R.id.next_tv).performClick();
        assertEquals("邮箱格式有误", alertMessage());

        fillIn(login, R.id.phone_et, "mum0302@example.com");
        login.findViewById(R.id.next_tv).performClick();
        assertEquals(SetUserInfoActivity.class.getName(), waitForNextActivity(login).getComponent().getClassName());
        assertFalse(Constant.isEmpty());
    }

    /** 登录页的校验依据：手机号、邮箱格式与密码中的空格 */
    @Test
    public void inputRules() {
        // As exercised here, a phone number is 11 digits starting with 1. Ten digits, a leading 2
        // or a letter all fail. An address fails without an @ or without a dotted domain. Any
        // space in a password is detected.
        assertTrue(CommonUtil.isMobileNO("13812345678"));
        assertFalse(CommonUtil.isMobileNO("1381234567"));
        assertFalse(CommonUtil.isMobileNO("23812345678"));
        assertFalse(CommonUtil.isMobileNO("1381234567a"));
        assertTrue(CommonUtil.isValidEmail("mum@example.com"));
        assertFalse(CommonUtil.isValidEmail("mum.example.com"));
        assertFalse(CommonUtil.isValidEmail("mum@example"));
        assertTrue(CommonUtil.isExistenceSpace("pass word"));
        assertFalse(CommonUtil.isExistenceSpace("password"));
    }
}
