/*
 * Exercises the library tab of the main screen against the test server. Each test begins with
 * open: it creates a signed-in user with a baby, grants storage permission, passes through the
 * loading screen and waits for week 1 and the first hot word. The tests then read rows, labels and
 * the banner pager through the main field. They follow clicks to the intent of the next screen,
 * whose extras carry the item's JSON. The main field is replaced whenever a test rebuilds the main
 * activity.
 */
package com.ixrolor.android.ixrolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixrolor.android.ixrolor.activity.AudioActivity;
import com.ixrolor.android.ixrolor.activity.LoadingActivity;
import com.ixrolor.android.ixrolor.activity.MainActivity;
import com.ixrolor.android.ixrolor.activity.TxtActivity;
import com.ixrolor.android.ixrolor.activity.VideoActivity;
import com.ixrolor.android.ixrolor.fragment.ChioseWeekFragment;
import com.ixrolor.android.ixrolor.util.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import hbadmin.HbAdminServer;

/**
 * 书柜：本周内容、搜索、收藏、轮播点击。
 */
public class LibraryTest extends AppTestBase {

    /**
     * Set by open and reassigned when a test rebuilds the screen; text, row, rowTitle and
     * bannerPager read through it, so they work only after open.
     */
    private MainActivity main;

    @Test
    public void libraryShowsBabyAndThisWeek() {
        open("lib9@example.com", "Momo");
        assertEquals("Momo", text(R.id.nickname_tv));
        // 宝贝没有头像：显示默认头像
        ImageView avatar = main.findViewById(R.id.avatar_iv);
        assertEquals(R.mipmap.profileimg, shadowOf(avatar.getDrawable()).getCreatedFromResId());
        // Progress is the plan's week number out of 12: a new plan reads 1, and after aging the
        // plan by 7 days the later-week test reads 2.
        assertEquals(12, ((ProgressBar) main.findViewById(R.id.weekProgressBar)).getMax());
        assertEquals(1, ((ProgressBar) main.findViewById(R.id.weekProgressBar)).getProgress());
        assertEquals("WEEK1", text(R.id.tv_week));
        // 一级宝贝第一周：各三项
        assertEquals("Little Cat's Hat", rowTitle(R.id.bookListView, 0));
        assertEquals("Good Night, Moon Bear", rowTitle(R.id.bookListView, 2));
        assertEquals("Colors Everywhere", rowTitle(R.id.videoListView, 0));
        assertEquals("Twinkle Star Song", rowTitle(R.id.listenListView, 0));
        // Rows are read as view groups with one child per item, so the child count is the item
        // count; the first week has three songs.
        assertEquals(3, row(R.id.listenListView).getChildCount());
        // 热词前四个，轮播三页，背景图
        assertEquals("Moon", text(R.id.tv_label0));
        assertEquals("Robot", text(R.id.tv_label3));
        // The banner adapter and the background image load separately after the week shows, so
        // each is awaited on its own.
        waitFor(() -> bannerPager().getAdapter() != null);
        assertEquals(3, bannerPager().getAdapter().getCount());
        waitFor(() -> main.findViewById(R.id.ll_parent).getBackground() instanceof BitmapDrawable);
        // 一项点开它的界面
        row(R.id.videoListView).getChildAt(1).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), next.getComponent().getClassName());
        // The clicked item's JSON travels in the watchKey extra, and containing the title ties the
        // intent to the second video row.
        assertTrue(next.getStringExtra(ChioseWeekFragment.watchKey).contains("Hello Song Time"));
    }

    @Test
    public void laterWeekShowsThatWeeksItems() {
        open("lib9w@example.com", "Nana");
        // 计划开始后第 8 天是第二周：主页再打开时进度到 2，各行只列第二周的内容
        assertTrue(HbAdminServer.agePlan(Constant.CurrentBabyID, 7));
        // A fresh activity is needed because the existing one already rendered week 1; the new one
        // loads the plan again.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> "WEEK2".equals(text(R.id.tv_week)));
        assertEquals(2, ((ProgressBar) main.findViewById(R.id.weekProgressBar)).getProgress());
        assertEquals("One Two Three Ducks", rowTitle(R.id.bookListView, 0));
        assertEquals("Little Cat's Hat", rowTitle(R.id.bookListView, 1));
        assertEquals(3, row(R.id.bookListView).getChildCount());
    }

    @Test
    public void searchByWordAndHotWordWithLevel() {
        open("lib10@example.com", "Dodo");
        main.findViewById(R.id.search_iv).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_search).getVisibility());
        // Opening search empties the book row before any query is sent.
        assertEquals(0, row(R.id.bookListView).getChildCount());
        EditText search = main.findViewById(R.id.et_search);
        // 空搜索：提示
        search.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("请输入搜索内容", waitForAlert());
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_btn_pos).performClick();
        search.setText("moon");
        search.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // Results come from the network, so the row is awaited: "moon" matches two books and no
        // videos.
        waitFor(() -> row(R.id.bookListView).getChildCount() == 2);
        assertEquals("Good Night, Moon Bear", rowTitle(R.id.bookListView, 0));
        assertEquals("The Moon Picnic", rowTitle(R.id.bookListView, 1));
        assertEquals(0, row(R.id.videoListView).getChildCount());
        // 等级选 K，再点热词 Song：只剩 K 级的两首歌
        main.findViewById(R.id.select_level_tv).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The level is picked from a popup; after K is chosen, the label reads K and later
        // searches are filtered to that level.
        popup.getContentView().findViewById(R.id.k_tv).performClick();
        assertEquals("K", text(R.id.select_level_tv));
        // Tapping a hot word copies its text into the search box and searches at once, with no
        // editor action.
        main.findViewById(R.id.tv_label1).performClick();
        assertEquals("Song", search.getText().toString());
        waitFor(() -> row(R.id.bookListView).getChildCount() == 0);
        assertEquals(2, row(R.id.listenListView).getChildCount());
        assertEquals("Old Farm Song", rowTitle(R.id.listenListView, 0));
        assertEquals("Days of the Week Song", rowTitle(R.id.listenListView, 1));
        assertEquals(0, row(R.id.videoListView).getChildCount());
    }

    @Test
    public void heartTabShowsLikedItems() {
        open("lib11@example.com", "Kiki");
        // 还没收藏：三行都空
        main.findViewById(R.id.collection_iv).performClick();
        // Before any like, the collection tab must show empty book and listen rows; videos are not
        // checked at this point.
        waitFor(() -> row(R.id.bookListView).getChildCount() == 0 && row(R.id.listenListView).getChildCount() == 0);
        // 回书柜，点开第二本书，收藏
        main.findViewById(R.id.my_library_iv).performClick();
        row(R.id.bookListView).getChildAt(1).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // The captured intent is replayed into a new reading screen, since Robolectric only
        // records started activities.
        TxtActivity txt = Robolectric.buildActivity(TxtActivity.class, next).setup().get();
        TextView count = txt.findViewById(R.id.collection_number_tv);
        // The like count is awaited both before and after the heart tap, so the like has reached
        // the server before going back.
        waitFor(() -> count.getText().toString().equals("0人收藏"));
        txt.findViewById(R.id.iv_collect).performClick();
        waitFor(() -> count.getText().toString().equals("1人收藏"));
        txt.findViewById(R.id.back_tv).performClick();
        // 收藏页只有这本书
        main.findViewById(R.id.collection_iv).performClick();
        // The second book of week 1, liked above, is then the only entry in the collection.
        waitFor(() -> row(R.id.bookListView).getChildCount() == 1);
        assertEquals("Red Bus Goes Beep", rowTitle(R.id.bookListView, 0));
        assertEquals(0, row(R.id.videoListView).getChildCount());
        assertEquals(0, row(R.id.listenListView).getChildCount());
    }

    @Test
    public void bannerPageOpensItsScreen() {
        open("lib12@example.com", "Lulu");
        waitFor(() -> bannerPager().getAdapter() != null);
        ViewPager pager = bannerPager();
        // 第一页是图书：打开阅读页
        tapBanner(pager, 0, "本周好书：Little Cat's Hat");
        // Each banner tap is followed by reading the intent it started and checking its target
        // class.
        Intent next = waitForNextActivity(main);
        assertEquals(TxtActivity.class.getName(), next.getComponent().getClassName());
        TxtActivity txt = Robolectric.buildActivity(TxtActivity.class, next).setup().get();
        assertEquals("Little Cat's Hat", ((TextView) txt.findViewById(R.id.title_tv)).getText().toString());
        // 滑到视频页、音频页
        tapBanner(pager, 1, "动画推荐：Colors Everywhere");
        next = waitForNextActivity(main);
        assertEquals(VideoActivity.class.getName(), next.getComponent().getClassName());
        // Video and audio banners carry their JSON under different keys, and each is matched by
        // its resource_id.
        assertTrue(next.getStringExtra(ChioseWeekFragment.watchKey).contains("\"resource_id\":\"2001\""));
        tapBanner(pager, 2, "儿歌推荐：Twinkle Star Song");
        next = waitForNextActivity(main);
        assertEquals(AudioActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra(ChioseWeekFragment.listenKey).contains("\"resource_id\":\"3001\""));
    }

    // ---------------------------------------------------------------- 共用

    /**
     * 已登录且有宝贝的用户打开应用：账号和宝贝像注册与建宝贝时那样在服务器建好并存下，
     * 再从加载页进入主页，等本周计划显示。
     */
    private void open(String email, String babyName) {
        signUpWithBaby(email, babyName);
        // The permission is granted before the loading screen is built, so it can proceed without
        // the permission callback that the first-open test drives by hand.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // One second of looper time lets the loading screen start the main activity, as in the
        // launch test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(loading).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Waits for both the week label and the first hot word, because they arrive from separate
        // responses.
        waitFor(() -> "WEEK1".equals(text(R.id.tv_week)) && !text(R.id.tv_label0).isEmpty());
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private ViewGroup row(int id) {
        return main.findViewById(id);
    }

    private String rowTitle(int id, int i) {
        return ((TextView) row(id).getChildAt(i).findViewById(R.id.title_tv)).getText().toString();
    }

    private ViewPager bannerPager() {
        // The banner widget holds its pager as its first child, so the pager is reached by
        // position rather than by id.
        return (ViewPager) ((ViewGroup) main.findViewById(R.id.convenientbanner)).getChildAt(0);
    }

    /** 滑到第 page 页，点显示该文字的那一页。 */
    private static void tapBanner(ViewPager pager, int page, String content) {
        pager.setCurrentItem(page, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Pager children are searched by message text instead of being taken at index page,
        // because a pager's child order need not follow page order.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View v = pager.getChildAt(i);
            if (content.equals(((TextView) v.findViewById(R.id.tv_msg)).getText().toString())) {
                v.performClick();
                return;
            }
        }
        // Fails the test when no attached page shows the expected text, for example if the page
        // moved too far from the current item.
        throw new AssertionError("no banner page " + content);
    }
}
