/*
 * LinearLayout that takes over a gesture from its children once it turns clearly vertical, and
 * leaves taps and horizontal drags to them. It records the down point and compares travel from it
 * on each move.
 */
package com.ixrolor.android.ixrolor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class MyLinearLayout extends LinearLayout {
    private float lastDownX;
    private float lastDownY;

    public MyLinearLayout(Context context) {
        super(context);
    }

    public MyLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyLinearLayout(Context context, AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastDownY = ev.getY();
                lastDownX = ev.getX();
                return false;

            case MotionEvent.ACTION_MOVE:
                // Logging only; the decision below uses different thresholds.
                Log.d("onInterceptTouchEvent", Math.abs(ev.getY() - lastDownY) + "==" + (Math.abs(ev.getY() - lastDownY) > 10));
                // 纵向滑动明显大于横向滑动时拦截
                if (Math.abs(ev.getX() - lastDownX) + 10 < Math.abs(ev.getY() - lastDownY) && Math.abs(ev.getY() - lastDownY) > 30) {
                    // Example: down at (0,0), move to (5,40): 5 + 10 = 15 < 40 and 40 > 30, so the
                    // rest of the gesture comes here.
                    return true;
                } else {
                    return false;
                }

            case MotionEvent.ACTION_UP:
                return false;

            case MotionEvent.ACTION_CANCEL:
                return false;

            default:
                break;
        }
        return false ;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // Rerun only for its side effect of storing the down point; the result is ignored.
        onInterceptTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

}
