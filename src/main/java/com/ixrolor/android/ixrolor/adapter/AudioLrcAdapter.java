/*
 * Shows lyric lines from a list of LrcEntry and colors the single line whose list position equals
 * select.
 */
package com.ixrolor.android.ixrolor.adapter;

import android.content.Context;
import android.widget.TextView;

import com.ixrolor.android.ixrolor.R;
import com.ixrolor.android.ixrolor.base.CommonAdapter;
import com.ixrolor.android.ixrolor.base.ViewHolder;
import com.ixrolor.android.ixrolor.bean.LrcEntry;

import java.util.List;

/**
 * @file AudioLrcAdapter
 * @brief 歌词列表，一行一句，当前句高亮
 */
public class AudioLrcAdapter extends CommonAdapter<LrcEntry> {
    // 高亮的行，-1为没有
    private int select = -1;

    public AudioLrcAdapter(Context context, List<LrcEntry> list) {
        super(context, list, R.layout.adapter_audio_lrc);
    }

    /**
     * Unlike setList, this does not call notifyDataSetChanged, so the rows change only on the next
     * refresh.
     */
    public void setListsrc(List<LrcEntry> list) {
        this.list = list;
    }

    /**
     * Takes effect when rows are next bound; the caller has to trigger that refresh.
     */
    public void setSelect(int select) {
        this.select = select;
    }

    @Override
    public void convert(ViewHolder holder, LrcEntry item) {
        // The highlight uses list.indexOf(item). LrcEntry does not override equals, so indexOf
        // matches by identity and each entry object maps to its own index. It is a linear scan for
        // every row.
        TextView lrc_tv = holder.getView(R.id.lrc_tv);
        lrc_tv.setText(item.getText());
        // 当前句用高亮色，其余用普通色
        lrc_tv.setTextColor(context.getResources().getColor(list.indexOf(item) == select ? R.color.txt_ok : R.color.txt_no));
    }
}
