/*
 * Drives DownloadListAdapter under Robolectric by listing DownloadInfo records and binding a
 * freshly created row for each one. It then reads back the row's texts, icons and visibility, and
 * the action code stored in each click listener. setUp builds a MainActivity, a RecyclerView
 * parent and a 1536-byte file that every record points at. tearDown closes the default Fetch
 * instance that setUp configured. The second test checks that updating a listed download to a gone
 * status empties the adapter's items.
 */
package app.download.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppHelper;

import com.selralor.fbvideodownloader.R;
import com.selralor.fbvideodownloader.activities.MainActivity;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.Status;
import com.tonyodev.fetch2.database.DownloadInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DownloadListAdapterTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private DownloadListAdapter adapter;
    private RecyclerView parent;
    private File file;

    @Before
    public void setUp() throws Exception {
        // Sets a current WebView package before any activity is built; StartApp does the same
        // before it starts the app.
        ShadowWebView.setCurrentWebViewPackage(new PackageInfo());
        // The default Fetch configuration is set before MainActivity is built. The default
        // instance is closed in tearDown, so each test works with its own instance.
        Fetch.Impl.setDefaultInstanceConfiguration(AppHelper.createFetchConfig(app, "fb"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        adapter = new DownloadListAdapter(main, null);
        parent = new RecyclerView(main);
        parent.setLayoutManager(new LinearLayoutManager(main));
        file = new File(app.getFilesDir(), "clip.mp4");
        // The file holds 1536 zero bytes, so the completed row's size reads 1.5 KB (1536 / 1024).
        Files.write(file.toPath(), new byte[1536]);
    }

    @After
    public void tearDown() {
        Fetch.Impl.getDefaultInstance().close();
    }

    private DownloadInfo info(Status status) {
        DownloadInfo info = new DownloadInfo();
        // Using the status ordinal as the id gives records of different statuses different ids.
        // The 50 of 100 bytes gives the 50 percent progress asserted below.
        info.id = status.ordinal();
        info.filePath = file.getPath();
        info.status = status;
        info.downloaded = 50L;
        info.total = 100L;
        return info;
    }

    /** Lists a download in this status (with this time left, 0 = none yet) and binds its row. */
    private DownloadViewHolder row(Status status, long eta) {
        DownloadInfo info = info(status);
        adapter.upsertDownload(info);
        // A zero eta skips updateProgress entirely, so those rows are bound from upsertDownload
        // alone. Every assertion reads position 0 as the download just listed or updated.
        if (eta != 0L) {
            adapter.updateProgress(info, eta);
        }
        DownloadViewHolder row = (DownloadViewHolder) adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(row, 0);
        return row;
    }

    private static int action(View view) {
        // Reads the action code from the listener the adapter installed; the cast fails if the
        // view has a listener of any other type.
        return ((DownloadActionClickListener) shadowOf(view).getOnClickListener()).action;
    }

    private boolean shows(ImageButton button, int icon) {
        // The drawables are compared by constant state, which matches when both come from the same
        // resource.
        return button.getDrawable().getConstantState().equals(app.getDrawable(icon).getConstantState());
    }

    @Test
    public void eachStatusGetsItsButtonAndTheRowShowsProgressTimeLeftOrSize() {
        // 90,000 ms of time left reads as 1.5 mins (90 s). The 50 of 100 bytes gives progress 50
        // and the 50% subtitle.
        DownloadViewHolder row = row(Status.DOWNLOADING, 90_000L);
        assertEquals("clip.mp4", row.titleView.getText().toString());
        assertEquals(50, row.progressBar.getProgress());
        assertEquals("50%", row.subtitleView.getText().toString());
        assertEquals("1.5 mins left", row.statusView.getText().toString());
        assertTrue(shows(row.playButton, R.drawable.ic_pause));
        assertEquals(5, action(row.playButton));
        // QUEUED shares DOWNLOADING's action code, and 2,500 ms reads as 2.5 secs.
        row = row(Status.QUEUED, 2_500L);
        assertEquals("2.5 secs left", row.statusView.getText().toString());
        assertEquals(5, action(row.playButton));

        // Below one second the time stays in milliseconds: 800 reads as 800 ms.
        row = row(Status.PAUSED, 800L);
        assertEquals("800 ms left", row.statusView.getText().toString());
        assertTrue(shows(row.playButton, R.drawable.ic_play_24dp));
        assertEquals(4, action(row.playButton));
        assertEquals(4, action(row(Status.ADDED, 0L).playButton));
        assertEquals(3, action(row(Status.FAILED, 0L).playButton));
        assertEquals(1, action(row(Status.CANCELLED, 0L).playButton));

        // A completed row hides its buttons and progress bar and shows the file size instead of a
        // percent. Its action moves to the whole row.
        row = row(Status.COMPLETED, 0L);
        assertEquals(View.INVISIBLE, row.playButton.getVisibility());
        assertEquals(View.INVISIBLE, row.menuButton.getVisibility());
        assertEquals(View.INVISIBLE, row.progressBar.getVisibility());
        assertEquals("1.5 KB", row.subtitleView.getText().toString());
        assertEquals(2, action(row.itemView));
        // An eta of 1 only serves to make updateProgress run; an active download's menu button
        // carries code 0.
        assertEquals(0, action(row(Status.DOWNLOADING, 1L).menuButton));
    }

    @Test
    public void cancelledRemovedAndDeletedRowsLeaveTheList() {
        // Each gone status starts from a listed DOWNLOADING record, so the empty list shows that
        // updateProgress removed it, not that it was never added.
        for (Status gone : new Status[]{Status.CANCELLED, Status.REMOVED, Status.DELETED}) {
            DownloadInfo info = info(Status.DOWNLOADING);
            adapter.upsertDownload(info);
            info.status = gone;
            // This call passes an eta of 0 straight to updateProgress, unlike the row helper,
            // which skips the call for 0.
            adapter.updateProgress(info, 0L);
            assertTrue(gone.name(), adapter.items.isEmpty());
        }
    }
}
