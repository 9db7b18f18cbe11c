/*
 * An AdapterView that builds a view for every adapter item at once, without recycling, and lines
 * them up left to right inside the padding. fillChildren rebuilds the children when the adapter is
 * set or reports a change. onMeasure and onLayout then size and place them and record
 * contentWidth, which scrollToClamped uses to keep scrollX between 0 and contentWidth minus the
 * view width. Dragging past the touch slop scrolls by the finger's distance, and child clicks
 * become item clicks by child index.
 */
package com.ixrolor.android.ixrolor.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向列表：适配器的每一项从左到右排成一行，可左右拖动；点击一项回调OnItemClickListener
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    private final int touchSlop;
    private float downX, lastX;
    private boolean dragging;
    // 所有子项排完后的总宽度（含内边距）
    private int contentWidth;

    /**
     * Both callbacks rebuild every child, and the old scroll position survives only through the
     * clamp in onLayout.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillChildren();
        }

        @Override
        public void onInvalidated() {
            fillChildren();
        }
    };

    // 子项点击：按它在本控件中的位置回调
    private final OnClickListener childClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The child index equals the adapter position because fillChildren adds item i as
            // child i and adds nothing else.
            int position = indexOfChild(v);
            if (position >= 0 && adapter != null) {
                performItemClick(v, position, adapter.getItemId(position));
            }
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistering here stops the old adapter's later changes from rebuilding this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        scrollTo(0, 0);
        fillChildren();
    }

    @Override
    public int getCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        // 不支持选中
    }

    /**
     * 重新生成全部子项，getChildAt(i)即第i项
     */
    private void fillChildren() {
        removeAllViewsInLayout();
        int count = getCount();
        for (int i = 0; i < count; i++) {
            // convertView is always null, so each rebuild creates every item view anew; a returned
            // view that already has a parent would make addViewInLayout throw.
            View child = adapter.getView(i, null, this);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = generateDefaultLayoutParams();
            }
            child.setOnClickListener(childClick);
            // Adding in layout skips a layout pass per child, and the single requestLayout below
            // covers them all.
            addViewInLayout(child, -1, params, true);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int padV = getPaddingTop() + getPaddingBottom();
        int width = getPaddingLeft() + getPaddingRight();
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            // 宽度：给定值按给定值，否则按内容
            int childW = params.width >= 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            // Height follows the parent's spec minus the vertical padding, but width is unbounded
            // unless the item gives a fixed size, so MATCH_PARENT items get their content width.
            int childH = getChildMeasureSpec(heightMeasureSpec, padV, params.height);
            child.measure(childW, childH);
            width += child.getMeasuredWidth();
            height = Math.max(height, child.getMeasuredHeight());
        }
        // The wanted size is the summed widths and the tallest child, each plus padding;
        // resolveSize caps it by the parent's spec, so 900 px of items under AT_MOST 720 measures
        // 720 and the rest scrolls.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height + padV, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = getPaddingLeft();
        int y = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        contentWidth = x + getPaddingRight();
        // 数据变少后滚动位置不能超出内容
        scrollToClamped(getScrollX());
    }

    private void scrollToClamped(int x) {
        // Example: content 900 wide in a 720-wide view allows scrollX from 0 to 180, and content
        // narrower than the view gives max 0, so it cannot scroll.
        int max = Math.max(0, contentWidth - getWidth());
        scrollTo(Math.max(0, Math.min(x, max)), 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 横向移动超过阈值时接管事件，子项不再收到点击
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // lastX restarts where the slop was crossed, so the first scroll step in
                // onTouchEvent does not jump by the slop distance.
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    lastX = ev.getX();
                }
                break;
        }
        // Once this returns true, the children receive CANCEL, so a drag never ends in an item
        // click.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float x = ev.getX();
                // The slop is checked here too because when no child takes the DOWN, later events
                // skip onInterceptTouchEvent and come straight here.
                if (!dragging && Math.abs(x - downX) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // 横向拖动时不让外层控件抢事件
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    // A finger moving left 30 px gives lastX - x = 30, so scrollX grows by 30 and
                    // the content follows the finger.
                    scrollToClamped(getScrollX() + (int) (lastX - x));
                    lastX = x;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return true;
    }
}
