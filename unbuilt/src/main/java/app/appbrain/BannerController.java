/*
 * Acts as a banner's AdViewListener when built with BannerOptions and a themed context. In that
 * role a click opens an interstitial and dismissal or a click destroys the banner once. Built with
 * a player activity, it holds the application context and a NoisyReceiver built around itself
 * instead. The closed flag guards one-time teardown in the listener role and gates unregistering
 * in d().
 */
package app.appbrain;

import android.content.Context;
import android.os.Handler;
import android.view.ContextThemeWrapper;

import com.selralor.fbvideodownloader.activities.VideoPlayerActivity;

import java.util.ArrayList;

import app.callbacks2.AdRequestBuilder;
import common.AdRequest2;
import common.AdsBridge;
import common.AdsLog;
import app.mediation.InterstitialLoader;
import model.ItemProto;
import player.NoisyListener;
import player.NoisyReceiver;
import proto.OfferWallSource;

/**
 * Each constructor fills owner and receiver with different types, and each method casts them. The
 * listener methods need the BannerOptions constructor; d() needs the player constructor.
 */
public final class BannerController implements AdViewListener {
    public boolean closed;
    public final Object owner;
    public Object receiver;

    /**
     * Only owner is set, to an empty list, and receiver stays null.
     */
    public BannerController() {
        this.owner = new ArrayList();
    }

    public BannerController(InterstitialLoader loader, ItemProto item) {
        this.receiver = loader;
        this.owner = item;
    }

    public BannerController(BannerOptions options, ContextThemeWrapper contextThemeWrapper) {
        owner = options;
        receiver = contextThemeWrapper;
    }

    public BannerController(VideoPlayerActivity activity, Handler handler, NoisyListener listener) {
        owner = activity.getApplicationContext();
        receiver = new NoisyReceiver(this, handler, listener);
    }

    @Override
    public final void onDismiss() {
        // closed makes destroy run at most once, even when both a dismiss and a click arrive.
        if (!closed) {
            closed = true;
            ((BannerOptions) owner).destroy();
        }
    }

    @Override
    public final void onCloseRequested() {
        // Close requests are only logged, and the banner stays alive.
        AdsLog.warn("HTML banner tried to call close()");
    }

    @Override
    public final void onClick() {
        AdRequestBuilder builder = new app.callbacks2.AdRequestBuilder();
        builder.adId = ((BannerOptions) owner).adId;
        builder.setAnalytics(((BannerOptions) owner).customAnalytics);
        // The request carries the banner's ad id and analytics tag, marked with the BANNER source.
        AdRequest2 request = new AdRequest2(new InterstitialOptions(builder), OfferWallSource.BANNER);
        // The activity is found from the stored context wrapper, so this needs the BannerOptions
        // constructor.
        AdUtils.open(AdsBridge.findActivity((ContextThemeWrapper) receiver), request);
        if (!closed) {
            closed = true;
            ((BannerOptions) owner).destroy();
        }
    }

    public final void d() {
        NoisyReceiver noisyReceiver = (NoisyReceiver) this.receiver;
        Context context = (Context) this.owner;

        // Unregisters only while closed is true, then clears it, so repeated calls unregister at
        // most once.
        if (closed) {
            context.unregisterReceiver(noisyReceiver);
            closed = false;
        }
    }
}
