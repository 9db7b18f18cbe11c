/*
 * Horizontal scroller that slides a left menu beside full-width content. Its single child must be
 * a LinearLayout whose first child is the menu and whose second is the content. The first measure
 * sizes both. Each changed layout scrolls the menu out of sight. When the finger lifts, the view
 * snaps to the nearer side and reports it to the ScrollLinster. switchMenu toggles by its own
 * isOpen flag, which touch snapping leaves unchanged.
 */
package com.ixrolor.android.ixrolor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.ixrolor.android.ixrolor.R;

public class SlidingMenu extends HorizontalScrollView {
    private LinearLayout wapper;
    private ViewGroup leftmenu; // 左侧菜单
    private ViewGroup content; // 内容
    private int menuWidht; // 菜单布局的宽度
    private int screenWidht; // 屏幕宽度
    private int menuRightPadding = 200; // 菜单页边距
    /**
     * Guards the one-time child sizing, because onMeasure runs many times.
     */
    private boolean once = true;
    private boolean isOpen = true; // 记录菜单的开关

    private int currentItem = 0;

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 获取屏幕的宽度
        screenWidht = getScreenWidht(context);

        // 获取自定义属性的值
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.SlidingMenu);
        // rightPadding, in px, defaulting to 200 when absent.
        menuRightPadding = (int) ta.getDimension(
                R.styleable.SlidingMenu_rightPadding, 200);
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (once) {

            wapper = (LinearLayout) getChildAt(0);
            leftmenu = (ViewGroup) wapper.getChildAt(0);
            content = (ViewGroup) wapper.getChildAt(1);

            // Menu width is screen width minus right padding: 1080 − 200 = 880 px, which leaves
            // 200 px of content visible while the menu is open.
            leftmenu.getLayoutParams().width = screenWidht - menuRightPadding;
            menuWidht = screenWidht - menuRightPadding;

            content.getLayoutParams().width = screenWidht;
            once = false;
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    // 通过设置偏移量将menu隐藏
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        super.onLayout(changed, l, t, r, b);
        if (changed) {
            // Scrolling by the full menu width hides the menu. This is done only when the layout
            // changed, so other layout passes keep the current position.
            this.scrollTo(menuWidht, 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean onTouchEvent = true;

        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:

                // 隐藏在左边
                if (getScrollX() >= menuWidht / 2) {
                    this.smoothScrollTo(menuWidht, 0);
                    currentItem = 1;
                } else {
                    this.smoothScrollTo(0, 0);
                    currentItem = 0;
                }
                // The listener has to be set before the first finger lift.
                scrollLinster.onScroll(currentItem);
                break;
            default:
                // Down and move events keep the standard HorizontalScrollView dragging.
                onTouchEvent = super.onTouchEvent(ev);
                break;
        }

        return onTouchEvent;
    }

    // 获取屏幕的大小
    public int getScreenWidht(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    // dp转px
    public int dpToDip(int dpValue) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dpValue, getResources()
                        .getDisplayMetrics());
    }

    /**
     * isOpen starts true, so the first call hides the menu and the next call shows it again.
     */
    public void switchMenu() {
        if (isOpen) {
            this.smoothScrollTo(menuWidht, 0);
            isOpen = false;
        } else {
            this.smoothScrollTo(0, 0);
            isOpen = true;
        }
    }

    public interface ScrollLinster {
        public void onScroll(int currentItem);
    }

    private ScrollLinster scrollLinster;

    public void setScrollLinster(ScrollLinster mScrollLinster) {
        scrollLinster = mScrollLinster;
    }

    /**
     * 在滚动改变的时候
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Runs from 0 with the menu fully shown to 1 with it hidden, e.g. l = 440 of 880 gives
        // 0.5.
        float scale = l * 1.0f / menuWidht; // 1~0

        // 透明度 0.7- 1
        float leftAlpha = 0.7f + 0.3f * scale;
    }

}
