package com.ixrolor.android.ixrolor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ixrolor.android.ixrolor.util.Constant;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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
        Constant.user = null;
        Constant.baby = null;
        Constant.CurrentBabyID = "";
        Constant.BackGround_URL = "";
    }

    /** 让主线程处理消息，直到条件成立（网络应答在后台线程到达）。 */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** 等到该界面启动下一个界面，返回其 Intent。 */
    public static Intent waitForNextActivity(Activity activity) {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** 最近一个 MyAlertDialog 显示的消息，没有则 null。 */
    public static String alertMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView msg = dialog.findViewById(R.id.alert_msg);
        return msg == null ? null : msg.getText().toString();
    }

    /** 等到出现一个 MyAlertDialog，返回其消息。 */
    public static String waitForAlert() {
        waitFor(() -> alertMessage() != null);
        return alertMessage();
    }
}
