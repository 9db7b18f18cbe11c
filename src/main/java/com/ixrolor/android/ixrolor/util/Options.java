/*
 * Builds Universal Image Loader display options. The three overloads share one builder setup: the
 * same placeholder for loading, failure and an empty uri, plus memory and disk caching. They
 * differ only in whether a RoundedBitmapDisplayer is added.
 */
package com.ixrolor.android.ixrolor.util;

import com.ixrolor.android.ixrolor.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Universal Image Loader 的显示配置：内存和磁盘缓存，加载中、失败、空地址时显示占位图
 */
public class Options {

    public static DisplayImageOptions getListOptions() {
        return getBuilder().build();
    }

    //圆角
    public static DisplayImageOptions getListOptions(int cornerRadius) {
        return getBuilder().displayer(new RoundedBitmapDisplayer(cornerRadius)).build();
    }

    //圆角加边距
    public static DisplayImageOptions getListOptions(int cornerRadius, int margin) {
        return getBuilder().displayer(new RoundedBitmapDisplayer(cornerRadius, margin)).build();
    }

    /**
     * Each call returns a fresh builder, so a displayer added for one overload never carries into
     * options returned by another.
     */
    private static DisplayImageOptions.Builder getBuilder() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.profileimg)
                .showImageOnFail(R.mipmap.profileimg)
                .showImageForEmptyUri(R.mipmap.profileimg)
                .cacheInMemory(true)
                .cacheOnDisk(true);
    }
}
