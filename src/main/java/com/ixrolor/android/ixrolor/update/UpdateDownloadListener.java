/*
 * Callbacks for an update download: start, progress with network speed, completed size, failure.
 */
package com.ixrolor.android.ixrolor.update;

/**
 * 功能描述：DownloadListener
 */
public interface UpdateDownloadListener {
    void onStarted();
    void onFinished(float completeSize, String completeSize2);
    void onProgressChanged(int progressRate, String networkSpeed);
    void onFailure();
}
