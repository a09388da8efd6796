/*
 * Routes calls from several callback and provider interfaces to one wrapped target, with the kind
 * value choosing the branch in buildUrl and the constructors choosing the target. Each instance
 * can only serve the methods whose cast fits its target; any other call fails at the cast.
 * recordAttempt, getRemainingBackoff and evict share one attempt cache under the instance lock.
 * Other paths build an offerwall URL or interstitial builder, forward session, ad, menu-hover and
 * billing callbacks, convert a performance trace into a record, and run a job for one observer.
 */
package ui.tasks

import app.appbrain.AdController
import app.appbrain.AdViewListener
import app.appbrain.FlipAnimationListener
import app.appbrain.InterstitialBuilder
import app.appbrain.InterstitialOptions
import app.appbrain.ListenerRegistry
import app.appbrain.LruCache
import app.appbrain.OfferwallScreen
import app.appbrain.ScreenHost
import app.appbrain.TimePair
import app.appbrain.ValueProvider
import app.anim.MarginAnimation
import app.billing.DismissListener
import app.callbacks2.AdEventListener
import app.callbacks2.AdRequestBuilder
import app.common.ValuePair
import app.connection.ConnectionPlanner
import app.connection.ConnectionRequest
import app.connection.Session
import app.connection.SessionPlanner
import app.disposal.DisposeState
import app.emitters.CallbackEmitter
import app.errors.ErrorChecks
import app.features.FeatureRegistry
import app.handles.Handle
import app.hooks.ErrorHooks
import app.http.ServiceConfig
import app.http.WebAddress
import app.jobs.JobArgs
import app.jobs.JobRunner
import app.mediation.LoadFailure
import app.mediation.MediatedInterstitial
import app.menu.CascadingPopup
import app.menu.MenuEntry
import app.menu.MenuModel
import app.menu.PopupInfo
import app.metrics.Counter
import app.observers.ResultObserver
import app.perf.TraceRecord
import app.request.ScreenRequest
import app.result.LaunchResult
import app.result.ResultCallback
import app.routing.RouteLocation
import app.session.PerfSession
import app.text.TextController
import app.threads.WorkerThreadFactory
import app.utils.BillingUtils
import app.widget.MenuHoverListener
import app.widget.PageChangeListener

import android.os.SystemClock
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.TextView

import androidx.fragment.app.o0_2

import com.android.billingclient.api.ProxyBillingActivityV2
import com.google.android.gms.internal.play_billing.zzb
import com.google.firebase.perf.metrics.Trace

import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

