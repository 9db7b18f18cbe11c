/*
 * A FrameLayout holding a ViewPager whose pages are each built by a fresh Holder from
 * holderCreator and filled from datas. setPages installs a new adapter over the given list.
 * startTurning schedules turnTask on the main looper; the task advances one page, wraps to page 0
 * after the last, and reschedules itself until stopTurning clears the flag and removes it. A click
 * reports that page's position to onItemClickListener.
 */
package com.ixrolor.android.ixrolor.view.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixrolor.android.ixrolor.view.banner.holder.CBViewHolderCreator;
import com.ixrolor.android.ixrolor.view.banner.holder.Holder;
import com.ixrolor.android.ixrolor.view.banner.listener.OnItemClickListener;

import java.util.List;

/**
 * 广告轮播：ViewPager每页由holder创建并绑定数据，可定时自动翻页，点击一页回调其位置
 */
public class ConvenientBanner<T> extends FrameLayout {
    private ViewPager viewPager;
    private List<T> datas;
    private CBViewHolderCreator<? extends Holder<T>> holderCreator;
    private OnItemClickListener onItemClickListener;
    /**
     * The handler runs on the main looper, so turnTask touches the ViewPager on the UI thread
     * whichever thread calls startTurning.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long turningTime;
    private boolean turning = false;

    // 自动翻到下一页，最后一页之后回到第一页
    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            // The flag stops a run that removeCallbacks did not catch, so it does not reschedule
            // itself.
            if (!turning) {
                return;
            }
            int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
            // With three pages the order is 0, 1, 2, 0. With zero or one page nothing moves, but
            // the task keeps rescheduling, and the count is read again on each run.
            if (count > 1) {
                // 直接跳页（平滑滚动要靠绘制推进，翻页后显示的页与当前页可能不一致）
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, false);
            }
            handler.postDelayed(this, turningTime);
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 设置页面：每页用holderCreator新建一个holder
     */
    public ConvenientBanner<T> setPages(CBViewHolderCreator<? extends Holder<T>> holderCreator, List<T> datas) {
        this.holderCreator = holderCreator;
        // The list is kept by reference, and the adapter is not notified of later changes to it.
        this.datas = datas;
        viewPager.setAdapter(new BannerPageAdapter());
        return this;
    }

    public ConvenientBanner<T> setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    /**
     * 开始自动翻页，ms为翻页间隔
     */
    public ConvenientBanner<T> startTurning(long ms) {
        // Stopping first removes any pending task, so calling startTurning twice never runs two
        // turn loops.
        stopTurning();
        turningTime = ms;
        turning = true;
        handler.postDelayed(turnTask, ms);
        return this;
    }

    public void stopTurning() {
        turning = false;
        handler.removeCallbacks(turnTask);
    }

    private class BannerPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return datas == null ? 0 : datas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Every page gets its own Holder, and the click callback below captures this page's
            // position.
            Holder<T> holder = holderCreator.createHolder();
            View view = holder.createView(getContext());
            holder.UpdateUI(getContext(), position, datas.get(position));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
            // The page view itself is the key object, which isViewFromObject compares by identity
            // and destroyItem removes.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
