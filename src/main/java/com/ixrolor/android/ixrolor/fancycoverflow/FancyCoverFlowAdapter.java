/*
 * A BaseAdapter whose getView passes every call unchanged to the abstract getCoverFlowItem, while
 * subclasses still supply getCount, getItem and getItemId.
 */
package com.ixrolor.android.ixrolor.fancycoverflow;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 封面流适配器：getView交给子类的getCoverFlowItem
 */
public abstract class FancyCoverFlowAdapter extends BaseAdapter {

    @Override
    public View getView(int position, View reusableView, ViewGroup parent) {
        // The recycled view may be null and is passed on as is, so any reuse is up to the
        // subclass.
        return getCoverFlowItem(position, reusableView, parent);
    }

    /**
     * 创建或复用第position项的view
     */
    public abstract View getCoverFlowItem(int position, View reusableView, ViewGroup parent);
}
