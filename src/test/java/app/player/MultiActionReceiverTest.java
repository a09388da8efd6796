/*
 * Checks two receiver behaviours under Robolectric. First, a download_successful local broadcast
 * naming a zero-byte file deletes that file and shows no snackbar on MainActivity. Second,
 * MultiActionReceiver is called directly with connectivity changes and must show the player's
 * offline menu item while the active network is disconnected, then hide it once connected.
 */
package app.player;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selralor.fbvideodownloader.R;
import com.selralor.fbvideodownloader.activities.MainActivity;
import com.selralor.fbvideodownloader.activities.VideoPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MultiActionReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void anEmptyDownloadIsDeletedInsteadOfAnnounced() throws Exception {
        ShadowWebView.setCurrentWebViewPackage(new PackageInfo());
        // MainActivity is built first, so whatever it registers for the broadcast is in place
        // before the broadcast is sent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        File empty = new File(app.getFilesDir(), "empty.mp4");
        assertTrue(empty.createNewFile());

        // Local broadcasts are delivered through the main looper, so idling the looper is what
        // runs the receiver before the assertions.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("download_successful").putExtra("video_path", empty.getPath()));
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(empty.exists());
        // The absence of a snackbar text view in the activity means the download was not
        // announced.
        assertNull(main.findViewById(R.id.snackbar_text));
    }

    @Test
    public void thePlayersOfflineItemIsHiddenOnlyWhileConnected() {
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class,
                new Intent(app, VideoPlayerActivity.class).putExtra("sd_url", new File(app.getFilesDir(), "a.mp4").getPath())).setup().get();
        RoboMenuItem item = new RoboMenuItem();
        // A RoboMenuItem replaces the activity's indicator, so its visibility can be read without
        // an inflated options menu.
        player.offlineIndicator = item;
        // The receiver is invoked through onReceive, so no registration or broadcast delivery is
        // involved. Its result depends only on the active network set on the shadowed
        // ConnectivityManager.
        MultiActionReceiver receiver = new MultiActionReceiver(0, player);
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);

        // A disconnected Wi-Fi network is made the active network, so the item must become
        // visible.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        receiver.onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(item.isVisible());

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        receiver.onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertFalse(item.isVisible());
    }
}
