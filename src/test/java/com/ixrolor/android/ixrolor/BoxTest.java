/*
 * Exercises the box tab's pull-to-refresh list against the server's box catalogue. The first test
 * checks the first page of ten rows and level filtering through a popup. It also covers the
 * empty-keyword alert, a keyword search, opening a row with its id, and an empty My Boxes list for
 * a new account. The second test pulls up to grow the list 10, 20, 25, then checks a further pull
 * loads nothing and a level choice restarts paging. It also shows that a slow reply clears old
 * rows at once. shown reads row texts through the adapter rather than the visible views.
 */
package com.ixrolor.android.ixrolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixrolor.android.ixrolor.activity.BoxDetailsActivity;
import com.ixrolor.android.ixrolor.activity.MainActivity;
import com.ixrolor.android.ixrolor.fragment.BoxFragment;
import com.ixrolor.android.ixrolor.volly.VolleyTool;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * 盒子：推荐列表按等级筛选、搜索（空关键词提示）、我的盒子、上拉加载下一页，点一项进入详情。
 */
public class BoxTest extends AppTestBase {

    @Test
    public void browseSearchMineAndOpen() {
        MainActivity main = signedInWithBaby("box18@example.com", "Tom");
        View box = openBoxTab(main);
        PullToRefreshListView list = box.findViewById(R.id.listview);
        // Ten is one page; the wait ends when the adapter holds exactly ten rows.
        waitFor(() -> shown(list, R.id.title_tv).size() == 10);
        assertEquals("Animals Box", shown(list, R.id.title_tv).get(0));
        assertEquals("作者:Reading House", shown(list, R.id.author_tv).get(0));

        // 等级弹出框选 K（等级 2）
        box.findViewById(R.id.select_level_tv).performClick();
        // The level menu is a PopupWindow, reached through the application shadow rather than the
        // fragment's views.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.k_tv).performClick();
        assertEquals("K", ((TextView) box.findViewById(R.id.select_level_tv)).getText().toString());
        List<String> level2 = Arrays.asList("Colors Box", "Weather Box", "Space Box", "Toys Box", "Garden Box", "Insects Box");
        // Only these six level 2 boxes, in this order, end the wait.
        waitFor(() -> shown(list, R.id.title_tv).equals(level2));

        // 搜索：空关键词提示，有关键词列出匹配项
        box.findViewById(R.id.box_center).performClick();
        box.findViewById(R.id.search_tv).performClick();
        // The empty keyword raises an alert whose message is the empty string.
        assertEquals("", waitForAlert());
        ((EditText) box.findViewById(R.id.search_et)).setText("dinosaurs");
        box.findViewById(R.id.search_tv).performClick();
        waitFor(() -> shown(list, R.id.title_tv).equals(Arrays.asList("Dinosaurs Box")));

        // 点这一项进入详情，带上盒子 id
        ListView rows = list.getRefreshableView();
        // With no offset, the first data row is at position header count.
        int position = rows.getHeaderViewsCount();
        rows.performItemClick(rows.getChildAt(position - rows.getFirstVisiblePosition()), position, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(BoxDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The id extra is the id of the single search result.
        assertEquals("123", next.getStringExtra("id"));

        // 我的盒子：没有激活过的盒子，列表为空
        List<String> finished = new ArrayList<>();
        RequestQueue queue = VolleyTool.getInstance(main).getmRequestQueue();
        // Only finished requests count, so the wait ends after the mybox reply is handled, not
        // when it was queued.
        RequestQueue.RequestEventListener listener = (request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                finished.add(request.getUrl());
            }
        };
        queue.addRequestEventListener(listener);
        box.findViewById(R.id.box_right).performClick();
        waitFor(() -> finished.stream().anyMatch(url -> url.contains("do=mybox")));
        queue.removeRequestEventListener(listener);
        assertEquals(0, shown(list, R.id.title_tv).size());
    }

    @Test
    public void pullUpPagesThroughAllBoxes() {
        MainActivity main = signedInWithBaby("box-paging@example.com", "Tom");
        View box = openBoxTab(main);
        PullToRefreshListView list = box.findViewById(R.id.listview);
        waitFor(() -> shown(list, R.id.title_tv).size() == 10);

        // 两次上拉：每次接上下一页，没有重复，共 25 个
        pullUp(list);
        waitFor(() -> shown(list, R.id.title_tv).size() == 20);
        pullUp(list);
        waitFor(() -> shown(list, R.id.title_tv).size() == 25);
        // Putting the 25 titles in a set proves no page repeated a row.
        assertEquals(25, new HashSet<>(shown(list, R.id.title_tv)).size());
        assertEquals("Houses Box", shown(list, R.id.title_tv).get(24));

        // 已全部显示：再上拉不再加载，指示器一秒后收起
        pullUp(list);
        // Two seconds covers the one second after which the indicator closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(25, shown(list, R.id.title_tv).size());
        assertFalse(list.isRefreshing());

        // 选等级从第 0 页重新开始
        box.findViewById(R.id.select_level_tv).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.prek_tv).performClick();
        waitFor(() -> shown(list, R.id.title_tv).size() == 7);
        assertEquals("Animals Box", shown(list, R.id.title_tv).get(0));

        // 再点推荐，网络慢、新一页还没到：旧的 7 行随即清掉，到了再列出
        RequestQueue queue = VolleyTool.getInstance(main).getmRequestQueue();
        // Stopping the shared queue holds the new request, so the list can be seen before its
        // reply.
        queue.stop();
        box.findViewById(R.id.box_left).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ListView rows = list.getRefreshableView();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Header or footer views without a title pass; any data row left behind would fail.
            assertEquals(null, rows.getChildAt(i).findViewById(R.id.title_tv));
        }
        // Restarting the queue lets the held request run, and the seven rows come back.
        queue.start();
        waitFor(() -> shown(list, R.id.title_tv).size() == 7);

