/*
 * A SeekBar whose progress can only change from code, because onTouchEvent ignores every touch
 * while setProgress still moves the thumb.
 */
package com.ixrolor.android.ixrolor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * 不能用手拖动的进度条，只显示播放进度
 */
public class NoDragSeekBar extends SeekBar {

    public NoDragSeekBar(Context context) {
        super(context);
    }

    public NoDragSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoDragSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returning false also means this view does not claim the DOWN event, so it gets no later
     * events from that gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 不处理触摸，进度不变；事件交给父控件（如ViewPager翻页）
        return false;
    }
}
