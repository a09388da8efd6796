/*
 * Wraps one target object under an integer tag and implements many unrelated callback interfaces.
 * Each callback casts target to the type it expects and forwards to it. In methods shared by
 * several uses, the tag picks the branch: 10 in the menu callbacks, 9 in get and 18 in toString.
 * The secondary constructors fix the tag and build the matching target: an audio attributes
 * object, an idle connection pool, a signer, a map, a list or a state tracker. The companion keeps
 * one tag 6 holder, created on the first registerListener call, whose target maps each activity to
 * its set of banner listeners.
 */
package app.glue

import android.app.Activity
import android.content.Context
import android.media.AudioAttributes
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.b0_2
import audio.AudioApi29
import audio.AudioApi32
import audio.AudioSpec
import banner.BannerCallback
import banner.BannerContainer
import banner.BannerListener
import banner.TaggedBridge
import bar.ActionBarBridge
import checks.NullChecks
import com.android.billingclient.api.ProxyBillingActivityV2
import com.google.android.gms.internal.ads.Qa
import com.google.android.gms.internal.ads.W4_2
import com.google.android.gms.internal.play_billing.zzb
import components.ComponentHolder
import config.Configuration
import connection.ConnectionFinder
import connection.ConnectionPlanner
import connection.DefaultConnectionPlanner
import connection.IdleConnectionPool
import connection.PooledConnection
import core.AccessOrderedMap
import core.AdRuntime
import core.EventQueue
import core.LoadListener
import inject.ValueProvider
import lifecycle.TaggedLifecycleCallbacks
import listeners.TaggedListener
import loader.BannerRequest
import loading.LoadCallback
import app.mediation.LoadFailure
import menu.MenuCallback
import menu.MenuModel
import menuhost.MenuHandler
import platform.Platform
import pool.PoolListener
import pool.RouteSettings
import proto.SignedMessage
import proto.SignedMessageBuilder
import result.ResultData
import result.ResultListener
import scheduling.TaskQueueRunner
import settings.SettingsStore
import signing.Signer
import state.StateTracker
import tasks.TaggedTask
import util.ExceptionUtils
import video.DisplaySource
import java.io.IOException
import java.util.WeakHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

class TaggedHolder : ResultListener<Any?>, DisplaySource, LoadCallback, MenuCallback, ValueProvider<Any?>, BannerCallback, ConnectionFinder {
    /**
     * Picks the branch in methods that serve several tags (10 in onMenuChanged and onItemSelected,
     * 9 in get, 18 in toString). It is fixed at construction.
     */
    @JvmField
    val tag: Int

    /**
     * Object that each method casts and forwards to. It must have the type that method expects, or
     * the cast throws ClassCastException. It stays mutable so registerListener can set it after
     * construction.
     */
    @JvmField
    var target: Any? = null

    constructor(tag: Int, target: Any?) {
        this.tag = tag
        this.target = target
    }

    override fun release() {
        // Nothing to release.
    }

    /**
     * Drives the planner in target until a connection completes. A plan that is not ready is
     * connected and then completed. A follow-up plan restarts the loop. IOExceptions are collected
     * until the planner has nothing left to try.
     */
    override fun execute(): PooledConnection {
        val planner = target as DefaultConnectionPlanner
        var firstFailure: IOException? = null
        while (!planner.call.isCanceled()) {
            try {
                val plan = planner.plan()
                if (!plan.isReady()) {
                    var result = plan.connect()
                    // If the first connect yields neither a follow-up plan nor a failure, the
                    // second stage runs, and its result replaces the first.
                    if (result.nextPlan == null && result.failure == null) {
                        result = plan.connectSecondStage()
                    }
                    val nextPlan = result.nextPlan
                    val failure = result.failure
                    if (failure != null) {
                        // If this is an IOException, the catch below records it like one thrown
                        // from plan() or connect().
                        throw failure
                    }
                    if (nextPlan != null) {
                        // The follow-up plan goes to the front of deferredPlans, and the loop
                        // starts over without counting a failure.
                        planner.deferredPlans.addFirst(nextPlan)
                        continue
                    }
                }
                // A ready plan skips connecting and is completed directly, as is a connected plan
                // with no follow-up.
                return plan.complete()
            } catch (e: IOException) {
                // Only the first failure is thrown in the end; later ones are attached as
                // suppressed. With failures A, B and C, the caller sees A with B and C suppressed.
                val previous = firstFailure
                if (previous == null) {
                    firstFailure = e
                } else {
                    ExceptionUtils.addSuppressed(previous, e)
                }
                // Retrying continues while the planner has more to try. Once hasNext(null) is
                // false, the first failure is rethrown.
                if (!planner.hasNext(null)) {
                    throw firstFailure!!
                }
            }
        }
        // Reached only when the call is canceled, either before the first attempt or between
        // retries.
        throw IOException("Canceled")
    }

