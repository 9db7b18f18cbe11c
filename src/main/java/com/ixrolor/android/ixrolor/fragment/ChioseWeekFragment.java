/*
 * Builds the page for a single week. It shows a title image and up to three reading, three video
 * and three audio items, taken from the static lists on LibraryFragment. Items are kept when their
 * weekday equals this fragment's "position" argument, and position 0 takes weekday 12.
 * onCreateView binds the views, works out whether the week is open from
 * ChioseWeekActivity.isOpenList, then calls setAlpha, setTitleCion and setData in that order. Each
 * filled slot keeps its bean, and onClick turns that bean into JSON and opens TxtActivity,
 * VideoActivity or AudioActivity. If the week is not open, the images are dimmed and any tap shows
 * an alert instead.
 */
package com.ixrolor.android.ixrolor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixrolor.android.ixrolor.R;
import com.ixrolor.android.ixrolor.activity.AudioActivity;
import com.ixrolor.android.ixrolor.activity.ChioseWeekActivity;
import com.ixrolor.android.ixrolor.activity.TxtActivity;
import com.ixrolor.android.ixrolor.activity.VideoActivity;
import com.ixrolor.android.ixrolor.bean.AudioBean;
import com.ixrolor.android.ixrolor.bean.BooksVideoBean;
import com.ixrolor.android.ixrolor.util.CommonUtil;
import com.ixrolor.android.ixrolor.util.Options;
import com.ixrolor.android.ixrolor.util.ScreenUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ChioseWeekFragment extends Fragment implements View.OnClickListener {
    /**
     * Intent extra names that onClick uses to pass the JSON of the chosen bean to TxtActivity,
     * VideoActivity and AudioActivity.
     */
    public static String readKey = "book";
    public static String watchKey = "video";
    public static String listenKey = "audio";
    /**
     * Week badge image, set from the position by setTitleCion.
     */
    private ImageView title_icon;
    /**
     * Clickable cover images, three per category. Slot one gets the first matching bean in list
     * order, slot two the second, and slot three the third.
     */
    private ImageView read_one_iv;
    private ImageView read_two_iv;
    private ImageView read_three_iv;
    private ImageView watch_one_iv;
    private ImageView watch_two_iv;
    private ImageView watch_three_iv;
    private ImageView listen_one_iv;
    private ImageView listen_two_iv;
    private ImageView listen_three_iv;


    /**
     * Captions under each cover. setData treats an empty caption as the sign that its slot is
     * still free.
     */
    private TextView read_one_tv;
    private TextView read_two_tv;
    private TextView read_three_tv;

    private TextView watch_one_tv;
    private TextView watch_two_tv;
    private TextView watch_three_tv;

    private TextView listen_one_tv;
    private TextView listen_two_tv;
    private TextView listen_three_tv;


    /**
     * Bean shown in each slot. It stays null until setData fills that slot, and onClick turns it
     * into JSON for the activity it opens.
     */
    private BooksVideoBean bookone;
    private BooksVideoBean booktwo;
    private BooksVideoBean bookthree;
    private BooksVideoBean videoone;
    private BooksVideoBean videotwo;
    private BooksVideoBean videothree;
    private AudioBean audioone;
    private AudioBean audiotwo;
    private AudioBean audiothree;

    private ChioseWeekActivity activity;


    /**
     * Cover size in pixels, scaled from screen width against a 750-unit design width. For a 1080
     * px wide screen, the height is 1080*125/750 = 180 and the width is 140400/750 = 187 after
     * integer division.
     */
    private int imgHeight;
    private int imgWidth;

    /**
     * Gap of 4dp in pixels, applied above each resized cover by setIconParams.
     */
    private int topMargin;


    /**
     * Stays false unless ChioseWeekActivity.isOpenList is non-null and holds true for this week.
     * It decides both the dimming in setAlpha and whether onClick opens anything.
     */
    private Boolean isOpen = false;


    /**
     * Read from LibraryFragment's static fields when setData runs. A list that is still null there
     * leaves all three of its slots empty.
     */
    private List<BooksVideoBean> listBooks = null;
    private List<BooksVideoBean> listVideo = null;
    private List<AudioBean> listAudio = null;

    /**
     * Opacity used by setAlpha for the covers of a week that is not open yet.
     */
    private float alpha = 0.3f;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the layout_ attributes on the root element of this layout
        // are not applied.
        View view = inflater.inflate(R.layout.activity_chiose_week_item, null);

        // These sizes must be computed before setData runs, because setIconParams reads them for
        // every book and video cover.
        imgHeight = ScreenUtils.getScreenWidth(getActivity()) * 125 / 750;
        imgWidth = ScreenUtils.getScreenWidth(getActivity()) * 130 / 750;
        topMargin = ScreenUtils.Dp2Px(getActivity(), 4.0f);


        title_icon = (ImageView) view.findViewById(R.id.title_icon_iv);

        read_one_iv = (ImageView) view.findViewById(R.id.read_one_iv);
        read_one_iv.setOnClickListener(this);
        read_two_iv = (ImageView) view.findViewById(R.id.read_two_iv);
        read_two_iv.setOnClickListener(this);
        read_three_iv = (ImageView) view.findViewById(R.id.read_three_iv);
        read_three_iv.setOnClickListener(this);

        watch_one_iv = (ImageView) view.findViewById(R.id.watch_one_iv);
        watch_one_iv.setOnClickListener(this);
        watch_two_iv = (ImageView) view.findViewById(R.id.watch_two_iv);
        watch_two_iv.setOnClickListener(this);
        watch_three_iv = (ImageView) view.findViewById(R.id.watch_three_iv);
        watch_three_iv.setOnClickListener(this);

        listen_one_iv = (ImageView) view.findViewById(R.id.listen_one_iv);
        listen_one_iv.setOnClickListener(this);
        listen_two_iv = (ImageView) view.findViewById(R.id.listen_two_iv);
        listen_two_iv.setOnClickListener(this);
        listen_three_iv = (ImageView) view.findViewById(R.id.listen_three_iv);
        listen_three_iv.setOnClickListener(this);


        //Init TextView.
        read_one_tv = (TextView) view.findViewById(R.id.read_one_tv);
        read_two_tv = (TextView) view.findViewById(R.id.read_two_tv);
        read_three_tv = (TextView) view.findViewById(R.id.read_three_tv);

        watch_one_tv = (TextView) view.findViewById(R.id.watch_one_tv);
        watch_two_tv = (TextView) view.findViewById(R.id.watch_two_tv);
        watch_three_tv = (TextView) view.findViewById(R.id.watch_three_tv);

        listen_one_tv = (TextView) view.findViewById(R.id.listen_one_tv);
        listen_two_tv = (TextView) view.findViewById(R.id.listen_two_tv);
        listen_three_tv = (TextView) view.findViewById(R.id.listen_three_tv);

        // If the argument is missing, Bundle.getInt returns 0, and the page would then show week
        // 12. newInstance is the way to supply the Bundle.
        int position = getArguments().getInt("position");

        if (ChioseWeekActivity.isOpenList != null) {
            // position 0 stands for week 12, the last entry of the list
            int temp = position - 1;
            if (temp == -1) {
                temp = 11;
            }
            isOpen = ChioseWeekActivity.isOpenList.get(temp);
        }

        // This order matters: isOpen must be known before setAlpha dims the covers, and all views
        // must be bound before setData writes into them.
        setAlpha();
        setTitleCion(position);
        setData(position);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Factory that attaches the caller's Bundle, which should hold an int under "position" for
     * onCreateView to read.
     */
    public static ChioseWeekFragment newInstance(Bundle args) {
        ChioseWeekFragment f = new ChioseWeekFragment();
        f.setArguments(args);
        return f;
    }

    /**
     * For each of the three categories, walks the list and puts every matching bean into the first
     * slot whose caption is still empty. Matches beyond the third are dropped. For example, with
     * position 3 and book weekdays 3,5,3,3,3, slots one to three get the first, third and fourth
     * books, and the fifth is ignored. Slots filled by an earlier call stay filled.
     */
    public void setData(int position) {
        listBooks = LibraryFragment.listBooks;
        listVideo = LibraryFragment.listVideo;
        listAudio = LibraryFragment.listAudio;

        if (listBooks != null) {
            for (BooksVideoBean book : listBooks) {
                // A bean matches when its weekday equals the position. Position 0 also accepts
                // weekday 12, in line with the index mapping in onCreateView.
                if ((book.getWeekday() == position) || (position == 0 && book.getWeekday() == 12)) {
                    if (TextUtils.isEmpty(read_one_tv.getText().toString())) {
                        read_one_tv.setText(book.getContent());
                        if (TextUtils.isEmpty(book.getContent())) {
                            // Two spaces stand in for an empty caption, so the slot counts as
                            // taken and the next match moves on to slot two.
                            read_one_tv.setText("  ");
                        }
                        // Book and video covers are center-cropped and resized to the size derived
                        // from screen width. Audio covers are not, so they keep the size set in
                        // the layout.
                        read_one_iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        setIconParams(read_one_iv);
                        ImageLoader.getInstance().displayImage(book.getImg_main(), read_one_iv, Options.getListOptions());
                        bookone = book;
                    } else if (TextUtils.isEmpty(read_two_tv.getText().toString())) {
                        read_two_tv.setText(book.getContent());
                        if (TextUtils.isEmpty(book.getContent())) {
                            read_two_tv.setText("  ");
                        }
                        read_two_iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        setIconParams(read_two_iv);
                        ImageLoader.getInstance().displayImage(book.getImg_main(), read_two_iv, Options.getListOptions());
                        booktwo = book;
                    } else if (TextUtils.isEmpty(read_three_tv.getText().toString())) {
                        // The placeholder marks slot three as filled too, so later matches are
                        // ignored.
                        read_three_tv.setText(book.getContent());
                        if (TextUtils.isEmpty(book.getContent())) {
                            read_three_tv.setText("  ");
                        }
                        read_three_iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        setIconParams(read_three_iv);
                        ImageLoader.getInstance().displayImage(book.getImg_main(), read_three_iv, Options.getListOptions());
                        bookthree = book;
                    }
                }
            }
        }

        if (listVideo != null) {
            for (BooksVideoBean book : listVideo) {
                if ((book.getWeekday() == position) || (position == 0 && book.getWeekday() == 12)) {
                    if (TextUtils.isEmpty(watch_one_tv.getText().toString())) {
                        watch_one_tv.setText(book.getContent());
                        if (TextUtils.isEmpty(book.getContent())) {
                            watch_one_tv.setText("  ");
                        }
                        watch_one_iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        setIconParams(watch_one_iv);
                        // Videos use the overload of Options.getListOptions that takes 30, while
                        // books and audio use the version without an argument.
                        ImageLoader.getInstance().displayImage(book.getImg_main(), watch_one_iv, Options.getListOptions(30));
                        videoone = book;
                    } else if (TextUtils.isEmpty(watch_two_tv.getText().toString())) {
                        watch_two_tv.setText(book.getContent());
                        if (TextUtils.isEmpty(book.getContent())) {
                            watch_two_tv.setText("  ");
                        }
                        watch_two_iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        setIconParams(watch_two_iv);
                        ImageLoader.getInstance().displayImage(book.getImg_main(), watch_two_iv, Options.getListOptions(30));
                        videotwo = book;
                    } else if (TextUtils.isEmpty(watch_three_tv.getText().toString())) {
                        watch_three_tv.setText(book.getContent());
                        if (TextUtils.isEmpty(book.getContent())) {
                            watch_three_tv.setText("  ");
                        }
                        watch_three_iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        setIconParams(watch_three_iv);
                        ImageLoader.getInstance().displayImage(book.getImg_main(), watch_three_iv, Options.getListOptions(30));
                        videothree = book;
                    }
                }
            }
        }

        // Audio slots follow the same first-empty-caption rule but skip setScaleType and
        // setIconParams.
        if (listAudio != null) {

            for (AudioBean audio : listAudio) {
                if ((audio.getWeekday() == position) || (position == 0 && audio.getWeekday() == 12)) {
                    if (TextUtils.isEmpty(listen_one_tv.getText().toString())) {
                        listen_one_tv.setText(audio.getContent());
                        if (TextUtils.isEmpty(audio.getContent())) {
                            listen_one_tv.setText("  ");
                        }
                        ImageLoader.getInstance().displayImage(audio.getImg_main(), listen_one_iv, Options.getListOptions());
                        audioone = audio;
                    } else if (TextUtils.isEmpty(listen_two_tv.getText().toString())) {
                        listen_two_tv.setText(audio.getContent());
                        if (TextUtils.isEmpty(audio.getContent())) {
                            listen_two_tv.setText("  ");
                        }
                        ImageLoader.getInstance().displayImage(audio.getImg_main(), listen_two_iv, Options.getListOptions());
                        audiotwo = audio;
                    } else if (TextUtils.isEmpty(listen_three_tv.getText().toString())) {
                        listen_three_tv.setText(audio.getContent());
                        if (TextUtils.isEmpty(audio.getContent())) {
                            listen_three_tv.setText("  ");
                        }
                        ImageLoader.getInstance().displayImage(audio.getImg_main(), listen_three_iv, Options.getListOptions());
                        audiothree = audio;
                    }

                }
            }
        }
    }

    /**
     * 根据屏幕的宽度  重新设置图标的高和宽
     */
    private void setIconParams(ImageView view) {
        // Copies the view's current layout params, so settings from the layout carry over, then
        // overrides the size and top margin and centers the view. The parent must be a
        // RelativeLayout for these params to apply.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(view.getLayoutParams());
        layoutParams.height = imgHeight;
        layoutParams.width = imgWidth;
        layoutParams.topMargin = topMargin;
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        view.setLayoutParams(layoutParams);
    }


    /**
     * Maps positions 1–11 to the matching week image and position 0 to the week-12 image. Any
     * other position leaves the title image as it is in the layout.
     */
    public void setTitleCion(int position) {
        switch (position) {
            case 0:
                title_icon.setImageResource(R.mipmap.week12);
                break;
            case 1:
                title_icon.setImageResource(R.mipmap.week1);
                break;
            case 2:
                title_icon.setImageResource(R.mipmap.week2);
                break;
            case 3:
                title_icon.setImageResource(R.mipmap.week3);
                break;
            case 4:
                title_icon.setImageResource(R.mipmap.week4);
                break;
            case 5:
                title_icon.setImageResource(R.mipmap.week5);
                break;
            case 6:
                title_icon.setImageResource(R.mipmap.week6);
                break;
            case 7:
                title_icon.setImageResource(R.mipmap.week7);
                break;
            case 8:
                title_icon.setImageResource(R.mipmap.week8);
                break;
            case 9:
                title_icon.setImageResource(R.mipmap.week9);
                break;
            case 10:
                title_icon.setImageResource(R.mipmap.week10);
                break;
            case 11:
                title_icon.setImageResource(R.mipmap.week11);
                break;
        }
    }


    /**
     * Only dims covers when the week is closed. Covers of an open week keep whatever opacity the
     * layout gives them.
     */
    public void setAlpha() {
        if (!isOpen) {
            read_one_iv.setAlpha(alpha);
            read_two_iv.setAlpha(alpha);
            read_three_iv.setAlpha(alpha);

            watch_one_iv.setAlpha(alpha);
            watch_two_iv.setAlpha(alpha);
            watch_three_iv.setAlpha(alpha);

            listen_one_iv.setAlpha(alpha);
            listen_two_iv.setAlpha(alpha);
            listen_three_iv.setAlpha(alpha);
        }
    }


    /**
     * When the week is closed, every tap only shows an alert. When it is open, the cover's id
     * selects the bean and the activity to launch. Any exception thrown while building or starting
     * the Intent is caught and printed.
     */
    @Override
    public void onClick(View v) {
        try {
            if (!isOpen) {
                // Alert text shown for every cover of a week that the study plan has not reached
                // yet.
                CommonUtil.ShowAlertDialog(getContext(), "学习计划还未进行到这个星期");
            } else {
                switch (v.getId()) {
                    case R.id.read_one_iv:
                        // The bean is sent as a JSON string made by fastjson, under the key for
                        // its category.
                        startActivity(new Intent(getActivity(), TxtActivity.class).putExtra(readKey, JSON.toJSONString(bookone)));
                        break;
                    case R.id.read_two_iv:
                        startActivity(new Intent(getActivity(), TxtActivity.class).putExtra(readKey, JSON.toJSONString(booktwo)));
                        break;
                    case R.id.read_three_iv:
                        startActivity(new Intent(getActivity(), TxtActivity.class).putExtra(readKey, JSON.toJSONString(bookthree)));
                        break;
                    case R.id.watch_one_iv:
                        startActivity(new Intent(getActivity(), VideoActivity.class).putExtra(watchKey, JSON.toJSONString(videoone)));
                        break;
                    case R.id.watch_two_iv:
                        startActivity(new Intent(getActivity(), VideoActivity.class).putExtra(watchKey, JSON.toJSONString(videotwo)));
                        break;
                    case R.id.watch_three_iv:
                        startActivity(new Intent(getActivity(), VideoActivity.class).putExtra(watchKey, JSON.toJSONString(videothree)));
                        break;
                    case R.id.listen_one_iv:
                        startActivity(new Intent(getActivity(), AudioActivity.class).putExtra(listenKey, JSON.toJSONString(audioone)));
                        break;
                    case R.id.listen_two_iv:
                        startActivity(new Intent(getActivity(), AudioActivity.class).putExtra(listenKey, JSON.toJSONString(audiotwo)));
                        break;
                    case R.id.listen_three_iv:
                        startActivity(new Intent(getActivity(), AudioActivity.class).putExtra(listenKey, JSON.toJSONString(audiothree)));
                        break;
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
