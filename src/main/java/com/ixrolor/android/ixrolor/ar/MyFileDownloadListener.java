package com.ixrolor.android.ixrolor.ar;

import com.liulishuo.filedownloader.FileDownloadListener;

/**
 * @file MyFileDownloadListener
 * @brief 下载监听
 */
public abstract class MyFileDownloadListener extends FileDownloadListener {}
