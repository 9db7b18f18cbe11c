/*
 * Checks the update prompt shown when LoginActivity starts. The test server's version code is set
 * for each case and restored to null after each test. When the versions match there is no alert to
 * wait for. Instead, the test listens on the shared Volley queue until the UpdateURL request
 * finishes, and only then asserts that no alert appeared.
 */
package com.ixrolor.android.ixrolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.android.volley.RequestQueue;
import com.ixrolor.android.ixrolor.activity.LoginActivity;
import com.ixrolor.android.ixrolor.util.Constant;
import com.ixrolor.android.ixrolor.volly.VolleyTool;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import hbadmin.HbAdminServer;

/**
 * 检查更新：打开登录页时，服务器上有新版本就提示用户，版本相同则不提示。
 */
public class UpdateCheckTest extends AppTestBase {

    @After
    public void restoreVersion() {
        HbAdminServer.setUpdateVersionCode(null);
    }

    @Test
    public void newerVersionIsToldSameVersionIsNot() {
        HbAdminServer.setUpdateVersionCode(2);
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertEquals("发现新版本 1.1.0\n1.1.0：新增绘本盒子和 AR 卡片，修复已知问题。", waitForAlert());
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_btn_pos).performClick();

        // 版本相同：等版本记录取回并处理完，没有提示
        HbAdminServer.setUpdateVersionCode(1);
        RequestQueue queue = VolleyTool.getInstance(RuntimeEnvironment.getApplication()).getmRequestQueue();
        final boolean[] answered = {false};
        // The one-element array lets the lambda set a flag. |= keeps it true once the update
        // request has finished, even if other requests finish afterwards.
        RequestQueue.RequestFinishedListener<Object> listener = request -> answered[0] |= Constant.UpdateURL.equals(request.getUrl());
        queue.addRequestFinishedListener(listener);
        Robolectric.buildActivity(LoginActivity.class).setup();
        waitFor(() -> answered[0]);
        queue.removeRequestFinishedListener(listener);
        assertNull(alertMessage());
    }
}
