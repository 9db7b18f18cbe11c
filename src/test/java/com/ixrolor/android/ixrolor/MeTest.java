/*
 * Drives the Me tab of the main screen, where a baby gallery lists the user's babies followed by
 * an empty slot for adding one. tapBaby clicks a gallery position by turning it into a child
 * index. addBaby taps the empty slot, fills in the profile screen and rebuilds the main activity
 * from the resulting intent. names reads nicknames from the global user. The second test covers
 * about, share and log-out.
 */
package com.ixrolor.android.ixrolor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Gallery;
import android.widget.TextView;

import com.ixrolor.android.ixrolor.activity.AboutMeActivity;
import com.ixrolor.android.ixrolor.activity.LoginActivity;
import com.ixrolor.android.ixrolor.activity.MainActivity;
import com.ixrolor.android.ixrolor.activity.SetUserInfoActivity;
import com.ixrolor.android.ixrolor.bean.BabyBean;
import com.ixrolor.android.ixrolor.util.Constant;
import com.ixrolor.android.ixrolor.util.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import cn.sharesdk.onekeyshare.OnekeyShare;

/**
 * 我：画廊里的宝贝，设为当前（书柜跟着变），删除（不能删最后一个），添加（最多三个），关于、分享、退出。
 */
public class MeTest extends AppTestBase {

    @Test
    public void babiesAddSetCurrentAndDelete() {
        MainActivity main = signedInWithBaby("me21a@example.com", "Amy");
        Gallery gallery = openMe(main);
        // 只有一个宝贝时删除
        tapBaby(gallery, 0);
        // Deleting the only baby is refused with an alert.
        tapInDialog(R.id.delete_tv);
        assertEquals("请先添加新宝贝再删除计划", alertMessage());

        // 末尾的空位添加宝贝，加到三个
        main = addBaby(main, gallery, "Ben");
        // addBaby returns a new main activity, so the gallery has to be looked up again from it.
        gallery = openMe(main);
        main = addBaby(main, gallery, "Cat");
        gallery = openMe(main);
        // The list puts the newest baby first.
        assertEquals(List.of("Cat", "Ben", "Amy"), names());
        // Position 3 is the empty slot after three babies; tapping it now alerts instead of
        // opening the profile screen.
        tapBaby(gallery, 3);
        assertEquals("最多创建三个宝贝", alertMessage());

        // Amy 设为当前，书柜显示她
        tapBaby(gallery, 2);
        tapInDialog(R.id.set_curr_tv);
        assertEquals("Amy", Constant.baby.getBaby_nickname());
        // The library fragment shows the new current baby without the main screen being rebuilt.
        assertEquals("Amy", ((TextView) main.libraryFragment.getView().findViewById(R.id.nickname_tv)).getText().toString());

        // 删除 Ben
        tapBaby(gallery, 1);
        tapInDialog(R.id.delete_tv);
        waitFor(() -> Constant.user.getBaby().size() == 2);
        assertEquals(List.of("Cat", "Amy"), names());
        // Two babies plus the empty slot give an adapter count of 3.
        assertEquals(3, gallery.getAdapter().getCount());
        // Deleting a baby that is not current leaves the current one unchanged.
        assertEquals("Amy", Constant.baby.getBaby_nickname());
    }

    @Test
    public void aboutShareAndLogOut() {
        MainActivity main = signedInWithBaby("me21b@example.com", "Dan");
        openMe(main);
        main.findViewById(R.id.aboutme_rl).performClick();
        assertEquals(AboutMeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.findViewById(R.id.share_rl).performClick();
        assertEquals("母语学英语，从阅读屋开始！", OnekeyShare.shown.get("text"));

        main.findViewById(R.id.exit_rl).performClick();
        tapInDialog(R.id.alert_btn_pos);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Log-out stores an empty string under USER and clears the global user to null.
        assertEquals("", PreferenceUtils.getPrefString(main, "USER", null));
        assertEquals(null, Constant.user);
    }

    private static Gallery openMe(MainActivity main) {
        main.findViewById(R.id.my_rb).performClick();
        return main.findViewById(R.id.gallery);
    }

    private static void tapBaby(Gallery gallery, int position) {
        // Gallery children cover only the visible positions, so subtracting the first visible
        // position gives the child index; position is also passed as the item id.
        gallery.performItemClick(gallery.getChildAt(position - gallery.getFirstVisiblePosition()), position, position);
    }

    /** 点画廊末尾的空位，建好宝贝后回到新的主页。 */
    private static MainActivity addBaby(MainActivity main, Gallery gallery, String nickname) {
        // The empty slot's position equals the baby count, for example 1 when one baby exists.
        tapBaby(gallery, Constant.user.getBaby().size());
        Intent setInfo = shadowOf(main).getNextStartedActivity();
        assertEquals(SetUserInfoActivity.class.getName(), setInfo.getComponent().getClassName());
        Intent next = fillBabyProfile(setInfo, nickname, R.id.level_two);
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    private static List<String> names() {
        List<String> names = new ArrayList<>();
        for (BabyBean baby : Constant.user.getBaby()) {
            names.add(baby.getBaby_nickname());
        }
        return names;
    }
}
