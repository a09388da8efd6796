/*
 * Packs many unrelated background and main-thread jobs into one Runnable type. kind selects the
 * job and target is cast to the type that job needs, so a mismatched pair fails with
 * ClassCastException. The jobs start fetches, hide panel loaders, save session time, load ID info
 * with retries, report status, check preference staleness, seed experiment bits, drain a task
 * queue, expire a stored app set ID and start a sync. Some kinds chain instances: kind 16 posts a
 * kind 15 that wraps itself, kind 19 submits its target, and kind 21 resubmits itself after a
 * failed task.
 */
package app.appbrain

import android.content.Context
import android.os.Bundle
import android.os.Debug
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import auth.IdProvider
import callbacks.TaskCallback
import com.google.android.gms.common.util.DefaultClock
import com.google.android.gms.internal.ads.Qa
import com.google.android.gms.internal.appset.zzl
import com.google.android.gms.tasks.Tasks
import com.google.firebase.perf.metrics.AppStartTrace
import continuations.MultiContinuation
import core.TaskLog
import exec.SerialExecutor
import handlers.TaskHandler
import identity.IdInfo
import listutil.Lists
import net.Fetcher
import prefs.DeferredWrite
import prefs.Env
import prefs.Experiments
import prefs.MainThread
import prefs.PeriodicCheck
import prefs.PrefEditor
import prefs.PrefsLoader
import prefs.PrefsRegistry
import prefs.Scheduler
import proto.Endpoint
import proto.StatusMessage
import request.RequestFactory
import sync.SyncClient
import util.Common
import widget.StatefulListView
import workqueue.TaskRunner
import java.io.IOException
import java.security.SecureRandom
import java.util.Date
import java.util.concurrent.ThreadPoolExecutor
import java.util.logging.Level

/**
 * Runnable whose work is selected by [kind] and performed on [target].
 */
class TargetTaskRunnable(val kind: Int, val target: Any?) : Runnable {

    /**
     * Runs under the check's monitor, so loading and firing each happen at most once per check
     * even when several runnables race.
     */
    private fun checkStaleness() {
        val check: PeriodicCheck = target as PeriodicCheck

        synchronized(check) {
            if (!check.loaded) {
                check.loaded = true
                check.value = check.load(PrefsLoader.get(PrefsRegistry.shared.primary))
            }

            if (!check.fired) {
                val last = PrefsLoader.get(PrefsRegistry.shared.primary).getLong(check.key, 0L)

                val now = System.currentTimeMillis()
                // Fires when the stored time is in the future or older than intervalMillis; a
                // missing key reads 0 and so fires. With an interval of 86,400,000 and last = now
                // − 90,000,000, the check starts.
                if (last > now || last < now - check.intervalMillis) {
                    check.fired = true
                    check.start(TaskCallback(2, check))
                }
            }
        }
    }

    /**
     * Waits for the primary store and fixes a per-install seed. It then derives the bits, releases
     * waiters on Experiments.ready, and finally runs the registered main-thread and background
     * tasks once the other stores are loaded.
     */
    private fun initExperiments() {
        PrefsLoader.await((target as PrefsRegistry).primary)

        val store = (target as PrefsRegistry).primary.prefs
        val packageName = Env.context().packageName
        Experiments.ready
        // Both the staged and stored maps are checked under the store's lock, so a seed that was
        // written but not yet persisted still counts as present.
        val known = synchronized(store) {
            store.staged.containsKey("expbits") || store.stored.containsKey("expbits")
        }
        if (known) {
            Experiments.seed = store.getLong("expbits", -1L)
        } else {
            // A new seed hashes the package name plus a random hex suffix and is saved under
            // expbits, so later runs reuse it.
            val seed = Env.hash(
                Common.builderOf(packageName).append(java.lang.Long.toHexString(SecureRandom().nextLong())).toString()
            )
            Experiments.seed = seed

            val editor = PrefEditor(store)
            editor.putLong("expbits", seed)
            editor.apply()
        }

        Experiments.bits = LongArray(Common.ordinals(8).size)

        val hexString = java.lang.Long.toHexString(Experiments.seed)

        for (i in Experiments.bits.indices) {
            var flag = false
            // Only entries whose ordinal is 8 get a hash of the seed's hex plus the index;
            // ordinals 1 to 7 leave 0, and any other value throws.
            when (Common.ordinals(8)[i]) {
                1, 2, 3, 4, 5, 6, 7 -> flag = false
                8 -> flag = true
                else -> throw NullPointerException()
            }

            if (flag) {
                val hexStr = Common.builderOf(hexString).append(Integer.toString(i)).toString()
                Experiments.bits[i] = Env.hash(hexStr)
            }
        }

        // Counted down only after every slot is filled, so waiters see the complete array.
        Experiments.ready.countDown()

        val lastBits = Experiments.bits[7]

        // Unsigned remainder of the last bit block decides whether the main-thread handler is replaced.
        val unsigned = if (lastBits < 0L) lastBits xor Long.MIN_VALUE else lastBits

        // Flipping the sign bit of a negative value keeps its lowest bit, so this tests bit 0 of
        // bits[7]. For example, -3 becomes 9223372036854775805, which is odd, so the handler is
        // replaced; a zero slot never replaces it.
        if ((unsigned % 2L).toInt() == 1) {
            MainThread.handler = Env.platform().createHandler(Looper.getMainLooper())
        }

        PrefsLoader.await((target as PrefsRegistry).secondary)
        PrefsLoader.await((target as PrefsRegistry).tertiary)
        (target as PrefsRegistry).state = 3

        // Kind 15 receives this runnable as its target and reads its registry to run
        // mainThreadTasks on the main thread, while backgroundTasks run below on the current
        // thread.
        MainThread.post(TargetTaskRunnable(15, this))

        for (runnable in Lists.copyOf((target as PrefsRegistry).backgroundTasks)) {
            (runnable as Runnable).run()
        }

    }

