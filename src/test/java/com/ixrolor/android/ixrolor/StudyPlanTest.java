/*
 * Exercises the 12-week study plan. The first test reads a book to earn the first medal. It then
 * calls HbAdminServer.agePlan and reopens MainActivity, so the week label and StudyPlanActivity
 * show the later week. It checks the completed week cells, the medal grid, the ranking text and
 * the medal detail panel. It also checks the locked next term, resetting the plan and, once week
 * 12 is reached, starting a new term at a new level. The second test pins CommonUtil's medal
 * thresholds and the rule that picks which medal dialog to show.
 */
package com.ixrolor.android.ixrolor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrolor.android.ixrolor.activity.ChioseWeekActivity;
import com.ixrolor.android.ixrolor.activity.MainActivity;
import com.ixrolor.android.ixrolor.activity.SetUserInfoActivity;
import com.ixrolor.android.ixrolor.activity.StudyPlanActivity;
import com.ixrolor.android.ixrolor.activity.TxtActivity;
import com.ixrolor.android.ixrolor.bean.BooksVideoBean;
import com.ixrolor.android.ixrolor.fragment.LibraryFragment;
import com.ixrolor.android.ixrolor.util.CommonUtil;
import com.ixrolor.android.ixrolor.util.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import hbadmin.HbAdminServer;

/**
 * 学习计划：12 周里到本周为止标为完成，勋章与排名，勋章介绍，重置计划，第 12 周才能开启下期，社群链接。
 */
public class StudyPlanTest extends AppTestBase {

    @Test
    public void weeksMedalsResetAndNextTerm() {
        MainActivity main = signedInWithBaby("plan16@example.com", "Fay");
        String babyId = Constant.baby.getId();
        // 读完本周的一本书 → 计数，弹出第一枚勋章
        AdapterView<?> books = main.findViewById(R.id.bookListView);
        // Opens the first book of the current week from the home list. The started intent is built
        // into a TxtActivity and played back with RESULT_OK so one view is counted.
        books.performItemClick(null, 0, 0);
        TxtActivity txt = Robolectric.buildActivity(TxtActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        txt.findViewById(R.id.center_bg_iv).performClick();
        shadowOf(txt).receiveResult(shadowOf(txt).getNextStartedActivity(), Activity.RESULT_OK, null);
        // The test waits for an alert that contains the icon view, not for any alert, because the
        // medal dialog appears only after the view has been counted.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.icon_iv) != null);
        ImageView medal = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.icon_iv);
        assertEquals(R.mipmap.xunzhang1_1, shadowOf(medal.getDrawable()).getCreatedFromResId());

        // 五周以后
        HbAdminServer.agePlan(babyId, 35);
        // 35 days puts the plan in week 6, and 77 days below puts it in week 12. So weeks 1 to 6
        // must be green here and weeks 7 to 12 not.
        StudyPlanActivity plan = openPlan(6);
        GridView weeks = plan.findViewById(R.id.gridView);
        for (int i = 0; i < 12; i++) {
            assertEquals(i < 6, isGreen(weeks, i));
        }
        GridView medals = plan.findViewById(R.id.xunZhang_GridView);
        // Only one medal has been earned, so the grid must settle at a single entry once the medal
        // list loads.
        waitFor(() -> medals.getAdapter().getCount() == 1);
        // The ranking reads "当前排名 ", then a line break, then digits.
        assertTrue(((TextView) plan.findViewById(R.id.rank_tv)).getText().toString().matches("当前排名 \n\\d+"));
        medals.performItemClick(null, 0, 0);
        assertEquals(View.VISIBLE, plan.findViewById(R.id.xuanzhang_rl).getVisibility());
        plan.findViewById(R.id.close_tv).performClick();
        assertEquals(View.GONE, plan.findViewById(R.id.xuanzhang_rl).getVisibility());

        plan.findViewById(R.id.open_next_tv).performClick();
        assertEquals("本学期计划未进行完，无法开启下期计划", alertMessage());
        // Dismissing the alert lets the following clicks reach the plan screen.
        tapInDialog(R.id.alert_btn_pos);
        plan.findViewById(R.id.huiben_group_tv).performClick();
        Intent group = shadowOf(plan).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, group.getAction());
        assertTrue(group.getDataString().startsWith("https://weidian.com/"));

