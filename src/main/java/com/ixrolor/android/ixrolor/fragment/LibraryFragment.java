/*
 * Shows a library screen with three horizontal rows (books, video, audio) that are filled from one
 * of three sources: the current week of the study plan, the favourites list, or a keyword search,
 * plus an ad banner, up to four hot keyword labels and an avatar photo picker. onCreateView binds
 * the views, then onActivityCreated builds the adapters before it starts the network requests
 * whose callbacks write into them. Each mode keeps its own backing lists, and selectLibrary,
 * selectSearch and selectCollection re-point the same three adapters at those lists and reorder
 * the three mode icons in rl_label. A main-thread Handler turns message codes into mode switches
 * or banner setup, and the flags isShowSearch, isLastClickLabel2, isUp and isSearch carry UI state
 * between events. A vertical swipe on the root layout slides the upper panels up or down by two
 * thirds of the banner height.
 */
package com.ixrolor.android.ixrolor.fragment;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.widget.Space;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixrolor.android.ixrolor.R;
import com.ixrolor.android.ixrolor.activity.AudioActivity;
import com.ixrolor.android.ixrolor.activity.MainActivity;
import com.ixrolor.android.ixrolor.activity.StudyPlanActivity;
import com.ixrolor.android.ixrolor.activity.TxtActivity;
import com.ixrolor.android.ixrolor.activity.VideoActivity;
import com.ixrolor.android.ixrolor.base.CommonAdapter;
import com.ixrolor.android.ixrolor.base.ViewHolder;
import com.ixrolor.android.ixrolor.bean.AudioBean;
import com.ixrolor.android.ixrolor.bean.BooksVideoBean;
import com.ixrolor.android.ixrolor.bean.BoxBean;
import com.ixrolor.android.ixrolor.bean.LibraryAdBean;
import com.ixrolor.android.ixrolor.bean.LibraryLabelBean;
import com.ixrolor.android.ixrolor.util.CommonUtil;
import com.ixrolor.android.ixrolor.util.Constant;
import com.ixrolor.android.ixrolor.util.FolderUtil;
import com.ixrolor.android.ixrolor.util.Options;
import com.ixrolor.android.ixrolor.util.PermissionUtils;
import com.ixrolor.android.ixrolor.util.ScreenUtils;
import com.ixrolor.android.ixrolor.util.SystemAttribute;
import com.ixrolor.android.ixrolor.util.ToastUtil;
import com.ixrolor.android.ixrolor.view.ChiosePicDialog;
import com.ixrolor.android.ixrolor.view.CircleImageView;
import com.ixrolor.android.ixrolor.view.HorizontalListView;
import com.ixrolor.android.ixrolor.view.MyLinearLayout;
import com.ixrolor.android.ixrolor.view.banner.ConvenientBanner;
import com.ixrolor.android.ixrolor.view.banner.NetworkImageHolderView;
import com.ixrolor.android.ixrolor.view.banner.holder.CBViewHolderCreator;
import com.ixrolor.android.ixrolor.view.banner.listener.OnItemClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书柜
 */

public class LibraryFragment extends Fragment implements OnItemClickListener {
    /**
     * Set by casting the host in onCreateView; every request and the loading dialog go through it,
     * so the fragment only works inside MainActivity.
     */
    private MainActivity activity;
    private LinearLayout study_plan_ll;
    /**
     * The three mode icons. Each selector removes them from rl_label and adds them back with the
     * icon of the chosen mode added last.
     */
    private ImageView my_library_iv, collection_iv, search_iv;
    /**
     * Filled by setBabyInfo; a click on it starts the permission check and photo choice flow.
     */
    public CircleImageView avatar_iv;
    private TextView nickname_tv, tv_week, select_level_tv;
    /**
     * Its progress is set directly to whichWeek from the plan response.
     */
    private ProgressBar weekProgressBar;
    //the state
    private final int MYLIBRARY = 0x10003, SEARCH = 0x10004, FAVORITE = 0x10005;
    private PagerAdapter mViewPagerAdapter;
    private LinearLayout ll_search, ll_hot_label, ll_items;
    private RelativeLayout rl_label;
    private TextView tv_label0, tv_label1, tv_label2, tv_label3;
    /**
     * Root layout; its touch listener detects vertical swipes, and setBackgournd replaces its
     * background.
     */
    private MyLinearLayout ll_parent;
    private EditText et_search;
    /**
     * Made visible on every downward swipe and never hidden again by the code shown.
     */
    private Space space;
    /**
     * Created in the constructor; see there for how each message code is handled.
     */
    private Handler handler;
    /**
     * The most recent level popup; each level item dismisses it through this field.
     */
    private PopupWindow popupWindow;
    /**
     * 4dp converted to pixels in onActivityCreated and applied by setIconParams.
     */
    private int topMargin;//文本与图片上下的间隙
    private int imgHeight, imgWidth;//listview每项Icon宽高
    /**
     * Banner filled through the handler once the ad list arrives; pages turn only between onResume
     * and onPause.
     */
    private ConvenientBanner convenientBanner;

    /**
     * Photo source dialog shown by showTakePhoto; its buttons lead to the camera or to the gallery
     * picker.
     */
    private ChiosePicDialog chiosePicDialog;
    /**
     * An empty file created by showTakePhoto each time the dialog opens.
     */
    public File picFile = null;
    /**
     * Set by showCameraAction: a file Uri below Android 7, otherwise the MediaStore row inserted
     * for the photo.
     */
    public Uri picUri = null;//相机写入图片的地址
    public String path = null;
    /**
     * 当前学习到的周是第几周 **
     */
    private int whichWeek = 0;
    /**
     * isShowSearch is true while the search bar is shown, isUp records the swipe position,
     * isLastClickLabel2 marks that search was entered so the next mode change hides the bar once,
     * and isSearch blocks repeated Enter searches.
     */
    private boolean isShowSearch, isUp, isLastClickLabel2, isSearch = false;