    /**
     * Returns the same planner that execute works through.
     */
    override fun getRequest(): ConnectionPlanner =
        target as DefaultConnectionPlanner

    override fun cancelAd() {
        (target as W4_2).c()
    }

    /**
     * Sends the response code taken from zzb.b(...).b, with the intent extras, to the activity's
     * receiver c when one is set. Logs through zzb.e when the pair of codes is not the clean one.
     * Finishes the activity in every case.
     */
    override fun onDialogResult(result: Any?) {
        val activity = target as ProxyBillingActivityV2
        val outcome = result as ResultData
        val data = outcome.data
        val responseCode = zzb.b(data, "ProxyBillingActivityV2").b
        val receiver = activity.c
        if (receiver != null) {
            receiver.send(responseCode, data?.extras)
        }
        val resultCode = outcome.resultCode
        // -1 is Activity.RESULT_OK. Only resultCode -1 with responseCode 0 skips the log; any
        // other pair, such as 0 and 0, is logged.
        if (resultCode != -1 || responseCode != 0) {
            zzb.e(
                "ProxyBillingActivityV2",
                "Alternative billing only dialog finished with resultCode " + resultCode + " and billing's responseCode: " +
                    responseCode
            )
        }
        activity.finish()
    }

    /**
     * Tag 10 forwards to the ActionMenuView's callback v if it is set; every other tag treats
     * target as a Toolbar.
     */
    override fun onMenuChanged(menu: MenuModel) {
        when (tag) {
            10 -> {
                val callback = (target as ActionMenuView).v
                callback?.onMenuChanged(menu)
            }
            else -> {
                val toolbar = target as Toolbar
                val presenter = toolbar.a.t
                // Providers hear about the menu only when there is no presenter or no overflow
                // menu is showing. toolbar.O is notified either way.
                if (presenter == null || !presenter.isOverflowShowing()) {
                    @Suppress("UNCHECKED_CAST")
                    for (provider in toolbar.G.providers as CopyOnWriteArrayList<MenuHandler>) {
                        (provider as b0_2).a.t(menu)
                    }
                }
                val modeCallback = toolbar.O
                modeCallback?.onMenuChanged(menu)
            }
        }
    }

    override fun applyDisplay(listener: TaggedTask) {
        listener.onDisplayChanged((target as WindowManager).defaultDisplay)
    }

    /**
     * Tag 9 reads the Context from the wrapped provider and returns its package name. Every other
     * tag returns the holder's component as a Configuration, after NullChecks.checkProvided.
     */
    override fun get(): Any? {
        when (tag) {
            9 -> {
                val packageName = ((target as ValueProvider<*>).get() as Context).packageName
                // A null package name fails here rather than reaching callers of this provider.
                if (packageName == null) {
                    throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
                }
                return packageName
            }
            else -> {
                val configuration = (target as ComponentHolder).component as Configuration
                NullChecks.checkProvided(configuration)
                return configuration
            }
        }
    }

    /**
     * With postRequestOnFailure set, the callback's a() is called; otherwise b() receives
     * LoadFailure.NO_FILL.
     */
    override fun showAd(postRequestOnFailure: Boolean) {
        val callback = target as W4_2
        if (postRequestOnFailure) {
            callback.a()
            return
        }
        val failure = LoadFailure.NO_FILL
        callback.b(failure)
    }

