/*
 * Runs one deferred action, chosen by kind, against target, which each branch casts to the type it
 * needs. run() dispatches, and two longer cases live in private methods. Kinds cover text field
 * icon updates, a download scheduling pass with backoff, loading an emoji font and its metadata,
 * and releasing a spherical view's surfaces. Others hand work to an event store, deliver a queued
 * player message, send an analytics event and release a session reference. Any kind not listed
 * completes a SessionCallback with null, and the secondary constructors fix kind 7 for an Action
 * and kind 8 for a queued message.
 */
package app.text

import analytics.AnalyticsCollector
import analytics.EventAction
import android.net.ConnectivityManager
import android.os.Trace
import collections.EmptyListHolder
import collections.ListUtils
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.material.textfield.TextInputLayout
import downloads.Download
import drm.SessionCallback
import drm.SessionReference
import emoji.EmojiMetadata
import fontload.FontRequestLoader
import functions.Action
import metadata.MetadataReader
import model.NetworkType
import observers.DownloadObserver
import platform.Logging
import player.PlaybackController
import player.QueuedMessage
import player.VideoSurfaceListener
import queue.PriorityProcessor
import spherical.SphericalView
import store.EventStore
import support.Helpers
import tasks.TaggedTask
import tracing.TraceSupport
import typeface.TypefaceFactory
import uploads.UploadWorker
import urls.UrlUtils
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/**
 * A mismatch between kind and target's type fails with ClassCastException only when run()
 * executes, not at construction.
 */
class DeferredTask(@JvmField val kind: Int, @JvmField val target: Any?) : Runnable {
    /**
     * Fetches the font, builds a typeface and emoji metadata from it, and reports to the loader's
     * callback through C on success or B on any failure. Returns at once when no callback is set.
     */
    private fun loadEmojiFont() {
        val loader = target as FontRequestLoader
        synchronized(loader.lock) {
            if (loader.callback == null) {
                return
            }
        }
        try {
            // Fetching happens outside the lock; only the callback checks are synchronized.
            val font = loader.fetchFont()
            val resultCode = font.resultCode
            if (resultCode == 2) {
                val lock = loader.lock
                synchronized(lock) {}
            }
            // A non-zero result is thrown here and caught at the bottom, so the callback gets it
            // through B rather than C.
            if (resultCode != 0) {
                throw RuntimeException("fetchFonts result is not OK. (" + resultCode + ")")
            }
            // Two nested trace sections are opened, and each ends exactly once on every path. On
            // failure each catch ends its own section before rethrowing; on success the two
            // endSection calls close them in order.
            val metadata: EmojiMetadata = try {
                TraceSupport.apiLevel
                Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                val context = loader.context
                val fonts = arrayOf(font)
                val typeface = TypefaceFactory.impl.createFromFontInfo(context, fonts, 0)
                val buffer = Helpers.mapFile(loader.context, font.uri)
                // A file that cannot be mapped and a typeface that could not be created both fail
                // the whole load.
                if (buffer == null || typeface == null) {
                    throw RuntimeException("Unable to open file.")
                }
                val created = try {
                    Trace.beginSection("EmojiCompat.MetadataRepo.create")
                    EmojiMetadata(typeface, MetadataReader.read(buffer))
                } catch (e: Throwable) {
                    TraceSupport.apiLevel
                    Trace.endSection()
                    throw e
                }
                Trace.endSection()
                created
            } catch (e: Throwable) {
                TraceSupport.apiLevel
                Trace.endSection()
                throw e
            }
            Trace.endSection()
            // The callback is read again under the lock and null-checked, so nothing is delivered
            // if it was cleared meanwhile. cleanUp runs after delivery on both the success and
            // failure paths.
            synchronized(loader.lock) {
                val callback = loader.callback
                if (callback != null) {
                    callback.C(metadata)
                }
            }
            loader.cleanUp()
        } catch (e: Throwable) {
            synchronized(loader.lock) {
                val callback = loader.callback
                if (callback != null) {
                    callback.B(e)
                }
            }
            loader.cleanUp()
        }
    }

