package com.android.tedcoder.wkvideoplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 替身：第三方视频播放控件 SuperVideoPlayer 在这里无法取得；VideoActivity 只声明了它的字段，这是空的视图类型。
 */
public class SuperVideoPlayer extends RelativeLayout {
    /**
     * Inflates nothing, unlike the library's player.
     */
    public SuperVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
