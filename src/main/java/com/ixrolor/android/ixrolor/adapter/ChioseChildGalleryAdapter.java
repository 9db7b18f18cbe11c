/*
 * Backs a BaseAdapter list with one round avatar and a name for each baby, plus a trailing 添加宝贝
 * slot, the same rows that ChioseChildAdapter builds. Besides binding the data, getView resizes
 * the avatar. The position stored through setSelectItem gets 80 dp and every other row gets 65 dp,
 * converted to pixels with ScreenUtils.Dp2Px. Rows are inflated once and reused through a
 * ViewHolder kept in the view's tag, and remote avatars load through the shared ImageLoader.
 */
package com.ixrolor.android.ixrolor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrolor.android.ixrolor.R;
import com.ixrolor.android.ixrolor.bean.BabyBean;
import com.ixrolor.android.ixrolor.util.Options;
import com.ixrolor.android.ixrolor.util.ScreenUtils;
import com.ixrolor.android.ixrolor.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * @file ChioseChildGalleryAdapter
 * @brief   选择宝宝
 */
public class ChioseChildGalleryAdapter extends BaseAdapter {
    private List<BabyBean> list;

    private Context context;
    private LayoutInflater layoutInflater;

    @Override
    public int getCount() {
        // A null or empty list gives only the add slot. Two babies give three slots, with position
        // 2 being 添加宝贝.
        return list == null || list.size() == 0 ? 1 : list.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Returns the wrapped index, not the bean. With two babies, position 2 gives 0.
        return position % list.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public ChioseChildGalleryAdapter(Context context, List<BabyBean> list) {
        this.list = list;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    public List<BabyBean> getList() {
        return list;
    }

    public void setList(List<BabyBean> list) {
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
        // The row layout is inflated only when no view is offered for reuse. Its avatar and name
        // views are cached in the tag.
        if (reuseableView == null) {
            holder = new ViewHolder();
            reuseableView = View.inflate(context, R.layout.activity_chiose_child_item, null);
            holder.avatar_iv = (CircleImageView) reuseableView.findViewById(R.id.avatar_iv);
            holder.title_tv = (TextView) reuseableView.findViewById(R.id.title_tv);
            reuseableView.setTag(holder);
        } else {
            holder = (ViewHolder) reuseableView.getTag();
        }
        // A reused view first gets the layout's default avatar and no name, or 添加宝贝 on the
        // extra slot, so nothing of the baby it showed before stays.
        boolean isBaby = getList() != null && position < getList().size();
        holder.avatar_iv.setImageResource(R.mipmap.profileimg);
        holder.title_tv.setText(isBaby ? "" : "添加宝贝");
        if (isBaby) {
            BabyBean babyBean = getList().get(position);
            // A bean with an empty id keeps the defaults set above.
            if (babyBean != null && !TextUtils.isEmpty(babyBean.getId())) {
                if (!TextUtils.isEmpty(babyBean.getBaby_avatar())) {
                    ImageLoader.getInstance().displayImage(babyBean.getBaby_avatar(), holder.avatar_iv, Options.getListOptions());
                } else {
                    holder.avatar_iv.setImageResource(R.mipmap.profileimg);
                }
                // An empty nickname leaves the name empty.
                if (!TextUtils.isEmpty(babyBean.getBaby_nickname())) {
                    holder.title_tv.setText(getList().get(position).getBaby_nickname());
                }
            }
        }
        // The avatar size is set on every bind, so a reused row drops the size it had at its
        // earlier position. With selectItem at 0, only position 0 gets 80 dp.
        if(selectItem == position){
            int dp = ScreenUtils.Dp2Px(context,80);
            holder.avatar_iv.setLayoutParams(new LinearLayout.LayoutParams(dp, dp));

        }else{
            int dp = ScreenUtils.Dp2Px(context,65);
            holder.avatar_iv.setLayoutParams(new LinearLayout.LayoutParams(dp, dp));
        }
        return reuseableView;
    }
    /**
     * Starts at 0, so the first row is shown enlarged until setSelectItem is called.
     */
    private int selectItem;
    /**
     * Only stores the index. Rows already on screen keep their size until they are bound again,
     * for example after the caller calls notifyDataSetChanged.
     */
    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }
    /**
     * Caches a row's avatar and name views so a reused row skips findViewById.
     */
    private class ViewHolder {
        public CircleImageView avatar_iv;
        public TextView title_tv;
    }
}
