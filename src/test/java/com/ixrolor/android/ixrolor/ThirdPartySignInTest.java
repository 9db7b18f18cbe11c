/*
 * Tests sign-in through ShareSDK platforms by writing each platform's stored user data directly.
 * With no userID the login reports that authorization was cancelled. With a userID, nickname and
 * icon, the first use creates an account and opens SetUserInfoActivity. After USER is cleared, the
 * same platform account goes straight to MainActivity, and relaunch confirms that the sign-in
 * persists to the next start.
 */
package com.ixrolor.android.ixrolor;

import static org.junit.Assert.assertEquals;

import com.ixrolor.android.ixrolor.activity.LoginActivity;
import com.ixrolor.android.ixrolor.activity.MainActivity;
import com.ixrolor.android.ixrolor.activity.SetUserInfoActivity;
import com.ixrolor.android.ixrolor.util.Constant;
import com.ixrolor.android.ixrolor.util.PreferenceUtils;

import org.junit.Test;

import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * 第三方登录：平台上的账号首次使用时注册（进宝贝档案页），之后直接登录（进主页）；平台上没有账号时提示授权取消。
 */
public class ThirdPartySignInTest extends AppTestBase {

    @Test
    public void registeredOnFirstUseSignedInAfter() {
        ShareSDK.getPlatform(QQ.NAME).getDb().put("userID", null); // 手机上没有登录 QQ
        LoginActivity login = startLogin();
        viewWithText(login, "QQ").performClick();
        assertEquals("授权取消", waitForAlert());

        PlatformDb wechat = ShareSDK.getPlatform(Wechat.NAME).getDb();
        wechat.put("userID", "wx0701");
        wechat.put("nickname", "Wx Dad");
        wechat.put("icon", "http://wx.example/icon0701.png");
        viewWithText(login, "微信").performClick();
        assertEquals(SetUserInfoActivity.class.getName(), waitForNextActivity(login).getComponent().getClassName());

        // 退出（清空 USER）后再次用微信登录：账号已有，直接进主页；登录保持到下次启动
        PreferenceUtils.setPrefString(login, Constant.USER, "");
        LoginActivity again = startLogin();
        viewWithText(again, "微信").performClick();
        assertEquals(MainActivity.class.getName(), waitForNextActivity(again).getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), relaunch());
    }
}
