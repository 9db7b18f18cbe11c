/*
 * Downloads the image of each ARInfo into a folder on external storage, one after another, and
 * reports progress to an ARActivity.DwonLoadCallback. startDownload readies one FileDownloader
 * task per entry, all sharing queueTarget, then starts them as a serial queue. queueTarget turns
 * the library's events into running counts for the callback.
 */
package com.ixrolor.android.ixrolor.ar;

import android.os.Environment;
import android.util.Log;

import com.ixrolor.android.ixrolor.activity.ARActivity;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.List;

public class ImageDownUtil {
    private final String TAG = "ImageDownUtil";
    private ARActivity.DwonLoadCallback callback;

    public ImageDownUtil(ARActivity.DwonLoadCallback callback) {
        this.callback = callback;
    }

    /**
     * Both counters live as long as the instance and are never reset, so a second startDownload on
     * the same object keeps counting from the first batch's totals.
     */
    int downloadTotal = 0;
    int successTotal = 0;

    //批量下载Listen
    final FileDownloadListener queueTarget = new FileDownloadListener() {
        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // Counts each task as it enters the pending state, so the callback sees 1, 2 and 3 as
            // a batch of three is queued.
            downloadTotal++;
            Log.i(TAG, "等待");
            Log.i(TAG, "soFarBytes:" + soFarBytes);
            Log.i(TAG, "totalBytes:" + totalBytes);
            callback.pending(downloadTotal);
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // The byte counts belong to the current task only, not to the whole batch.
            callback.progress(soFarBytes, totalBytes);
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            // Only successful tasks are counted. A failed image is reported through
            // callback.error instead; pause does nothing.
            successTotal++;
            Log.e(TAG, "完成");
            callback.completed(successTotal);
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            // Only the failed task's URL is passed on, and neither counter changes.
            callback.error(task.getUrl());
        }

        @Override
        protected void warn(BaseDownloadTask task) {

        }

        @Override
        protected void blockComplete(BaseDownloadTask task) {

        }
    };

    /**
     * An empty list readies nothing. A null list or a null imgUrl throws before start is reached.
     */
    public void startDownload(List<ARInfo> aRs) {
        for (ARInfo bean : aRs) {
            // 创建并添加下载任务
            String imgUrl = bean.getImgUrl();
            String[] strings = imgUrl.split("/");
            String fileName = strings[strings.length - 1];
            // ready only queues the task under queueTarget. Nothing downloads until start is
            // called below with that same listener, where true asks for one download at a time.
            FileDownloader.getImpl().create(bean.getImgUrl())
                    .setPath(Environment.getExternalStorageDirectory() + "/hbs/image/AR/" + fileName)
                    .setListener(queueTarget)
                    .ready();
        }
        // 开始下载
        //设置为串联下载
        FileDownloader.getImpl().start(queueTarget, true);
    }

}
