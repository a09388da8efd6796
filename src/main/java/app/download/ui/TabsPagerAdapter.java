/*
 * Supplies the three pages of a ViewPager and records, per position, the FragmentManager tag of
 * each fragment the pager instantiates. getCurrentFragment uses that record to look up the live
 * fragment for the current item. Tags are added in both instantiateItem overloads and dropped in
 * both destroyItem overloads. The behavior flag passed to the super constructor means only the
 * current fragment is resumed.
 */
package app.download.ui;

import app.browser.BrowserFragment;
import app.browser.DownloadsFragment;
import app.browser.PageFragment;
import app.browser.UrlDownloaderFragment;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selralor.fbvideodownloader.R;

public final class TabsPagerAdapter extends FragmentPagerAdapter {

    /**
     * Indexed by page position, in the same order as the cases in getItem.
     */
    public static final int[] titleIds = {
            R.string.tab_browser,
            R.string.tab_url_downloader,
            R.string.tab_download_manager
    };
    public final Context context;
    public final SparseArray tags;
    public final FragmentManager fragmentManager;

    public TabsPagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.tags = new SparseArray<>();
        this.context = context;
        this.fragmentManager = fragmentManager;
    }

    public final void destroyItem(ViewGroup container, int position, Object item) {
        this.tags.remove(position);
        super.destroyItem(container, position, item);
    }

    /**
     * Expects a position in 0 to 2, the range getCount allows; each fragment gets its own position
     * as the "index" argument.
     */
    public final Fragment getItem(int position) {
        Fragment f = null;
        Bundle b = new Bundle(1);
        switch (position) {
            case 0:
                b.putInt("index", 0);
                f = new BrowserFragment();
                break;
            case 1:
                b.putInt("index", 1);
                f = new UrlDownloaderFragment();
                break;
            case 2:
                b.putInt("index", 2);
                f = new DownloadsFragment();
                break;
        }

        f.setArguments(b);
        return f;
    }

    public final CharSequence getPageTitle(int position) {
        return context.getResources().getString(titleIds[position]);
    }

    public final Object instantiateItem(ViewGroup container, int position) {
        Object f = super.instantiateItem(container, position);
        // super.instantiateItem may return a fragment that was already added under its own tag, so
        // the tag is read from the returned fragment rather than built here.
        this.tags.put(position, ((Fragment) f).getTag());
        return f;
    }

    public final void destroyItem(View container, int position, Object object) {
        this.tags.remove(position);
        super.destroyItem(container, position, object);
    }

    public final Object instantiateItem(View container, int position) {
        Object f = super.instantiateItem(container, position);
        this.tags.put(position, ((Fragment) f).getTag());
        return f;
    }

    /**
     * Must agree with the length of titleIds and the cases in getItem.
     */
    public final int getCount() {
        return 3;
    }

    /**
     * The cast needs the fragment found for the current position to be a PageFragment; before that
     * page is instantiated, no tag is stored for it.
     */
    public final PageFragment getCurrentFragment(ViewPager viewPager) {
        String tag = (String) this.tags.get(viewPager.getCurrentItem());
        return (PageFragment) this.fragmentManager.findFragmentByTag(tag);
    }
}
