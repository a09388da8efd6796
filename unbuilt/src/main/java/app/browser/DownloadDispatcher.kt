// Text record (not built): the branches merged into DownloadDispatcher from UMP consent, Glide, AndroidX fragment
// transitions, AppLovin, IronSource, EmojiCompat, Fetch2 internals and ad themes; nothing in the build constructs them.
// Kept verbatim; the app's own types 0, 2-5 stay in src/main/java/app/browser/DownloadDispatcher.kt.

package app.browser

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.J_2
import androidx.fragment.app.K0_2
import androidx.fragment.app.e_2
import androidx.fragment.app.q_2
import androidx.fragment.app.y0_2
import app.actions.ActionCallback
import app.actions.RequestHolder
import app.ads.AdsInitListener
import app.ads.AdsInitializer
import app.ads.AppOpenAdManager
import app.ads.AppOpenLoadCallback
import app.ads.InterstitialAdManager
import app.ads.InterstitialLoadCallback
import app.ads.NativeAdManager
import app.callbacks2.AdTheme
import app.callbacks2.AdThemeUpdater
import app.consent.ConsentCallback
import app.emoji.EmojiFontLoader
import app.emoji.loader.FontMetadataLoader
import app.emoji.loader.LoaderCallback
import app.emoji.loader.MetadataLoader
import app.emoji.provider.FontProviderHelper
import app.listeners.ConsentInfoListener
import app.loader.LoadListener
import app.loader.LoadRequest
import app.loader.Loader
import app.player.SortComparator
import app.tasks.ActivityDelayedTask
import app.util.AppHelper
import callback.AdCallback
import com.applovin.impl.a1_2
import com.applovin.impl.d5_2
import com.applovin.impl.g4_2
import com.applovin.impl.l2_2
import com.applovin.impl.mediation.ads.MaxAdViewImpl
import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl
import com.applovin.impl.q0
import com.applovin.impl.q4_2
import com.applovin.impl.r1_2
import com.applovin.impl.r4_2
import com.applovin.impl.s3_2
import com.applovin.impl.sdk.utils.ImageViewUtils
import com.applovin.impl.u0_2
import com.applovin.impl.x6_2
import com.applovin.impl.y1_2
import com.applovin.impl.y7_2
import com.applovin.impl.z1_2
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdReviewListener
import com.applovin.mediation.MaxError
import com.applovin.sdk.AppLovinPostbackListener
import com.selralor.fbvideodownloader.services.DownloadService
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentRequestParameters
import com.ironsource.mediationsdk.ads.nativead.AdapterNativeAdData
import com.ironsource.mediationsdk.adunit.adapter.internal.nativead.AdapterNativeAdViewBinder
import com.ironsource.ue
import fetch.DownloadStatus
import fetch.core.Reason
import fetch.database.DownloadInfo
import fetch.listener.ListenerRegistry
import java.io.File
import java.util.ArrayList
import java.util.Collections
import java.util.concurrent.Executor
import java.util.concurrent.ThreadPoolExecutor

/**
 * Runnable whose run() picks a branch by type and casts first, second and third to whatever that
 * branch needs. Nothing checks this pairing when the object is built, so values that don't fit
 * their type fail with ClassCastException only when run() executes. Nullable casts (as X?) let
 * null through to the called method, while non-null casts such as first as AdsInitializer throw on
 * null.
 */
@Suppress("UNCHECKED_CAST")
class DownloadDispatcher(val first: Any?, val second: Any?, val third: Any?, val type: Int) : Runnable {
    /**
     * Uses the registry's listener collection as its monitor, so other code that changes it under
     * the same lock cannot do so during the check. An empty collection makes the method return
     * with no effect, and only the first element is ever examined.
     */
    private fun notifyListeners() {
        val registry = first as ListenerRegistry
        synchronized(registry.listeners) {
            val iterator = registry.listeners.iterator()
            // 任何已注册的监听器都会导致异常
            if (iterator.hasNext()) {
                // A null first listener gives NullPointerException and a non-null one gives
                // ClassCastException; either one propagates out of run() to whatever executes this
                // Runnable.
                if (iterator.next() == null) {
                    throw NullPointerException()
                }
                throw ClassCastException()
            }
        }
    }

