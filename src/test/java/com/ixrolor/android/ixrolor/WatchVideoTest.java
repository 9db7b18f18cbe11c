/*
 * Follows the same flow as the book screen, but for VideoActivity with the item passed under
 * watchKey. Here the full-screen player is built from the started intent. The test checks that it
 * loads the first URL and starts playing, fires its completion listener, and confirms that it
 * finishes with RESULT_OK. That result goes back to the video screen to count the view. A last
 * pass opens an item with a single URL and checks that the share link's video parameter carries
 * it.
 */
package com.ixrolor.android.ixrolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixrolor.android.ixrolor.activity.VideoActivity;
import com.ixrolor.android.ixrolor.activity.VideoPlayerActivity;
import com.ixrolor.android.ixrolor.fragment.ChioseWeekFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowVideoView;

import cn.sharesdk.onekeyshare.OnekeyShare;

/**
 * 看一个视频：详情，收藏/取消，分享，全屏播放器放完以 RESULT_OK 结束，计入观看并弹出勋章。
 */
public class WatchVideoTest extends ItemScreenTestBase {

    @Test
    public void watchLikeShareAndPlayEarnsMedal() throws Exception {
        signUpWithBaby("watcher14@test.example", "Bobo");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
                .putExtra(ChioseWeekFragment.watchKey, item("video", "2011"));
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        waitForRequests();
        assertEquals("The Water Cycle", ((TextView) activity.findViewById(R.id.title_tv)).getText().toString());
        assertEquals("L4", ((TextView) activity.findViewById(R.id.lanuage_tv)).getText().toString());

        // 收藏，再取消
        ImageView collect = activity.findViewById(R.id.iv_collect);
        assertEquals(R.mipmap.collection_no, imageOf(collect));
        collect.performClick();
        waitForRequests();
        assertEquals(R.mipmap.collection_ok, imageOf(collect));
        collect.performClick();
        waitForRequests();
        assertEquals(R.mipmap.collection_no, imageOf(collect));

        // 分享
        OnekeyShare.shown = null;
        activity.findViewById(R.id.share_tv).performClick();
        assertTrue(OnekeyShare.shown.get("title").startsWith("The Water Cycle"));

        // 播放：全屏播放器放第一个地址，放完以 RESULT_OK 结束
        activity.findViewById(R.id.center_bg_iv).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, play).setup().get();
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.video_view));
        assertEquals("http://api.server.example/media/video.mp4", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // ShadowVideoView plays nothing, so the end of playback is simulated by calling the
        // completion listener directly.
        video.getOnCompletionListener().onCompletion(null);
        ShadowActivity finished = shadowOf(player);
        assertTrue(player.isFinishing());
        assertEquals(Activity.RESULT_OK, finished.getResultCode());

        // 回到视频页：计入观看，新宝贝的第一次得到一级勋章
        shadowOf(activity).receiveResult(play, finished.getResultCode(), finished.getResultIntent());
        firstViewEarnsMedalRepeatDoesNot(activity);

        // 数据只有一个地址（没有逗号）的视频：分享链接带着这个地址
        JSONObject single = JSON.parseObject(item("video", "2011"));
        single.getJSONArray("data").getJSONObject(0).put("url", "http://api.server.example/media/video.mp4?one");
        intent.putExtra(ChioseWeekFragment.watchKey, single.toJSONString());
        VideoActivity again = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        waitForRequests();
        again.findViewById(R.id.share_tv).performClick();
        // The share URL is parsed, and its video query parameter must equal the single URL,
        // including its own query string.
        assertEquals("http://api.server.example/media/video.mp4?one", Uri.parse(OnekeyShare.shown.get("url")).getQueryParameter("video"));
    }
}
