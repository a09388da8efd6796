package app.player;

import com.selralor.fbvideodownloader.R;
import com.selralor.fbvideodownloader.activities.MainActivity;

import app.download.ui.TabsPagerAdapter;

/**
 * MainActivity's start-up work off onCreate. Kind 1 (own thread): the download folder when the
 * permissions are held. Kind 0 (executor): hands kind 2 to the main thread. Kind 2: the three
 * pages, their tabs, the page listener and the page for the starting intent.
 */
public final class MainStartupTask implements Runnable {

    public final MainActivity activity;
    public final int kind;

    public MainStartupTask(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        MainActivity main = this.activity;
        switch (kind) {
            case 0:
                // Kind 0 runs on an executor thread. The pager, tabs and views must be set up on
                // the main thread, hence the hop to kind 2.
                main.runOnUiThread(new MainStartupTask(main, 2));
                break;
            case 1:
                main.requestStoragePermissions();
                break;
            default:
                // The activity may be gone by the time this runs on the main thread. Its views and
                // fragment manager are then no longer used.
                if (main.isDestroyed()) {
                    return;
                }
                main.pagerAdapter = new TabsPagerAdapter(main, main.getSupportFragmentManager());
                main.viewPager.setAdapter(main.pagerAdapter);
                main.tabLayout = main.findViewById(R.id.tab_layout);
                // Needs the adapter set first: setupWithViewPager builds one tab per page from the
                // pager's adapter.
                main.tabLayout.setupWithViewPager(main.viewPager);
                main.viewPager.addOnPageChangeListener(new PagerChangeListener(main));
                // A shared or viewed link opens on the page that handles it; that page takes the
                // intent through onReadyToHandleIntent once it is ready.
                main.intentHandlerIndex = main.getIntentHandlerIndex(main.getIntent());
                // -1 means no page handles the intent, so the pager stays on its default page.
                if (main.intentHandlerIndex != -1) {
                    main.viewPager.setCurrentItem(main.intentHandlerIndex);
                }
                break;
        }
    }
}
