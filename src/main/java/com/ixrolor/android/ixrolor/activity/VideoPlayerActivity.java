/*
 * Plays the video named by the "url" extra, full screen, with standard media controls. The screen
 * closes with RESULT_OK both when playback ends and when Back is pressed.
 */
package com.ixrolor.android.ixrolor.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.ixrolor.android.ixrolor.R;
import com.ixrolor.android.ixrolor.base.BaseActivity;

/**
 * 全屏播放视频（url 参数）；播完或返回时 RESULT_OK 结束，调用方据此计数
 */
public class VideoPlayerActivity extends BaseActivity {
    private VideoView video_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 全屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_player);
        video_view = (VideoView) findViewById(R.id.video_view);
        video_view.setMediaController(new MediaController(this));
        video_view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Completion and Back set the same result, so the caller cannot tell a finished
                // video from one that was left early.
                setResult(RESULT_OK);
                finish();
            }
        });
        // The URI is set and playback starts at once; the MediaController gives the user pause and
        // seek.
        video_view.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
        video_view.start();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }
}
