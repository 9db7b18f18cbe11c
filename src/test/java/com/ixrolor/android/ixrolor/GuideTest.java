/*
 * Runs the guide screen under Robolectric as one scenario. It checks for three pages with the join
 * button hidden, then moves the pager to each later page and compares dot images by resource id.
 * On the last page it clicks join and reads the intent of the next activity.
 */
package com.ixrolor.android.ixrolor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.ixrolor.android.ixrolor.activity.GuiDeActivity;
import com.ixrolor.android.ixrolor.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * 引导页：三页介绍，指示点跟随页面，最后一页的进入按钮打开登录页。
 */
public class GuideTest extends AppTestBase {

    @Test
    public void threePagesDotsFollowJoinOpensLogin() {
        GuiDeActivity activity = Robolectric.buildActivity(GuiDeActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpage);
        View join = activity.findViewById(R.id.btnjoin);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.GONE, join.getVisibility());

        pager.setCurrentItem(1, false); // 滑到第二页
        // Page-change callbacks arrive through the main looper, so without idling the dots would
        // still show the first page's images.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.shape_black_circular, dot(activity, R.id.point_one));
        assertEquals(R.drawable.shape_white_circular, dot(activity, R.id.point_two));

        pager.setCurrentItem(2, false); // 滑到最后一页
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.shape_white_circular, dot(activity, R.id.point_three));
        // On the last page the whole dot row is hidden and the join button takes its place.
        assertEquals(View.GONE, activity.findViewById(R.id.point_ll).getVisibility());
        assertEquals(View.VISIBLE, join.getVisibility());

        join.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    /** 指示点当前用的图 */
    private static int dot(GuiDeActivity activity, int id) {
        // Compares images by the resource id the drawable was created from, read through its
        // shadow, rather than by pixels.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
