/*
 * Shared base for the book, video and audio screen tests: it counts the app's outstanding Volley
 * requests so tests can wait for network work to settle. A listener attached to the app's queue
 * before each test and detached after it adds a request on its queued event and removes it on its
 * finished event. waitForRequests polls, one frame per round, until that set is empty. The other
 * helpers fetch item JSON, find the showing medal dialog and read image ids, and
 * firstViewEarnsMedalRepeatDoesNot combines them into the first-view and repeat-view medal check.
 */
package com.ixrolor.android.ixrolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.ixrolor.android.ixrolor.volly.VolleyTool;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

/**
 * 图书、视频、音频界面的测试共用：这些界面从条目开始，用户已登录且有宝贝。
 */
public abstract class ItemScreenTestBase extends AppTestBase {

    /**
     * A request stays in the set from queued to finished, so an empty set means nothing sent
     * through this queue is still in flight.
     */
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
        // Removing the listener keeps a later test from counting requests into this instance's
        // set.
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
            // Advancing one choreographer frame before each check lets frame-gated work run even
            // while the choreographer is paused.
            shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
            return condition.getAsBoolean();
        });
    }

    /** 点开轮播时应用取到并传给条目界面的 JSON（getResUrl 的 data.kind 第一项）。 */
    public static String item(String kind, String resourceId) {
        return api("getResUrl&resource_id=" + resourceId).getJSONObject("data").getJSONArray(kind).getString(0);
    }

    /** 看完回来后：计入观看，新宝贝的第一次得到一级勋章；再看一遍，服务器答已看过，不再弹勋章。 */
    public void firstViewEarnsMedalRepeatDoesNot(Activity activity) {
        waitForRequests();
        Dialog medal = medalDialog();
        assertNotNull(medal);
        assertEquals(R.mipmap.xunzhang1_1, imageOf(medal.findViewById(R.id.icon_iv)));
        medal.findViewById(R.id.sure_tv).performClick();
        assertFalse(medal.isShowing());

        activity.findViewById(R.id.center_bg_iv).performClick();
        // The click starts another activity; feeding RESULT_OK back for that same intent simulates
        // finishing the item and returning.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
        waitForRequests();
        assertNull(medalDialog());
    }

    /** 正在显示的勋章弹窗（dialog_xuanzhang），没有则 null。 */
    public static Dialog medalDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Counts as the medal dialog only if it is the latest dialog, still showing and contains
        // sure_tv; otherwise null, which the repeat check relies on.
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.sure_tv) != null ? dialog : null;
    }

    /** 图片控件显示的图片资源 id。 */
    public static int imageOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
