/*
 * Collects stateless helpers that the rest of the app calls statically. They test and rewrite
 * Facebook-style links between mobile and web hosts, prepare the download directory, build ad
 * requests according to consent, and set up one shared Fetch download manager. Other helpers open
 * outside pages, share the app or a downloaded video through chooser intents, and hand a checked
 * video link to the foreground download service. Shared state touched here includes Fetch's
 * default configuration, set on the first getFetch call, and AppContextHolder.appContext, assigned
 * just before each custom-tab fallback.
 */
package app.util

import storage.AppStorage
import app.ads.AdConsent
import app.crash.ErrorReporter
import app.player.BaseActivity
import appcontext.AppContextHolder
import customtab.CustomTabOpener
import com.tonyodev.fetch2.Fetch
import com.tonyodev.fetch2.FetchConfiguration
import com.tonyodev.fetch2.fetch.FetchImpl
import okhttp3.JavaNetCookieJar
import okhttp3.OkHttpClient
import logging.Logger

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.StrictMode
import androidx.core.content.ContextCompat
import android.util.Log
import android.widget.Toast

import androidx.core.app.ShareCompat
import androidx.core.content.FileProvider

import com.selralor.fbvideodownloader.R
import com.selralor.fbvideodownloader.services.DownloadService
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest

import org.apache.commons.io.FilenameUtils
import org.apache.commons.lang3.StringUtils

import java.io.File
import java.net.CookieManager
import java.net.MalformedURLException
import java.net.URL
import java.util.Locale

object AppHelper {

    /**
     * Treats a missing, finishing or already destroyed activity alike as unusable, so callers can
     * skip UI work with one check; startVideoDownload relies on it before it touches the activity.
     */
    @JvmStatic
    fun isActivityDestroyed(activity: Activity?): Boolean {
        if (activity == null) return true
        if (activity.isFinishing) return true
        return activity.isDestroyed
    }

    @JvmStatic
    fun isFacebookUrl(url: String): Boolean {
        val lower = url.lowercase(Locale.getDefault())
        return lower.contains("facebook.") ||
                lower.contains("fb.com") ||
                lower.contains("fbcdn.") ||
                lower.contains("fbsbx.") ||
                lower.contains("fb.watch") ||
                lower.contains("akamaihd.")
    }

    /**
     * Trims a link and turns HTML-escaped ampersands back into plain ones before it is matched.
     */
    @JvmStatic
    fun cleanUrl(url: String): String {
        return url.trim().replace("&amp;", "&")
    }

    /**
     * Returns true only when the volume holding the storage directory's parent is mounted and the
     * directory exists or was just created. Any exception, including one from the storage lookup,
     * is reported and yields false.
     */
    @JvmStatic
    fun prepareStorageDir(): Boolean {
        try {
            val mediaStorageDir = AppStorage.storageDir
            // The state is taken for the parent path, so it can be read before the directory
            // itself is created.
            val externalStorageState = Environment.getExternalStorageState(mediaStorageDir.parentFile)
            if (externalStorageState != Environment.MEDIA_MOUNTED) {
                ErrorReporter.getInstance().report(Exception("External Storage is not mounted"))
                return false
            }
            if (!mediaStorageDir.exists()) {
                // mkdirs also creates missing ancestors, and its result is returned as is, so a
                // failed creation gives false without a report.
                return mediaStorageDir.mkdirs()
            }
            return true
        } catch (e: Exception) {
            ErrorReporter.getInstance().report(e)
            return false
        }
    }

    // Requests non-personalized ads (npa=1) unless personalized ads are allowed.
    @JvmStatic
    fun buildAdRequest(): AdRequest {
        // Consent is read on each call, so a change in AdConsent applies to the next request
        // built.
        return if (AdConsent.personalizedAllowed) {
            AdRequest.Builder().build()
        } else {
            val extras = Bundle()
            extras.putString("npa", "1")
            AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
                .build()
        }
    }

    /**
     * Installs the default configuration only while none is set; later calls return the same
     * default instance, and the passed context matters only that first time. The application
     * context is used so the shared instance does not hold an activity.
     */
    @JvmStatic
    fun getFetch(context: Context): FetchImpl {
        if (Fetch.Impl.getDefaultFetchConfiguration() == null) {
            Fetch.Impl.setDefaultInstanceConfiguration(createFetchConfig(context.applicationContext, "fb"))
        }
        return Fetch.Impl.getDefaultInstance()
    }

    @JvmStatic
    fun createFetchConfig(context: Context, namespace: String?): FetchConfiguration {
        // A null or empty namespace falls back to a fixed global one; getFetch passes "fb".
        val fetchNamespace = if (namespace != null && namespace.isNotEmpty()) namespace else "LibGlobalFetchLib"
        val appContext = context.applicationContext
        // Each configuration gets its own client with a fresh in-memory cookie store, so cookies
        // set during redirects are kept for that client only.
        val okHttpClient = OkHttpClient().newBuilder().run {
            cookieJar(JavaNetCookieJar(CookieManager()))
            followRedirects(true)
            followSslRedirects(true)
            retryOnConnectionFailure(true)
            build()
        }
        return FetchConfiguration(appContext, fetchNamespace, okHttpClient)
    }