    /**
     * Places view centered in the banner container and reports true to the request's listener.
     * When view is null, it resets the request and reports false instead.
     */
    fun showCenteredView(view: View?) {
        val request = target as BannerRequest
        val listener = request.listener as LoadListener
        val shown: Boolean
        if (view == null) {
            request.reset()
            shown = false
        } else {
            val layoutParams = view.layoutParams
            val params: FrameLayout.LayoutParams
            if (layoutParams == null) {
                // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, used when the view has
                // no params yet. Existing params are copied so the view keeps its own sizes.
                params = FrameLayout.LayoutParams(-1, -2)
            } else {
                params = FrameLayout.LayoutParams(layoutParams)
            }
            // 17 is Gravity.CENTER.
            params.gravity = 17
            // request.holder must be a TaggedHolder whose target is the BannerContainer. Its old
            // children are removed so only this view remains.
            val container: ViewGroup = (request.holder as TaggedHolder).target as BannerContainer
            container.removeAllViews()
            container.addView(view, params)
            shown = true
        }
        listener.onLoadFinished(shown)
    }

    override fun onItemSelected(menu: MenuModel, item: MenuItem): Boolean {
        when (tag) {
            10 -> {
                val clickListener = (target as ActionMenuView).A
                var handled = false
                if (clickListener != null) {
                    val toolbar = (clickListener as TaggedBridge).target as Toolbar
                    val selected: Boolean
                    // The Toolbar's G gets the first chance. Only when it does not handle the item
                    // is the window callback asked, with feature id 0.
                    if (toolbar.G.dispatchItemSelected(item)) {
                        selected = true
                    } else {
                        val itemListener = toolbar.I
                        selected = if (itemListener != null) {
                            ((itemListener as TaggedListener).target as ActionBarBridge).windowCallback.onMenuItemSelected(0, item)
                        } else {
                            false
                        }
                    }
                    if (selected) {
                        handled = true
                    }
                }
                return handled
            }
            else -> return false
        }
    }

    /**
     * Adds a signature, with version 1, to the message held by builder, in two copy-on-write steps
     * that each set their own presence bit.
     */
    fun markSigned(builder: SignedMessageBuilder) {
        // The builder is rejected only when both bits are set. With bitField0 0x10 alone or 0x20
        // alone, signing runs again.
        val message = builder.instance as SignedMessage
        // Bit 0x10 marks the signature as set, bit 0x20 its version.
        if ((message.bitField0 and 0x10) == 16 && (message.bitField0 and 0x20) == 32) {
            throw IllegalArgumentException("Already signed")
        }
        // The signature covers the message as built before the signature fields below are written.
        val signature = Signer.sign((builder.build() as SignedMessage).toByteArray())
        // copyOnWrite is called before each write, and builder.instance is read again afterwards
        // rather than reusing the earlier reference.
        builder.copyOnWrite()
        val signed = builder.instance as SignedMessage
        signed.bitField0 = 0x10 or signed.bitField0
        signed.signature = signature
        builder.copyOnWrite()
        val versioned = builder.instance as SignedMessage
        versioned.bitField0 = versioned.bitField0 or 0x20
        versioned.signatureVersion = 1
    }

    /**
     * Marks value only when enabled is true; false leaves the tracker unchanged and clears
     * nothing.
     */
    fun updateState(value: Int, enabled: Boolean) {
        val tracker = target as StateTracker
        if (enabled) {
            tracker.mark(value)
        }
    }

    /**
     * True only when the container has content, its visibility is 0 (View.VISIBLE) and the shared
     * runtime reports ready.
     */
    fun isAdShowing(): Boolean {
        val container = target as BannerContainer
        return container.content != null && container.visibility == 0 && AdRuntime.current.isReady()
    }

