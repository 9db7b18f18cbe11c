/*
 * Shows a week picker as a ViewPager with a practically endless range backed by twelve fragments,
 * one per week index. It reads the starting position and the last unlocked week from the intent,
 * and it fills the static isOpenList with one flag per week. The pager starts deep inside its
 * range so the user can swipe in either direction.
 */
package com.ixrolor.android.ixrolor.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.ixrolor.android.ixrolor.R;
import com.ixrolor.android.ixrolor.base.BaseActivity;
import com.ixrolor.android.ixrolor.fragment.ChioseWeekFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择周
 */
public class ChioseWeekActivity extends BaseActivity {

    private ViewPager viewpager;

    private int position = 1;
    private int whichWeek = 1;

    private List<Fragment> fragmentlist = null;

    /**
     * Static, so other classes can read the flags without a reference to this activity.
     */
    public static List<Boolean> isOpenList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chiose_week);

        position = getIntent().getIntExtra("position",1);
        whichWeek = getIntent().getIntExtra("whichWeek",1);

        viewpager=(ViewPager)findViewById(R.id.viewpager);

        fragmentlist = new ArrayList<>();
        isOpenList = new ArrayList<>();

        // Builds exactly twelve pages; week i+1 is open when it is at most whichWeek, so a
        // whichWeek of 3 opens indices 0 to 2.
        for(int i=0;i<12;i++){
            Bundle bundle=new Bundle();
            bundle.putInt("position",i);
            if((i+1)<=whichWeek){
                isOpenList.add(true);
            }else{
                isOpenList.add(false);
            }

            fragmentlist.add(ChioseWeekFragment.newInstance(bundle));

        }

        viewpager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                Fragment fragment = null;
                // Only indices 0 to 11 come straight from the list; a larger index builds a new
                // fragment for i%12 and replaces that slot, so the list keeps twelve entries.
                if (fragmentlist.size() > i) {
                    fragment = fragmentlist.get(i);
                } else {
                    Bundle bundle=new Bundle();
                    bundle.putInt("position",i%12);
                    fragment = ChioseWeekFragment.newInstance(bundle);
                    fragmentlist.set(i%12,fragment);
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return Integer.MAX_VALUE;
            }
        });

        // 1200 is a multiple of 12, so page 1200+position shows week index position and leaves
        // 1200 pages to swipe back through.
        viewpager.setCurrentItem(1200+position);
    }
}