    /**
     * Full plan lists from the last getPlanData response, kept as static fields before the week
     * filter is applied; each may be null when its JSON field parses to nothing.
     */
    public static List<BooksVideoBean> listBooks = null;//书本
    public static List<BooksVideoBean> listVideo = null;//视频
    public static List<AudioBean> listAudio = null;//音频

    //bool flush Next
    private boolean isFlushNext = true;

    //BooksVideoBean
    private List<BooksVideoBean> bookList, videoList, bookSearchList, videoSearchList;

    //AudioBean
    private List<AudioBean> listenList, listenSearchList;

    /**
     * One adapter per row for the fragment's lifetime; switching modes calls setList on it instead
     * of building a new adapter.
     */
    private CommonAdapter bookAdapter, videoAdapter, listenAdapter;

    /**
     * Cleared whenever a level is picked in the popup.
     */
    private List<BoxBean> boxlist;

    private HorizontalListView bookListView, videoListView, listenListView;
    /**
     * Reference y for swipe detection, recorded on ACTION_DOWN and moved after each detected
     * swipe.
     */
    public float downy;
    //LibraryAdBeanList
    private List<LibraryAdBean> libraryAdBeanList;
    //共用URl
    private String URL_Recommend;
    //labellist
    private List<LibraryLabelBean> listLabel;
    /**
     * Only the level popup sets this; it stays 0 until a level is picked and is sent as levelid by
     * getRecommendInfo.
     */
    private int
            level_id;//等级   -- 0是全部 1是幼儿园 2是K段 3、4是年级段   （不做等级搜索的时候 level_id传0）

