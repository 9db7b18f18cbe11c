/*
 * Plays one song through the audio screen, using Robolectric's media player shadow with the
 * choreographer paused, so time moves only when the test advances frames. A create listener
 * records each MediaPlayer the screen builds. The first is the network player, which takes 3 s to
 * prepare; the last is the one built when the screen reopens on the downloaded file. playFor
 * advances time frame by frame, page returns the cover (0) or lyrics (1) page, and highlighted
 * finds the single lyric line drawn in the highlight color. A second test checks LrcEntry.parseLrc
 * on a short string.
 */
package com.ixrolor.android.ixrolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrolor.android.ixrolor.activity.AudioActivity;
import com.ixrolor.android.ixrolor.bean.LrcEntry;
import com.ixrolor.android.ixrolor.fragment.ChioseWeekFragment;
import com.ixrolor.android.ixrolor.util.FolderUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.sharesdk.onekeyshare.OnekeyShare;

/**
 * 听一首儿歌：详情，播放/暂停，歌词随播放高亮，循环，下载 mp3 与歌词后从本地播放，收藏，分享，计入观看与勋章。
 */
public class ListenTest extends ItemScreenTestBase {

    @Test
    public void listenFollowLyricsDownloadAndPlayFromDisk() throws Exception {
        // 唱片转动是无限动画：让时钟只随 idleFor 前进，播放位置才确定
        ShadowChoreographer.setPaused(true);
        // 网上的歌要准备 3 秒
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://api.server.example/media/song.mp3"), new MediaInfo(16000, 3000));
        List<MediaPlayer> players = new ArrayList<>();
        // Players are kept in creation order: index 0 belongs to the first screen, and the last
        // one belongs to the reopened screen.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        signUpWithBaby("listener15@test.example", "Bobo");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioActivity.class)
                .putExtra(ChioseWeekFragment.listenKey, item("audio", "3011"));
        long opening = SystemClock.uptimeMillis();
        ActivityController<AudioActivity> screen = open(intent);
        AudioActivity activity = screen.get();
        View cover = page(activity, 0), lyricsPage = page(activity, 1);

        // 界面不等准备（只走了一帧）；准备好之前点播放不放，准备好后显示总时长
        assertTrue(SystemClock.uptimeMillis() - opening < 3000);
        MediaPlayer player = players.get(0);
        cover.findViewById(R.id.iv_play_left).performClick();
        assertFalse(player.isPlaying());
        // Advancing 3000 ms of frames completes the shadow's preparation, after which the lyrics
        // and the total time can appear.
        playFor(3000);
        ListView lyrics = lyricsPage.findViewById(R.id.listview);
        waitFrames(() -> lyrics.getAdapter().getCount() == 4);
        waitForRequests();
        assertEquals("The Map Song", ((TextView) cover.findViewById(R.id.title_tv)).getText().toString());
        for (View page : new View[]{cover, lyricsPage}) {
            assertTrue(((TextView) page.findViewById(R.id.sumtime_tv)).getText().toString().endsWith(":16"));
        }

        // 收藏
        ImageView collect = activity.findViewById(R.id.iv_collect);
        assertEquals(R.mipmap.collection_no, imageOf(collect));
        collect.performClick();
        waitForRequests();
        assertEquals(R.mipmap.collection_ok, imageOf(collect));

        // 分享
        OnekeyShare.shown = null;
        activity.findViewById(R.id.share_tv).performClick();
        assertTrue(OnekeyShare.shown.get("title").startsWith("The Map Song"));

        // 播放，歌词跟着走：2.5 秒时第一句高亮，7 秒时第二句；然后在歌词页暂停
        cover.findViewById(R.id.iv_play_left).performClick();
        assertTrue(player.isPlaying());
        assertEquals(R.mipmap.mp3play_1, imageOf(lyricsPage.findViewById(R.id.iv_play_right)));
        // playFor runs whole frames until at least the requested time has passed, so the two calls
        // put playback just past 2.5 s and then just past 7 s; at 7 s the line tagged 00:05.50 is
        // the current one.
        playFor(2500);
        assertEquals("North and south and east and west", highlighted(lyrics));
        playFor(4500);
        assertEquals("Read the map and do your best", highlighted(lyrics));
        lyricsPage.findViewById(R.id.iv_play_right).performClick();
        assertFalse(player.isPlaying());
        assertEquals(R.mipmap.mp3play_0, imageOf(cover.findViewById(R.id.iv_play_left)));

        // 播放计入观看，新宝贝的第一次得到一级勋章
        waitForRequests();
        Dialog medal = medalDialog();
        assertNotNull(medal);
        assertEquals(R.mipmap.xunzhang1_1, imageOf(medal.findViewById(R.id.icon_iv)));
        medal.findViewById(R.id.sure_tv).performClick();

        // 循环（封面页的按钮，两页图标一起变）
        cover.findViewById(R.id.looper_iv).performClick();
        assertTrue(player.isLooping());
        assertEquals(R.mipmap.mp3cycle_1, imageOf(lyricsPage.findViewById(R.id.looper_iv)));

        // 再播放：服务器答已听过，不再弹勋章
        cover.findViewById(R.id.iv_play_left).performClick();
        waitForRequests();
        assertNull(medalDialog());

        // 下载 mp3 和歌词到存储卡
        cover.findViewById(R.id.download_iv).performClick();
        assertEquals(R.mipmap.mp3_down_1, imageOf(lyricsPage.findViewById(R.id.download_iv)));
        File mp3 = new File(FolderUtil.getRootPath(), "/hbs/voice/3011/3011.mp3");
        File lrc = new File(FolderUtil.getRootPath(), "/hbs/voice/3011/3011.lrc");
        // Download progress only moves as frames advance; the exact length of 3336 bytes
        // distinguishes the finished mp3 from a partial file.
        waitFrames(() -> mp3.length() == 3336 && lrc.length() > 0);
        assertTrue(FolderUtil.txt2String(lrc).contains("[00:05.50]Read the map and do your best"));

        // 放着离开再回来：暂停着，点播放接着放；暂停后关掉，播放器被释放
        screen.pause().resume();
        assertEquals(R.mipmap.mp3play_0, imageOf(cover.findViewById(R.id.iv_play_left)));
        cover.findViewById(R.id.iv_play_left).performClick();
        assertTrue(player.isPlaying());
        cover.findViewById(R.id.iv_play_left).performClick();
        screen.pause().stop().destroy();
        // END is the shadow's state after release, so destroying the screen must release its
        // player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());

        // 再打开：从本地文件播放，歌词读自本地
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3.getAbsolutePath()), new MediaInfo(16000, 0));
        ActivityController<AudioActivity> again = open(intent);
        MediaPlayer local = players.get(players.size() - 1);
        // The data source shows that the reopened screen chose the downloaded file over the
        // network URL.
        assertEquals(DataSource.toDataSource(mp3.getAbsolutePath()), shadowOf(local).getDataSource());
        ListView localLyrics = page(again.get(), 1).findViewById(R.id.listview);
        waitFrames(() -> localLyrics.getAdapter().getCount() == 4);
        assertEquals(R.mipmap.mp3_down_1, imageOf(page(again.get(), 0).findViewById(R.id.download_iv)));
        page(again.get(), 0).findViewById(R.id.iv_play_left).performClick();
        assertTrue(local.isPlaying());
        again.pause();
    }

    /** 歌词解析：一行几个时间标签得几条，无标签的行跳过，按时间排序。 */
    @Test
    public void lyricsParsedByTime() {
        // Traced: the line with two tags yields entries at 9000 and 1000 ms, while the title
        // header and the untagged line add nothing. "[00:05.5]" reads as 5500 ms and "[01:02]" as
        // 62000 ms, and sorting puts them in the order 1000, 5500, 9000, 62000.
        List<LrcEntry> entries = LrcEntry.parseLrc("[ti:Song]\n[00:09.00][00:01.00]Sing along\nno tag here\n[00:05.5]Clap\n[01:02]End\n");
        assertEquals(4, entries.size());
        long[] times = {1000, 5500, 9000, 62000};
        String[] texts = {"Sing along", "Clap", "Sing along", "End"};
        for (int i = 0; i < 4; i++) {
            assertEquals(times[i], entries.get(i).getTime());
            assertEquals(texts[i], entries.get(i).getText());
        }
    }

    /** 时间一帧一帧地走过 millis 毫秒：每帧排版，播放位置随之前进。 */
    private static void playFor(long millis) {
        Duration frame = ShadowChoreographer.getFrameDelay();
        // Loops ceil(millis / frame) times, so the total time moved is at least millis and may
        // overshoot by part of a frame.
        for (long t = 0; t < millis; t += frame.toMillis()) {
            shadowOf(Looper.getMainLooper()).idleFor(frame);
        }
    }

    /** 打开音频页，走一帧让两页排好。 */
    private static ActivityController<AudioActivity> open(Intent intent) {
        ActivityController<AudioActivity> screen = Robolectric.buildActivity(AudioActivity.class, intent).setup();
        // One frame lets both pager pages be laid out, so page can find them as children.
        shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
        return screen;
    }

    private static View page(AudioActivity activity, int position) {
        // Looks pages up by child index, which relies on both pages being attached.
        return ((ViewPager) activity.findViewById(R.id.viewpage)).getChildAt(position);
    }

    /** 歌词列表里以高亮色显示的那一句。 */
    private static String highlighted(ListView lyrics) {
        int ok = lyrics.getResources().getColor(R.color.txt_ok);
        String found = null;
        for (int i = 0; i < lyrics.getChildCount(); i++) {
            TextView line = lyrics.getChildAt(i).findViewById(R.id.lrc_tv);
            if (line.getCurrentTextColor() == ok) {
                // Fails if a second line also has the highlight color; returns null when no line
                // is highlighted.
                assertNull("只有一句高亮", found);
                found = line.getText().toString();
            }
        }
        return found;
    }
}
