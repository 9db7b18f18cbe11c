/*
 * Gives a ViewPager exactly two pages whose views come from the PageCallBack supplied by the
 * owner. Each time a page is needed, the adapter asks the callback for a new view and adds it to
 * the container. Each time a page is dropped, it removes that view.
 */
package com.ixrolor.android.ixrolor.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * @file AudioPageAdapter
 * @brief 音频页的两页：封面页和歌词页，页面由回调创建
 */
public class AudioPageAdapter extends PagerAdapter {
    private Context context;
    private PageCallBack pageCallBack;

    /**
     * 创建第position页的view
     */
    public interface PageCallBack {
        /**
         * The returned view must have no parent, because instantiateItem adds it to the pager
         * container.
         */
        View instantiateItem(int position);
    }

    public AudioPageAdapter(Context context) {
        this.context = context;
    }

    public void setPageCallBack(PageCallBack pageCallBack) {
        this.pageCallBack = pageCallBack;
    }

    @Override
    public int getCount() {
        // A fixed two pages, so the callback is only asked for positions 0 and 1.
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // setPageCallBack must be called before the pager first asks for pages, otherwise
        // pageCallBack is null here.
        View view = pageCallBack.instantiateItem(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Views are only removed; the callback builds a new one the next time the page is needed.
        container.removeView((View) object);
    }
}