        // 搜索页还没搜过就上拉：没有结果，指示器收起
        box.findViewById(R.id.box_center).performClick();
        pullUp(list);
        // Nothing was searched, so the pull must end with the indicator closed and no rows.
        waitFor(() -> !list.isRefreshing());
        assertEquals(0, shown(list, R.id.title_tv).size());
    }

    /** 点底部的盒子标签，返回盒子页的视图（书柜页有同名的视图） */
    static View openBoxTab(MainActivity main) {
        main.findViewById(R.id.box_rb).performClick();
        // Looks the fragment up by type, because the library tab has a view with the same id.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BoxFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no BoxFragment");
    }

    /** 列表各项里 id 那个文字 */
    private static List<String> shown(PullToRefreshListView list, int id) {
        ListView rows = list.getRefreshableView();
        // The ListView's adapter wraps the data adapter for headers and footers; the wrapped one
        // counts only data rows.
        ListAdapter items = ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < items.getCount(); i++) {
            // Each row view is built fresh with no recycled view, so rows off screen are read too.
            texts.add(((TextView) items.getView(i, null, rows).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** 滚到列表底部，手指向上拉过底部再松开 */
    private static void pullUp(PullToRefreshListView list) {
        ListView rows = list.getRefreshableView();
        // getCount includes headers and footers, so with 1 header, 10 rows and 1 footer, 12 - 1 -
        // 1 = 10 selects the last data row.
        rows.setSelection(rows.getCount() - 1 - rows.getFooterViewsCount());
        // 让界面重新布局一帧
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The touch starts 20 px above the list's bottom edge, in its horizontal middle.
        float x = list.getWidth() / 2f, y = list.getHeight() - 20;
        long t = SystemClock.uptimeMillis();
        // Down, then moves 40, 60 and 600 px upward, then release at 600 px, so the finger pulls
        // well past the list's end.
        float[] ys = {y, y - 40, y - 60, y - 600, y - 600};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            // Down time stays t while event times grow by 20 ms, so the release is at t + 80; each
            // event is recycled after dispatch.
            MotionEvent event = MotionEvent.obtain(t, t + i * 20, actions[i], x, ys[i], 0);
            list.dispatchTouchEvent(event);
            event.recycle();
        }
        // 松手后开始加载（指示器转起来）
        assertTrue(list.isRefreshing());
    }
}
