package com.selralor.fbvideodownloader.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

import storage.AppStorage;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    /**
     * The content is irrelevant; saved files are compared with it byte for byte.
     */
    private static final byte[] VIDEO = "not really an mp4, but served bytes all the same".getBytes();

    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();
    /** Response per path; a path not listed gets 404. */
    private final Map<String, MockResponse> answers = new ConcurrentHashMap<>();

    @Before
    public void setUp() throws Exception {
        ShadowWebView.setCurrentWebViewPackage(new PackageInfo());
        // Downloads go to external storage, which must read as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Uses the app's own Fetch configuration, so the service and records() share the same
        // default instance and database.
        Fetch.Impl.setDefaultInstanceConfiguration(AppHelper.createFetchConfig(app, "fb"));
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                MockResponse answer = answers.get(request.getPath());
                return answer != null ? answer : new MockResponse().setResponseCode(404);
            }
        });
        // Port 0 picks a free port on loopback.
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
    }

    @After
    public void tearDown() throws Exception {
        // Closing the shared instance keeps its database and threads from carrying over to the
        // next test.
        Fetch.Impl.getDefaultInstance().close();
        server.shutdown();
    }

    private static MockResponse video() {
        return new MockResponse().setBody(new Buffer().write(VIDEO));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 20-second deadline. Idling the main looper delivers callbacks that Fetch posts from its
        // threads.
        long end = System.currentTimeMillis() + 20000L;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20L);
        }
    }

    /** The records of the download group, as the downloads tab reads them. */
    private static List<DownloadInfo> records() {
        List<DownloadInfo> records = new ArrayList<>();
        // 423432 is the group id used by the service's downloads. The results arrive by a
        // main-looper callback, hence the idle.
        Fetch.Impl.getDefaultInstance().getDownloadsInGroup(423432, records::addAll);
        shadowOf(Looper.getMainLooper()).idle();
        return records;
    }

    private static Status status(int index) {
        List<DownloadInfo> records = records();
        // Null when that record does not exist yet.
        return records.size() > index ? records.get(index).status : null;
    }

    private ServiceController<DownloadService> command(Intent intent, int flags) {
        // Robolectric does not run services that are only started, so each command is driven here
        // with startId 1.
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, intent).create();
        service.startCommand(flags, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    private ServiceController<DownloadService> command(int actionType, int id) {
        return command(new Intent(app, DownloadService.class).putExtra("action_type", actionType).putExtra("single_download_id", id), 0);
    }

    private ServiceController<DownloadService> download(String path) {
        // Action 6 with a video_url queues a download of that URL.
        return command(new Intent(app, DownloadService.class).putExtra("action_type", 6).putExtra("video_url", server.url(path).toString()), 0);
    }

    @Test
    public void startVideoDownloadSavesTheServedFileAndTheMainScreenShowsTheSnackbar() throws Exception {
        answers.put("/videos/clip.mp4", video());
        String url = server.url("/videos/clip.mp4").toString();
        // The cookie for the URL must reach the server as the Cookie header.
        CookieManager.getInstance().setCookie(url, "c_user=42");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> announced = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                announced.add(intent.getStringExtra("video_path"));
            }
        }, new IntentFilter("download_successful"));

        AppHelper.startVideoDownload(main, url, "test");
        // startVideoDownload only starts the service; the command is then run by hand.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());
        ServiceController<DownloadService> service = command(started, 0);
        // The download runs with a foreground notification.
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        waitFor(() -> !announced.isEmpty());

        File saved = new File(announced.get(0));
        assertEquals(AppStorage.storageDir, saved.getParentFile());
        assertArrayEquals(VIDEO, Files.readAllBytes(saved.toPath()));
        RecordedRequest request = server.takeRequest();
        // The asserted User-Agent is a desktop one containing "Macintosh".
        assertTrue(request.getHeader("User-Agent").contains("Macintosh"));
        assertEquals("c_user=42", request.getHeader("Cookie"));
        assertEquals(Status.COMPLETED, status(0));

        // The snackbar comes from the download_successful broadcast. Its action opens the player
        // on the saved file.
        waitFor(() -> main.findViewById(R.id.snackbar_text) != null);
        TextView text = main.findViewById(R.id.snackbar_text);
        assertEquals(saved.getName() + " downloaded", text.getText().toString());
        View browse = main.findViewById(R.id.snackbar_action);
        browse.performClick();
        Intent player = shadowOf(main).getNextStartedActivity();
        assertEquals(saved.getPath(), player.getStringExtra("sd_url"));
    }

    @Test
    public void noUsableUrlStartsNothingAndTheIdleServiceStopsItself() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty URL and a non-video URL both start nothing.
        AppHelper.startVideoDownload(activity, "", "test");
        AppHelper.startVideoDownload(activity, server.url("/watch?v=1").toString(), "test");
        assertNull(shadowOf(app).getNextStartedService());

        // Action 6 without a video_url makes the service stop itself and create no record.
        ServiceController<DownloadService> service = command(new Intent(app, DownloadService.class).putExtra("action_type", 6), 0);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertTrue(records().isEmpty());
    }

    @Test
    public void aFailingUrlEndsFailedAndRetryDownloadsItOnceTheServerAnswers() throws Exception {
        ServiceController<DownloadService> first = download("/late.mp4");
        waitFor(() -> status(0) == Status.FAILED);
        // The request asks for 10 automatic retries before the download fails.
        assertEquals(11, server.getRequestCount());
        waitFor(() -> shadowOf(first.get()).isStoppedBySelf());

        answers.put("/late.mp4", video());
        // Action 3 with the record's id downloads it again now that the path answers.
        command(3, records().get(0).id);
        waitFor(() -> status(0) == Status.COMPLETED);
        assertArrayEquals(VIDEO, Files.readAllBytes(new File(records().get(0).filePath).toPath()));
    }

    @Test
    public void recordsSurviveARestartAndTheGroupCommandsFinishThem() throws Exception {
        download("/fails.mp4");
        waitFor(() -> status(0) == Status.FAILED);
        // NO_RESPONSE keeps the second download in DOWNLOADING, so it is still running at the
        // close below.
        answers.put("/hangs.mp4", new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
        download("/hangs.mp4");
        waitFor(() -> status(1) == Status.DOWNLOADING);

        // A new process: the running download comes back paused, the failed one as it was.
        Fetch.Impl.getDefaultInstance().close();
        shadowOf(Looper.getMainLooper()).idle();
        List<DownloadInfo> kept = records();
        assertEquals(2, kept.size());
        assertEquals(Status.FAILED, kept.get(0).status);
        assertEquals(Status.PAUSED, kept.get(1).status);
        assertTrue(kept.get(1).filePath.startsWith(AppStorage.storageDir.getPath()));

        answers.put("/fails.mp4", video());
        answers.put("/hangs.mp4", video());
        // Action 5 on the group id completes the failed record but leaves the paused one paused.
        command(5, 423432);
        waitFor(() -> status(0) == Status.COMPLETED);
        assertEquals(Status.PAUSED, status(1));
        // A redelivered start resumes the whole group.
        command(null, Service.START_FLAG_REDELIVERY);
        waitFor(() -> status(1) == Status.COMPLETED);
        assertArrayEquals(VIDEO, Files.readAllBytes(new File(records().get(1).filePath).toPath()));
    }
}
