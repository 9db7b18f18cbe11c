/*
 * Opens the second box of the recommended list, checks its detail page against the server's data,
 * and then tries each action on the page. The server rejects the activation code, which must show
 * an alert and clear the input. Buying opens WebActivity, which loads the URL from the Intent
 * extra. Without activation, the animation button plays a preview video through an ACTION_VIEW
 * Intent, and the courseware button starts nothing.
 */
package com.ixrolor.android.ixrolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixrolor.android.ixrolor.activity.BoxDetailsActivity;
import com.ixrolor.android.ixrolor.activity.MainActivity;
import com.ixrolor.android.ixrolor.activity.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * 盒子详情：详情与购买人数，激活码被授权校验拒绝，购买打开网页，动画预览，未激活时课件不可看。
 */
public class BoxDetailsTest extends AppTestBase {

    @Test
    public void detailsActivationBuyAndPreview() {
        // 盒子页点第二项（Colors Box）
        MainActivity main = signedInWithBaby("box19@example.com", "Tom");
        View box = BoxTest.openBoxTab(main);
        ListView rows = ((PullToRefreshListView) box.findViewById(R.id.listview)).getRefreshableView();
        // Adapter positions count header rows, so the second box is at header count + 1; with one
        // header that is position 2.
        int position = rows.getHeaderViewsCount() + 1;
        // Waits until that row has a view, since the list fills only after the network reply.
        waitFor(() -> rows.getChildCount() > position);
        // Child views are indexed from the first visible row, so position minus first visible
        // position picks the view; 0 is passed as the row id.
        rows.performItemClick(rows.getChildAt(position - rows.getFirstVisiblePosition()), position, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        BoxDetailsActivity details = Robolectric.buildActivity(BoxDetailsActivity.class, intent).setup().get();

        TextView title = details.findViewById(R.id.titlte_tv);
        // The title appears only after the details reply, so the wait is for non-empty text.
        waitFor(() -> title.getText().length() > 0);
        assertEquals("Colors Box", title.getText().toString());
        assertEquals("4-6岁", text(details, R.id.age_rang_tv));
        assertEquals("L2", text(details, R.id.language_difficulty_level_tv));
        assertEquals("Reading House", text(details, R.id.author_tv));
        assertEquals("1人购买", text(details, R.id.buy_sum_tv));

        // 激活：输入激活码，确定，服务器的授权校验拒绝
        details.findViewById(R.id.box_jihuo_iv).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        EditText code = input.findViewById(R.id.code_et);
        code.setText("ABCD-1234");
        input.findViewById(R.id.determine_tv).performClick();
        assertEquals("激活码无效", waitForAlert());
        // The rejected code is cleared, so a retry starts from an empty field.
        assertEquals("", code.getText().toString());

        // 购买：打开网页
        details.findViewById(R.id.purchase_tv).performClick();
        Intent buy = shadowOf(details).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), buy.getComponent().getClassName());
        WebActivity web = Robolectric.buildActivity(WebActivity.class, buy).setup().get();
        // The web view must have loaded exactly the url extra of the purchase Intent.
        assertEquals(buy.getStringExtra("url"), shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());

        // 动画：未激活时播放预览；课件未激活时没有反应
        details.findViewById(R.id.donghua_rl).performClick();
        Intent play = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        // Data and mp4 type are both set on the ACTION_VIEW Intent, and the system chooses the
        // player.
        assertEquals("http://api.server.example/media/box_preview.mp4", play.getDataString());
        assertEquals("video/mp4", play.getType());
        details.findViewById(R.id.kejian_rl).performClick();
        // Null means the tap started no activity.
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    private static String text(BoxDetailsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
