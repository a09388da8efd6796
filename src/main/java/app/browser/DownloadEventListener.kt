/*
 * Relays Fetch download events either to the downloads fragment (type 0) or to the download
 * service (any other type), casting callbacks to match. For the fragment, events refresh the
 * adapter through updateProgress or upsertDownload, and several also set the empty view from the
 * adapter's item count. For the service, completion broadcasts the file path locally and starts a
 * media scan, while cancel, error, removal and deletion make the service refresh its download
 * count. Passing a type that does not match the object in callbacks makes the casts throw.
 */
package app.browser

import android.content.ComponentCallbacks
import android.content.Intent
import android.media.MediaScannerConnection
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.media.ViewUtils
import app.scanner.ScanCompletedListener
import app.util.AppHelper
import com.selralor.fbvideodownloader.activities.MainActivity
import com.selralor.fbvideodownloader.services.DownloadService
import com.tonyodev.fetch2.Error
import com.tonyodev.fetch2.FetchListener
import com.tonyodev.fetch2.database.DownloadInfo
import java.io.File

class DownloadEventListener(val callbacks: ComponentCallbacks, val type: Int) : FetchListener {

    /**
     * Only type 0 reacts. The service listener ignores resumes.
     */
    override fun onResumed(download: DownloadInfo) {
        when (type) {
            0 -> {
                val downloadsFragment = callbacks as DownloadsFragment
                if (!AppHelper.isActivityDestroyed(downloadsFragment.mainActivity)) {
                    downloadsFragment.adapter.updateProgress(download, 0L)
                    // Runs after the update. The empty view shows only when the adapter holds no
                    // items, and becomes INVISIBLE rather than GONE otherwise.
                    if (downloadsFragment.adapter.items.size > 0) {
                        downloadsFragment.emptyView.visibility = View.INVISIBLE
                    } else {
                        downloadsFragment.emptyView.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    override fun onCompleted(download: DownloadInfo) {
        when (type) {
            0 -> {
                val downloadsFragment = callbacks as DownloadsFragment
                val activity = downloadsFragment.mainActivity
                // Here null and isFinishing are checked directly instead of through AppHelper. If
                // the check fails, the media store insert and the scan are skipped, but the
                // adapter row below is still updated.
                if (activity != null && !activity.isFinishing) {
                    ViewUtils.addVideoToMediaStore(
                        activity.applicationContext,
                        File(download.filePath)
                    )

                    // Null MIME types and a null callback: the scan starts and its result is not
                    // observed.
                    MediaScannerConnection.scanFile(
                        activity.applicationContext, arrayOf(download.filePath),
                        null, null
                    )
                }
                downloadsFragment.adapter.updateProgress(download, 0L)
            }
            else -> {
                // Only receivers registered with LocalBroadcastManager in this process get the
                // "download_successful" action with the "video_path" extra.
                val intent = Intent("download_successful")
                intent.putExtra("video_path", download.filePath)
                val service = callbacks as DownloadService
                LocalBroadcastManager.getInstance(service.applicationContext).sendBroadcast(intent)

                // Unlike the fragment branch, this scan takes a completion callback built from
                // this listener.
                MediaScannerConnection.scanFile(
                    service.applicationContext,
                    arrayOf(download.filePath),
                    null
                    , ScanCompletedListener(this))
            }
        }
    }

    override fun onCancelled(download: DownloadInfo) {
        when (type) {
            0 -> {
                val downloadsFragment = (callbacks as DownloadsFragment)
                // Removes the record from Fetch, then deletes the file. The result of delete is
                // not used, so a file that is already gone causes no error. There is no activity
                // check on this path.
                downloadsFragment.fetch.remove(download.id)
                val file = File(download.filePath)
                file.delete()
                downloadsFragment.adapter.updateProgress(download, 0L)
            }
            else -> {
                val downloadService = (callbacks as DownloadService)
                downloadService.refreshDownloadCount()
            }
        }
    }

    /**
     * Only this event passes a real ETA. Every other updateProgress call here passes 0L.
     */
    override fun onProgress(download: DownloadInfo, etaInMilliSeconds: Long, downloadedBytesPerSecond: Long) {
        when (type) {
            0 -> {
                (callbacks as DownloadsFragment).adapter.updateProgress(download, etaInMilliSeconds)
            }
        }
    }

    override fun onAdded(download: DownloadInfo) {
        when (type) {
            0 -> {
                val downloadsFragment = (callbacks as DownloadsFragment)
                if (!AppHelper.isActivityDestroyed(downloadsFragment.mainActivity)) {
                    // Uses upsertDownload, not updateProgress, so a newly added download gets its
                    // row.
                    downloadsFragment.adapter.upsertDownload(download)
                    if (downloadsFragment.adapter.items.size > 0) {
                        downloadsFragment.emptyView.visibility = View.INVISIBLE
                    } else {
                        downloadsFragment.emptyView.visibility = View.VISIBLE
                    }
                    if (downloadsFragment.mainActivity != null) {
                        val activity: MainActivity = downloadsFragment.mainActivity
                        // The badge is set only when the pager is not already on index 2. The !!
                        // throws if the tab layout has fewer than three tabs.
                        if (activity.viewPager.currentItem != 2) {
                            // 不在第三个标签页时，在该标签上显示徽章
                            val badge = activity.tabLayout.getTabAt(2)!!.orCreateBadge
                            val color = ContextCompat.getColor(activity, 2131100884)
                            badge.backgroundColor = color
                            badge.setVisible(true)
                        }
                    }
                    val recyclerView = downloadsFragment.recyclerView
                    // While layout is suppressed, no scroll happens. Without a layout manager, it
                    // logs an error instead of scrolling to position 0.
                    if (!recyclerView.isLayoutSuppressed) {
                        val layoutManager = recyclerView.layoutManager
                        if (layoutManager == null) {
                            Log.e(
                                "RecyclerView",
                                "Cannot smooth scroll without a LayoutManager set. Call setLayoutManager with a non-null argument."
                            )
                        } else {
                            recyclerView.smoothScrollToPosition(0)
                        }
                    }
                }
            }
        }
    }

    /**
     * Start events change nothing in either mode.
     */
    override fun onStarted(download: DownloadInfo, previousDownloadReason: List<*>, reason: Int) {
    }

    /**
     * The fragment shows the failed state with a zero ETA. The service recounts its downloads.
     */
    override fun onError(download: DownloadInfo, error: Error, throwable: Throwable?) {
        when (type) {
            0 -> {
                (callbacks as DownloadsFragment).adapter.updateProgress(download, 0L)
            }
            else -> {
                val downloadService = (callbacks as DownloadService)
                downloadService.refreshDownloadCount()
            }
        }
    }

    /**
     * Unlike onResumed and onRemoved, the empty view is set before the row update, so it reflects
     * the item count before this download's update.
     */
    override fun onQueued(download: DownloadInfo, configurationSwitch: Boolean) {
        when (type) {
            0 -> {
                val downloadsFragment = (callbacks as DownloadsFragment)
                if (!AppHelper.isActivityDestroyed(downloadsFragment.mainActivity)) {
                    if (downloadsFragment.adapter.items.size > 0) {
                        downloadsFragment.emptyView.visibility = View.INVISIBLE
                    } else {
                        downloadsFragment.emptyView.visibility = View.VISIBLE
                    }
                    downloadsFragment.adapter.updateProgress(download, 0L)
                }
            }
        }
    }

    /**
     * For the service listener, pauses are ignored.
     */
    override fun onPaused(download: DownloadInfo) {
        when (type) {
            0 -> {
                (callbacks as DownloadsFragment).adapter.updateProgress(download, 0L)
            }
        }
    }

    override fun onRemoved(download: DownloadInfo) {
        when (type) {
            0 -> {
                val downloadsFragment = (callbacks as DownloadsFragment)
                if (!AppHelper.isActivityDestroyed(downloadsFragment.mainActivity)) {
                    downloadsFragment.adapter.updateProgress(download, 0L)
                    if (downloadsFragment.adapter.items.size > 0) {
                        downloadsFragment.emptyView.visibility = View.INVISIBLE
                    } else {
                        downloadsFragment.emptyView.visibility = View.VISIBLE
                    }
                }
            }
            else -> {
                val downloadService = (callbacks as DownloadService)
                downloadService.refreshDownloadCount()
            }
        }
    }

    /**
     * No file is deleted here, unlike in the fragment branch of onCancelled.
     */
    override fun onDeleted(download: DownloadInfo) {
        when (type) {
            0 -> {
                (callbacks as DownloadsFragment).adapter.updateProgress(download, 0L)
            }
            else -> {
                val downloadService = (callbacks as DownloadService)
                downloadService.refreshDownloadCount()
            }
        }
    }
}
