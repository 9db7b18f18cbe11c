/*
 * A BaseAdapter base class that holds the context, the data list and a row layout id. getView gets
 * a ViewHolder for a new or recycled row and passes it, with the item at that position, to the
 * subclass's convert.
 */
package com.ixrolor.android.ixrolor.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表适配器：子类只需在 convert 中把数据填进条目
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> list;
    protected int layoutId;

    public CommonAdapter(Context context, List<T> list, int layoutId) {
        this.context = context;
        this.list = list;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty.
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        // Assumes a non-null list, which getCount guarantees for every position the list view asks
        // for.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView brings back its cached ViewHolder instead of inflating the layout
        // again.
        ViewHolder holder = ViewHolder.get(context, convertView, parent, layoutId);
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    //填充一个条目
    public abstract void convert(ViewHolder holder, T item);

    public List<T> getList() {
        return list;
    }

    //换数据并刷新
    public void setList(List<T> list) {
        this.list = list;
        notifyDataSetChanged();
    }
}
