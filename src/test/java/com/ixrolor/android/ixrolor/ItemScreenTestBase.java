package com.ixrolor.android.ixrolor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.ixrolor.android.ixrolor.bean.UserBean;
import com.ixrolor.android.ixrolor.util.CommonUtil;
import com.ixrolor.android.ixrolor.util.Constant;
import com.ixrolor.android.ixrolor.volly.VolleyTool;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

/**
 * 图书、视频、音频界面的测试共用：这些界面从条目开始，用户已登录且有宝贝。
 */
public abstract class ItemScreenTestBase extends AppTestBase {

    private final Set<Request<?>> pending = ConcurrentHashMap.newKeySet();
    private final RequestQueue.RequestEventListener tracker = (request, event) -> {
        if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
            pending.add(request);
        } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
            pending.remove(request);
        }
    };

    @Before
    public void trackRequests() {
        VolleyTool.getInstance(RuntimeEnvironment.getApplication()).getmRequestQueue().addRequestEventListener(tracker);
    }

    @After
    public void stopTracking() {
        VolleyTool.getInstance(RuntimeEnvironment.getApplication()).getmRequestQueue().removeRequestEventListener(tracker);
    }

    /** 等到应用发出的请求都已答完、回调都已运行（回调里再发的请求也算）。 */
    public void waitForRequests() {
        waitFrames(pending::isEmpty);
    }

    /**
     * 同 waitFor，但每轮让时钟走一帧：编舞者暂停时（音频页），对话框一显示，
     * 普通消息就要等下一帧排版后才处理。
     */
    public static void waitFrames(BooleanSupplier condition) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
            return condition.getAsBoolean();
        });
    }

    /**
     * 像注册页、宝贝资料页那样建账号和一个宝贝，照应用的做法设好 Constant.user / baby；
     * 图片加载器由加载页在得到存储权限后初始化，这里同样做。
     */
    public static void signUpWithBaby(String openId) throws IOException {
        MYApplication.application.initImageLoader();
        String uid = post("domain?do=regpre&open_id=" + openId + "&source=1&user_pwd=abc123&user_avatar=&user_nickname=")
                .getJSONObject("data").getJSONObject("userinfo").getString("uid");
        JSONObject userinfo = post("domain?do=createbabypre&uid=" + uid + "&baby_nickname=Bobo&level_id=1&hobby_id=1,2,3,&language_id=1")
                .getJSONObject("data").getJSONObject("userinfo");
        Constant.user = JSON.parseObject(userinfo.toJSONString(), UserBean.class);
        Constant.CurrentBabyID = userinfo.getJSONArray("baby").getJSONObject(0).getString("id");
        Constant.baby = CommonUtil.getBaby(Constant.CurrentBabyID);
    }

    /** 点开轮播时应用取到并传给条目界面的 JSON（getResUrl 的 data.kind 第一项）。 */
    public static String item(String kind, String resourceId) throws IOException {
        return post("domain?do=getResUrl&resource_id=" + resourceId).getJSONObject("data").getJSONArray(kind).getString(0);
    }

    private static JSONObject post(String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(Constant.getIP(path)).openConnection();
        connection.setRequestMethod("POST");
        try (InputStream in = connection.getInputStream()) {
            JSONObject answer = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            if (!"1".equals(answer.getString("result"))) {
                throw new IOException(answer.getString("message"));
            }
            return answer;
        } finally {
            connection.disconnect();
        }
    }

    /** 正在显示的勋章弹窗（dialog_xuanzhang），没有则 null。 */
    public static Dialog medalDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.sure_tv) != null ? dialog : null;
    }

    /** 图片控件显示的图片资源 id。 */
    public static int imageOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
