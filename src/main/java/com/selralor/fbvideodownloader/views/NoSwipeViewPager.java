package com.selralor.fbvideodownloader.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The main screen's pager: pages change only through the tabs, never by a swipe.
 */
public class NoSwipeViewPager extends ViewPager {

    public NoSwipeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Never intercepting leaves touches to the page's children, so their taps and scrolling
        // still work.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Drags on the pager itself are ignored, so no swipe changes the page.
        return false;
    }
}
