/*
 * Drives the book detail screen end to end under Robolectric. A user with a baby opens TxtActivity
 * with a book item passed as JSON under readKey. The test checks the header fields, toggles the
 * collect icon twice, triggers sharing, starts playback and returns a RESULT_OK result. Viewer and
 * like counts are read from the screen first, so later assertions are relative to them rather than
 * tied to fixed server numbers. waitForRequests follows each action that reaches the server, so
 * each check sees the screen after the reply is applied.
 */
package com.ixrolor.android.ixrolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixrolor.android.ixrolor.activity.TxtActivity;
import com.ixrolor.android.ixrolor.activity.VideoPlayerActivity;
import com.ixrolor.android.ixrolor.fragment.ChioseWeekFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.sharesdk.onekeyshare.OnekeyShare;

/**
 * 读一本书：详情、观看与收藏人数，收藏/取消，分享，播放后计入观看，首次达到等级弹出勋章。
 */
public class ReadBookTest extends ItemScreenTestBase {

    @Test
    public void readLikeShareAndPlayEarnsMedal() throws Exception {
        signUpWithBaby("reader13@test.example", "Bobo");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TxtActivity.class)
                .putExtra(ChioseWeekFragment.readKey, item("books", "1014"));
        TxtActivity activity = Robolectric.buildActivity(TxtActivity.class, intent).setup().get();
        waitForRequests();
        assertEquals("Dragon in the Attic", text(activity, R.id.title_tv));
        assertTrue(text(activity, R.id.auhtor_tv).startsWith("作者/绘者:"));
        assertEquals("L4", text(activity, R.id.lanuage_tv));
        // Baseline counts are parsed from labels such as "12人收藏". With 12 likes, collecting must
        // show "13人收藏" and uncollecting must show "12人收藏" again.
        int viewers = number(text(activity, R.id.browse_number_tv), "人观看");
        int likes = number(text(activity, R.id.collection_number_tv), "人收藏");

        // 收藏，再取消：图标与收藏人数跟着变
        ImageView collect = activity.findViewById(R.id.iv_collect);
        assertEquals(R.mipmap.collection_no, imageOf(collect));
        collect.performClick();
        waitForRequests();
        assertEquals(R.mipmap.collection_ok, imageOf(collect));
        assertEquals((likes + 1) + "人收藏", text(activity, R.id.collection_number_tv));
        collect.performClick();
        waitForRequests();
        assertEquals(R.mipmap.collection_no, imageOf(collect));
        assertEquals(likes + "人收藏", text(activity, R.id.collection_number_tv));

        // 分享
        OnekeyShare.shown = null;
        activity.findViewById(R.id.share_tv).performClick();
        assertTrue(OnekeyShare.shown.get("title").startsWith("Dragon in the Attic"));

        // 播放：全屏播放器放条目的第一个地址，看完回来计入观看，新宝贝的第一次得到一级勋章
        activity.findViewById(R.id.center_bg_iv).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("http://api.server.example/media/book.mp4", play.getStringExtra("url"));
        // Hands the player's result back to the book screen as if playback had finished; this is
        // the step the view count depends on.
        shadowOf(activity).receiveResult(play, Activity.RESULT_OK, null);
        firstViewEarnsMedalRepeatDoesNot(activity);

        // 再打开这本书，这回数据只有一个地址（没有逗号）：观看人数多了一个，播放这个地址
        JSONObject book = JSON.parseObject(item("books", "1014"));
        book.getJSONArray("data").getJSONObject(0).put("url", "http://api.server.example/media/book.mp4?one");
        intent.putExtra(ChioseWeekFragment.readKey, book.toJSONString());
        TxtActivity again = Robolectric.buildActivity(TxtActivity.class, intent).setup().get();
        waitForRequests();
        assertEquals((viewers + 1) + "人观看", text(again, R.id.browse_number_tv));
        again.findViewById(R.id.center_bg_iv).performClick();
        assertEquals("http://api.server.example/media/book.mp4?one", shadowOf(again).getNextStartedActivity().getStringExtra("url"));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Strips the unit and parses the rest: "37人收藏" with unit "人收藏" gives 37. A missing suffix
     * fails with the full text as the message, and a non-numeric remainder throws
     * NumberFormatException.
     */
    private static int number(String text, String unit) {
        assertTrue(text, text.endsWith(unit));
        return Integer.parseInt(text.substring(0, text.length() - unit.length()));
    }
}
