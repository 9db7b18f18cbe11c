/*
 * Wraps one inflated row view and caches its child views by id in a SparseArray. The holder is
 * stored as the row's tag, so a recycled row leads straight back to its holder and its cache.
 */
package com.ixrolor.android.ixrolor.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * CommonAdapter 的条目缓存：每个 convertView 一个，按 id 缓存查找过的控件
 */
public class ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        // Inflating with the parent but not attaching it applies the parent's layout params to the
        // row root.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // get() depends on this tag to find the holder again for a recycled view.
        mConvertView.setTag(this);
    }

    //复用 convertView 上的 ViewHolder，没有时新建
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        }
        // The convertView must have been created by this class; any other tag fails the cast.
        return (ViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return mConvertView;
    }

    //按 id 取控件，取过的从缓存中拿
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        // An id that is not in the layout caches null, and is looked up again on the next call.
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // Unchecked cast: asking for the wrong view type throws ClassCastException at the caller's
        // assignment.
        return (T) view;
    }

    public void setText(int viewId, String text) {
        TextView textView = getView(viewId);
        textView.setText(text);
    }
}