    override fun run() {
        // Types 1 and 6 to 28 have their own branches; every other value, including 0 and 2 to 5,
        // falls to the else branch and is treated as a theme update.
        when (type) {
            1 -> {
                val initializer = first as AdsInitializer
                val activity = second as Activity
                val listener = third as AdsInitListener
                val consentManager = initializer.consentManager
                // One callback instance goes to both the success listener and the failure handler
                // below, so the consent flow reaches it whichever way the request ends.
                val callback = ConsentCallback(initializer, activity, listener, 4)
                Log.i("SelraLorAppTAG", "GoogleMobileAdsConsentManager.gatherConsent()")
                // The debug settings builder receives only the activity, with no further options
                // set before build().
                val debugSettings = ConsentDebugSettings.Builder(activity)
                val parameters = ConsentRequestParameters.Builder()
                    .setConsentDebugSettings(debugSettings.build()).build()
                Log.i(
                    "SelraLorAppTAG",
                    "GoogleMobileAdsConsentManager.gatherConsent() -> Requesting consent info update..."
                )
                // The UMP SDK performs the update asynchronously and reports back through one of
                // the two listeners, so this branch returns before consent is known.
                consentManager.consentInformation.requestConsentInfoUpdate(
                    activity, parameters, ConsentInfoListener(activity, 2, callback), ActionCallback(13, callback)
                )
            }
            6 -> {
                // holder.request must be a LoadRequest or the cast throws before load() runs.
                val holder = first as RequestHolder
                val listener = third as LoadListener
                (second as Loader).load(holder.model, holder.request as LoadRequest, listener)
            }
            7 -> {
                val container = first as ViewGroup
                val view = second as View?
                val effect = third as e_2
                // The container's pending transition for view is ended first, before the stored
                // effect is passed on in the next line.
                container.endViewTransition(view)
                effect.c.a.c(effect)
            }
            8 -> {
                val inOperation = first as K0_2
                val outOperation = second as K0_2
                val transitionInfo = third as q_2
                val inFragment: J_2 = inOperation.c
                val outFragment: J_2 = outOperation.c
                val isPop = transitionInfo.o
                val transitionImpl = y0_2.a
                // isPop decides whose enter-transition callback is read: the outgoing operation's
                // fragment when true, the incoming one's when false.
                if (isPop) {
                    outFragment.getEnterTransitionCallback()
                } else {
                    inFragment.getEnterTransitionCallback()
                }
            }
            // Types 9 to 26 only cast the three stored values to the parameter types of one static
            // method and forward them unchanged; a List<*> cast checks only that the value is a
            // List, not its element type.
            9 -> a1_2.c(first as a1_2?, second as com.applovin.impl.sdk.ad.b_2?, third as AdCallback?)
            10 -> a1_2.a(first as a1_2?, second as List<*>?, third as AdCallback?)
            11 -> com.applovin.impl.adview.a_2.o(
                first as com.applovin.impl.adview.a_2?, second as String?, third as String?
            )
            12 -> d5_2.e(first as d5_2?, second as r4_2?, third as q4_2.a_2?)
            13 -> g4_2.a(first as g4_2?, second as Executor?, third as g4_2.b_2?)
            14 -> l2_2.B(first as MaxAdReviewListener?, second as String?, third as MaxAd?)
            15 -> MaxAdViewImpl.m(
                first as MaxAdViewImpl?,
                second as com.applovin.impl.mediation.ads.a_2.a_3?,
                third as com.applovin.impl.h_2?
            )
            16 -> MaxFullscreenAdImpl.b_2.a(first as MaxFullscreenAdImpl.b_2?, second as String?, third as MaxError?)
            17 -> r1_2.o(first as r1_2?, second as com.applovin.impl.b_2?, third as g4_2?)
            18 -> s3_2.d(first as s3_2?, second as String?, third as Runnable?)
            19 -> s3_2.g(first as s3_2?, second as View?, third as List<*>?)
            20 -> com.applovin.impl.sdk.network.b_2.e(
                first as com.applovin.impl.sdk.network.b_2?,
                second as com.applovin.impl.sdk.network.d_2?,
                third as AppLovinPostbackListener?
            )
            21 -> ImageViewUtils.g(first as com.applovin.impl.sdk.k_2?, second as Bitmap?, third as ImageView?)
            22 -> u0_2.b(first as u0_2?, second as q0?, third as Activity?)
            23 -> x6_2.b(
                first as com.applovin.impl.sdk.k_2?, second as String?, third as com.applovin.impl.sdk.ad.b_2?
            )
            24 -> y7_2.f(
                first as y7_2?, second as com.applovin.impl.sdk.network.e_2?, third as AppLovinPostbackListener?
            )
            25 -> z1_2.b(first as z1_2?, second as y1_2?, third as List<*>?)
            26 -> ue.P(first as ue?, second as AdapterNativeAdData?, third as AdapterNativeAdViewBinder?)
            27 -> {
                val fontLoader = first as EmojiFontLoader
                val callback = second as android.support.v4.media.session.b_2
                val executor = third as ThreadPoolExecutor
                // Every failure in this block, including a missing provider and a failed cast of
                // provider.b, ends in the catch below.
                try {
                    val provider = FontProviderHelper.findFontProvider(fontLoader.context)
                        ?: throw RuntimeException("EmojiCompat font provider not available on this device.")
                    val metadataLoader = provider.b as FontMetadataLoader
                    // The executor is stored under the loader's lock before load() is called, so
                    // it is in place before loading begins.
                    synchronized(metadataLoader.lock) {
                        metadataLoader.executor = executor
                    }
                    (provider.b as MetadataLoader).load(LoaderCallback(callback, executor))
                } catch (e: Throwable) {
                    // On failure the error goes to the callback and the pool is shut down; on
                    // success this branch leaves the pool running.
                    callback.B(e)
                    executor.shutdown()
                }
            }
            28 -> notifyListeners()
            else -> {
                // first must be an AdThemeUpdater even for types 0 and 2 to 5; both themes are
                // written together, and a null second or third clears that theme.
                val updater = first as AdThemeUpdater
                val primary = second as AdTheme?
                val secondary = third as AdTheme?
                val state = updater.state
                state.primaryTheme = primary
                state.secondaryTheme = secondary
            }
        }
    }

    /**
     * Builds a type-28 dispatcher in which registry becomes first, downloads second and reason
     * third; run() then calls notifyListeners(), which reads only first.
     */
    constructor(registry: ListenerRegistry, downloads: List<*>, reason: Reason, download: DownloadInfo?) : this(
        registry, downloads, reason, 28
    )
}