    override fun run() {
        when (kind) {
            0 -> {
                val factory: RequestFactory = DefaultRequestFactory(0, 2)
                // Builds the request for the PRIMARY endpoint with "ow" and the source's
                // params(false), then stores and starts a new Fetcher for its URL.
                val request = factory.compose(Endpoint.PRIMARY, "ow", (factory.source as ParamSource).params(false))
                val url = OverlayPanel.toUrl(request)
                (target as FetchController).fetcher = Fetcher(url)
                (target as FetchController).fetcher.start()
                return
            }
            1 -> {
                (target as Fetcher).start()
                return
            }
            2 -> {
                val panel = (target as PanelCallback).panel
                OverlayPanel.shared
                // The loader is hidden only while the host is open and the loader is not already
                // GONE; 8 is View.GONE.
                if (!(panel.host as PanelHost).isClosed() && panel.loader.visibility != View.GONE) {
                    panel.loader.visibility = 8
                }
                return
            }
            3 -> {
                val panel = (target as PanelListener).panel
                OverlayPanel.shared
                if (!(panel.host as PanelHost).isClosed() && panel.loader.visibility != View.GONE) {
                    panel.loader.visibility = 8
                }
                return
            }
            4 -> {
                (target as ContentScreen).refresh()
                (target as ContentScreen).ready = true
                // Content is marked ready even when VisibilityRules keeps it hidden.
                if (!VisibilityRules.hideContent()) {
                    (target as ContentScreen).contentView.visibility = 0
                }
                return
            }
            5 -> {
                AppConfigHolder.current
                val store = PrefsLoader.get(PrefsRegistry.shared.primary)
                val editor = PrefEditor(store)
                // Saves the timer's running total under sest_totta in the primary store.
                editor.putLong("sest_totta", (target as SessionTimer).totalMillis)
                PrefsRegistry.save(editor)
                return
            }
            6 -> {
                val bundle = target as Bundle?
                if (bundle == null) {
                    Qa.m()
                }
                return
            }
            7 -> {
                val loader: IdInfoLoader = target as IdInfoLoader
                var info: IdInfo? = null
                var attempts = 0
                // Makes up to three tries, and only when no debugger is attached. Each IOException
                // waits 500 ms, so three failures cost 1.5 s. Any other Throwable, including an
                // interrupted sleep, ends the loop.
                if (!Debug.isDebuggerConnected()) {
                    while (attempts < 3) {
                        try {
                            try {
                                info = IdInfoClient.fetch(Env.context())
                                break
                            } catch (ignored: IOException) {
                                Thread.sleep(500L)
                                attempts++
                            }
                        } catch (throwable: Throwable) {
                            break
                        }
                    }
                }

                // Exceptions from the fallback are dropped, leaving info null, and the latch below
                // is still counted down.
                if (info == null) {
                    try {
                        info = IdInfoLoader.fallback()
                    } catch (e: Exception) {
                    }
                }

                loader.info = info
                loader.done.countDown()
                return
            }
            8 -> {
                val message = target as StatusMessage
                StatusTracker.update(message, true)
                val label = message.label
                var code = message.state
                // Maps states 0, 1, 3 and 4 to 1, 2, 3 and 4; state 2 and unknown states map to 0,
                // which is then reported as 1.
                code = if (code == 0) {
                    1
                } else if (code == 1) {
                    2
                } else if (code == 3) {
                    3
                } else {
                    if (code == 4) {
                        4
                    } else {
                        0
                    }
                }
                StatusReporter.report(null, label, if (code != 0) code else 1)
                return
            }
            9 -> {
                (target as PendingJob).cancel()
                return
            }
            10 -> {
                val listView = target as StatefulListView
                // Cleared first, so drawableStateChanged runs with pendingCheck null.
                listView.pendingCheck = null
                listView.drawableStateChanged()
                return
            }
            11 -> {
                val searchText = target as SearchView.SearchAutoComplete
                // The keyboard is requested only while f is set, and f is then cleared, so one
                // request is made per setting.
                if (searchText.f) {
                    (searchText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                        .showSoftInput(searchText, 0)
                    searchText.f = false
                }
                return
            }
            12 -> {
                (target as Toolbar).v()
                return
            }
            13 -> {
                (this.target as SerialExecutor).runPending()
                return
            }
            14 -> {
                return checkStaleness()
            }
            15 -> {
                // The target is the kind 16 runnable, and its own target is the registry.
                val outer = (this.target as TargetTaskRunnable).target
                val registry = outer as PrefsRegistry
                for (runnable in Lists.copyOf(registry.mainThreadTasks)) {
                    (runnable as Runnable).run()
                }
                return
            }
            16 -> {
                initExperiments()
                return
            }
            17 -> {
                val store = (target as DeferredWrite).store
                store.persist()
                return
            }
            18 -> {
                val callback = this.target as TaskCallback
                // Passes the platform query result for the app context straight to the callback.
                val result = Env.platform().query(Env.context())
                callback.accept(result)
                return
            }
            19 -> {
                val task = this.target as TargetTaskRunnable
                Scheduler.submit(task)
                return
            }
            20 -> {
                val trace = this.target as AppStartTrace
                if (trace.i == null) {
                    trace.r = true
                }
                return
            }
            21 -> {
                val runner = this.target as TaskRunner
                val lock = runner.lock
                // Worker loop: each task is taken under the runner's lock and run outside it, and
                // the loop ends when nextTask returns null.
                while (true) {
                    lock.lock()
                    val task = try {
                        runner.nextTask()
                    } finally {
                        lock.unlock()
                    }
                    if (task == null) {
                        return
                    }

                    val logger = runner.logger
                    val queue = task.queue!!
                    val loggable = logger.isLoggable(Level.FINE)

                    var nanoTime: Long
                    // nanoTime is read only when FINE logging is on; -1 marks it as unused.
                    if (loggable) {
                        nanoTime = System.nanoTime()
                        TaskLog.log(logger, task, queue, "starting")
                    } else {
                        nanoTime = -1L
                    }

                    try {
                        TaskRunner.runTask(runner, task)
                    } catch (e: Throwable) {
                        try {
                            lock.lock()
                            try {
                                (runner.backend.executor as ThreadPoolExecutor).execute(this)
                            } finally {
                                lock.unlock()
                            }
                            throw e
                        } finally {
                            if (loggable) {
                                TaskLog.log(logger, task, queue, "failed a run in ${TaskLog.formatDuration(System.nanoTime() - nanoTime)}")
                            }
                        }
                    }

                    if (loggable) {
                        TaskLog.log(logger, task, queue, "finished run in ${TaskLog.formatDuration(System.nanoTime() - nanoTime)}")
                    }
                }
            }
            22 -> {
                val appSet = this.target as zzl
                val context = appSet.a

                val lastUsed = zzl.a(context).getLong("app_set_id_last_used_time", -1L)
                // -1 means no last-used time was ever stored, and nothing is cleared. Otherwise
                // the ID expires a fixed 33696000000 ms after its last use.
                val expiry = if (lastUsed == -1L) -1L else lastUsed + 33696000000L

                if (expiry != -1L) {
                    val now = DefaultClock.getInstance().currentTimeMillis()

                    if (now > expiry) {
                        // Each removal is committed synchronously, and a failure is only logged,
                        // not retried.
                        if (!zzl.a(context).edit().remove("app_set_id").commit()) {
                            val packageName = context.packageName.toString()
                            Log.e("AppSet", if (packageName.isNotEmpty()) "Failed to clear app set ID generated for App $packageName" else "Failed to clear app set ID generated for App ")
                        }

                        val sharedPreferences = context.getSharedPreferences("app_set_id_storage", 0)
                        if (!sharedPreferences.edit().remove("app_set_id_last_used_time").commit()) {
                            val packageName = context.packageName.toString()
                            Log.e("AppSet", if (packageName.isNotEmpty()) "Failed to clear app set ID last used time for App $packageName" else "Failed to clear app set ID last used time for App ")
                        }
                    }
                }
                return
            }
            else -> {
                val client = this.target as SyncClient
                // Checking canConnect and marking the client in flight under one lock keeps two
                // runs from both starting a sync.
                val canStart = synchronized(client) {
                    val ready = client.canConnect()
                    if (ready) {
                        client.setInFlight(true)
                    }
                    ready
                }

                if (canStart) {
                    val backoff = client.metadata.current()
                    val now = System.currentTimeMillis()
                    val date = Date(now)

                    // Inside the backoff window the sync is rescheduled instead of requesting the
                    // ID and token.
                    if (date.before(backoff.retryAfter)) {
                        client.retryLater()
                        return
                    }

                    val ids = client.ids as IdProvider
                    val idTask = ids.getId()
                    val tokenTask = ids.getToken()

                    // The continuation runs once both the ID and token tasks finish, whether they
                    // succeed or not, and TaskHandler then runs after that combined task.
                    val combined = Tasks.whenAllComplete(idTask, tokenTask)
                        .continueWithTask(client.executor, MultiContinuation(client, idTask, tokenTask, 15))
                    Tasks.whenAllComplete(combined).continueWith(client.executor, TaskHandler(client, 14, combined))
                }

            }
        }
    }
}