    /**
     * The message is marked processed even when its handler throws. An ExoPlaybackException from
     * the handler is logged and rethrown wrapped in a RuntimeException; other exceptions pass
     * through unchanged.
     */
    private fun deliverExoMessage() {
        val message = target as QueuedMessage
        try {
            synchronized(message) {}
            try {
                message.handler.handleMessage(message.type, message.payload)
            } finally {
                message.markProcessed(true)
            }
        } catch (e: ExoPlaybackException) {
            Logging.logError("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", e)
            throw RuntimeException(e)
        }
    }

    override fun run() {
        // Any kind outside 0 to 10 completes target, as a SessionCallback, with null.
        when (kind) {
            0 -> (target as ClearTextIconDelegate).animateIcon(true)
            1 -> {
                // The end icon's checked state and the cached popupShowing flag are both set from
                // the view's current popup state.
                val delegate = target as DropdownIconDelegate
                val popupShowing = delegate.textView.isPopupShowing
                delegate.setEndIconChecked(popupShowing)
                delegate.popupShowing = popupShowing
            }
            2 -> (target as TextInputLayout).d.requestLayout()
            3 -> {
                // One scheduling pass over pending downloads in prioritySort order, starting each
                // as its network rules allow. A pass that starts nothing raises the backoff. The
                // next pass is scheduled whenever the processor is still running.
                val processor = target as PriorityProcessor
                if (processor.isRunning()) {
                    if (processor.downloadManager.canAccept() && processor.isRunning()) {
                        // Fetched under processor.lock. Any exception while reading yields an
                        // empty list, which then counts as nothing started.
                        val list: List<*> = synchronized(processor.lock) {
                            try {
                                val source = processor.source
                                val sort = processor.prioritySort
                                source.database.getPendingSorted(sort)
                            } catch (e: Exception) {
                                EmptyListHolder.INSTANCE
                            }
                        }
                        val empty = list.isEmpty()
                        var nothingStarted = true
                        // With an empty list or no network, the walk is skipped and nothingStarted
                        // stays true.
                        val skip = empty || !Helpers.isNetworkAvailable(processor.networkProvider.context)
                        if (!skip) {
                            val lastIndex = ListUtils.lastIndex(list)
                            if (lastIndex >= 0) {
                                nothingStarted = true
                                var index = 0
                                // Walks from index 0 to lastIndex, stopping early once the manager
                                // stops accepting or the processor stops. If the manager refuses
                                // before the first item, nothingStarted stays true.
                                while (processor.downloadManager.canAccept() && processor.isRunning()) {
                                    val download = list[index] as Download
                                    val isLocal = UrlUtils.isLocalUrl(download.url)
                                    // A remote download with no network, or a stopped processor,
                                    // ends the walk for all remaining items.
                                    if (!isLocal && !Helpers.isNetworkAvailable(processor.networkProvider.context) ||
                                        !processor.isRunning()
                                    ) {
                                        break
                                    }
                                    // A global setting other than GLOBAL_OFF overrides the download's own network type.
                                    val networkType: NetworkType
                                    // For example, global GLOBAL_OFF with a download set to
                                    // GLOBAL_OFF resolves to ALL, while a global WIFI_ONLY
                                    // replaces a download's UNMETERED.
                                    if (processor.globalNetworkType != NetworkType.GLOBAL_OFF) {
                                        networkType = processor.globalNetworkType
                                    } else {
                                        networkType = if (download.networkType == NetworkType.GLOBAL_OFF) {
                                            NetworkType.ALL
                                        } else {
                                            download.networkType
                                        }
                                    }
                                    val context = processor.networkProvider.context
                                    // WIFI_ONLY passes only when the active network is connected
                                    // and of type 1 (TYPE_WIFI). UNMETERED passes when the active
                                    // network is not metered. ALL passes when any network is
                                    // available. A failed WIFI_ONLY or UNMETERED check falls
                                    // through to the ALL test, which is false for them.
                                    val networkAllowed: Boolean = run {
                                        if (networkType == NetworkType.WIFI_ONLY) {
                                            val connectivity = context.getSystemService("connectivity") as ConnectivityManager
                                            val activeNetworkInfo = connectivity.activeNetworkInfo
                                            if (activeNetworkInfo != null && activeNetworkInfo.isConnected &&
                                                activeNetworkInfo.type == 1
                                            ) {
                                                return@run true
                                            }
                                        }
                                        if (networkType == NetworkType.UNMETERED) {
                                            val connectivity = context.getSystemService("connectivity") as ConnectivityManager
                                            if (!connectivity.isActiveNetworkMetered) {
                                                return@run true
                                            }
                                        }
                                        networkType == NetworkType.ALL && Helpers.isNetworkAvailable(context)
                                    }
                                    // The observer is told the download waits for network even
                                    // when it is local and will still be started below.
                                    if (!networkAllowed) {
                                        (processor.observers.delegate as DownloadObserver).onWaitingForNetwork(download)
                                    }
                                    if (isLocal || networkAllowed) {
                                        // A download the manager already holds is not started
                                        // twice, but it still clears nothingStarted.
                                        if (!processor.downloadManager.contains(download.id) && processor.isRunning()) {
                                            processor.downloadManager.start(download)
                                        }
                                        nothingStarted = false
                                    }
                                    if (index == lastIndex) {
                                        break
                                    }
                                    index++
                                }
                            }
                        } else {
                            nothingStarted = skip
                        }
                        if (nothingStarted) {
                            // 500 ms jumps to 60000 ms, and any other value doubles, so 60000
                            // becomes 120000 and is logged as 2 minutes. toMinutes truncates, so
                            // 90000 would log 1.
                            processor.backoffTime = if (processor.backoffTime == 500L) 60000L else processor.backoffTime * 2L
                            val toMinutes = TimeUnit.MILLISECONDS.toMinutes(processor.backoffTime)
                            processor.logger.debug("PriorityIterator backoffTime increased to " + toMinutes + " minute(s)")
                        }
                    }
                    // Scheduling also happens when the manager could not accept, as long as the
                    // processor still runs.
                    if (processor.isRunning()) {
                        processor.scheduleNext()
                    }
                }
            }
            4 -> loadEmojiFont()
            5 -> {
                // Listeners' players lose their video output before the surface is released, so
                // none keeps the surface being released as output. Both fields are cleared
                // afterwards, so a repeat run finds nothing to release.
                val view = target as SphericalView
                val surface = view.surface
                if (surface != null) {
                    @Suppress("UNCHECKED_CAST")
                    for (listener in view.listeners as CopyOnWriteArrayList<VideoSurfaceListener>) {
                        listener.player.setVideoOutput(null)
                    }
                }
                val surfaceTexture = view.surfaceTexture
                if (surfaceTexture != null) {
                    surfaceTexture.release()
                }
                if (surface != null) {
                    surface.release()
                }
                view.surfaceTexture = null
                view.surface = null
            }
            6 -> {
                val worker = target as UploadWorker
                val guard = worker.guard
                // Hands a TaggedTask of kind 25 for this worker to the worker's guard, which must
                // be an EventStore.
                val task = TaggedTask(25, worker)
                (guard as EventStore).runLocked(task)
            }
            7 -> (target as Action).invoke()
            8 -> deliverExoMessage()
            9 -> {
                val collector = target as AnalyticsCollector
                // The event is stamped with the collector's current event time and sent before the
                // listeners are released.
                collector.sendEvent(collector.currentEventTime(), 1028, EventAction(3))
                collector.listeners.release()
            }
            10 -> {
                val reference = target as SessionReference
                // The released flag makes this run only once; a second run finds it set and does
                // nothing. A null session skips only the release call.
                if (!reference.released) {
                    val session = reference.session
                    if (session != null) {
                        session.release(reference.eventSource)
                    }
                    reference.manager.references.remove(reference)
                    reference.released = true
                }
            }
            else -> (target as SessionCallback).complete(null)
        }
    }

    /**
     * Kind 7, so run() invokes the action; the action is cast to k_2 on the way in.
     */
    constructor(action: Action) : this(7, action as kotlin.jvm.internal.k_2)

    /**
     * Kind 8, keeping only the message, which run() delivers through deliverExoMessage.
     */
    constructor(controller: PlaybackController, message: QueuedMessage) : this(8, message)
}
