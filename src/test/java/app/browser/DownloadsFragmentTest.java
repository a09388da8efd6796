/*
 * Robolectric tests of the downloads tab backed by a real Fetch instance that downloads from a
 * local MockWebServer. setUp makes Fetch's default instance serve a.mp4 in full and b.mp4 slowly,
 * then pauses b, so each test starts with one COMPLETED and one PAUSED record in group 423432. The
 * server answers from the answers map, keyed by request path; each answer is used once, and an
 * unknown path gets 404. Fetch works on its own threads, so waitFor polls a condition while
 * advancing the main looper, failing after 20 s. downloadsTab opens the tab and waits for both
 * rows; row, pick and press drive the list and the latest AlertDialog.
 */
package app.browser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.badge.BadgeDrawable;

import app.download.ui.DownloadViewHolder;
import app.util.AppHelper;

import com.selralor.fbvideodownloader.R;
import com.selralor.fbvideodownloader.activities.MainActivity;
import com.selralor.fbvideodownloader.services.DownloadService;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2.Status;
import com.tonyodev.fetch2.database.DownloadInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/** The downloads tab over two recorded downloads: a.mp4 complete and b.mp4 paused. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsFragmentTest {

    /**
     * Body served for every complete download; files and content URIs are compared against it byte
     * for byte.
     */
    private static final byte[] VIDEO = "served video bytes".getBytes();

    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();
    /**
     * A concurrent map, because the dispatcher reads it on the server's threads while the tests
     * write it from the test thread.
     */
    private final Map<String, MockResponse> answers = new ConcurrentHashMap<>();
    /**
     * Kept so tests can pause, resume and destroy the activity after downloadsTab has started it.
     */
    private ActivityController<MainActivity> main;
    private File a;
    private File b;

    @Before
    public void setUp() throws Exception {
        ShadowWebView.setCurrentWebViewPackage(new PackageInfo());
        // As on a device, the public folders lie inside external storage; FileProvider caches
        // its roots statically, and each test has its own folders.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Set as the default configuration so the app's code and these helpers reach the same
        // Fetch through getDefaultInstance.
        Fetch.Impl.setDefaultInstanceConfiguration(AppHelper.createFetchConfig(app, "fb"));
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // remove makes each queued answer serve exactly one request. A retry of the same
                // path gets 404 unless the test queues a new answer first, as happens for b and c
                // below.
                MockResponse answer = answers.remove(request.getPath());
                return answer != null ? answer : new MockResponse().setResponseCode(404);
            }
        });
        // Port 0 picks a free port; server.url later builds links that use it.
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        // The app's download folder (storage.AppStorage.storageDir) in this test's storage.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "fb.video.downloader");
        a = new File(dir, "a.mp4");
        b = new File(dir, "b.mp4");
        answers.put("/a.mp4", new MockResponse().setBody(new Buffer().write(VIDEO)));
        enqueue("/a.mp4", a);
        // Both checks are needed: the file reaching full length alone does not show that Fetch has
        // recorded the download as COMPLETED.
        waitFor(() -> a.length() == VIDEO.length && record(a).status == Status.COMPLETED);
        // A few milliseconds apart keeps b's record from sharing a's creation time, so the
        // newest-on-top order places b first.
        Thread.sleep(5L);
        answers.put("/b.mp4", slow());
        enqueue("/b.mp4", b);
        // Waiting only for the file to appear means the throttled transfer has started and is
        // still running when the pause is sent.
        waitFor(() -> b.exists());
        Fetch.Impl.getDefaultInstance().pause(Collections.singletonList(record(b).id), null, null);
        waitFor(() -> record(b).status == Status.PAUSED);
    }

    @After
    public void tearDown() throws Exception {
        Fetch.Impl.getDefaultInstance().close();
        server.shutdown();
    }

    private static MockResponse slow() {
        // 4096 bytes at 64 bytes per second takes about 64 s, far longer than any wait here, so
        // the download stays unfinished.
        return new MockResponse().setBody(new Buffer().write(new byte[4096])).throttleBody(64, 1, TimeUnit.SECONDS);
    }

    private void enqueue(String path, File file) {
        Request request = new Request(server.url(path).toString(), file.getPath());
        // Every download shares group 423432 so record can find it by file path.
        request.groupId = 423432;
        Fetch.Impl.getDefaultInstance().enqueue(request, null, null);
        idle();
    }

    private static DownloadInfo record(File file) {
        // A one-element array lets the lambda hand back what it finds. The callback runs on the
        // main looper, so idle must run before the read. The result is null when no record has
        // that path, for example after a removal.
        DownloadInfo[] found = new DownloadInfo[1];
        Fetch.Impl.getDefaultInstance().getDownloadsInGroup(423432, list -> {
            for (DownloadInfo each : list) {
                if (each.filePath.equals(file.getPath())) {
                    found[0] = each;
                }
            }
        });
        idle();
        return found[0];
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each round advances the looper clock by 20 ms and sleeps 20 ms of real time, so both
        // posted main-thread work and Fetch's threads make progress before the 20 s deadline fails
        // the test.
        long end = System.currentTimeMillis() + 20000L;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20L));
            Thread.sleep(20L);
        }
    }

    /** Starts the main screen with the intent, shows tab 2 and waits for its two rows. */
    private DownloadsFragment downloadsTab(Intent intent) throws InterruptedException {
        main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity activity = main.get();
        waitFor(() -> activity.viewPager != null && activity.viewPager.getAdapter() != null);
        // Only an intent without an action is switched to tab 2 by hand. The GET_CONTENT picking
        // test relies on MainActivity showing the tab itself.
        if (intent.getAction() == null) {
            activity.viewPager.setCurrentItem(2);
        }
        waitFor(() -> tab(activity) != null && tab(activity).adapter != null && tab(activity).adapter.items.size() == 2);
        return tab(activity);
    }

    private static DownloadsFragment tab(MainActivity activity) {
        return (DownloadsFragment) activity.pagerAdapter.getCurrentFragment(activity.viewPager);
    }

    private static DownloadViewHolder row(DownloadsFragment tab, int position) {
        // Measuring and laying out the RecyclerView creates the view holders; without this,
        // findViewHolderForAdapterPosition returns null. A 1000 by 2000 layout holds the few rows
        // used here.
        tab.recyclerView.measure(0, 0);
        tab.recyclerView.layout(0, 0, 1000, 2000);
        return (DownloadViewHolder) tab.recyclerView.findViewHolderForAdapterPosition(position);
    }

    private static AlertDialog dialog() {
        // Idling first lets a dialog opened by the last click be shown before it is fetched.
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void pick(int item) {
        ListView list = dialog().getListView();
        // Clicking with the adapter's own view for that position fires the list's item listener
        // just as a tap on that item would.
        list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
        idle();
    }

    private static void press(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    @Test
    public void listsBothNewestOnTopAndTheRowButtonResumesPausesAndRetries() throws Exception {
        DownloadsFragment tab = downloadsTab(new Intent(app, MainActivity.class));
        assertEquals("b.mp4", row(tab, 0).titleView.getText().toString());
        assertEquals("a.mp4", row(tab, 1).titleView.getText().toString());

        // Paused row: the button asks DownloadService (action_type 1) to resume that download.
        row(tab, 0).playButton.performClick();
        Intent resume = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), resume.getComponent().getClassName());
        // action_type 1 asks DownloadService to resume; single_download_id must carry b's record
        // id.
        assertEquals(1, resume.getIntExtra("action_type", -1));
        assertEquals(record(b).id, resume.getIntExtra("single_download_id", -1));
        // The first slow answer for b was used up, so a new one is queued before the resumed
        // request reaches the server.
        answers.put("/b.mp4", slow());
        // Robolectric only records started services, so the service is created and given the
        // resume intent directly.
        Robolectric.buildService(DownloadService.class, resume).create().startCommand(0, 1);
        // boundStatus is the status the row last bound, which shows the adapter has picked up the
        // change.
        waitFor(() -> row(tab, 0).boundStatus == Status.QUEUED || row(tab, 0).boundStatus == Status.DOWNLOADING);

        // Running row: the button pauses it.
        row(tab, 0).playButton.performClick();
        waitFor(() -> record(b).status == Status.PAUSED && row(tab, 0).boundStatus == Status.PAUSED);

        // A new download while another tab shows: a row on top and a badge on tab 2. It fails
        // (the server answers 404); the row button retries it, and it completes.
        MainActivity activity = main.get();
        activity.viewPager.setCurrentItem(1);
        File c = new File(a.getParentFile(), "c.mp4");
        enqueue("/c.mp4", c);
        // No answer is queued for /c.mp4, so the server returns 404 and the record fails, while
        // the list grows to three rows.
        waitFor(() -> record(c).status == Status.FAILED && tab.adapter.items.size() == 3);
        BadgeDrawable badge = activity.tabLayout.getTabAt(2).getBadge();
        assertTrue(badge.isVisible());
        assertEquals(activity.getColor(2131100884), badge.getBackgroundColor());
        // Opening the Downloads tab takes the badge away.
        activity.viewPager.setCurrentItem(2);
        idle();
        assertNull(activity.tabLayout.getTabAt(2).getBadge());
        assertEquals("c.mp4", row(tab, 0).titleView.getText().toString());
        // The answer is queued before the retry tap, so the retried request gets the video body
        // and the download completes.
        answers.put("/c.mp4", new MockResponse().setBody(new Buffer().write(VIDEO)));
        row(tab, 0).playButton.performClick();
        waitFor(() -> record(c).status == Status.COMPLETED);
        assertArrayEquals(VIDEO, Files.readAllBytes(c.toPath()));

        // One added while the Downloads tab shows puts no badge on it.
        enqueue("/d.mp4", new File(a.getParentFile(), "d.mp4"));
        // No answer is queued for d, so it will fail; only the row count and the badge matter
        // here.
        waitFor(() -> tab.adapter.items.size() == 4);
        assertNull(activity.tabLayout.getTabAt(2).getBadge());
    }

    private static String message(AlertDialog dialog) {
        // android.R.id.message is the AlertDialog's own message view.
        return ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private void rename(DownloadsFragment tab, String name) {
        // A tap on the row opens the action list; item 2 opens the rename dialog with its
        // editText, and the positive button submits it.
        row(tab, 0).itemView.performClick();
        pick(2);
        ((EditText) dialog().findViewById(R.id.editText)).setText(name);
        press(DialogInterface.BUTTON_POSITIVE);
    }

    private static byte[] read(Uri uri) throws Exception {
        // Opening the stream through the ContentResolver shows the content URI resolves to the
        // downloaded file.
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void rowDialogsRemoveRenameDeleteShareAndPlay() throws Exception {
        DownloadsFragment tab = downloadsTab(new Intent(app, MainActivity.class));
        MainActivity activity = main.get();

        // Remove: the row menu asks first; "Remove" drops the paused download, record and file.
        row(tab, 0).menuButton.performClick();
        // The row's menu button asks for confirmation before removing, naming the file in the
        // message.
        assertEquals("Remove b.mp4?", message(dialog()));
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> tab.adapter.items.size() == 1 && record(b) == null);
        assertFalse(b.exists());
        // A long press asks the same; "Cancel" keeps the row.
        row(tab, 0).itemView.performLongClick();
        assertEquals("Remove a.mp4?", message(dialog()));
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, tab.adapter.items.size());

        // Completed row: play, share.
        row(tab, 0).itemView.performClick();
        pick(0);
        // Play is item 0 and starts a player with the file path in sd_url.
        assertEquals(a.getPath(), shadowOf(activity).getNextStartedActivity().getStringExtra("sd_url"));
        row(tab, 0).itemView.performClick();
        pick(1);
        // Share is item 1 and starts a chooser; the share intent inside carries the file as a
        // content URI in EXTRA_STREAM.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertArrayEquals(VIDEO, read(stream));

        // Rename: the field holds the name; an empty or a taken name is refused.
        row(tab, 0).itemView.performClick();
        pick(2);
        // The field shows the name without its .mp4 extension.
        assertEquals("a", ((EditText) dialog().findViewById(R.id.editText)).getText().toString());
        press(DialogInterface.BUTTON_NEGATIVE);
        // A name of spaces only counts as empty and is refused with a toast.
        rename(tab, "  ");
        assertEquals("File name cannot be empty", ShadowToast.getTextOfLatestToast());
        File taken = new File(a.getParentFile(), "taken.mp4");
        // Putting taken.mp4 on disk makes "taken" a name already in use, so the rename is refused
        // and a.mp4 stays.
        Files.write(taken.toPath(), new byte[1]);
        rename(tab, "taken");
        assertEquals(activity.getString(R.string.duplicate_found), ShadowToast.getTextOfLatestToast());
        assertTrue(a.exists());
        File clip = new File(a.getParentFile(), "clip.mp4");
        rename(tab, "clip");
        // The rename finishes asynchronously, so the test waits for the row title to change before
        // checking the files.
        waitFor(() -> "clip.mp4".equals(row(tab, 0).titleView.getText().toString()));
        assertArrayEquals(VIDEO, Files.readAllBytes(clip.toPath()));
        assertFalse(a.exists());

        // Delete asks first, then the file and the row go.
        row(tab, 0).itemView.performClick();
        pick(3);
        assertEquals("Remove clip.mp4?", message(dialog()));
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> tab.adapter.items.isEmpty());
        assertFalse(clip.exists());
        // Deleting removes only the renamed download; the unrelated taken.mp4 in the same folder
        // stays.
        assertTrue(taken.exists());

        // A name whose extension is not a lowercase .mp4 is offered for renaming too.
        File upper = new File(a.getParentFile(), "e.MP4");
        answers.put("/e.MP4", new MockResponse().setBody(new Buffer().write(VIDEO)));
        // With an upper-case extension the field still shows only "e", so the extension is split
        // off regardless of case.
        enqueue("/e.MP4", upper);
        waitFor(() -> tab.adapter.items.size() == 1 && row(tab, 0).boundStatus == Status.COMPLETED);
        row(tab, 0).itemView.performClick();
        pick(2);
        assertEquals("e", ((EditText) dialog().findViewById(R.id.editText)).getText().toString());
    }

    @Test
    public void pickedCompletedRowGoesBackToTheCallerAsAReadableContentUri() throws Exception {
        DownloadsFragment tab = downloadsTab(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"));
        // returnPickedFile is set once the tab knows it was opened to pick a file for another app.
        waitFor(() -> tab.adapter.returnPickedFile);
        // Row 1 is a.mp4, the completed download.
        row(tab, 1).itemView.performClick();
        idle();
        MainActivity activity = main.get();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("content", result.getData().getScheme());
        // The read grant lets the calling app open the returned URI.
        assertTrue((result.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertArrayEquals(VIDEO, read(result.getData()));
    }

    @Test
    public void recordsWhoseFileIsGoneAreDroppedOnResumeAndClosingReleasesTheTab() throws Exception {
        DownloadsFragment tab = downloadsTab(new Intent(app, MainActivity.class));
        // The empty view stays hidden while rows exist.
        assertEquals(android.view.View.INVISIBLE, tab.emptyView.getVisibility());
        assertTrue(b.delete());
        // Pausing and resuming triggers the check that drops records whose file is missing; only b
        // goes, and a stays.
        main.pause().resume();
        waitFor(() -> tab.adapter.items.size() == 1 && record(b) == null);
        assertEquals("a.mp4", row(tab, 0).titleView.getText().toString());
        assertTrue(a.delete());
        main.pause().resume();
        waitFor(() -> tab.adapter.items.isEmpty() && record(a) == null);
        assertEquals(android.view.View.VISIBLE, tab.emptyView.getVisibility());

        // Closing the main screen takes the tab's listener off the shared fetch.
        assertTrue(tab.fetch.getListenerSet().contains(tab.fetchListener));
        main.get().finish();
        main.pause().stop().destroy();
        assertFalse(tab.fetch.getListenerSet().contains(tab.fetchListener));
    }
}
