/*
 * Starts the loading screen under Robolectric and follows where it navigates. On first open, the
 * test grants storage permission and passes the grant to the activity's permission callback. It
 * then waits for the background-image URL and one second of looper time, and checks three things:
 * the next intent targets the guide, the image folder exists and the URL ends in main.png. The
 * second test relaunches three times, expecting guide, then login, then the main screen once a
 * user is stored in preferences.
 */
package com.ixrolor.android.ixrolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.ixrolor.android.ixrolor.activity.GuiDeActivity;
import com.ixrolor.android.ixrolor.activity.LoadingActivity;
import com.ixrolor.android.ixrolor.activity.LoginActivity;
import com.ixrolor.android.ixrolor.activity.MainActivity;
import com.ixrolor.android.ixrolor.util.Constant;
import com.ixrolor.android.ixrolor.util.FolderUtil;
import com.ixrolor.android.ixrolor.util.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

/**
 * 启动：加载页取启动图，得到存储权限后建文件夹、初始化图片加载，首次打开进入引导页。
 * README 的启动命令运行这个测试，并打印到达的界面。
 */
public class LaunchTest extends AppTestBase {

    @Test
    public void firstOpenGoesToGuide() {
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // 用户在系统弹窗里允许存储权限
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The shadow application is granted the permission before the callback runs, so any
        // permission check made inside the callback also passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        activity.onRequestPermissionsResult(8, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // The URL is fetched asynchronously; an empty value means the response has not been
        // handled yet.
        waitFor(() -> !Constant.BackGround_URL.isEmpty());
        // The next activity is started from work on the main looper, and one second of idling lets
        // it run before the intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Intent next = shadowOf(activity).getNextStartedActivity();
        // Prints the reached screen's short class name so the launch command shows where the app
        // went.
        System.out.println("LoadingActivity -> " + next.getComponent().getShortClassName());
        assertEquals(GuiDeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(new File(FolderUtil.getRootPath() + Constant.Path_Image).isDirectory());
        assertTrue(Constant.BackGround_URL.endsWith("main.png"));
    }

    @Test
    public void laterOpensLoginSignedInOpensMain() {
        assertEquals(GuiDeActivity.class.getName(), relaunch());
        assertEquals(LoginActivity.class.getName(), relaunch());

        // 已登录：应用启动时 MYApplication 从 USER 偏好恢复用户
        PreferenceUtils.setPrefString(RuntimeEnvironment.getApplication(), Constant.USER, "{\"uid\":\"10001\",\"baby\":[]}");
        assertEquals(MainActivity.class.getName(), relaunch());
    }
}
