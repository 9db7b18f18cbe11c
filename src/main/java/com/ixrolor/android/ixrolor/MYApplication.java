/*
 * Restores the logged-in user and the current baby id from preferences into the static fields of
 * Constant when the process starts, and sets up FileDownloader. The public static application
 * field gives the rest of the app the Application instance. Creating the folders and configuring
 * ImageLoader are separate methods, so storage is only touched when another component calls them.
 */
package com.ixrolor.android.ixrolor;

import android.app.Application;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ixrolor.android.ixrolor.bean.UserBean;
import com.ixrolor.android.ixrolor.util.Constant;
import com.ixrolor.android.ixrolor.util.FolderUtil;
import com.ixrolor.android.ixrolor.util.PreferenceUtils;
import com.liulishuo.filedownloader.FileDownloader;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

/**
 * 应用入口：恢复登录用户和当前宝贝，初始化下载器；
 * 文件夹和图片加载器在拿到存储权限后由 LoadingActivity 调用。
 */
public class MYApplication extends Application {
    /**
     * Assigned in onCreate, so it is non-null only after Application.onCreate has run.
     */
    public static MYApplication application;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        // 恢复已登录的用户（注册时保存，退出时清空）
        String userJson = PreferenceUtils.getPrefString(this, Constant.USER, "");
        // Nothing stored gives the empty default, and Constant.user is then left as it was;
        // fastjson fills UserBean through its no-arg constructor and setters.
        if (!TextUtils.isEmpty(userJson)) {
            Constant.user = JSON.parseObject(userJson, UserBean.class);
        }
        // 恢复当前宝贝id
        Constant.CurrentBabyID = PreferenceUtils.getPrefString(this, Constant.CurrentBaby, "");
        // 文件下载初始化
        FileDownloader.setup(this);
    }

    /**
     * 创建应用用到的文件夹
     */
    public void createFolder() {
        FolderUtil.createFile(Constant.Path_Voice);
        FolderUtil.createFile(Constant.Path_Image);
        FolderUtil.createFile(Constant.Path_Video);
        FolderUtil.createFile(Constant.Path_JSON);
        FolderUtil.createFile(Constant.Path_APK);
        FolderUtil.createFile(Constant.Path_Txt);
    }

    /**
     * 图片加载初始化，磁盘缓存放在图片文件夹
     */
    public void initImageLoader() {
        // The String returned by FolderUtil.createFile is used as the cache directory path, so
        // this method does not depend on createFolder having run first.
        File cacheDir = new File(FolderUtil.createFile(Constant.Path_Image));
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .diskCache(new UnlimitedDiskCache(cacheDir))
                .build();
        // ImageLoader is a process-wide singleton, so this configuration applies to every later
        // ImageLoader.getInstance() caller.
        ImageLoader.getInstance().init(config);
    }
}
