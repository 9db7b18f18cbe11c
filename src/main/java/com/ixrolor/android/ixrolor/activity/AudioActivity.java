/*
 * Plays one audio item passed in as JSON across a two-page ViewPager: a detail page with a
 * rotating cover, and a lyrics page whose list highlights and scrolls to the current line.
 * onCreate parses the item, setURL picks local files over remote URLs, and initMedia prepares the
 * MediaPlayer and loads the lyrics, while the adapter callback builds the pages on demand.
 * playAudio is the play/pause toggle; starting playback drives a 1000 ms Timer for progress and a
 * self-reposting Runnable for lyrics, and both feed one Handler on the UI thread. Likes, sharing,
 * play counts and medal dialogs go through inherited request helpers.
 */
package com.ixrolor.android.ixrolor.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixrolor.android.ixrolor.R;
import com.ixrolor.android.ixrolor.adapter.AudioLrcAdapter;
import com.ixrolor.android.ixrolor.adapter.AudioPageAdapter;
import com.ixrolor.android.ixrolor.base.BaseActivity;
import com.ixrolor.android.ixrolor.bean.AudioBean;
import com.ixrolor.android.ixrolor.bean.LrcEntry;
import com.ixrolor.android.ixrolor.fragment.ChioseWeekFragment;
import com.ixrolor.android.ixrolor.util.CommonUtil;
import com.ixrolor.android.ixrolor.util.Constant;
import com.ixrolor.android.ixrolor.util.FolderUtil;
import com.ixrolor.android.ixrolor.util.HttpUtil;
import com.ixrolor.android.ixrolor.util.Options;
import com.ixrolor.android.ixrolor.util.ScreenUtils;
import com.ixrolor.android.ixrolor.util.ThreadPool;
import com.ixrolor.android.ixrolor.view.NoDragSeekBar;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONObject;

public class AudioActivity extends BaseActivity {
    private ListView listView;
    /**
     * Lyric row currently highlighted, as last passed to lrcAdapter.setSelect; updateLineToColor
     * compares it with each incoming index.
     */
    private int lastPosition;
    /**
     * Parsed lyric lines in sorted order; loadLrc clears this list and updateLrcPosition scans it
     * on each lyric poll.
     */
    private List<LrcEntry> mLrcEntryList;
    private AudioLrcAdapter lrcAdapter;
    /**
     * loadLrc resets these two values and updateLrcPosition sets them: the line before the first
     * later entry, and that entry's start time.
     */
    private long mNextTime;
    private int mCurrentLine;
    /**
     * Identity token for the newest lyric text given to loadLrc; a parse result is applied only
     * while this still refers to that same String object.
     */
    private Object mFlag;
    /**
     * One third of the display height in pixels; it serves both as the top offset when scrolling
     * the lyric list and as the lyric poll delay in milliseconds.
     */
    private int height;
    /**
     * True while the user drags or flings the lyric list, which suppresses the automatic scroll in
     * updateLineToColor.
     */
    private boolean isTouch;
    private MediaPlayer mediaPlayer;
    private TextView currtime_left_tv, currtime_right_tv;
    private NoDragSeekBar seekbar_left, seekbar_right;
    private ImageView icon_iv, looper_left_iv, looper_right_iv, iv_play_left, iv_play_right, iv_collect;
    /**
     * Last rotation angle of the cover, updated on every animation frame so a restart after a
     * pause continues from that angle; stopAnimation resets it to 0.
     */
    private float currentValue = 0;
    /**
     * isLooper mirrors the player's looping state, isDownload is true once a local file exists or
     * a download has started, and isPrepared gates playAudio until onPrepared has run.
     */
    private Boolean isLooper = false;
    private Boolean isDownload = false;
    private Boolean isPrepared = false;
    private ObjectAnimator objectAnimator = null;
    private Boolean isCollect = false;
    private String LyricTXT = null;
    /**
     * startTimer replaces this Timer instead of reusing it, because a cancelled Timer cannot
     * schedule again.
     */
    private Timer mTimer = new Timer();
    /**
     * Total duration as mm:ss, filled in by onPrepared; pages built before then show this initial
     * value until onPrepared writes into them.
     */
    private String sumTime = "00:00";

    private ViewPager viewpage;
    private TextView tv_page;
    private AudioPageAdapter pageAdapter;
    private ImageView iv_indictor_left, iv_indictor_right, download_left_iv, download_right_iv;
    private AudioBean audio;//传递过来的音频对象