    @JvmStatic
    fun toWebUrl(url: String?): String {
        if (url!!.contains("m.f") || url.contains("mobile.f")) {
            return url.replace("m.f", "web.f")
                .replace("mobile.f", "web.f")
        } else {
            return url.replace("web.f", "mobile.f")
                .replace("www.f", "mobile.f")
        }
    }

    @JvmStatic
    fun isVideoUrl(urlString: String?): Boolean {
        var isVideoUrl = false
        Log.i("MediaAppTAG", "HelperClass.isVideoUrl()")
        try {
            val url: URL = URL(urlString)
            var path: String = url.path

            val extension = FilenameUtils.getExtension(path)

            if (extension.lowercase(Locale.getDefault()).contains("mp4")) {
                // URL also parses schemes other than http, so this prefix check filters them out;
                // "https" passes because it starts with "http".
                if (urlString!!.startsWith("http")) {
                    isVideoUrl = true
                    Log.i("MediaAppTAG", "HelperClass.isVideoUrl() ")
                }
            }
        } catch (e: MalformedURLException) {
            ErrorReporter.getInstance().report(e)
            Log.i("MediaAppTAG", "HelperClass.isVideoUrl() catch exception = " + e)
            isVideoUrl = false
        }

        return isVideoUrl
    }

    /**
     * Opens the developer listing with a view intent; if starting it throws, for instance when no
     * app can handle the link, the same address opens in a custom tab instead.
     */
    @JvmStatic
    fun openDeveloperPage(activity: BaseActivity?) {

        try {
            activity!!.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper")
                )
            )
        } catch (e: Exception) {
            // The global app context is set just before the custom tab opens, the same order used
            // in openWebsite and openPrivacyPolicy.
            AppContextHolder.appContext = activity!!.applicationContext
            CustomTabOpener(activity)
                .open("https://play.google.com/store/apps/developer?id=ExampleDeveloper")
        }
    }

    /**
     * Tries up to four routes in order, each reached only when the previous one throws: the page
     * deep link restricted to the main app package, the lite app's launch intent redirected to the
     * mobile page, a custom tab, and finally a plain view intent.
     */
    @JvmStatic
    fun openFacebookPage(activity: BaseActivity?) {
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/100000000000000"))
            intent.setPackage("com.facebook.katana")
            activity!!.startActivity(intent)
        } catch (e: Exception) {

            try {
                // getLaunchIntentForPackage returns null when the lite app is absent; the !! turns
                // that into an exception, so control drops to the custom-tab route.
                val liteIntent =
                    activity!!.packageManager.getLaunchIntentForPackage("com.facebook.lite")!!
                liteIntent.setAction(Intent.ACTION_VIEW)
                liteIntent.setData(Uri.parse("https://m.facebook.com/100000000000000"))
                activity.startActivity(liteIntent)
            } catch (liteError: Exception) {
                try {
                    CustomTabOpener(activity!!).open("https://m.facebook.com/100000000000000")
                } catch (ex: Exception) {
                    activity!!.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://m.facebook.com/100000000000000")
                        )
                    )
                }
            }
        }
    }

    /**
     * Does nothing once the activity is finishing; otherwise it uses the same view-then-custom-tab
     * fallback as openDeveloperPage.
     */
    @JvmStatic
    fun openWebsite(activity: BaseActivity?) {
        if (activity!!.isFinishing) {
            return
        }
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://website.example")))
        } catch (e: Exception) {
            AppContextHolder.appContext = activity.applicationContext
            CustomTabOpener(activity)
                .open("https://website.example")
        }
    }

    @JvmStatic
    fun openPrivacyPolicy(activity: BaseActivity?) {
        // The intent is built before the try, so only a failure to start it leads to the custom
        // tab.
        val i = Intent(Intent.ACTION_VIEW)
        i.data = Uri.parse("https://website.example/privacy")
        try {
            activity!!.startActivity(i)
        } catch (e: Exception) {
            AppContextHolder.appContext = activity!!.applicationContext
            CustomTabOpener(activity)
                .open("https://website.example/privacy")
        }
    }

    /**
     * Shares the app's store link, built from the running package name, as plain text; the link
     * also serves as the chooser title, and a failure to start the chooser is dropped silently.
     */
    @JvmStatic
    fun shareApp(activity: BaseActivity?) {
        val shareBody = "https://play.google.com/store/apps/details?id=" + activity!!.packageName
        val sendIntent = Intent(Intent.ACTION_SEND)
        sendIntent.type = "text/plain"
        sendIntent.putExtra(
            Intent.EXTRA_SUBJECT,
            activity.resources.getString(R.string.share_app)
        )
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
        try {
            activity.startActivity(Intent.createChooser(sendIntent, shareBody))
        } catch (e: Exception) {
        }
    }

    @JvmStatic
    fun shareVideoFile(activity: Activity, videoFile: File?) {
        // Below Android N a file URI is shared directly. From N on, the file is exposed through
        // the app's FileProvider under the authority packageName plus ".fileprovider", and the
        // receiver is granted read permission.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            val videoURI: Uri = Uri.fromFile(videoFile)
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.putExtra(Intent.EXTRA_STREAM, videoURI)
            shareIntent.setDataAndType(videoURI, "video/mp4")
            activity.startActivity(Intent.createChooser(shareIntent, "Send video via:"))
        } else {
            val VIDEO_MIME_TYPE = "video/mp4"
            try {
                val fileUri: Uri? =
                    FileProvider.getUriForFile(activity.applicationContext, activity.packageName + ".fileprovider", videoFile!!)
                val shareIntent = ShareCompat.IntentBuilder.from(activity)
                    .setType(VIDEO_MIME_TYPE)
                    .setStream(fileUri)
                    .intent
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                activity.startActivity(Intent.createChooser(shareIntent, "Share Video"))
            } catch (e: IllegalArgumentException) {
                ErrorReporter.getInstance().report(e)
                // Fall back to a file:// URI, allowing its exposure via StrictMode
                StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
                try {
                    val method = StrictMode::class.java.getMethod("disableDeathOnFileUriExposure")
                    method.invoke(null)
                } catch (ex: Exception) {
                    e.printStackTrace()
                    ErrorReporter.getInstance().report(ex)
                }

                val videoURI: Uri = Uri.fromFile(videoFile)
                val fallbackIntent = ShareCompat.IntentBuilder.from(activity)
                    .setType(VIDEO_MIME_TYPE)
                    .setStream(videoURI)
                    .intent
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                activity.startActivity(Intent.createChooser(fallbackIntent, "Share Video"))

                ErrorReporter.getInstance().report(e)
            }
        }
    }

    @JvmStatic
    fun startVideoDownload(activity: Activity?, url: String?, callerInfo: String?) {
        // Both checks return without starting a download: a gone activity is only logged, and a
        // link failing isVideoUrl is reported together with callerInfo.
        if (isActivityDestroyed(activity)) {
            Logger.logError(
                "Died while attempting to download from url",
                ErrorReporter.getInstance()
            )
            return
        } else if (!isVideoUrl(url)) {
            ErrorReporter.getInstance()
                .report(Exception("incorrect download url when called from $callerInfo"))
            return
        }
        val serviceIntent = Intent(
            activity!!.applicationContext,
            DownloadService::class.java
        )
        serviceIntent.putExtra("action_type", 6)
        serviceIntent.putExtra("video_url", url)
        serviceIntent.putExtra("caller_info", callerInfo)
        // ContextCompat calls startForegroundService on Android O and later and startService
        // below, so the start is not refused as a background service start on newer versions.
        ContextCompat.startForegroundService(activity.applicationContext, serviceIntent)
        Toast.makeText(
            activity,
            activity.getString(R.string.download_started),
            Toast.LENGTH_LONG
        ).show()
    }

    @JvmStatic
    fun toMobileUrl(urlToUse: String?): String? {
        if (urlToUse!!.isEmpty()) return null
        var urlToUse: String = urlToUse
        // Trimming with it <= ' ' drops leading and trailing control characters as well as spaces.
        urlToUse = urlToUse.trim { it <= ' ' }

        if (urlToUse.endsWith("/")) {
            urlToUse = urlToUse.substring(0, urlToUse.length - 1)
        }
        urlToUse = urlToUse.replace(" ", "+")

        if (urlToUse.startsWith("http://")) {
            urlToUse = StringUtils.replace(urlToUse, "http://", "https://")
        } else if (!urlToUse.startsWith("http")) {
            urlToUse = "https://$urlToUse"
        }

        urlToUse = StringUtils.replace(urlToUse, "//fb.com/", "//facebook.com/")
        // These two steps run in this order so a short fb.com host is first expanded and then
        // moved to m.; a host already at m. stays as it is, because "//m.facebook.com/" does not
        // contain "//facebook.com/".
        urlToUse = StringUtils.replace(urlToUse, "//facebook.com/", "//m.facebook.com/")
        urlToUse = StringUtils.replace(urlToUse, "//www.fa", "//m.fa")
        urlToUse = StringUtils.replace(urlToUse, "//web.fa", "//m.fa")
        urlToUse = StringUtils.replace(urlToUse, "//mbasic.fa", "//m.fa")
        urlToUse = StringUtils.replace(urlToUse, "//mobile.fa", "//m.fa")

        return urlToUse
    }
}