        // 重置：只剩第 1 周完成，书柜回到 WEEK1
        plan.findViewById(R.id.rest_plan_tv).performClick();
        // The cells change as soon as reset is tapped, before the reply's alert, which is awaited
        // on the next line.
        assertTrue(isGreen(weeks, 0) && !isGreen(weeks, 5));
        assertEquals("重置成功", waitForAlert());
        tapInDialog(R.id.alert_btn_pos);
        // MainActivity.activity is a static reference to the home screen. It must show WEEK1 once
        // the reset reaches it.
        waitFor(() -> "WEEK1".equals(weekText(MainActivity.activity)));
        // 重置后第 3 周还没到
        weeks.performItemClick(null, 2, 2);
        ChioseWeekActivity week = Robolectric.buildActivity(ChioseWeekActivity.class, shadowOf(plan).getNextStartedActivity()).setup().get();
        WeekViewTest.page(week, 3).findViewById(R.id.read_one_iv).performClick();
        assertEquals("学习计划还未进行到这个星期", alertMessage());

        // 满 12 周 → 开启下期：重选等级等，新计划按新等级从第 1 周开始
        HbAdminServer.agePlan(babyId, 77);
        plan = openPlan(12);
        plan.findViewById(R.id.open_next_tv).performClick();
        Intent next = shadowOf(plan).getNextStartedActivity();
        assertEquals(SetUserInfoActivity.class.getName(), next.getComponent().getClassName());
        // isNext marks this profile visit as the start of a new term rather than a first setup.
        assertTrue(next.getBooleanExtra("isNext", false));
        // The profile is filled again with level_three, and the resulting intent opens a new
        // MainActivity.
        main = Robolectric.buildActivity(MainActivity.class, fillBabyProfile(next, null, R.id.level_three)).setup().get();
        MainActivity reopened = main;
        waitFor(() -> "WEEK1".equals(weekText(reopened)));
        // Every book in the new plan must carry language "3", which matches level_three.
        for (BooksVideoBean book : LibraryFragment.listBooks) {
            assertEquals("3", book.getLanguage());
        }
    }

    @Test
    public void medalRules() {
        // 已看总数达到 1, 5, 10, 20, 50, 100 各得一级
        assertArrayEquals(new int[]{0, 0, 0, 0, 0, 0}, CommonUtil.getLevel(0, 0, 0));
        assertArrayEquals(new int[]{1, 0, 0, 0, 0, 0}, CommonUtil.getLevel(0, 1, 0));
        assertArrayEquals(new int[]{1, 1, 0, 0, 0, 0}, CommonUtil.getLevel(2, 2, 5));
        assertArrayEquals(new int[]{1, 1, 1, 1, 0, 0}, CommonUtil.getLevel(10, 5, 5));
        assertArrayEquals(new int[]{1, 1, 1, 1, 1, 1}, CommonUtil.getLevel(40, 30, 30));
        // 只有恰好到达某级时弹出勋章
        assertEquals(1, CommonUtil.checkDailog(0, 0, 1));
        // checkDailog(4, 3, 3) totals exactly 10, the third threshold, so it returns 3. (100, 0,
        // 0) hits 100 and returns 6. (3, 3, 5) totals 11, which is past 10 but not at a threshold,
        // so it returns -1. (50, 50, 1) totals 101, so it also returns -1.
        assertEquals(3, CommonUtil.checkDailog(4, 3, 3));
        assertEquals(6, CommonUtil.checkDailog(100, 0, 0));
        assertEquals(-1, CommonUtil.checkDailog(0, 0, 0));
        assertEquals(-1, CommonUtil.checkDailog(3, 3, 5));
        assertEquals(-1, CommonUtil.checkDailog(50, 50, 1));
    }

    /** 重新打开主页（载入推进后的计划），从书柜点学习计划。 */
    private static StudyPlanActivity openPlan(int week) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the reopened home screen has loaded the plan and shows the expected week. It
        // then checks that the plan screen is opened for that week through whichWeek.
        waitFor(() -> ("WEEK" + week).equals(weekText(main)));
        main.findViewById(R.id.study_plan_ll).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(week, intent.getIntExtra("whichWeek", 0));
        return Robolectric.buildActivity(StudyPlanActivity.class, intent).setup().get();
    }

    private static String weekText(MainActivity main) {
        return ((TextView) main.findViewById(R.id.tv_week)).getText().toString();
    }

    /**
     * A week counts as done when its number view's background was created from the green shape.
     * The adapter's getView is called directly, so the cell needs no layout.
     */
    private static boolean isGreen(GridView weeks, int i) {
        View cell = weeks.getAdapter().getView(i, null, weeks).findViewById(R.id.number_tv);
        return shadowOf(cell.getBackground()).getCreatedFromResId() == R.drawable.studyplan_buttom_item_green_bg_shape;
    }
}
