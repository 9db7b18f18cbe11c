/*
 * Supplies week icons to an AdapterView as a strip that seems to have no end. Any non-empty list
 * sets the count to Integer.MAX_VALUE, and the icon at each position repeats every 12 positions.
 * The list only decides whether there are rows and how getItem wraps; getView never reads its
 * entries. Rows are inflated once with their ImageView cached in a ViewHolder, and setImageView
 * picks the drawable from the wrapped position.
 */
package com.ixrolor.android.ixrolor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixrolor.android.ixrolor.R;
import com.ixrolor.android.ixrolor.base.WeekBean;
import com.ixrolor.android.ixrolor.util.ScreenUtils;

import java.util.List;

/**
 * @file ChioseWeekAdapter
 * @brief   选择周
 */
public class ChioseWeekAdapter extends BaseAdapter {
    private List<WeekBean> list;

    private Context context;
    private LayoutInflater layoutInflater;

    @Override
    public int getCount() {
        // An empty list gives no rows. Any non-empty list gives Integer.MAX_VALUE, so the view can
        // be scrolled as if it had no end.
        return list.size()>0?Integer.MAX_VALUE:0;
    }

    @Override
    public Object getItem(int position) {
        // Wraps by the list size, not by 12. With 7 entries, position 13 gives 6 here, while
        // getView shows the icon for index 1.
        return position % list.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public ChioseWeekAdapter(Context context, List<WeekBean> list) {
        this.list = list;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    public List<WeekBean> getList() {
        return list;
    }

    public void setList(List<WeekBean> list) {
        this.list = list;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }


    @Override
    public View getView(int position, View reuseableView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (reuseableView == null) {
            holder = new ViewHolder();
            reuseableView = View.inflate(context, R.layout.activity_chiose_week_item, null);
            holder.title_icon_iv = (ImageView) reuseableView.findViewById(R.id.title_icon_iv);
            reuseableView.setTag(holder);
        } else {
            holder = (ViewHolder) reuseableView.getTag();
        }

        // Positions 0 to 11 map straight to indexes. Position 25 gives 1 and shows week1; position
        // 24 gives 0 and shows week12.
        int index = position % 12;
        setImageView(index, holder.title_icon_iv);
        return reuseableView;
    }

    private class ViewHolder {
        public ImageView title_icon_iv;
    }

    private int getScreenWidth() {
        return ScreenUtils.getScreenWidth(context) - ScreenUtils.Dp2Px(context, 0);
    }

    /**
     * Index 0 shows week12 and indexes 1 to 11 show the icon with the same number. Any other value
     * leaves the current image, which on a reused row is the previous icon.
     */
    public void setImageView(int item, ImageView img) {
        switch (item) {
            case 0:
                img.setImageResource(R.mipmap.week12);
                break;
            case 1:
                img.setImageResource(R.mipmap.week1);
                break;
            case 2:
                img.setImageResource(R.mipmap.week2);
                break;
            case 3:
                img.setImageResource(R.mipmap.week3);
                break;
            case 4:
                img.setImageResource(R.mipmap.week4);
                break;
            case 5:
                img.setImageResource(R.mipmap.week5);
                break;
            case 6:
                img.setImageResource(R.mipmap.week6);
                break;
            case 7:
                img.setImageResource(R.mipmap.week7);
                break;
            case 8:
                img.setImageResource(R.mipmap.week8);
                break;
            case 9:
                img.setImageResource(R.mipmap.week9);
                break;
            case 10:
                img.setImageResource(R.mipmap.week10);
                break;
            case 11:
                img.setImageResource(R.mipmap.week11);
                break;
        }

    }
}