    /**
     * The handler is created with no Looper, so it is bound to the thread that builds the
     * fragment, normally the main thread, and can touch views.
     */
    public LibraryFragment() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Messages with the three mode codes switch the rows and icons exactly as the icon
                // clicks do.
                if (msg.what == MYLIBRARY) {
                    selectLibrary();
                } else if (msg.what == SEARCH) {
                    selectSearch();
                } else if (msg.what == FAVORITE) {
                    selectCollection();
                } else {
                    // Reached with message 1 from getPagerAdData after libraryAdBeanList was
                    // parsed; it binds one page per ad and registers this fragment, so onItemClick
                    // receives the tapped page index.
                    convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                        @Override
                        public NetworkImageHolderView createHolder() {
                            return new NetworkImageHolderView();
                        }
                    }, libraryAdBeanList).setOnItemClickListener(LibraryFragment.this);
                    //upHalf
                    upHalf(false);
                    alphaAnim(rl_label, true);
                    alphaAnim(ll_items, true);
                    alphaAnim(convenientBanner, true);
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_library, null);
        // A host that is not a MainActivity makes this cast throw ClassCastException.
        activity = (MainActivity) getActivity();
        study_plan_ll = (LinearLayout) view.findViewById(R.id.study_plan_ll);
        avatar_iv = (CircleImageView) view.findViewById(R.id.avatar_iv);
        nickname_tv = (TextView) view.findViewById(R.id.nickname_tv);
        weekProgressBar = (ProgressBar) view.findViewById(R.id.weekProgressBar);

        // tag_cenertext
        rl_label = (PercentRelativeLayout) view.findViewById(R.id.rl_label);
        my_library_iv = (ImageView) view.findViewById(R.id.my_library_iv);
        search_iv = (ImageView) view.findViewById(R.id.search_iv);
        collection_iv = (ImageView) view.findViewById(R.id.collection_iv);
        tv_label0 = (TextView) view.findViewById(R.id.tv_label0);
        tv_label1 = (TextView) view.findViewById(R.id.tv_label1);
        tv_label2 = (TextView) view.findViewById(R.id.tv_label2);
        tv_label3 = (TextView) view.findViewById(R.id.tv_label3);
        tv_week = (TextView) view.findViewById(R.id.tv_week);
        ll_parent = (MyLinearLayout) view.findViewById(R.id.ll_parent);
        ll_search = (LinearLayout) view.findViewById(R.id.ll_search);
        ll_hot_label = (LinearLayout) view.findViewById(R.id.ll_hot_label);
        ll_items = (LinearLayout) view.findViewById(R.id.ll_items);
        et_search = (EditText) view.findViewById(R.id.et_search);
        select_level_tv = (TextView) view.findViewById(R.id.select_level_tv);
        space = (Space) view.findViewById(R.id.space);
        convenientBanner = (ConvenientBanner) view.findViewById(R.id.convenientbanner);
        // Must run after convenientBanner is found, since it registers a layout listener on that
        // view.
        setViewPager();

        // These list views are only given adapters in setData, which runs later from
        // onActivityCreated.
        bookListView = (HorizontalListView) view.findViewById(R.id.bookListView);
        videoListView = (HorizontalListView) view.findViewById(R.id.videoListView);
        listenListView = (HorizontalListView) view.findViewById(R.id.listenListView);

        return view;
    }

    /**
     * The listener is never removed, so transHeight is recomputed on every layout pass. Integer
     * math truncates before the float store, e.g. a 301px banner gives 602 / 3 = 200.
     */
    private void setViewPager() {
        convenientBanner.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        transHeight = (convenientBanner.getHeight() * 2 / 3);
                    }
                });
    }

    /**
     * Slide distance for transAnim; it stays 0 until the first layout pass, so swipes before that
     * move nothing.
     */
    private float transHeight;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setBackgournd();
        chiosePicDialog = new ChiosePicDialog(getActivity());
        // Icon size scales with screen width on a 750 base, e.g. a 1080px screen gives
        // 1080*125/750 = 180 high and 1080*130/750 = 187 wide after truncation.
        imgHeight = ScreenUtils.getScreenWidth(getActivity()) * 125 / 750;
        imgWidth = ScreenUtils.getScreenWidth(getActivity()) * 130 / 750;
        topMargin = ScreenUtils.Dp2Px(getActivity(), 4.0f);
        setData();
        initEvent();
        initViewPagerData();
        initLabelData();
    }

    /**
     * Sentinel height for show(): it makes the popup fill the space below the anchor minus one
     * sixth of the screen. The caller shown passes WRAP_CONTENT instead.
     */
    public static final int defaultBotom = -100;

    /**
     * Fetches a list with module_id=4, takes img_url from the first entry, loads that bitmap and
     * sets it as ll_parent's background. An empty array, a non-OK result or a network error leaves
     * the background unchanged.
     */
    public void setBackgournd() {
        activity.GETJSONRequest(Constant.getIP("domain?do=getBigEyeList&module_id=4&len=2"), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A missing key throws inside the try, and the exception is only printed.
                    if (Constant.HTTP_OK.equals(response.getString("result"))) {
                        JSONArray array = response.getJSONArray("data");
                        if (array.length() > 0) {
                            String imageurl = ((JSONObject) array.get(0)).getString("img_url");
                            ImageLoader.getInstance().loadImage(imageurl, Options.getListOptions(), new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    super.onLoadingComplete(imageUri, view, loadedImage);
                                    BitmapDrawable bd = new BitmapDrawable(getResources(),
                                            loadedImage);
                                    ll_parent.setBackground(bd);
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    //init labelData
    private void initLabelData() {
        // Reset so the field holds an empty list until the keyword response arrives.
        listLabel = new ArrayList<>();
        // The loading dialog is hidden in both callbacks, on success before the result is checked.
        activity.ShowLoadingDialog();
        activity.GETJSONRequest(Constant.getIP("/domain?do=getKeyword"), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.i("getKeyword", response.toString());
                    activity.HideLoadingDialog();
                    if (Constant.HTTP_OK.equals(response.getString("result"))) {
                        listLabel = JSON.parseArray(response.getString("data"), LibraryLabelBean.class);
                        // Checked because parseArray may return null for empty data, in which case
                        // no label is touched.
                        if (null != listLabel) {
                            // Sizes 1 to 3 fill that many labels, and 4 or more fill all four and
                            // ignore the rest, e.g. six keywords show the first four. setLabel
                            // only makes a label visible, so unfilled labels keep the visibility
                            // set in the layout.
                            if (listLabel.size() == 1) {
                                setLabel(tv_label0, listLabel.get(0).getKeyword_name());
                            }
                            if (listLabel.size() == 2) {
                                setLabel(tv_label0, listLabel.get(0).getKeyword_name());
                                setLabel(tv_label1, listLabel.get(1).getKeyword_name());
                            }
                            if (listLabel.size() == 3) {
                                setLabel(tv_label0, listLabel.get(0).getKeyword_name());
                                setLabel(tv_label1, listLabel.get(1).getKeyword_name());
                                setLabel(tv_label2, listLabel.get(2).getKeyword_name());
                            }
                            if (listLabel.size() >= 4) {
                                setLabel(tv_label0, listLabel.get(0).getKeyword_name());
                                setLabel(tv_label1, listLabel.get(1).getKeyword_name());
                                setLabel(tv_label2, listLabel.get(2).getKeyword_name());
                                setLabel(tv_label3, listLabel.get(3).getKeyword_name());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                activity.HideLoadingDialog();
            }
        });
        // A label click copies its text into the search box, moves the cursor to the end and runs
        // the search right away. Unlike the Enter path, this path does not check or set isSearch.
        tv_label0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_search.setText(tv_label0.getText().toString());
                et_search.setSelection(et_search.length());
                getRecommendInfo();
            }
        });
        tv_label1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_search.setText(tv_label1.getText().toString());
                et_search.setSelection(et_search.length());
                getRecommendInfo();
            }
        });
        tv_label2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_search.setText(tv_label2.getText().toString());
                et_search.setSelection(et_search.length());
                getRecommendInfo();
            }
        });
        tv_label3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_search.setText(tv_label3.getText().toString());
                et_search.setSelection(et_search.length());
                getRecommendInfo();
            }
        });
    }

    /**
     * Creates the backing lists and the three row adapters, each starting on its plan list
     * (bookList, videoList, listenList). The item click listeners read the adapter's current list,
     * so a click opens the right item in any mode.
     */
    private void setData() {
        //书本
        bookList = new ArrayList<>();
        bookSearchList = new ArrayList<>();
        boxlist = new ArrayList<>();
        // Each book cell is centre-cropped, sized by setIconParams, and titled with getContent.
        bookListView.setAdapter(bookAdapter = new CommonAdapter<BooksVideoBean>(getContext(), bookList, R.layout.fragment_library_read) {
            @Override
            public void convert(ViewHolder helper, final BooksVideoBean item) {
                ImageView icon = helper.getView(R.id.icon_iv);
                icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                setIconParams(icon);
                ImageLoader.getInstance().displayImage(item.getImg_main(), icon, Options.getListOptions());
                helper.setText(R.id.title_tv, item.getContent());

            }
        });
        bookListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes getList(), the list currently set on the adapter; that bean is
                // sent on as JSON text.
                goToBooks(JSON.toJSONString(bookAdapter.getList().get(position)));
            }
        });
        //视频
        videoList = new ArrayList<>();
        videoSearchList = new ArrayList<>();
        videoListView.setAdapter(videoAdapter = new CommonAdapter<BooksVideoBean>(getContext(), videoList, R.layout.fragment_library_watch) {
            @Override
            public void convert(ViewHolder helper, final BooksVideoBean item) {
                ImageView icon = helper.getView(R.id.icon_iv);
                icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                setIconParams(icon);
                ImageLoader.getInstance().displayImage(item.getImg_main(), icon, Options.getListOptions(10));
                helper.setText(R.id.title_tv, item.getContent());
            }
        });
        videoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                goToVideo(JSON.toJSONString(videoAdapter.getList().get(position)));
            }
        });
        //音频
        listenList = new ArrayList<>();
        listenSearchList = new ArrayList<>();
        // The audio row sets no scale type, so its icons keep the one from the item layout.
        listenListView.setAdapter(listenAdapter = new CommonAdapter<AudioBean>(getContext(), listenList, R.layout.fragment_library_listen) {
            @Override
            public void convert(ViewHolder helper, AudioBean item) {
                ImageView icon = helper.getView(R.id.icon_iv);
                setIconParams(icon);
                ImageLoader.getInstance().displayImage(item.getImg_main(), icon, Options.getListOptions());
                helper.setText(R.id.title_tv, item.getContent());
            }
        });
        listenListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                goToListen(JSON.toJSONString(listenAdapter.getList().get(position)));
            }
        });
    }

    /**
     * description: 设置ListView的每一项的标题上下宽高
     */
    private void setIconParams(ImageView view) {
        // Copies the view's current params into RelativeLayout params, so the icon's parent must
        // be a RelativeLayout. The size and centring are set on every bind, because convert also
        // runs for reused cells.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(view.getLayoutParams());
        layoutParams.height = imgHeight;
        layoutParams.width = imgWidth;
        layoutParams.topMargin = topMargin;
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        view.setLayoutParams(layoutParams);
    }

    //跳转听力界面
    private void goToListen(String json) {
        // Each goTo method passes the bean as a JSON string under a key defined in
        // ChioseWeekFragment.
        startActivity(new Intent(getActivity(), AudioActivity.class).putExtra(ChioseWeekFragment.listenKey, json));
    }

    //跳转视频界面
    private void goToVideo(String json) {
        startActivity(new Intent(getActivity(), VideoActivity.class).putExtra(ChioseWeekFragment.watchKey, json));
    }

    //跳转阅读界面
    private void goToBooks(String json) {
        startActivity(new Intent(getActivity(), TxtActivity.class).putExtra(ChioseWeekFragment.readKey, json));
    }

    /**
     * description: 加载宝宝头像和昵称
     */
    public void setBabyInfo() {
        // Does nothing while Constant.baby is null. An empty avatar URL shows the bundled default
        // image.
        if (Constant.baby != null) {
            if (!TextUtils.isEmpty(Constant.baby.getBaby_avatar())) {
                ImageLoader.getInstance().displayImage(Constant.baby.getBaby_avatar(), avatar_iv, Options.getListOptions());
            } else {
                avatar_iv.setImageResource(R.mipmap.profileimg);
            }
            nickname_tv.setText(Constant.baby.getBaby_nickname());
        }
    }

    /**
     * description: 获取学习计划
     */
    public void getPlanData() {
        // Runs only when Constant.baby is set, and it also reads Constant.user. From the response
        // it takes whichWeek and keeps in each row only the plan items whose getWeekday equals it,
        // e.g. whichWeek 3 and books with weekday 1, 3, 3 give a row of two books. It then
        // switches the screen to library mode.
        if (Constant.baby != null) {
            activity.ShowLoadingDialog();
            String url = Constant.getIP("domain?do=learnplanpre&isnewplan=0&uid=" + Constant.user.getUid() + "&baby_id=" + Constant.baby.getId());
            Log.d("plan_data", url);
            activity.POSTNormalRequest(url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        activity.HideLoadingDialog();
                        if (Constant.HTTP_OK.equals(response.getString("result"))) {
                            //当前学到了第几周
                            whichWeek = response.getInt("whichWeek");
                            // The progress value is whichWeek as it comes, so the bar's maximum
                            // set in the layout decides how full it looks.
                            weekProgressBar.setProgress(whichWeek);
                            tv_week.setText("WEEK" + whichWeek);
                            // The unfiltered list is kept in the static field; only the copy in
                            // bookList is filtered.
                            listBooks = JSON.parseArray(response.getJSONObject("data").getString("books"), BooksVideoBean.class);
                            // Cleared in place so the list object handed to the adapter in setData
                            // stays the same.
                            bookList.clear();
                            // An empty value parses to null and leaves the week's row empty.
                            if (listBooks != null) {
                                for (BooksVideoBean book : listBooks) {
                                    if (book.getWeekday() == whichWeek) {
                                        bookList.add(book);
                                    }
                                }
                            }
                            Log.i("bookList", bookList.size() + " ");
                            bookAdapter.setList(bookList);
                            bookAdapter.notifyDataSetChanged();
                            // A missing data or video key throws JSONException, which skips the
                            // remaining rows and the mode switch.
                            listVideo = JSON.parseArray(response.getJSONObject("data").getString("video"), BooksVideoBean.class);
                            videoList.clear();
                            if (listVideo != null) {
                                for (BooksVideoBean video : listVideo) {
                                    if (video.getWeekday() == whichWeek) {
                                        videoList.add(video);
                                    }
                                }
                            }
                            videoAdapter.setList(videoList);
                            videoAdapter.notifyDataSetChanged();
                            listAudio = JSON.parseArray(response.getJSONObject("data").getString("audio"), AudioBean.class);
                            listenList.clear();
                            if (listAudio != null) {
                                for (AudioBean audio : listAudio) {
                                    if (audio.getWeekday() == whichWeek) {
                                        listenList.add(audio);
                                    }
                                }
                            }
                            Log.d("plan_listen", "listenList");
                            listenAdapter.setList(listenList);
                            // notyfiListen ignores its argument and only refreshes the listen row.
                            notyfiListen(MYLIBRARY);
                            // Re-points all three adapters at the plan lists, so the new week
                            // shows even if another mode was active.
                            selectLibrary();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    activity.HideLoadingDialog();
                }
            });
        }
    }

    /**
     * description: 获取喜欢列表
     */
    public void getCollectionData() {
        // Runs only when Constant.isEmpty() returns false. The favourite lists go straight into
        // the adapters and are not stored in fields, so every return to favourites fetches them
        // again.
        if (!Constant.isEmpty()) {
            activity.ShowLoadingDialog();
            // The uid is placed in the query string and the body map is null.
            activity.POSTNormalRequest(Constant.getIP("domain?do=dianzanListpre&uid=" + Constant.user.getUid()), null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        activity.HideLoadingDialog();
                        Log.i("dianzanListpre", response.toString());
                        if (Constant.HTTP_OK.equals(response.getString("result"))) {
                            List<BooksVideoBean> booklist = JSON.parseArray(response.getJSONObject("data").getString("books"), BooksVideoBean.class);
                            bookAdapter.setList(booklist);
                            bookAdapter.notifyDataSetChanged();
                            List<BooksVideoBean> videolist = JSON.parseArray(response.getJSONObject("data").getString("video"), BooksVideoBean.class);
                            videoAdapter.setList(videolist);
                            videoAdapter.notifyDataSetChanged();
                            List<AudioBean> audiolist = JSON.parseArray(response.getJSONObject("data").getString("audio"), AudioBean.class);
                            listenAdapter.setList(audiolist);
                            notyfiListen(FAVORITE);
                        } else {
                            List<BooksVideoBean> booklist = new ArrayList<>();
                            bookAdapter.setList(booklist);
                            bookAdapter.notifyDataSetChanged();
                            List<BooksVideoBean> videolist = new ArrayList<>();
                            videoAdapter.setList(videolist);
                            videoAdapter.notifyDataSetChanged();
                            List<AudioBean> audiolist = new ArrayList<>();
                            listenAdapter.setList(audiolist);
                            listenAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    activity.HideLoadingDialog();
                }
            });
        }
    }

    //取出bannerlist显示
    private void initViewPagerData() {
        // Only delegates, so the banner is set up by the request's callback and not in this call.
        getPagerAdData();
    }

    //用于判断类型是为什么。图书，音频，视频
    private void JudgeTypeToNext(String link_url) {
        // link_url of the tapped ad is sent as resource_id. For each of books, audio and video
        // that has entries, the first entry's JSON text opens the matching activity, in that
        // order, so more than one non-empty array starts more than one activity.
        activity.ShowLoadingDialog();
        activity.POSTNormalRequest(Constant.getIP("/domain?do=getResUrl&resource_id=" + link_url), new HashMap<String, String>(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                activity.HideLoadingDialog();
                try {
                    if (Constant.HTTP_OK.equals(response.getString("result"))) {
                        // getJSONObject throws on a missing key, so a missing data object or array
                        // ends in the catch, and later arrays are not checked.
                        if (null != response.getJSONObject("data")) {
                            if (0 != response.getJSONObject("data").getJSONArray("books").length()) {
                                goToBooks(response.getJSONObject("data").getJSONArray("books").getString(0));
                            }
                            if (0 != response.getJSONObject("data").getJSONArray("audio").length()) {
                                goToListen(response.getJSONObject("data").getJSONArray("audio").getString(0));
                            }
                            if (0 != response.getJSONObject("data").getJSONArray("video").length()) {
                                goToVideo(response.getJSONObject("data").getJSONArray("video").getString(0));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("JudgeTypeToNext", error.toString());
                activity.HideLoadingDialog();
            }
        });
    }

    private void getPagerAdData() {
        // Posts for up to ten ad entries with module_id=3. A non-OK or null result leaves the
        // banner without pages.
        activity.ShowLoadingDialog();
        activity.POSTNormalRequest("http://admin.picturebook.example/hbAdmin/domain?do=getBigEyeList&module_id=3&len=10&version=1.0.0&appid=YOUR_APP_ID&sign=YOUR_SIGN", new HashMap<String, String>(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("getPagerAdData_ok", response.toString());
                activity.HideLoadingDialog();
                try {
                    if (Constant.HTTP_OK.equals(response.getString("result"))) {
                        libraryAdBeanList = JSON.parseArray(response.getString("data"), LibraryAdBean.class);
                        if (null != libraryAdBeanList) {
                            // Handing the work to the handler runs banner setup in its default
                            // branch; 1 is just a code outside the three mode constants.
                            handler.sendEmptyMessage(1);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("getPagerAdData_e", error.toString());
                activity.HideLoadingDialog();
            }
        });
    }


    /**
     * Library mode adds my_library_iv last, hides the search bar if search was the last shown, and
     * re-points every row at the plan lists from getPlanData.
     */
    private void selectLibrary() {
        rllabelRemoveChildViews();
        rl_label.addView(collection_iv);
        rl_label.addView(search_iv);
        rl_label.addView(my_library_iv);
        isShowSearch = false;
        showSearchHotAnim(isShowSearch);
        Log.i("bookList", bookList.size() + " ");
        bookAdapter.setList(bookList);
        bookAdapter.notifyDataSetChanged();
        videoAdapter.setList(videoList);
        videoAdapter.notifyDataSetChanged();
        listenAdapter.setList(listenList);
        listenAdapter.notifyDataSetChanged();
    }

    /**
     * description: 事件
     */
    private void initEvent() {
        my_library_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectLibrary();
                isFlushNext = false;
            }
        });
        //search
        search_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSearch();
                isFlushNext = false;
            }
        });
        //collection
        collection_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click on the favourites icon sends a new network request through
                // selectCollection.
                selectCollection();
            }
        });

        // On ACTION_MOVE a drop of more than 10px from downy slides the panels down, and a rise of
        // more than 10px slides them up, each only when isUp has to flip. For example, a touch at
        // y=100 that moves to 115 (+15) slides the panels down and moves the reference point.
        ll_parent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downy = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        Log.d("eventy", downy + "==" + event.getRawY());
                        //向下滑动
                        if (event.getY() - downy > 10) {
                            downy = event.getRawY();
                            space.setVisibility(View.VISIBLE);
                            Log.d("aaa", "=====");
                            if (isUp) {
                                isUp = false;
                                upHalf(isUp);
                            }
                            // Passing false lets the parent intercept touch events again after the
                            // listener detects a swipe.
                            my_library_iv.getParent().requestDisallowInterceptTouchEvent(
                                    false);
                        }
                        //向上滑动
                        if (-event.getY() + downy > 10) {
                            Log.d("aaa", "bbbbbb");
                            downy = event.getRawY();
                            if (!isUp) {
                                isUp = true;
                                upHalf(isUp);
                            }
                            my_library_iv.getParent().requestDisallowInterceptTouchEvent(
                                    false);
                        }
                        break;
                }
                // Returning true for every event, including ACTION_DOWN, is what keeps MOVE events
                // arriving at this listener; it also means ll_parent never passes them on.
                return true;
            }
        });
        //学习计划
        study_plan_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // whichWeek is 0 until a plan response has arrived.
                startActivity(new Intent(getActivity(), StudyPlanActivity.class).putExtra("whichWeek", whichWeek));
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // event is null when the soft keyboard sends an action, so it is checked before
                // getKeyCode.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // isSearch blocks a second request while one is in flight, e.g. when both the
                    // key-down and key-up of Enter arrive. getRecommendInfo resets it on an empty
                    // query and in both callbacks.
                    if (!isSearch) {
                        isSearch = true;
                        getRecommendInfo();
                    }
                    // Consuming the action stops the default handling, so the keyboard's send or
                    // Enter does not also act on the text.
                    return true;
                }
                return false;
            }
        });
        //select level
        select_level_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup layout is inflated fresh on each click with no parent, and show()
                // wires its items again.
                final View view = LayoutInflater.from(getContext()).inflate(R.layout.box_popupwindow_chiose_level, null);
                // WRAP_CONTENT keeps the natural height, and the popup is as wide as the level
                // selector.
                show(getActivity(), v, view, ViewGroup.LayoutParams.WRAP_CONTENT, v.getWidth());
            }
        });
        //选择照片
        avatar_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //检查android 6.0权限
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Android 6 and later need runtime grants for camera and storage before the
                    // photo dialog opens.
                    checkPermission();
                } else {
                    showTakePhoto();
                }
            }
        });

    }

    //检查权限
    private void checkPermission() {
        // Both camera and storage must be granted. If either is missing, both are requested with
        // code 291, and the answer arrives in onRequestPermissionsResult.
        int camraStatus = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
        int SDCardStatus = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (camraStatus != PackageManager.PERMISSION_GRANTED || SDCardStatus != PackageManager.PERMISSION_GRANTED) {
            Log.d("showPermisson", "----------------");
            // The fragment's own requestPermissions is used, so the result comes back to this
            // fragment rather than only to the activity.
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 291);
        } else {
            Log.d("showPermisson", "=================");
            try {
                showTakePhoto();
            } catch (Exception e) {
                CommonUtil.ShowAlertDialog(getActivity(), "权限异常");
            }
        }
    }

    //显示拍照
    private void showTakePhoto() {
        // Shows the dialog, then creates an empty .png named by the millisecond time in
        // Constant.Path_Image. The file exists before the user picks anything, and a new file is
        // made on each opening even if the dialog is cancelled.
        chiosePicDialog.builder();
        chiosePicDialog.show();
        String fileName = System.currentTimeMillis() + ".png";
        picFile = new File(FolderUtil.createFile(Constant.Path_Image), fileName);
        try {
            // A failure here is only printed, and showCameraAction then finds that picFile does
            // not exist.
            picFile.createNewFile();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        chiosePicDialog.setOnClickListenerSure(new ChiosePicDialog.OnClickDialogListenerSure() {
            @Override
            public void onClick(int id) {
                // The dialog is closed before either action, and its buttons are matched by view
                // id.
                chiosePicDialog.dialog.dismiss();
                switch (id) {
                    case R.id.btn_take_photo:
                        showCameraAction();
                        break;
                    case R.id.btn_pick_photo:
                        Intent intentpick = new Intent(Intent.ACTION_PICK);
                        intentpick.setType("image/*");
                        // Started from the activity, so the picked image arrives in the activity's
                        // onActivityResult with code 1002 and not in this fragment.
                        getActivity().startActivityForResult(intentpick,
                                1002);
                        break;
                }
            }
        });
    }

    /**
     * description: 显示照相
     */
    private void showCameraAction(){
        // 跳转到调用系统相机
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Without a camera app that can handle the intent, only a toast is shown.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {   //是否有活动可以处理该意图
            // The camera writes into picFile (before Android 7) or into a media row named after it,
            // so the file must already exist, as created by showTakePhoto.
            if (picFile != null && picFile.exists()) {  //用于保存图片的文件已存在
                int currentapiVersion = android.os.Build.VERSION.SDK_INT;
                Log.e("currentapiVersion", "currentapiVersion====>" + currentapiVersion);
                if (currentapiVersion < Build.VERSION_CODES.N) {
                    // 从文件中创建uri
                    picUri = Uri.fromFile(picFile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, picUri);
                    // As with the gallery picker, the camera result goes to the activity, here
                    // with code 1001.
                    getActivity().startActivityForResult(intent, 1001);
                } else {
                    // 兼容android7.0 使用共享文件的形式
                    ContentValues contentValues = new ContentValues(1);
                    contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, picFile.getName());
                    picUri = getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, picUri);
                    getActivity().startActivityForResult(intent, 1001);
                }
            } else {
                ToastUtil.showToast(" picFile is null");
            }
        } else {
            ToastUtil.showToast(" resolveActivity is null");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 291:
                boolean isAllGranted = true;
                for (int grant : grantResults) {
                    if (grant != PackageManager.PERMISSION_GRANTED) {
                        isAllGranted = false;
                        break;
                    }
                }
                if (!isAllGranted) {
                    PermissionUtils.openSettingActivity(getActivity(), "请打开拍照以及文件权限，才能打开摄像头");
                } else {// 跳转到调用系统相机
                    showTakePhoto();
                }
                break;
        }
    }


    /**
     * Favourites mode adds collection_iv last and hides the search bar if search was shown. The
     * rows keep their current lists until the favourites response replaces them.
     */
    private void selectCollection() {
        rllabelRemoveChildViews();
        rl_label.addView(my_library_iv);
        rl_label.addView(search_iv);
        rl_label.addView(collection_iv);
        isShowSearch = false;
        showSearchHotAnim(isShowSearch);
        getCollectionData();
    }

    /**
     * The first entry into search reorders the icons, shows the search bar and sets
     * isLastClickLabel2 so the next mode change hides it. Repeated clicks only reapply the search
     * lists.
     */
    private void selectSearch() {
        if (!isShowSearch) {
            isLastClickLabel2 = true;
            rllabelRemoveChildViews();
            rl_label.addView(my_library_iv);
            rl_label.addView(collection_iv);
            rl_label.addView(search_iv);
            isShowSearch = true;
            showSearchHotAnim(isShowSearch);
        }
        // The search lists keep the results of the last query, so going back to search shows them
        // again without a new request. Before any search they are empty.
        bookAdapter.setList(bookSearchList);
        bookAdapter.notifyDataSetChanged();
        videoAdapter.setList(videoSearchList);
        videoAdapter.notifyDataSetChanged();
        listenAdapter.setList(listenSearchList);
        listenAdapter.notifyDataSetChanged();
    }

    /**
     * All five panels get the same offset and timing, so they move as one block.
     */
    public void upHalf(boolean isUp) {
        transAnim(ll_search, isUp);
        transAnim(ll_hot_label, isUp);
        transAnim(rl_label, isUp);
        transAnim(ll_items, isUp);
        transAnim(convenientBanner, isUp);
    }

    // trans
    public void transAnim(View view, boolean isUp) {
        // isUp true animates translationY from transHeight to 0, and false from 0 to transHeight.
        // With transHeight 200, a downward swipe drops the panels 200px with overshoot; the start
        // value is fixed, so a panel jumps to it first.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view,
                "translationY", isUp ? transHeight : 0, !isUp ? transHeight : 0);
        animator.setDuration(500);
        animator.setInterpolator(new OvershootInterpolator());
        animator.start();
    }

    private void alphaAnim(View view, boolean isShow) {
        // Showing fades alpha from 0 to 1, hiding from 1 to 0. This view animation does not change
        // visibility, so callers set visibility separately.
        AlphaAnimation alphaAnimation = new AlphaAnimation(isShow ? 0 : 1, !isShow ? 0 : 1);
        alphaAnimation.setDuration(500);
        alphaAnimation.setInterpolator(new LinearInterpolator());
        view.startAnimation(alphaAnimation);
    }

    private void rllabelRemoveChildViews() {
        // removeView does nothing for a view that is not a child, so the order afterwards depends
        // only on the addView calls that follow.
        rl_label.removeView(my_library_iv);
        rl_label.removeView(search_iv);
        rl_label.removeView(collection_iv);
    }

    private void showSearchHotAnim(boolean isShow) {
        // Hiding only runs when isLastClickLabel2 is set, and it clears the flag, so switching
        // between library and favourites does not hide the bar or fade it again.
        if (isShow) {
            ll_search.setVisibility(View.VISIBLE);
            ll_hot_label.setVisibility(View.VISIBLE);
            alphaAnim(ll_search, true);
            alphaAnim(ll_hot_label, true);
        } else {
            if (isLastClickLabel2) {
                isLastClickLabel2 = false;
                ll_search.setVisibility(View.INVISIBLE);
                ll_hot_label.setVisibility(View.INVISIBLE);
                alphaAnim(ll_search, false);
                alphaAnim(ll_hot_label, false);
            }
        }
    }

    @Override
    public void onPause() {
        // The banner stops turning while the fragment is paused, and onResume restarts it with the
        // interval in Constant.INDEX_LIBRARY_BANNER_TIME.
        convenientBanner.stopTurning();
        super.onPause();
        // Page analytics end here and start again in onResume under the same page name.
        MobclickAgent.onPageEnd("LibraryFragment");
    }

    @Override
    public void onResume() {
        convenientBanner.startTurning(Constant.INDEX_LIBRARY_BANNER_TIME);
        super.onResume();
        MobclickAgent.onPageStart("LibraryFragment");
    }

    /**
     * 获得PopupWindow
     */
    public PopupWindow show(@NonNull Activity activity, @NonNull View attachOnView, View popView, int popHeight, int popWidth) {
        // A reused popView is taken out of its old parent with removeAllViews, which removes every
        // child of that parent.
        if (popView != null && popView.getParent() != null) {
            ((ViewGroup) popView.getParent()).removeAllViews();
        }
        Rect frame = new Rect();
        // The popup's position comes from the anchor's screen location, x and y plus its height,
        // so it opens just below the anchor.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int[] location = new int[2];
        attachOnView.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        int h = attachOnView.getHeight();
        int screenHeight = SystemAttribute.getHeight(getContext());
        // Example for the sentinel: screen 1920, anchor y=400 and h=100 give 1920/6 = 320, then
        // |1920 - 500| - 320 = 1100px.
        if (popHeight == defaultBotom) {
            popHeight = screenHeight / 6;
            popHeight = Math.abs(screenHeight - (h + y)) - popHeight;
        }
        if (popHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
            popHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // A WRAP_CONTENT width is replaced by the anchor's own width.
        if (popWidth == ViewGroup.LayoutParams.WRAP_CONTENT) {
            popWidth = attachOnView.getWidth();
        }
        final TextView all_tv = (TextView) popView.findViewById(R.id.all_tv);
        // Each level item shows its text in the selector, sets level_id (0 for all, then 1 to 4 in
        // item order), clears boxlist and closes the popup. The chosen level only takes effect
        // with the next search.
        all_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select_level_tv.setText(all_tv.getText().toString());
                level_id = 0;
                boxlist.clear();
                popupWindow.dismiss();
            }
        });
        final TextView prek_tv = (TextView) popView.findViewById(R.id.prek_tv);
        prek_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select_level_tv.setText(prek_tv.getText().toString());
                level_id = 1;
                boxlist.clear();
                popupWindow.dismiss();
            }
        });
        final TextView k_tv = (TextView) popView.findViewById(R.id.k_tv);
        k_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select_level_tv.setText(k_tv.getText().toString());
                level_id = 2;
                boxlist.clear();
                popupWindow.dismiss();
            }
        });
        final TextView g1_tv = (TextView) popView.findViewById(R.id.g1_tv);
        g1_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select_level_tv.setText(g1_tv.getText().toString());
                level_id = 3;
                boxlist.clear();
                popupWindow.dismiss();
            }
        });
        final TextView g2_tv = (TextView) popView.findViewById(R.id.g2_tv);
        g2_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select_level_tv.setText(g2_tv.getText().toString());
                level_id = 4;
                boxlist.clear();
                popupWindow.dismiss();
            }
        });
        // Focusable, so the popup takes key and touch input while it is open.
        popupWindow = new PopupWindow(popView, popWidth, popHeight, true);
        // A background drawable is set so that touching outside the popup closes it on older
        // Android versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // NO_GRAVITY makes x and h + y absolute screen coordinates.
        popupWindow.showAtLocation(attachOnView, Gravity.NO_GRAVITY, x, h + y);
        popupWindow.update();
        return popupWindow;
    }

    /**
     * description: 根据搜索得到推荐
     */
    public void getRecommendInfo() {
        // The response does not switch modes: each category with a non-empty value replaces its
        // search list and is shown in its row at once, in whatever mode is active. An empty
        // category keeps the previous query's results in its row.
        String searchTxt = et_search.getText().toString();
        // An empty query shows an alert, sends no request and clears isSearch.
        if (TextUtils.isEmpty(searchTxt)) {
            isSearch = false;
            CommonUtil.ShowAlertDialog(getActivity(), "请输入搜索内容");
        } else {
            // level_id 0 to 4 comes from the level popup, and the search text is passed through
            // replaceBlank and encoded before being placed in the query.
            URL_Recommend = Constant.getIP("/domain?do=searchpre&levelid=" + level_id + "&search_key=" + Uri.encode(CommonUtil.replaceBlank(searchTxt)) + "&uid=" + Constant.user.getUid());
            Log.d("getRecommendInfo", URL_Recommend);
            activity.ShowLoadingDialog();
            activity.GETJSONRequest(URL_Recommend, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // Cleared first, before any parsing that can throw, so a bad response
                        // cannot leave Enter searches blocked.
                        isSearch = false;
                        Log.i("getRecommendInfo", response.toString());
                        activity.HideLoadingDialog();
                        if (Constant.HTTP_OK.equals(response.getString("result"))) {
                            // getString throws on a missing key, which skips this and the later
                            // categories.
                            if (!TextUtils.isEmpty(response.getJSONObject("data").getString("audio"))) {
                                //音频
                                listenSearchList = JSON.parseArray(response.getJSONObject("data").getString("audio"), AudioBean.class);
                                listenAdapter.setList(listenSearchList);
                                notyfiListen(SEARCH);
                            }
                            if (!TextUtils.isEmpty(response.getJSONObject("data").getString("books"))) {
                                //图书
                                bookSearchList = JSON.parseArray(response.getJSONObject("data").getString("books"), BooksVideoBean.class);
                                bookAdapter.setList(bookSearchList);
                                bookAdapter.notifyDataSetChanged();
                            }
                            if (!TextUtils.isEmpty(response.getJSONObject("data").getString("video"))) {
                                //视频
                                videoSearchList = JSON.parseArray(response.getJSONObject("data").getString("video"), BooksVideoBean.class);
                                videoAdapter.setList(videoSearchList);
                                videoAdapter.notifyDataSetChanged();
                            }

                        } else {
                            // On a non-OK result the server's message is shown and all lists stay
                            // as they were.
                            CommonUtil.ShowAlertDialog(getActivity(), response.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    activity.HideLoadingDialog();
                    // Cleared here as well, so a network failure re-enables Enter searches.
                    isSearch = false;
                }
            });
        }
    }

    private void setLabel(TextView tv, String text) {
        // Only ever makes the label visible; nothing in the code shown hides it again.
        tv.setText(text);
        tv.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(int position) {
        // position is the banner page index, and it matches libraryAdBeanList because the banner
        // was built from that list.
        JudgeTypeToNext(libraryAdBeanList.get(position).getLink_url());
    }

    /**
     * Refreshes only the listen row; msgWhat is not read.
     */
    public void notyfiListen(int msgWhat) {
        listenAdapter.notifyDataSetChanged();
    }
}
