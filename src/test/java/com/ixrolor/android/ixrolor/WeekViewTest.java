/*
 * Tests the week view reached from the study plan. Pages of the ViewPager are found by fragment
 * tag. The expected titles are computed from LibraryFragment's book, video and audio lists by
 * their weekday field and compared with the page's labels. The first test opens one item of each
 * kind and checks the screen started and the item passed to it. It then moves to week 2 and
 * expects the locked-week alert, with no activity started. The second test ages the plan to week 5
 * and checks week 5 as well as the dimmed week 12.
 */
package com.ixrolor.android.ixrolor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixrolor.android.ixrolor.activity.AudioActivity;
import com.ixrolor.android.ixrolor.activity.ChioseWeekActivity;
import com.ixrolor.android.ixrolor.activity.MainActivity;
import com.ixrolor.android.ixrolor.activity.StudyPlanActivity;
import com.ixrolor.android.ixrolor.activity.TxtActivity;
import com.ixrolor.android.ixrolor.activity.VideoActivity;
import com.ixrolor.android.ixrolor.bean.AudioBean;
import com.ixrolor.android.ixrolor.bean.BooksVideoBean;
import com.ixrolor.android.ixrolor.fragment.ChioseWeekFragment;
import com.ixrolor.android.ixrolor.fragment.LibraryFragment;
import com.ixrolor.android.ixrolor.util.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import hbadmin.HbAdminServer;

/**
 * 周视图：某一周的书、视频、音频，未到的周提示，条目打开各自的界面；以及按周挑选计划条目的规则。
 */
public class WeekViewTest extends AppTestBase {

    @Test
    public void weekItemsOpenTheirScreensAndLaterWeeksAreLocked() {
        MainActivity main = signedInWithBaby("week17a@example.com", "Hal");
        ChioseWeekActivity week = openWeek(main, 1);
        View page = page(week, 1);
        // Week 1's titles in list order. The three labels must match them in the same order, so a
        // different count also fails.
        List<String> books = titles(LibraryFragment.listBooks, 1);
        assertEquals(books, texts(page, R.id.read_one_tv, R.id.read_two_tv, R.id.read_three_tv));

        page.findViewById(R.id.read_one_iv).performClick();
        Intent read = shadowOf(week).getNextStartedActivity();
        TxtActivity txt = Robolectric.buildActivity(TxtActivity.class, read).setup().get();
        // The book screen is built to confirm it shows the first title. The video and audio
        // intents are only inspected: their JSON extra is decoded and its content is compared with
        // the week's second video and third audio.
        assertEquals(books.get(0), text(txt.getWindow().getDecorView(), R.id.title_tv));
        page.findViewById(R.id.watch_two_iv).performClick();
        Intent watch = shadowOf(week).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), watch.getComponent().getClassName());
        assertEquals(titles(LibraryFragment.listVideo, 1).get(1),
                JSON.parseObject(watch.getStringExtra(ChioseWeekFragment.watchKey), BooksVideoBean.class).getContent());
        page.findViewById(R.id.listen_three_iv).performClick();
        Intent listen = shadowOf(week).getNextStartedActivity();
        assertEquals(AudioActivity.class.getName(), listen.getComponent().getClassName());
        assertEquals(titles(LibraryFragment.listAudio, 1).get(2),
                JSON.parseObject(listen.getStringExtra(ChioseWeekFragment.listenKey), AudioBean.class).getContent());

        // 滑到第 2 周：还没到
        ViewPager pager = week.findViewById(R.id.viewpager);
        // One page forward is week 2, which has not started yet.
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        page(week, 2).findViewById(R.id.read_one_iv).performClick();
        assertEquals("学习计划还未进行到这个星期", alertMessage());
        // A locked week starts nothing, so no next activity is recorded.
        assertEquals(null, shadowOf(week).getNextStartedActivity());
    }

    @Test
    public void weekPagesPickThePlanItemsOfTheirWeek() {
        signedInWithBaby("week17b@example.com", "Ivy");
        // 28 days puts the plan in week 5, matching the WEEK5 label awaited below.
        HbAdminServer.agePlan(Constant.baby.getId(), 28);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> "WEEK5".equals(text(main.libraryFragment.getView(), R.id.tv_week)));
        ChioseWeekActivity week = openWeek(main, 5);
        // 第 5 周一页，和排在页序 0 的第 12 周（未到，变暗）
        for (int n : new int[]{5, 12}) {
            ((ViewPager) week.findViewById(R.id.viewpager)).setCurrentItem(1200 + n);
            View page = page(week, n);
            assertEquals(titles(LibraryFragment.listBooks, n), texts(page, R.id.read_one_tv, R.id.read_two_tv, R.id.read_three_tv));
            assertEquals(titles(LibraryFragment.listVideo, n), texts(page, R.id.watch_one_tv, R.id.watch_two_tv, R.id.watch_three_tv));
            assertEquals(titles(LibraryFragment.listAudio, n), texts(page, R.id.listen_one_tv, R.id.listen_two_tv, R.id.listen_three_tv));
            // The current week shows at full opacity, and a week not yet reached is dimmed to 0.3.
            assertEquals(n == 5 ? 1f : 0.3f, page.findViewById(R.id.listen_one_iv).getAlpha(), 0);
        }
    }

    /** 书柜点学习计划，再点第 n 周。 */
    private static ChioseWeekActivity openWeek(MainActivity main, int n) {
        main.findViewById(R.id.study_plan_ll).performClick();
        StudyPlanActivity plan = Robolectric.buildActivity(StudyPlanActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        AdapterView<?> weeks = plan.findViewById(R.id.gridView);
        // Grid positions start at zero, so week 5 is position 4.
        weeks.performItemClick(null, n - 1, n - 1);
        return Robolectric.buildActivity(ChioseWeekActivity.class, shadowOf(plan).getNextStartedActivity()).setup().get();
    }

    /** 周视图中第 n 周那一页（页序 1200 + n）。 */
    static View page(ChioseWeekActivity week, int n) {
        // FragmentPagerAdapter tags each page "android:switcher:" + pager id + ":" + item id, and
        // the item id here is 1200 + n. If that page has not been created, findFragmentByTag
        // returns null and this call throws. That is why the tests move the pager to a page first.
        return week.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + (1200 + n)).getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** 计划数据里某周的条目标题。 */
    private static List<String> titles(List<?> items, int weekday) {
        List<String> titles = new ArrayList<>();
        for (Object item : items) {
            JSONObject bean = (JSONObject) JSON.toJSON(item);
            if (bean.getIntValue("weekday") == weekday) {
                titles.add(bean.getString("content"));
            }
        }
        return titles;
    }

    /**
     * Reads the labels in the order of ids given, so the result lines up with the order of the
     * titles list.
     */
    private static List<String> texts(View page, int... ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) {
            texts.add(text(page, id));
        }
        return texts;
    }
}
