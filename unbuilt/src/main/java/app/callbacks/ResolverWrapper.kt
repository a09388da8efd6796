/*
 * Adapts one object to several unrelated listener, provider and cookie interfaces, with the
 * integer kind fixed at construction deciding what target holds and which callbacks make sense.
 * Most callbacks cast target to the type they expect, so a callback that doesn't match the kind
 * throws ClassCastException. For kind 3, the ad callbacks first check, under the
 * InterstitialBuilder's lock, that this wrapper is still its listener and that the state fits, and
 * then notify the builder's callback outside the lock. Other kinds forward ad events to a
 * CustomEventInterstitialListener.
 */
package app.callbacks

import android.util.Log
import app.appbrain.AdViewListener
import app.appbrain.InterstitialBuilder
import app.appbrain.ListenerRegistry
import app.appbrain.OfferwallScreen
import app.appbrain.ScreenHost
import app.media.ViewUtils
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener
import com.google.android.gms.tasks.OnCanceledListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import core.Dependency
import http.QueryProductParams
import inject.InstanceProvider
import log.AdsLog
import menu.MenuCallback
import menu.MenuModel
import menu.SubMenuModel
import model.AdLoadData
import player.ByteReader
import player.PlayerLog
import renderer.AudioRenderer
import renderer.EventTask
import text.QueryBuilder
import util.StateNames
import web.CookieStorage
import web.WebUrl
import widget.MenuController
import widget.PresenterCallback
import java.net.CookieManager
import java.util.concurrent.CountDownLatch

