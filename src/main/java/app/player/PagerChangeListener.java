/*
 * Forwards ViewPager page selections to a PageSelectTask posted on the activity's pager and leaves
 * the scroll callbacks empty.
 */
package app.player;

import com.selralor.fbvideodownloader.activities.MainActivity;

import app.task.PageSelectTask;

import androidx.viewpager.widget.ViewPager;

public final class PagerChangeListener implements ViewPager.OnPageChangeListener
{
    public final MainActivity activity;

    public PagerChangeListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    @Override
    public final void onPageSelected(int position)
    {
        // Posting defers the work until the current selection callback has returned; the task
        // receives the position, the value 1 and this listener.
        this.activity.viewPager.post(new PageSelectTask(position, 1, this));
    }

    @Override
    public final void onPageScrollStateChanged(int state)
    {
    }
}