    /**
     * Tag 18 holders print the Signer class name; other tags use Object.toString.
     */
    override fun toString(): String {
        return when (tag) {
            18 -> Signer::class.java.name
            else -> super.toString()
        }
    }

    constructor(signer: Signer) {
        tag = 18
        target = Signer(0)
    }

    /**
     * Builds an idle connection pool on the shared task runner, with minutes as the time unit and
     * no pool listener. The seven arguments pass in order to RouteSettings, which gets the same
     * runner.
     */
    constructor(first: Int, second: Int, third: Int, fourth: Int, flag: Boolean, otherFlag: Boolean, bridge: TaggedBridge) {
        tag = 17
        val unit = TimeUnit.MINUTES
        val taskRunner = TaskQueueRunner.shared
        val poolListener = PoolListener.NONE
        val pool = IdleConnectionPool(
            taskRunner, unit, poolListener,
            RouteSettings(taskRunner, first, second, third, fourth, flag, otherFlag, bridge)
        )
        target = pool
    }

    /**
     * Base attributes come from spec. The API 29 and API 32 settings apply only at those levels or
     * above, so 32 and up get both, 29 to 31 only the first, and below 29 neither.
     */
    constructor(spec: AudioSpec) {
        tag = 16
        val builder = AudioAttributes.Builder().setContentType(spec.contentType).setFlags(spec.flags)
            .setUsage(spec.usage)
        val sdkInt = Platform.sdkInt
        if (sdkInt >= 29) {
            AudioApi29.apply(builder, spec.api29Setting)
        }
        if (sdkInt >= 32) {
            AudioApi32.apply(builder, spec.api32Setting)
        }
        target = builder.build()
    }

    /**
     * Tag 6 leaves target null for the caller to fill, as registerListener does. Tag 14 gets
     * capacity ceil(133.333...) + 1 = 135, load factor 0.75 and access order on. Any tag not
     * listed gets an empty CopyOnWriteArrayList.
     */
    constructor(tag: Int) {
        this.tag = tag
        when (tag) {
            6 -> {
                // The caller fills in the target.
            }
            7 -> target = EventQueue(SettingsStore.instance.load())
            14 -> {
                val capacity = Math.ceil(133.3333282470703).toInt() + 1
                target = AccessOrderedMap(capacity, 0.75f, true)
            }
            15 -> target = StateTracker()
            else -> target = CopyOnWriteArrayList<Any?>()
        }
    }

    constructor(text: EditText) {
        tag = 4
        target = Qa(text)
    }

    companion object {
        @JvmField
        var instance: TaggedHolder? = null

        @JvmStatic
        fun formatTimeQuery(time: Long, delta: Long): String {
            return "time=" + time / 1000L + "&delta=" + delta / 1000L
        }

        @JvmStatic
        fun registerListener(activity: Activity?, listener: BannerListener?) {
            if (activity == null) {
                Log.println(
                    5, "AppBrain",
                    "Activity not found from Context, couldn't register lifecycle listener. Mediated ads may not work optimally."
                )
                return
            }
            // The holder and its application lifecycle callbacks are set up once, on the first
            // non-null activity, even if that activity is already destroyed.
            if (instance == null) {
                val holder = TaggedHolder(6)
                holder.target = WeakHashMap<Activity, MutableSet<BannerListener?>>()
                instance = holder
                activity.application.registerActivityLifecycleCallbacks(TaggedLifecycleCallbacks(1, holder))
            }
            @Suppress("UNCHECKED_CAST")
            val listenersByActivity = instance!!.target as WeakHashMap<Activity, MutableSet<BannerListener?>>
            // A destroyed activity is never added to the map.
            if (activity.isDestroyed) {
                return
            }
            // Keys are weak, so an activity's set is dropped once the activity is no longer
            // reachable. The set is a HashSet, so adding the same listener twice keeps one entry,
            // and a null listener is accepted.
            var listeners = listenersByActivity[activity]
            if (listeners == null) {
                listeners = HashSet()
                listenersByActivity[activity] = listeners
            }
            listeners.add(listener)
        }
    }
}
