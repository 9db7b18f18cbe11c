package com.ixrolor.android.ixrolor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrolor.android.ixrolor.R;
import com.ixrolor.android.ixrolor.bean.LrcEntry;

import java.util.List;

/**
 * @file AudioLrcAdapter
 * @brief 歌词列表，一行一句，当前句高亮
 */
public class AudioLrcAdapter extends BaseAdapter {
    private Context context;
    private List<LrcEntry> list;
    // 高亮的行，-1为没有
    private int select = -1;

    public AudioLrcAdapter(Context context, List<LrcEntry> list) {
        this.context = context;
        this.list = list;
    }

    public void setListsrc(List<LrcEntry> list) {
        this.list = list;
    }

    public void setSelect(int select) {
        this.select = select;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_audio_lrc, null);
        }
        TextView lrc_tv = (TextView) convertView.findViewById(R.id.lrc_tv);
        lrc_tv.setText(list.get(position).getText());
        // 当前句用高亮色，其余用普通色
        lrc_tv.setTextColor(context.getResources().getColor(position == select ? R.color.txt_ok : R.color.txt_no));
        return convertView;
    }
}