    /**
     * Data source and lyric location chosen by setURL: a local absolute path when the file exists,
     * else the remote URL from getInfo_1; both stay empty when there is no audio.
     */
    private String MP3URL = "";
    private String LyricURL = "";
    /**
     * Expected local files in the voice folder, both named after the resource id; they stay null
     * when the audio or its getInfo_1 is missing.
     */
    private File mp3 = null;
    private File lrc = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio);
        // The extra carries the item as JSON; without it audio stays null and setURL is skipped,
        // so initMedia and initViewLeft skip the item's data.
        String result = getIntent().getStringExtra(ChioseWeekFragment.listenKey);
        if (!TextUtils.isEmpty(result)) {
            Log.i("aduio", result);
            audio = JSON.parseObject(result, AudioBean.class);
            setURL();
        }
        // setURL must run before initData, because initMedia, called from it, reads MP3URL,
        // LyricURL and the lrc file.
        initView();
        initData();
        getCollent();
    }

    /*
        初始化view
    * */
    private void initView() {
        viewpage = (ViewPager) findViewById(R.id.viewpage);
        tv_page = (TextView) findViewById(R.id.tv_page);
        iv_indictor_left = (ImageView) findViewById(R.id.iv_indictor_left);
        iv_indictor_right = (ImageView) findViewById(R.id.iv_indictor_right);
        iv_collect = (ImageView) findViewById(R.id.iv_collect);

    }

    /*
        初始化数据
    * */
    private void initData() {
        mLrcEntryList = new ArrayList<>();
        // Integer division of the display height, e.g. a 1920 px display gives 640: lyric rows are
        // scrolled to 640 px below the list top, and the lyric Runnable reposts every 640 ms.
        height = getWindowManager().getDefaultDisplay().getHeight() / 3;
        lrcAdapter = new AudioLrcAdapter(context, mLrcEntryList);
        pageAdapter = new AudioPageAdapter(context);
        viewpage.setAdapter(pageAdapter);
        viewpage.setPageMargin(ScreenUtils.Dp2Px(context, 15));
        // With two pages, a limit of 2 keeps both inflated, so the fields that instantiateItem
        // sets for either page stay set, including the loop and download icons that listeners on
        // both pages change together.
        viewpage.setOffscreenPageLimit(2);

        // initMedia runs before any page exists, so onPrepared may find no children yet; such
        // pages then read sumTime when they are inflated.
        initMedia();

        // Position 0 builds the detail page and any other position the lyrics page; each page
        // stores its widgets in activity fields that the playback, handler and animation code use
        // afterwards.
        pageAdapter.setPageCallBack(new AudioPageAdapter.PageCallBack() {
            @Override
            public View instantiateItem(int position) {
                View view;
                if (position == 0) {
                    //这是左边的那个
                    view = View.inflate(context, R.layout.audio_left_page, null);
                    icon_iv = (ImageView) view.findViewById(R.id.icon_iv);
                    iv_play_left = (ImageView) view.findViewById(R.id.iv_play_left);
                    seekbar_left = (NoDragSeekBar) view.findViewById(R.id.seekbar_left);
                    initViewLeft(view);
                } else {
                    //这是右边那个
                    view = View.inflate(context, R.layout.audio_right_page, null);
                    listView = (ListView) view.findViewById(R.id.listview);
                    iv_play_right = (ImageView) view.findViewById(R.id.iv_play_right);
                    seekbar_right = (NoDragSeekBar) view.findViewById(R.id.seekbar_right);
                    listView.setAdapter(lrcAdapter);
                    initViewRight(view);
                }
                return view;
            }
        });

        viewpage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Updates the 1/2 or 2/2 counter and swaps which indicator dot is green.
                if (position == 0) {
                    tv_page.setText("1/2");
                    iv_indictor_left.setImageResource(R.drawable.shape_indictor_green);
                    iv_indictor_right.setImageResource(R.drawable.shape_indictor_white);
                } else {
                    tv_page.setText("2/2");
                    iv_indictor_right.setImageResource(R.drawable.shape_indictor_green);
                    iv_indictor_left.setImageResource(R.drawable.shape_indictor_white);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /*
    初始化媒体设置
    * */
    private void initMedia() {
        try {
            // The player is created even without audio, and the completion listener below is set
            // in either case; only with audio and getInfo_1 does the player get a data source.
            mediaPlayer = new MediaPlayer();
            if (audio != null && audio.getInfo_1() != null) {
                mediaPlayer.setDataSource(MP3URL);
                // 准备好后才读总时长，填到已建好的两页上，之后才能播放
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    public void onPrepared(MediaPlayer player) {
                        isPrepared = true;
                        // GMT makes the duration, read as milliseconds since the epoch, format as
                        // elapsed time: 185000 ms gives 03:05. Only minutes and seconds are shown,
                        // so 3725000 ms gives 02:05.
                        SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
                        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
                        sumTime = formatter.format(new Date(player.getDuration()));
                        // Only pages already attached as children are written here; pages inflated
                        // later read sumTime in initViewLeft or initViewRight.
                        for (int i = 0; i < viewpage.getChildCount(); i++) {
                            ((TextView) viewpage.getChildAt(i).findViewById(R.id.sumtime_tv)).setText(sumTime);
                        }
                    }
                });
                // With a network available, prepareAsync returns at once. Otherwise prepare runs on
                // the thread pool. Either way onPrepared reads the duration.
                if (CommonUtil.checkNetworkAvailable(context)) {
                    mediaPlayer.prepareAsync();
                } else {
                    ThreadPool.getThreadPool().addTask(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                mediaPlayer.prepare();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                // The lyrics are read from the local lrc file when it was downloaded, else fetched.
                if (lrc.exists()) {
                    //读取txt文件
                    LyricTXT = FolderUtil.txt2String(lrc);
                    loadLrc(LyricTXT);
                } else {
                    // The fetched bytes are decoded with the platform default charset; a failed
                    // fetch leaves the lyric list empty.
                    HttpUtil.get(LyricURL, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                            try {
                                LyricTXT = new String(bytes);
                                loadLrc(LyricTXT);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                        }
                    });
                }
            }
            // When playback ends without looping, this listener only stops the cover rotation and
            // resets its angle.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer player) {
                    stopAnimation();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses each source separately: the local file if present, else the remote URL. With only
     * the lyric file on disk, MP3URL is remote, LyricURL is local and isDownload is true, so both
     * download buttons show mp3_down_1.
     */
    public void setURL() {
        try {
            if (audio != null && audio.getInfo_1() != null) {
                String nameAndPath = audio.getResource_id();
                // Local files sit in the Path_Voice folder under a subfolder named after the
                // resource id, as id.mp3 and id.lrc; downloadFile saves with the same folder part
                // and file names.
                mp3 = new File(FolderUtil.getRootPath(), Constant.Path_Voice + nameAndPath + "/" + nameAndPath + ".mp3");
                if (mp3.exists()) {
                    //已经下载过了 直接读取本地数据源
                    MP3URL = mp3.getAbsolutePath();
                    isDownload = true;
                } else {
                    MP3URL = audio.getInfo_1().getUrl();
                }
                lrc = new File(FolderUtil.getRootPath(), Constant.Path_Voice + nameAndPath + "/" + nameAndPath + ".lrc");
                if (lrc.exists()) {
                    LyricURL = lrc.getAbsolutePath();
                    isDownload = true;
                } else {
                    LyricURL = audio.getInfo_1().getLyrics();
                }
                Log.i("mp3path", MP3URL + "        " + LyricURL);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initViewRight(View view) {
        // An idle list clears isTouch, and dragging or flinging sets it, so auto-scroll pauses
        // only while the list is moving under the user's control.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        isTouch = false;
                        break;
                    case SCROLL_STATE_FLING:
                    case SCROLL_STATE_TOUCH_SCROLL:
                        isTouch = true;
                        break;
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        iv_play_right.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                playAudio();
            }
        });

        //循环点击事件
        looper_right_iv = (ImageView) view.findViewById(R.id.looper_iv);
        // Each loop button flips isLooper, the player's looping and both pages' loop icons
        // together, so both icons must already be inflated when either button is tapped.
        looper_right_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (isLooper) {
                        isLooper = false;
                        mediaPlayer.setLooping(false);
                        looper_left_iv.setImageResource(R.mipmap.mp3cycle_0);
                        looper_right_iv.setImageResource(R.mipmap.mp3cycle_0);
                    } else {
                        isLooper = true;
                        mediaPlayer.setLooping(true);
                        looper_left_iv.setImageResource(R.mipmap.mp3cycle_1);
                        looper_right_iv.setImageResource(R.mipmap.mp3cycle_1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //循环点击结束
            }
        });


        //点击下载
        download_right_iv = (ImageView) view.findViewById(R.id.download_iv);
        // When the page is built, the icon reflects a local file that setURL found.
        if (isDownload) {
            download_right_iv.setImageResource(R.mipmap.mp3_down_1);
        }
        download_right_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //默认下载
                try {
                    // The flag is set before the requests start, so one activity instance
                    // downloads at most once, unless the mp3 download fails.
                    if (!isDownload) {
                        isDownload = true;
                        download_left_iv.setImageResource(R.mipmap.mp3_down_1);
                        download_right_iv.setImageResource(R.mipmap.mp3_down_1);
                        downloadFile();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The handler writes both current-time labels on every progress tick, so both pages stay
        // in step.
        currtime_right_tv = (TextView) view.findViewById(R.id.currtime_right_tv);
        TextView sumtime_tv = (TextView) view.findViewById(R.id.sumtime_tv);
        sumtime_tv.setText(sumTime);
    }

    private void initViewLeft(View view) {
        iv_play_left.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                playAudio();
            }
        });

        if (audio != null) {
            // The cover loads asynchronously into icon_iv, the same view that the rotation
            // animation turns.
            ImageLoader.getInstance().displayImage(audio.getImg_index(), icon_iv, Options.getListOptions());
            TextView title_tv = (TextView) view.findViewById(R.id.title_tv);
            title_tv.setText(audio.getContent());
            TextView auhtor_tv = (TextView) view.findViewById(R.id.auhtor_tv);
            auhtor_tv.setText("作者/绘者:" + audio.getAuthor());
            TextView age_tv = (TextView) view.findViewById(R.id.age_tv);
            // Line breaks and tabs are removed from the age range so it fits on one label.
            age_tv.setText(audio.getBetween_age().replaceAll("\n|\r|\t", ""));
            TextView lanuage_tv = (TextView) view.findViewById(R.id.lanuage_tv);
            lanuage_tv.setText("L" + audio.getLanguage());
            TextView content_tv = (TextView) view.findViewById(R.id.content_tv);
            content_tv.setText("     " + audio.getSummary());

            // The total-time label shows whatever sumTime holds now; onPrepared overwrites it if
            // preparation finishes after this page is built.
            currtime_left_tv = (TextView) view.findViewById(R.id.currtime_left_tv);
            TextView sumtime_tv = (TextView) view.findViewById(R.id.sumtime_tv);
            sumtime_tv.setText(sumTime);
        }


        //循环点击事件
        looper_left_iv = (ImageView) view.findViewById(R.id.looper_iv);
        looper_left_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (isLooper) {
                        isLooper = false;
                        mediaPlayer.setLooping(false);
                        looper_left_iv.setImageResource(R.mipmap.mp3cycle_0);
                        looper_right_iv.setImageResource(R.mipmap.mp3cycle_0);
                    } else {
                        isLooper = true;
                        mediaPlayer.setLooping(true);
                        looper_left_iv.setImageResource(R.mipmap.mp3cycle_1);
                        looper_right_iv.setImageResource(R.mipmap.mp3cycle_1);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
        //循环点击结束

        //点击下载
        download_left_iv = (ImageView) view.findViewById(R.id.download_iv);
        if (isDownload) {
            download_left_iv.setImageResource(R.mipmap.mp3_down_1);
        }
        download_left_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //默认下载
                try {
                    if (!isDownload) {
                        isDownload = true;
                        download_left_iv.setImageResource(R.mipmap.mp3_down_1);
                        download_right_iv.setImageResource(R.mipmap.mp3_down_1);
                        downloadFile();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    //下载MP3和歌词
    public void downloadFile() {
        // Starts two independent requests, one for MP3URL and one for LyricURL, and saves each
        // result on its own, so either file can end up on disk without the other.
        HttpUtil.get(MP3URL, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                try {
                    String nameAndPath = audio.getResource_id();
                    // Creates the folder for this resource id and passes its returned path to
                    // saveFile together with the .mp3 name.
                    String path = FolderUtil.createFile(Constant.Path_Voice + nameAndPath);
                    Log.i("path", path);
                    FolderUtil.saveFile(bytes, path, nameAndPath + ".mp3");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                //下载失败，可以再点下载
                isDownload = false;
                download_left_iv.setImageResource(android.R.drawable.ic_menu_save);
                download_right_iv.setImageResource(android.R.drawable.ic_menu_save);
            }
        });

        // A failed lyric request is ignored, so isDownload stays true and the buttons stay marked
        // even when only the lyric file is missing.
        HttpUtil.get(LyricURL, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                try {
                    String nameAndPath = audio.getResource_id();
                    String path = FolderUtil.createFile(Constant.Path_Voice + nameAndPath);
                    Log.i("path", path);
                    FolderUtil.saveFile(bytes, path, nameAndPath + ".lrc");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }

    /**
     * 加载歌词
     *
     * @param lrcText
     */
    public void loadLrc(final String lrcText) {
        // Clearing here empties the list at once, so the lyric poll finds no lines until parsing
        // finishes.
        mLrcEntryList.clear();
        mCurrentLine = 0;
        mNextTime = 0;

        // mFlag holds the String reference, and onPostExecute compares it by identity. Example:
        // after loadLrc(a) and then loadLrc(b), if a's task finishes last, mFlag refers to b and
        // a's result is dropped; once b's result is applied, mFlag becomes null.
        mFlag = lrcText;

        AsyncTask<String, Integer, List<LrcEntry>> loadLrcTask = new AsyncTask<String, Integer, List<LrcEntry>>() {//1 ，params 2,process 3,result
            @Override
            protected List<LrcEntry> doInBackground(String... params) {
                // Parsing runs off the UI thread; AsyncTask hands the result to onPostExecute on
                // the UI thread.
                return LrcEntry.parseLrc(params[0]);
            }

            @Override
            protected void onPostExecute(List<LrcEntry> lrcEntries) {//表示方法运行在UI线程
                if (mFlag == lrcText) {

                    onLrcLoaded(lrcEntries);
                    mFlag = null;
                }
            }
        };
        loadLrcTask.execute(lrcText);//调用异步任务 这里传递参数+执行这个任务
    }


    /**
     * Sorts the entries in LrcEntry's natural order, appends them to mLrcEntryList for
     * updateLrcPosition, and gives the same sorted list to the adapter for display.
     */
    private void onLrcLoaded(List<LrcEntry> lrcEntries) {
        Collections.sort(lrcEntries);
        mLrcEntryList.addAll(lrcEntries);
        addText(lrcEntries);
    }

    /**
     * 刷新歌词列表
     *
     * @param list 歌词列表
     */
    private void addText(List<LrcEntry> list) {
        lrcAdapter.setListsrc(list);
        lrcAdapter.notifyDataSetChanged();
    }

    //播放音乐
    public void playAudio() {
        // Play/pause toggle used by both pages' play buttons and by closeSomthing. Starting posts
        // the lyric Runnable, switches both play icons, resumes rotation, reports a play and
        // restarts the progress timer; pausing removes the Runnable and cancels the rotation. It
        // does nothing until onPrepared has set isPrepared.
        try {
            //准备好之前不放
            if (!isPrepared) {
                return;
            }
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();

                handler.post(runnable);

                iv_play_left.setImageResource(R.mipmap.mp3play_1);
                iv_play_right.setImageResource(R.mipmap.mp3play_1);
                startAnimation();
                // addCount runs on every start, including each resume after a pause.
                addCount();
                startTimer();
            } else {
                mediaPlayer.pause();
                handler.removeCallbacks(runnable);
                iv_play_left.setImageResource(R.mipmap.mp3play_0);
                iv_play_right.setImageResource(R.mipmap.mp3play_0);

                pauseAnimation();
                // purge does not stop the scheduled task; while paused the task keeps firing but
                // sends nothing, because it checks isPlaying.
                mTimer.purge();//删除所有已取消但还未从计时器队列中删除的任务
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the UI thread and takes two kinds of message that share the what field: 1001 is a
     * progress tick from the timer, and any other value is a lyric index from updateLrcPosition.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1001) {
                int position = mediaPlayer.getCurrentPosition();
                int duration = mediaPlayer.getDuration();
                if (duration > 0) {
                    // Scales the position to the seek bar range: max 100, position 30000 ms and
                    // duration 120000 ms give 100 * 30000 / 120000 = 25. The product is computed
                    // in int before it is widened to long.
                    long pos = seekbar_right.getMax() * position / duration;
                    seekbar_right.setProgress((int) pos);
                    seekbar_left.setProgress((int) pos);
                    SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
                    formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
                    String currTime = formatter.format(new Date(position));
                    currtime_left_tv.setText(currTime);
                    currtime_right_tv.setText(currTime);
                    //定时器复位
                    if (position == duration) {
                        // At the very end the label is set from sumTime, so it matches the
                        // total-time label exactly.
                        currtime_left_tv.setText(sumTime);
                        currtime_right_tv.setText(sumTime);
                    }
                }
            } else {
                updateLineToColor(msg.what);
            }

        }
    };

    /**
     * position is the index of the first lyric that starts after the playback time, so the line
     * being heard is usually the one before it.
     */
    private void updateLineToColor(int position) {
        if (lastPosition != position) {
            // Index 0 (before the first line) and the last index are highlighted as they are, and
            // others step back one. With times 0, 4000, 8000 and 12000 ms at 6000 ms, index 2
            // arrives and row 1 is highlighted; index 3 is the last and stays 3.
            if (position <= 0 || position == lrcAdapter.getCount() - 1) {
                lastPosition = position;
            } else {
                lastPosition = position - 1;
            }
            lrcAdapter.setSelect(lastPosition);
            lrcAdapter.notifyDataSetChanged();

            // midP halves each bound before adding them: first 3 and last 10 give 1 + 5 = 6, the
            // row taken as the middle of the visible range.
            int lastP = listView.getLastVisiblePosition();
            int firstP = listView.getFirstVisiblePosition();
            int midP = lastP / 2 + firstP / 2;
            boolean isStart = false;
            boolean isEnd = false;
            if (listView.getFirstVisiblePosition() == 0) {
                isStart = true;
            }
            if (listView.getLastVisiblePosition() == lrcAdapter.getCount() - 1) {
                isEnd = true;
            }

            // While the user scrolls, nothing moves. With the whole list visible nothing moves
            // either; at the top the list moves only once the highlight passes the middle, at the
            // bottom only while the highlight is above the middle, and otherwise it always
            // recentres.
            if (!isTouch) {
                if (isStart && isEnd) {
                    //不移动 -->顶在上面
                } else if (isStart && !isEnd) {
                    if (midP < lastPosition) {
                        move(lastPosition);//向上移动
                    }
                } else if (!isStart && isEnd) {
                    if (midP > lastPosition) {
                        move(lastPosition);//向下移动
                    }
                } else {
                    //非首非尾
                    move(lastPosition);
                }
            }
        }
    }

    private void move(int position) {
        // Places the row height pixels below the list's top edge, a third of the display height
        // down.
        listView.setSelectionFromTop(position, height);
    }

    private void initNextTime() {
        // Takes the second entry's time as the next boundary, or Long.MAX_VALUE when there are
        // fewer than two lines, so no boundary is ever reached.
        if (mLrcEntryList.size() > 1) {
            mNextTime = mLrcEntryList.get(1).getTime();
        } else {
            mNextTime = Long.MAX_VALUE;
        }

    }


    /**
     * Reposts itself every height milliseconds for as long as it is posted, whether or not audio
     * is playing, and reads the position only during playback; only the pause branch of playAudio
     * removes it.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer.isPlaying()) {

                long time = mediaPlayer.getCurrentPosition();//当前播放位置
                updateLrcPosition(time);
            }
            handler.postDelayed(this, height);
        }
    };

    /**
     * A linear scan for the first entry whose time exceeds the position sends that entry's index
     * to the handler. If every entry starts at or before the position, for example after the last
     * line begins, or if the list is empty, no message is sent and the highlight stays.
     */
    private void updateLrcPosition(long time) {
        for (int i = 0; i < mLrcEntryList.size(); i++) {
            if (mLrcEntryList.get(i).getTime() > time) {
                if (i == 0) {
                    mCurrentLine = i;
                    initNextTime();//初始化下一句的位置
                } else {
                    mCurrentLine = i - 1;
                    mNextTime = mLrcEntryList.get(i).getTime();
                }

                handler.sendEmptyMessage(i);//通过handler更新信息
                break;
            }

        }
    }

    /**
     * Cancels the earlier timer and schedules a task every 1000 ms on a fresh Timer thread. The
     * task touches no views: it posts 1001 to the handler and skips ticks while the right seek bar
     * is pressed. The finally block sends one tick at once as well.
     */
    public void startTimer() {
        try {
            mTimer.cancel();
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                public void run() {
                    if (mediaPlayer != null && mediaPlayer.isPlaying() && !seekbar_right.isPressed()) {
                        handler.sendEmptyMessage(1001);
                    }
                }
            }, 0, 1000);
        } catch (Exception e) {
            handler.sendEmptyMessage(1001);
            e.printStackTrace();
        } finally {
            handler.sendEmptyMessage(1001);
        }
    }

    /*
    点击收藏 取消收藏 点赞
    * */
    public void onClickCollect(View view) {
        // Runs only when Constant.isEmpty() is false and audio is set. It chooses the cancel or
        // like action from isCollect, and flips isCollect and the icon only when the server
        // answers HTTP_OK; otherwise it shows the server's message.
        if (!Constant.isEmpty() && audio != null) {
            //点击收藏
            String collectUrl = "";
            //判断是否需要取消点赞
            if (isCollect) {
                //取消点赞
                collectUrl = "domain?do=quxiaodianzan&uid=" + Constant.user.getUid() + "&resource_id=" + audio.getResource_id();
            } else {
                //需要点赞
                collectUrl = "domain?do=dianzan&uid=" + Constant.user.getUid() + "&resource_id=" + audio.getResource_id();
            }
            ShowLoadingDialog();
            // The loading dialog opened above is hidden on both the response path and the error
            // path.
            POSTNormalRequest(Constant.getIP(collectUrl), null, new com.android.volley.Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        HideLoadingDialog();
                        Log.i("dianzan", response.toString());
                        if (Constant.HTTP_OK.equals(response.getString("result"))) {
                            //状态取反
                            if (isCollect) {
                                isCollect = false;
                                iv_collect.setImageResource(R.mipmap.collection_no);
                            } else {
                                isCollect = true;
                                iv_collect.setImageResource(R.mipmap.collection_ok);
                            }
                        } else {
                            CommonUtil.ShowAlertDialog(context, response.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    HideLoadingDialog();
                }
            });
        }
    }

    /*
    点击分享
    * */
    public void onClickShare(View view) {
        // Builds one share-page link that carries the remote audio URL and the main image, each
        // encoded with Uri.encode, and uses it as the title link, the link and the site link.
        // Without getInfo_1 the audio parameter is empty.
        if (audio != null) {
            String shareAudioUrl = "";
            if (audio.getInfo_1() != null)
                shareAudioUrl = audio.getInfo_1().getUrl();
            String shareurl="http://admin.share-host.example/hbAdmin/shareMp3.html?audio="+Uri.encode(shareAudioUrl)+"&img="+Uri.encode(audio.getImg_main());
            OnekeyShare oks = new OnekeyShare();
            //关闭sso授权
            oks.disableSSOWhenAuthorize();
            // title标题，印象笔记、邮箱、信息、微信、人人网、QQ和QQ空间使用
            oks.setTitle(audio.getContent()+"\n快来绘本树app听这首儿歌吧！");
            // titleUrl是标题的网络链接，QQ和QQ空间等使用
            oks.setTitleUrl(shareurl);
            // text是分享文本，所有平台都需要这个字段
            oks.setText(audio.getSummary());
            //分享网络图片
            oks.setImageUrl(audio.getImg_main());
            // url在微信、微博，Facebook等平台中使用
            oks.setUrl(shareurl);
            // comment是我对这条分享的评论，仅在人人网和QQ空间使用
            oks.setComment(audio.getSummary());
            // site是分享此内容的网站名称，仅在QQ空间使用
            oks.setSite(audio.getSummary());
            // siteUrl是分享此内容的网站地址，仅在QQ空间使用
            oks.setSiteUrl(shareurl);

            // 启动分享GUI
            oks.show(context);
        }

    }

    /*
    获取是否是点赞
    * */
    public void getCollent() {
        // Fetches the user's liked list and sets isCollect when an entry has this audio's resource
        // id; a non-OK result clears it. In both cases the icon is then set from isCollect.
        if (!Constant.isEmpty()) {
            ShowLoadingDialog();
            POSTNormalRequest(Constant.getIP("domain?do=dianzanListpre&uid=" + Constant.user.getUid()), null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        HideLoadingDialog();

                        Log.i("dianzanListpre", response.toString());
                        if (Constant.HTTP_OK.equals(response.getString("result"))) {
                            JSONObject json = response.getJSONObject("data");
                            List<AudioBean> list = JSON.parseArray(json.getString("audio"), AudioBean.class);
                            for (AudioBean bean : list) {
                                if (bean.getResource_id().equals(audio.getResource_id())) {
                                    isCollect = true;
                                    break;
                                }
                            }
                        } else {
                            isCollect = false;
                        }
                        if (isCollect) {
                            iv_collect.setImageResource(R.mipmap.collection_ok);
                        } else {
                            iv_collect.setImageResource(R.mipmap.collection_no);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    HideLoadingDialog();
                }
            });
        }
    }

    /*
        开始图片转动
    */
    public void startAnimation() {
        // Animates from currentValue - 360 to currentValue, one full turn every 6000 ms. Example:
        // when paused at 90 degrees, the restart runs from -270 to 90, which begins at the same
        // visual angle, so the cover resumes without a jump.
        objectAnimator = ObjectAnimator.ofFloat(icon_iv, "Rotation", currentValue - 360, currentValue);//属性动画
        objectAnimator.setDuration(6000);//设置时长
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);//设置重复次数 将RepeatCount 属性值设置为 ValueAnimator.INFINITE 表示动画无限循环
        objectAnimator.setInterpolator(new LinearInterpolator());//设置匀速转动，设置后属性动画的速度处于匀速转动的状态

        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Records each frame's angle so the next startAnimation can begin from it.
                currentValue = (float) valueAnimator.getAnimatedValue();
            }
        });//用于设置属性值的更新监听器,
        objectAnimator.start();//开始

    }

    /*
    恢复图片的状态
    * */
    public void stopAnimation() {
        // Called when playback completes: ends the animator and resets currentValue so the next
        // start turns from 0.
        if (objectAnimator != null) {
            objectAnimator.end();
        }
        if (icon_iv != null) {
            icon_iv.clearAnimation();
        }
        currentValue = 0;
    }

    /*
    * 停止播放
    * */
    public void pauseAnimation() {
        // cancel leaves the cover at its current angle and keeps currentValue, unlike
        // stopAnimation. objectAnimator and icon_iv are used without null checks, so
        // startAnimation must have run first.
        objectAnimator.cancel();
        icon_iv.clearAnimation();
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the rotation when the window goes away; currentValue is kept.
        if (objectAnimator != null) {
            objectAnimator.cancel();
        }
        icon_iv.clearAnimation();
    }

    //添加播放计数
    public void addCount() {
        // Reports a play when a baby and audio are set; unless the server's message says this
        // resource was already viewed, getMedal then checks for a new medal.
        if (Constant.baby != null && audio != null) {
            POSTNormalRequest(Constant.getIP("domain?do=addcount&res_type=" + Constant.RESTYPE_AUDIO + "&baby_id=" + Constant.baby.getId() + "&res_id=" + audio.getResource_id()), null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        Log.i("babyResCount", response.toString());
                        if (!"该资源已经看过了".equals(response.getString("message"))) {
                            //请求更新宝宝的资源勋章！
                            getMedal();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {

                }
            });
        }
    }


    /*
    * 获取勋章信息
      获取已经观看的 视频 故事 音频
    * */
    public void getMedal() {
        if (Constant.baby != null) {
            POSTNormalRequest(Constant.getIP("domain?do=babyResCount&baby_id=" + Constant.baby.getId()), null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        Log.i("babyResCount", response.toString());
                        if (Constant.HTTP_OK.equals(response.getString("result"))) {
                            JSONObject json = response.getJSONObject("data");
                            int audioCount = json.getInt("audioCount");
                            int videoCount = json.getInt("videoCount");
                            int bookCount = json.getInt("bookCount");
                            //显示等级！
                            int num = CommonUtil.checkDailog(audioCount, videoCount, bookCount);
                            if (num != -1) {
                                switch (num) {
                                    case 1:
                                        showDaliog(R.mipmap.xunzhang1_1);
                                        break;
                                    case 2:
                                        showDaliog(R.mipmap.xunzhang2_1);
                                        break;
                                    case 3:
                                        showDaliog(R.mipmap.xunzhang3_1);
                                        break;
                                    case 4:
                                        showDaliog(R.mipmap.xunzhang4_1);
                                        break;
                                    case 5:
                                        showDaliog(R.mipmap.xunzhang5_1);
                                        break;
                                    case 6:
                                        showDaliog(R.mipmap.xunzhang6_1);
                                        break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {

                }
            });
        }
    }

    /*
        dialog
    * */
    public void showDaliog(int id) {
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        // A transparent window background lets only the inflated layout show.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        android.view.View view = LayoutInflater.from(context).inflate(R.layout.dialog_xuanzhang, null);
        ImageView icon_iv = (ImageView) view.findViewById(R.id.icon_iv);
        icon_iv.setImageResource(id);
        TextView sure_tv = (TextView) view.findViewById(R.id.sure_tv);
        sure_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
        // The custom view is set after show(), replacing the dialog's content once its window
        // exists; the sure button dismisses the dialog.
        alertDialog.setContentView(view);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen pauses playback and cancels the timer through closeSomthing.
        closeSomthing();
    }

    public void closeSomthing() {
        try {
            // Playback is paused as the pause button does, so a later tap plays on; the player is
            // released in onDestroy. The timer is cancelled in every case.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                playAudio();
            }
            if (mTimer != null) {
                mTimer.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player; mediaPlayer must not be used after this.
        mediaPlayer.release();
    }

    @Override
    public void onClickBack(View view) {
        super.onClickBack(view);
        // closeSomthing runs after the inherited back handling.
        closeSomthing();
    }

}
