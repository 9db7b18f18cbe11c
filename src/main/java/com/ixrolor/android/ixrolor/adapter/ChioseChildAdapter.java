/*
 * Feeds a FancyCoverFlow with one round avatar and a name for each baby in the list, followed by
 * one extra slot labelled 添加宝贝. getCount adds that slot. getCoverFlowItem tells the two kinds
 * apart by comparing the position with the list size, so a list passed to setList is read at the
 * next bind. Item views are inflated once and reused through a ViewHolder kept in the view's tag.
 * Remote avatars load through the shared ImageLoader with Options.getListOptions().
 */
package com.ixrolor.android.ixrolor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrolor.android.ixrolor.R;
import com.ixrolor.android.ixrolor.bean.BabyBean;
import com.ixrolor.android.ixrolor.fancycoverflow.FancyCoverFlow;
import com.ixrolor.android.ixrolor.fancycoverflow.FancyCoverFlowAdapter;
import com.ixrolor.android.ixrolor.util.Options;
import com.ixrolor.android.ixrolor.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * @file ChioseChildAdapter
 * @brief 选择宝宝
 */
public class ChioseChildAdapter extends FancyCoverFlowAdapter {

    private List<BabyBean> list;

    private Context context;
    private LayoutInflater layoutInflater;

    @Override
    public int getCount() {
        // A null or empty list still gives one slot, the add slot. Three babies give four slots:
        // positions 0 to 2 for babies and 3 for the add slot.
        return list == null || list.size() == 0 ? 1 : list.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position wrapped into the list as an Integer, not the bean. With three
        // babies, position 3 gives 0.
        return position % list.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public ChioseChildAdapter(Context context, List<BabyBean> list) {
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
    public View getCoverFlowItem(int position,View reuseableView, ViewGroup parent) {
        ViewHolder holder = null;
        // A view is inflated only when none is offered for reuse. Its two child views are looked
        // up once and kept in the tag for later binds.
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
                    // Reads the same entry that babyBean already holds.
                    holder.title_tv.setText(getList().get(position).getBaby_nickname());
                }
            }
        }
        // The same fixed 240 by 240 layout is set on every bind, on new and reused views alike.
        reuseableView.setLayoutParams(new FancyCoverFlow.LayoutParams(240, 240));
        return reuseableView;
    }

    /**
     * Caches a row's avatar and name views so a reused row skips findViewById.
     */
    private class ViewHolder {
        public CircleImageView avatar_iv;
        public TextView title_tv;
    }
}
