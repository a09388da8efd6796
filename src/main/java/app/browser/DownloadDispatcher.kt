/*
 * A Runnable that picks one job by its integer type and casts its three untyped arguments to what
 * that job needs. Type 0 sorts a download list and posts per-item tasks and then a fragment task
 * to a handler. Types 2, 3 and 4 start ad loads. Type 5 passes the ids of unfinished downloads to
 * the service. Callers must pass arguments in the order and types their branch casts to, or run
 * throws ClassCastException.
 */
package app.browser

import android.content.Context
import android.os.Handler
import app.ads.AppOpenLoadCallback
import app.ads.InterstitialAdManager
import app.ads.AppOpenAdManager
import app.ads.InterstitialLoadCallback
import app.ads.NativeAdManager
import app.player.SortComparator
import app.tasks.ActivityDelayedTask
import app.util.AppHelper
import com.selralor.fbvideodownloader.services.DownloadService
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.tonyodev.fetch2.Status
import com.tonyodev.fetch2.database.DownloadInfo
import java.io.File
import java.util.ArrayList
import java.util.Collections

/**
 * Covers the casts to ArrayList<DownloadInfo> and List<DownloadInfo>, whose element type cannot be
 * checked at run time.
 */
@Suppress("UNCHECKED_CAST")
class DownloadDispatcher(val first: Any?, val second: Any?, val third: Any?, val type: Int) : Runnable {

    override fun run() {
        // Type 1 and any other unlisted value match no branch, so run does nothing.
        when (type) {
            0 -> {
                val fragment = first as DownloadsFragment
                val downloads = second as ArrayList<DownloadInfo>
                val handler = third as Handler
                // When the fragment's activity is gone, nothing is sorted or posted.
                if (!AppHelper.isActivityDestroyed(fragment.mainActivity)) {
                    // Sorts in place, so the caller's list is reordered as well.
                    Collections.sort(downloads, SortComparator(4))
                    for (download in downloads) {
                        // A record whose file is missing from disk gets the type-1 item task, and
                        // continue keeps it from also getting the type-2 task.
                        if (!File(download.filePath).exists()) {
                            handler.post(DownloadItemTask(fragment, download, 1))
                            continue
                        }
                        handler.post(DownloadItemTask(fragment, download, 2))
                    }
                    // Posted after every item task, so a handler that runs posts in order reaches
                    // it last.
                    handler.post(DownloadsFragmentTask(fragment, 3))
                }
            }
            2 -> {
                val manager = first as AppOpenAdManager
                val context = second as Context
                val request = third as AdRequest
                AppOpenAd.load(context, context.getString(2131951652), request, AppOpenLoadCallback(manager, context))
            }
            3 -> {
                val manager = first as InterstitialAdManager
                val context = second as Context
                val request = third as AdRequest
                InterstitialAd.load(
                    context, context.getString(2131951654), request, InterstitialLoadCallback(manager, 0, context)
                )
            }
            4 -> (first as NativeAdManager).loadAd(second as Context, third as String)
            5 -> {
                val service = first as DownloadService
                val downloads = second as List<DownloadInfo>
                val handler = third as Handler
                val ids = ArrayList<Int>()
                for (download in downloads) {
                    // Example: for statuses COMPLETED, PAUSED and FAILED, ids gets the last two.
                    // An empty list still posts the task, with an empty id list.
                    if (download.status != Status.COMPLETED) {
                        ids.add(download.id)
                    }
                }
                handler.post(ActivityDelayedTask(service, 20, ids))
            }
        }
    }
}
