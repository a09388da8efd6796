/*
 * Video callbacks for native ad media that only log when playback ends.
 */
package app.ads;

import android.util.Log;

import com.google.android.gms.ads.VideoController;

public final class VideoEndListener extends VideoController.VideoLifecycleCallbacks {

    @Override
    public final void onVideoEnd() {
        Log.i("SelraLorAppTAG", "Video finished");
    }
}