/** Shared callback adapter; [kind] selects what [target] holds and how the callbacks behave. */
class ResolverWrapper : AdEventListener, AdViewListener, MenuCallback,
                OnSuccessListener<Any?>, OnFailureListener, OnCanceledListener,
                InstanceProvider, CookieStorage, PresenterCallback {

    /**
     * Stays null when built with the Boolean constructor, so any cast-based callback fails until
     * something assigns it.
     */
    var target: Any? = null
    val kind: Int

    /** Creates the default target for [kind]. */
    constructor(kind: Int) {
        this.kind = kind
        // A CountDownLatch(1) lets a single task outcome release waiters. Any other kind,
        // including 2 whose toString reads it, gets an empty StringBuilder.
        target = when (kind) {
            14 -> ByteReader(10)
            15 -> LinkedHashSet<Any?>()
            16 -> CountDownLatch(1)
            else -> StringBuilder()
        }
    }

    /** Wraps an existing [target]. */
    constructor(kind: Int, target: Any?) {
        this.kind = kind
        this.target = target
    }


    /** Leaves [target] unset. */
    @Suppress("UNUSED_PARAMETER")
    constructor(kind: Int, unused: Boolean) {
        this.kind = kind
    }

    /** Cookie bridge over the given [CookieManager]. */
    constructor(manager: CookieManager) {
        // The cookie methods below delegate to this QueryProductParams.
        this.kind = 11
        val params = QueryProductParams(8, manager)
        target = params
    }


    /**
     * Reads target as AdLoadData and passes its dependency to ViewUtils.requireNonNullReturn
     * before returning it.
     */
    override fun get(): Any? {
        val adData = target as AdLoadData
        val cookies = adData.dependency as Dependency
        ViewUtils.requireNonNullReturn(cookies)
        return cookies
    }

    /**
     * A wrapper that is no longer the builder's listener is ignored. From state 2 the load is
     * recorded with loadLimiter for the placement and the state moves to 3. Any other state logs
     * an error and returns without notifying the callback.
     */
    override fun onAdLoaded() { when (kind) { 3 -> { run { val _r = target as InterstitialBuilder; synchronized(_r) { if (this !== _r.listener) return@run; val _s = _r.state; if (_s == 2) { AdsLog.check((_r.currentAd != null), "wrappedListener.onAdLoaded() should only be called when mediating"); InterstitialBuilder.loadLimiter.onLoaded(_r.placement.id); _r.setState(3) } else { AdsLog.error("Unexpected state in onInterstitialLoaded: " + StateNames.nameOf(_s)); return@run } }; (target as InterstitialBuilder).callback?.onAdLoaded() } }  else -> (target as CustomEventInterstitialListener).onAdLoaded() } }

    /**
     * onSuccess, onCanceled and onFailure all count down the same latch, so a waiter wakes on
     * whichever outcome arrives.
     */
    override fun onSuccess(result: Any?) { (target as CountDownLatch).countDown() }

    override fun onCanceled() { (target as CountDownLatch).countDown() }

    /**
     * The callback hears of the close only when onDismissed accepts this wrapper. The custom-event
     * path drops deviceTime.
     */
    override fun onAdClosed2(deviceTime: Boolean) { when (kind) { 3 -> { val _r = target as InterstitialBuilder; if (_r.onDismissed(this)) (target as InterstitialBuilder).callback?.onAdClosed2(deviceTime) }  else -> (target as CustomEventInterstitialListener).onAdClosed() } }

    /**
     * Uses -1 when the host arguments hold no "aid", and dispatches it with code 4.
     */
    override fun reportAid() { ListenerRegistry.dispatch(((target as OfferwallScreen).host as ScreenHost).getArguments().getInt("aid", -1), 4) }

    override fun release() {  (target as OfferwallScreen).close()  }

    override fun saveCookies(url: WebUrl, cookies: MutableList<Any?>) { (target as QueryProductParams).saveCookies(url, cookies) }

    /**
     * Appends "&suffix=encoded" to the builder, with encoded added exactly as given.
     */
    fun append(suffix: String, encoded: String) { QueryBuilder.appendAll((target as StringBuilder), "&", suffix, "=", encoded) }

    /**
     * Forwarded only for the current listener while isShowing holds. A click at any other time is
     * logged through AdsLog.check and dropped.
     */
    override fun onAdClicked2() { when (kind) { 3 -> { run { val _r = target as InterstitialBuilder; synchronized(_r) { if (this !== _r.listener) return@run; val s = _r.isShowing(); AdsLog.check(s, "Unexpected state in onInterstitialClick: " + StateNames.nameOf(_r.state)); if (!s) return@run }; (target as InterstitialBuilder).callback?.onAdClicked2() } }  else -> (target as CustomEventInterstitialListener).onAdClicked() } }

    override fun showOfferWall() { AdsLog.warn("AdJavaScriptInterface.showOfferWall() called from offerwall") }

    override fun onFailure(exception: Exception) { (target as CountDownLatch).countDown() }

    /**
     * Same guard as the click path; on the custom-event side an impression maps to onAdOpened.
     */
    override fun onAdImpressed() { when (kind) { 3 -> { run { val _r = target as InterstitialBuilder; synchronized(_r) { if (this !== _r.listener) return@run; val s = _r.isShowing(); AdsLog.check(s, "Unexpected state in onInterstitialPresented: " + StateNames.nameOf(_r.state)); if (!s) return@run }; (target as InterstitialBuilder).callback?.onAdImpressed() } }  else -> (target as CustomEventInterstitialListener).onAdOpened() } }

    /**
     * If this arrives while the ad is showing, it is handled like a dismissal and the callback is
     * notified only if onDismissed accepts. In state 2 the failure is recorded, the state returns
     * to 1 and the callback is notified. For other kinds, errorCode 1 becomes 3 and every other
     * code becomes 0; for example, 2 gives 0.
     */
    override fun onAdFailedToLoad(errorCode: Int) { when (kind) { 3 -> { var _dp = false; synchronized(target as InterstitialBuilder) { val _r = target as InterstitialBuilder; run o@{ if (this !== _r.listener) return@o; if (_r.isShowing()) { Log.println(5, "AppBrain", "Interstitial loading error while showing"); _dp = _r.onDismissed(this) } else { val _s = _r.state; if (_s != 2) AdsLog.error("Unexpected state in onInterstitialFailedToLoad: " + StateNames.nameOf(_s)) else { AdsLog.check((_r.currentAd != null), "wrappedListener.onAdFailedToLoad() should only be called when mediating"); InterstitialBuilder.loadLimiter.onLoadFailed(_r.placement.id); _r.setState(1); _dp = true } } } }; if (_dp) (target as InterstitialBuilder).callback?.onAdFailedToLoad(errorCode) }  else -> (target as CustomEventInterstitialListener).onAdFailedToLoad(if (errorCode == 1) 3 else 0) } }

    /**
     * The error event, code 6, is posted only when the dispatcher has a handler; otherwise it is
     * just logged.
     */
    fun onAudioSinkError(error: Exception) { PlayerLog.error("MediaCodecAudioRenderer", "Audio sink error", error); val _h = (target as AudioRenderer).eventDispatcher; val _eh = _h.handler; if (_eh != null) _eh.post(EventTask(_h, error, 6)) }

    override fun loadCookies(url: WebUrl) : MutableList<Any?>? {
        return (target as QueryProductParams).loadCookies(url)
    }

    /**
     * Only kind 2 returns the accumulated query text.
     */
    override fun toString(): String { when (kind) { 2 -> return (target as StringBuilder).toString()  else -> return super.toString() } }

    /**
     * A change inside a submenu first closes the whole root menu, passing false, before the
     * callback is told.
     */
    override fun onItemChanged(item: MenuModel, allClosing: Boolean) { if (item is SubMenuModel) item.parentMenu.rootMenu().close(false); (target as MenuController).callback?.onItemChanged(item, allClosing) }

    /**
     * Returns false for the controller's own menu without asking the callback. Any other item must
     * be a SubMenuModel or the cast throws. With no callback the result is false.
     */
    override fun onSubmenuSelected(item: MenuModel): Boolean { if (item === (target as MenuController).menu) return false; val sub = item as SubMenuModel; val _cb = (target as MenuController).callback; return _cb?.onSubmenuSelected(item) ?: false }

}
