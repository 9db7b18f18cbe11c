/*
 * Walks the four profile steps by hand, with level two, interests picked in two rounds and the
 * fifth vocabulary choice. Picking only two interests must raise an alert before the third is
 * added. It then checks the created baby's fields in Constant, the stored CurrentBaby preference
 * and the nickname shown on MainActivity's library tab.
 */
package com.ixrolor.android.ixrolor;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.ixrolor.android.ixrolor.activity.MainActivity;
import com.ixrolor.android.ixrolor.activity.SetUserInfoActivity;
import com.ixrolor.android.ixrolor.util.Constant;
import com.ixrolor.android.ixrolor.util.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * 宝贝档案：昵称 → 等级 → 环形菜单上选三种兴趣 → 词汇量 → 建好宝贝，主页以它为当前宝贝。
 */
public class BabyProfileTest extends AppTestBase {

    @Test
    public void fourStepsCreateTheBabyAndOpenMain() {
        Intent setInfo = signUpByEmail("profile8@example.com");
        SetUserInfoActivity a = Robolectric.buildActivity(SetUserInfoActivity.class, setInfo).setup().get();
        fillIn(a, R.id.name_et, "Lily");
        nextOf(a, R.id.one_rl).performClick();
        a.findViewById(R.id.level_two).performClick();
        nextOf(a, R.id.two_rl).performClick();

        // 只选两种兴趣就点下一步
        pickInterests(a, 3, 7);
        a.findViewById(R.id.three_next_tv).performClick();
        assertEquals("请选够三种兴趣", alertMessage());
        // The alert is closed before picking again, so the next check does not see this dialog.
        tapInDialog(R.id.alert_btn_pos);

        // Adds interest 11 to the earlier 3 and 7, making three.
        pickInterests(a, 11);
        a.findViewById(R.id.three_next_tv).performClick();
        a.findViewById(R.id.vocabulary_five).performClick();
        nextOf(a, R.id.four_rl).performClick();

        Intent next = waitForNextActivity(a);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Lily", Constant.baby.getBaby_nickname());
        assertEquals("2", Constant.baby.getLevel_id());
        // The picked indexes 3, 7, 11 come back in pick order, each followed by a comma.
        assertEquals("3,7,11,", Constant.baby.getProperty_id());
        assertEquals("5", Constant.baby.getBaby_language());
        // The same baby id is kept in the CurrentBaby preference.
        assertEquals(Constant.baby.getId(), PreferenceUtils.getPrefString(a, "CurrentBaby", ""));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("Lily", ((TextView) main.libraryFragment.getView().findViewById(R.id.nickname_tv)).getText().toString());
    }
}