// Multi-purpose delegate: [kind] selects the behaviour, [target] holds the wrapped object.
open class TaskDispatcher(val kind: Int, val target: Any?) :
    ResultCallback, FeatureRegistry, MenuHoverListener, AdViewListener, PageChangeListener, AdEventListener, ConnectionPlanner {

    /**
     * Kind 2 expects a ValuePair whose second item is an AdRequestBuilder. Every other kind treats
     * the target as an OfferwallScreen and returns a URL string.
     */
    override fun buildUrl(): Any? = when (kind) {
        2 -> {
            val requestBuilder = (target as ValuePair).second as AdRequestBuilder
            InterstitialBuilder(
                InterstitialOptions(requestBuilder),
                o0_2.d(0, "intldint", "intldsam"),
                requestBuilder.listener,
                target.first
            )
        }
        else -> {
            // Each optional field sets its own fieldMask bit next to its value: 32 orientation, 2
            // source id, 4 typeCode, 8 flag, 64 limit. Fields that are skipped leave their bit
            // clear.
            val builder = ScreenRequest.newBuilder()
            val screen = target as OfferwallScreen
            val store = screen.lifecycle
            val orientation = screen.context.resources.configuration.orientation
            // copyOnWrite comes before every direct write to builder.instance, so each write goes
            // to the builder's own message and not to one that was already built.
            builder.copyOnWrite()
            val innerBuilder = builder.instance as ScreenRequest
            innerBuilder.fieldMask = innerBuilder.fieldMask or 32
            innerBuilder.orientation = orientation
            val source = screen.source
            builder.copyOnWrite()
            val orderInner = builder.instance as ScreenRequest
            orderInner.fieldMask = orderInner.fieldMask or 2
            orderInner.source = source.id
            // The default of -1 marks the argument as missing, so typeCode and bit 4 are set only
            // when a real value was stored.
            val bt = screen.arguments.getInt("bt", -1)
            if (bt != -1) {
                builder.copyOnWrite()
                val i = builder.instance as ScreenRequest
                i.fieldMask = i.fieldMask or 4
                i.typeCode = bt
            }
            // A key check is needed here because getBoolean returns false for a missing key, which
            // could not be told apart from a stored false.
            if (screen.arguments.containsKey("bo")) {
                val bo = screen.arguments.getBoolean("bo")
                builder.copyOnWrite()
                val i = builder.instance as ScreenRequest
                i.fieldMask = i.fieldMask or 8
                i.flag = bo
            }
            screen.options.limit?.let { limit ->
                builder.copyOnWrite()
                val proto = builder.instance as ScreenRequest
                proto.fieldMask = proto.fieldMask or 64
                proto.limit = limit.count
            }
            // The host's full-screen state adds a mode suffix to the flow. For example, flow "abc"
            // in full screen gives "abc&full", and an empty or null flow gives just "full".
            val frag = if ((screen.host as ScreenHost).isFullScreen()) "full" else "frag"
            val flow = screen.options.flow
            val flowValue = if (TextUtils.isEmpty(flow)) frag else "$flow&$frag"
            builder.setFlow(flowValue)
            val dest = screen.sourceTag
            // The encoded data goes after "?" when the source tag has no query yet, and after "&"
            // otherwise. So "page" becomes "page?..." and "page?x=1" becomes "page?x=1&...".
            val marker = if (!dest.contains("?")) "?" else "&"
            val protoValue = store.pack(builder.build(), "ow", (store.provider as ValueProvider).provide(true))
            val url = "$dest$marker${OfferwallScreen.encodeData(protoValue)}"
            @Suppress("UNUSED_VARIABLE")
            val emptyList = Collections.EMPTY_LIST
            url
        }
    }
    /**
     * These six overrides forward directly to a SessionPlanner target and add no logic of their
     * own.
     */
    override fun isReady(): Boolean = (target as SessionPlanner).state.isReady()
    override fun getConfig(): ServiceConfig = (target as SessionPlanner).config
    override fun getLocation(): RouteLocation = (target as SessionPlanner).location
    override fun getSession(): Session = (target as SessionPlanner).newSession()
    override fun shouldOpenUrl(url: WebAddress): Boolean = (target as SessionPlanner).shouldOpenUrl(url)
    override fun canHandle(request: ConnectionRequest): Boolean = (target as SessionPlanner).canHandle(request)
    /**
     * The "aid" argument is dispatched with code 4, or -1 when it is absent. If the host has no
     * arguments bundle, the !! throws.
     */
    override fun logAdShown() = ListenerRegistry.dispatch((((target as AdController).host as ScreenHost).arguments!!.getInt("aid", -1)), 4)
    override fun reload() = (target as AdController).refresh()
    override fun release() = AdController.destroy(target as AdController)
    override fun notifyOpened() = (target as MediatedInterstitial).onClicked()
    /**
     * The billing proxy activity finishes on every path, whatever the result code or response
     * code.
     */
    override fun handleResult(result: Any?) {
        val activity = target as ProxyBillingActivityV2
        val activityResult = result as LaunchResult
        val intent = activityResult.data
        val responseCode = zzb.b(intent, "ProxyBillingActivityV2").b
        activity.d?.let { receiver ->
            receiver.send(responseCode, intent?.extras)
        }
        // -1 is Activity.RESULT_OK, so a line is logged unless the launch succeeded and the
        // billing response code is 0.
        if (activityResult.resultCode != -1 || responseCode != 0) {
            zzb.e("ProxyBillingActivityV2", "External offer dialog finished with resultCode: ${activityResult.resultCode} and billing's responseCode: $responseCode")
        }
        activity.finish()
    }
    override fun onVisibilityChanged(visible: Boolean) = (target as MediatedInterstitial).onClosed()
    override fun onDismissed() = (target as MediatedInterstitial).onOpened()
    override fun onAdLoaded() = (target as MediatedInterstitial).onLoaded()
    /**
     * Only failure code 1 counts as no fill; any other code becomes a generic load error.
     */
    override fun onAdFailedToLoad(code: Int) = (target as MediatedInterstitial).onLoadError(
        if (code == 1) LoadFailure.NO_FILL else LoadFailure.ERROR,
    )

    // Backoff starts at 2s and doubles per attempt; entries expire 30 minutes after their window ends.
    @Synchronized
    fun recordAttempt(value: Any?) {
        // Before the lookup, expired entries are swept from the whole cache. An entry expires once
        // the time is more than 30 minutes past startTime + endTime.
        val attempts = target as LruCache<Any?, Any?>
        val iterator = attempts.values.iterator()
        while (iterator.hasNext()) {
            val tp = iterator.next() as TimePair
            val now = SystemClock.elapsedRealtime()
            if (now > tp.startTime + tp.endTime + 30 * 60 * 1000L) {
                iterator.remove()
            }
        }
        // The entry is removed and put back, so an updated key is reinserted rather than changed
        // in place.
        val existing = attempts.remove(value) as TimePair?
        val pair = if (existing == null) {
            TimePair().apply {
                startTime = SystemClock.elapsedRealtime()
                endTime = 2000L
            }
        } else {
            existing.startTime = SystemClock.elapsedRealtime()
            // Doubling stops once endTime is above 128000, so the sequence is 2000, 4000, 8000,
            // 16000, 32000, 64000, 128000, 256000, and then it stays at 256000 ms.
            if (existing.endTime <= 64000L * 2L) {
                existing.endTime = existing.endTime * 2L
            }
            existing
        }
        attempts[value] = pair
    }
    /**
     * evict shares the instance lock with recordAttempt and getRemainingBackoff, so removals never
     * overlap a sweep or an update.
     */
    @Synchronized
    fun evict(value: Any?) {
        (target as LruCache<Any?, Any?>).remove(value)
    }
    override fun onMenuItemSelected(token: MenuModel, selectedMenuItem: MenuItem) =
        (target as CascadingPopup).hoverHandler.removeCallbacksAndMessages(token)
    /**
     * All pending hover callbacks are cleared first, with a null token, so only the newest hover
     * schedules a show.
     */
    override fun postDelayedShow(token: MenuModel, request: MenuEntry) {
        val overlay = target as CascadingPopup
        overlay.hoverHandler.removeCallbacksAndMessages(null)
        val animations = overlay.showingMenus
        var index = -1
        for (i in animations.indices) {
            // Menus are compared by identity. If the token is not among the showing popups,
            // nothing is posted.
            if (token === (animations[i] as PopupInfo).menu) {
                index = i
                break
            }
        }
        if (index == -1) {
            return
        }
        // For showing popups [A, B, C] and token B, next is C; for token C, next is null.
        val next = if (index + 1 < animations.size) animations[index + 1] as PopupInfo else null
        // The callback is posted with the token and a 200 ms delay, so onMenuItemSelected can
        // cancel it by the same token before it runs.
        overlay.hoverHandler.postAtTime(DismissListener(this, next, request, token, 10, false), token, SystemClock.uptimeMillis() + 200L)
    }
    override fun onStateChanged(state: Int) {}
    override fun onSelected(position: Int) {}
    override fun onScrolled(position: Int, offset: Float) {}

    /**
     * Converts the wrapped Trace into a TraceRecord that holds its name, start, duration,
     * counters, attributes and sessions.
     */
    fun toProto(): TraceRecord {
        val buildValue = TraceRecord.newBuilder()
        val traceValue = target as Trace
        buildValue.setName(traceValue.d)
        buildValue.setStartTime(traceValue.k.a)
        buildValue.setDuration(traceValue.k.d(traceValue.l))
        for (counter in traceValue.e.values as Collection<Counter>) {
            buildValue.putCounter(counter.count.get(), counter.name)
        }
        val children = traceValue.h
        if (!children.isEmpty()) {
            for (i in 0 until children.size) {
                // Each child trace is wrapped in a new kind-8 dispatcher and converted the same
                // way, so nested traces become nested subtraces.
                buildValue.addSubtrace(TaskDispatcher(8, children[i] as Trace).toProto())
            }
        }
        val attrs = traceValue.getAttributes()
        buildValue.copyOnWrite()
        TraceRecord.attributesOf(buildValue.instance as TraceRecord).putAll(attrs)
        // The session list is copied under its own lock and null entries are dropped, so later
        // reads see a fixed snapshot.
        val sessions = synchronized(traceValue.g) {
            val copy = ArrayList<PerfSession>()
            for (session in traceValue.g as List<PerfSession?>) {
                if (session != null) {
                    copy.add(session)
                }
            }
            Collections.unmodifiableList(copy)
        }
        // Sessions are added only when toMessages returns a non-null array.
        val perf = PerfSession.toMessages(sessions)
        if (perf != null) {
            buildValue.copyOnWrite()
            TraceRecord.addSessions(buildValue.instance as TraceRecord, Arrays.asList(*perf))
        }
        return buildValue.build() as TraceRecord
    }

    /**
     * Returns how many milliseconds of the key's window remain, or 0 when the key is absent, its
     * window has passed, or it has expired. For example, startTime 10000, endTime 4000 and now
     * 12500 give 1500.
     */
    @Synchronized
    fun getRemainingBackoff(key: Any?): Long {
        val attempts = target as LruCache<Any?, Any?>
        val tp = attempts[key] as TimePair?
        if (tp == null || SystemClock.elapsedRealtime() > tp.startTime + tp.endTime + 30 * 60 * 1000L) {
            return 0L
        }
        val remaining = tp.startTime + tp.endTime - SystemClock.elapsedRealtime()
        return if (remaining < 0) 0L else remaining
    }

    /**
     * The job runs synchronously and its single result goes to the observer. Kind 1 in the
     * arguments uses BillingUtils; any other kind uses JobRunner.
     */
    fun subscribeActual(observer: ResultObserver) {
        val emitter = CallbackEmitter(observer)
        // onSubscribe is called before the work starts, so the observer holds the emitter and can
        // dispose it while the job runs.
        observer.onSubscribe(emitter)
        try {
            val args = target as JobArgs
            when (args.kind) {
                1 -> emitter.emit(BillingUtils.execute(args.first, args.second))
                else -> emitter.emit(JobRunner.execute(args.first, args.second))
            }
        } catch (throwable: Throwable) {
            // Fatal throwables are rethrown at this point instead of being delivered as errors.
            ErrorChecks.throwIfFatal(throwable)
            val current = emitter.get()
            val disposed = DisposeState.DISPOSED
            if (current !== disposed) {
                // The atomic swap to DISPOSED lets only one caller win. That caller delivers
                // onError once and then disposes the handle it replaced.
                val previous = emitter.getAndSet(disposed)
                if (previous !== disposed) {
                    try {
                        (emitter.downstream as ResultObserver).onError(throwable)
                    } finally {
                        (previous as Handle?)?.dispose()
                    }
                    return
                }
            }
            // Errors that arrive after disposal cannot reach the observer, so they go to the
            // global hooks.
            ErrorHooks.report(throwable)
        }
    }

    /**
     * The target comes from createTarget: kind 9 gets a concurrent map, and every other kind gets
     * an attempt cache.
     */
    constructor(kind: Int) : this(kind, createTarget(kind))

    /**
     * Wraps a status TextView as kind 1.
     */
    constructor(status: TextView) : this(1, TextController(status))

    /**
     * Kind 12 wraps a pool with no core threads, no thread limit and direct hand-off. A task runs
     * on an idle thread or a new one, and idle threads end after 60 seconds.
     */
    constructor(queue: WorkerThreadFactory) : this(12, ThreadPoolExecutor(
        0,
        Int.MAX_VALUE,
        60L,
        TimeUnit.SECONDS,
        SynchronousQueue(),
        queue,
    ))

    companion object {
        private fun createTarget(kind: Int): Any = when (kind) {
            9 -> ConcurrentHashMap<Any, Any>(16)
            else -> LruCache<Any?, Any?>(0)
        }

        @JvmStatic
        fun animateMargins(view: View, fromX: Int, fromY: Int, toX: Int, toY: Int, listener: FlipAnimationListener?) {
            // A call made while an earlier animation is still running is ignored, not queued.
            val current = view.animation
            if (current != null && !current.hasEnded()) {
                return
            }
            val params = view.layoutParams as ViewGroup.MarginLayoutParams
            val left = params.leftMargin
            val right = params.rightMargin
            val top = params.topMargin
            val bottom = params.bottomMargin
            // Each margin is passed with its distance to the new value: left toward fromX, right
            // toward toX, top toward fromY, bottom toward toY. For example, leftMargin 10 and
            // fromX 50 give 10 and 40.
            val animation: Animation = MarginAnimation(
                view,
                fromX,
                toX,
                fromY,
                toY,
                left,
                fromX - left,
                right,
                toX - right,
                top,
                fromY - top,
                bottom,
                toY - bottom,
            )
            // The animation runs for 200 ms, and the listener is attached only when one is given.
            animation.duration = 200L
            listener?.let { animation.setAnimationListener(it) }
            view.startAnimation(animation)
        }
    }
}
