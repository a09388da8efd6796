/*
 * Static helpers for several unrelated jobs: recording or removing a video file's MediaStore row
 * by its path, reading theme attributes with type checks and fallbacks, building tinted, layered,
 * state-list and gradient drawables, and small checks for strings, Parcels, OkHttp responses and
 * dynamic proxies. The companion functions are @JvmStatic, so Java calls them as static methods,
 * and they keep no state between calls. resolveBoolean, resolveInt and resolveRequiredTypedValue
 * all go through resolveTypedValue, and createStateListDrawable builds on createLayeredShape. The
 * class also declares flag and input-filter hooks that concrete subclasses supply.
 */
package app.media

import app.crash.ErrorReporter

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.PaintDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.StateListDrawable
import android.net.Uri
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.provider.MediaStore
import android.text.InputFilter
import android.text.InputType
import android.util.Log
import android.util.TypedValue
import android.widget.EditText

import androidx.core.graphics.drawable.DrawableCompat

import java.io.File
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Proxy
import java.util.Collections

import okhttp3.Response

/**
 * Abstract, so it cannot be instantiated; the helpers are reached through the companion, and
 * subclasses supply the abstract hooks at the bottom.
 */
abstract class ViewUtils {

    companion object {

        @JvmStatic
        fun addVideoToMediaStore(context: Context, video: File) {
            try {
                // From Q on, a row may not point at a file by its path (the provider refuses _data);
                // the media scan the caller runs next records the file itself.
                if (video.isDirectory || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) return

                val resolver: ContentResolver = context.contentResolver
                val videoCollection: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
                } else {
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                }
                
                // Check if this video is already present in collection
                val cursor: Cursor? = resolver.query(
                    videoCollection, 
                    arrayOf(MediaStore.Video.Media._ID), 
                    "${MediaStore.Video.Media.DATA}=?", 
                    arrayOf(video.path), 
                    null
                )

                // A row is inserted only when no row already stores this exact path, so calling
                // this twice for the same file leaves a single row.
                if (cursor != null && cursor.count <= 0) {
                    // The cursor is closed before the insert, so it is not held open across the
                    // write.
                    cursor.close()

                    // Add video to collection
                    val videoDetails = ContentValues().apply {
                        put(MediaStore.Video.Media.TITLE, video.name)
                        // The MIME type is fixed, whatever the file's extension.
                        put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
                        put(MediaStore.Video.Media.DISPLAY_NAME, video.name)

                        // The row records the downloaded file's own path, so the gallery entry is
                        // that file.
                        put(MediaStore.Video.Media.DATA, video.absolutePath)
                    }

                    resolver.insert(videoCollection, videoDetails)
                } else {
                    cursor!!.close()
                }
            }
            catch (e: Exception) {
                e.printStackTrace()
                ErrorReporter.getInstance().recordException(e)
                Log.e("SelraLorAppTAG", "Failed To Add Video To Media Store. Exception = $e")
            }
        }

        @JvmStatic
        fun deleteVideoFromMediaStore(context: Context, video: File) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val videoCollection = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
                val where = "${MediaStore.Video.VideoColumns.DATA} = ?"
                // Only the row whose stored path is exactly this path is deleted.
                context.contentResolver.delete(videoCollection, where, arrayOf(video.path))
            } else {
                val videoCollection = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                val where = "${MediaStore.Video.VideoColumns.DATA} = ?"
                context.contentResolver.delete(videoCollection, where, arrayOf(video.path))
            }
        }

        /**
         * Returns seed + 1 when seed is 0 through 5 and 1 otherwise. For example, seed 2 matches
         * rate 3, while seed 6 or -1 matches nothing and falls back to 1.
         */
        @JvmStatic
        fun applySeed(seed: Int): Int {
            val supportedRate = intArrayOf(1, 2, 3, 4, 5, 6)
            for (rate in supportedRate) {
                if (rate - 1 == seed) {
                    return rate
                }
            }
            return 1
        }

        /**
         * Passing true follows resource references to their final value. Null means the current
         * theme does not define attr.
         */
        @JvmStatic
        fun resolveTypedValue(context: Context, attr: Int): TypedValue? {
            val value = TypedValue()
            return if (context.theme.resolveAttribute(attr, value, true)) {
                value
            } else null
        }

        @JvmStatic
        fun resolveBoolean(context: Context, attr: Int, fallback: Boolean): Boolean {
            // A missing attribute also yields the fallback.
            val value: TypedValue = resolveTypedValue(context, attr) ?: return fallback
            // Returns the fallback unless the resolved type is TYPE_INT_BOOLEAN; value.data is then read as
            // nonzero meaning true.
            return if (value.type != TypedValue.TYPE_INT_BOOLEAN) fallback else value.data != 0
        }

        @JvmStatic
        fun resolveInt(context: Context, attr: Int, fallback: Int): Int {
            // Only decimal integers count, so a value stored as TYPE_INT_HEX also yields the
            // fallback.
            val value: TypedValue = resolveTypedValue(context, attr) ?: return fallback
            // Returns the fallback unless the resolved type is TYPE_INT_DEC.
            return if (value.type != TypedValue.TYPE_INT_DEC) fallback else value.data
        }

        /**
         * Checks only the prefix and the closing parenthesis, not the arguments. For example,
         * "cubic-bezier(0.4,0,0.2,1)" with "cubic-bezier" gives true, but "cubic-bezier(" alone
         * gives false.
         */
        @JvmStatic
        fun isFunctionCall(value: String, expectedFunction: String): Boolean {
            return value.startsWith("$expectedFunction(") && value.endsWith(")")
        }

        /**
         * A non-numeric entry throws NumberFormatException from toFloat, and a bad index throws
         * before any range check.
         */
        @JvmStatic
        fun parseControlPoint(ss: Array<String>, index: Int): Float {
            val value: Float = ss[index].toFloat()
            // The bounds are inclusive, so both 0 and 1 are accepted.
            require(!(value < 0 || value > 1)) {
                "Motion easing control point value must be between 0 and 1; instead got: $value"
            }
            return value
        }

        @JvmStatic
        fun tintDrawable(drawable: Drawable, color: Int) {
            DrawableCompat.setTint(drawable, color)
        }

        /**
         * The overlay is a PaintDrawable filled with color and drawn as the second layer, above
         * the original. Its shape is a clone, so the two layers never share one Shape object.
         */
        @JvmStatic
        fun createLayeredShape(shapeDrawable: ShapeDrawable, color: Int): LayerDrawable {
            val layerDrawable = PaintDrawable(color)
            try {
                // A ShapeDrawable with no shape throws NullPointerException here, which is not
                // caught.
                layerDrawable.shape = shapeDrawable.shape!!.clone()
            } catch (e: CloneNotSupportedException) {
                throw IllegalArgumentException("ShapeDrawable's Shape should implement clone()")
            }
            return LayerDrawable(
                arrayOf(
                    shapeDrawable,
                    layerDrawable
                )
            )
        }

        @JvmStatic
        fun createStateListDrawable(pressedShapeDrawable: ShapeDrawable): StateListDrawable {
            // These ARGB colors share alpha 0x44: translucent black darkens the pressed state, and
            // translucent white lightens the focused and selected states.
            val pressedDrawable: LayerDrawable = createLayeredShape(pressedShapeDrawable, 0x44000000)
            val focusedDrawable: LayerDrawable = createLayeredShape(pressedShapeDrawable, 0x44FFFFFF)

            // StateListDrawable uses the first entry whose states match, so pressed wins over
            // focused. The empty state set must stay last because it matches every state and would
            // hide the others if placed earlier.
            return StateListDrawable().apply {
                addState(intArrayOf(android.R.attr.state_pressed), pressedDrawable)
                addState(intArrayOf(android.R.attr.state_focused), focusedDrawable)
                addState(intArrayOf(android.R.attr.state_selected), focusedDrawable)
                addState(intArrayOf(), pressedShapeDrawable)
            }
        }

        /**
         * Fills from gradientStartColor at the top to gradientEndColor at the bottom. strokeWidth
         * is in pixels and cornerRadius applies to all four corners.
         */
        @JvmStatic
        fun createGradientDrawable(
            gradientStartColor: Int,
            gradientEndColor: Int,
            strokeColor: Int,
            strokeWidth: Int,
            cornerRadius: Float
        ): GradientDrawable {
            val gradientColors = intArrayOf(gradientStartColor, gradientEndColor)
            return GradientDrawable(
                /* orientation = */ GradientDrawable.Orientation.TOP_BOTTOM,
                /* colors = */ gradientColors
            ).apply {
                setStroke(strokeWidth, strokeColor)
                setCornerRadius(cornerRadius)
            }
        }

        /**
         * Like resolveTypedValue but with no null result: a missing attribute throws
         * IllegalArgumentException. The message names the caller-supplied component s and the
         * attribute's resource name.
         */
        @JvmStatic
        fun resolveRequiredTypedValue(context: Context, s: String, attr: Int): TypedValue {
            val value = resolveTypedValue(context, attr)
            require(value != null) {
                String.format(
                    "%1\$s requires a value for the %2\$s attribute to be set in your app theme. You can "
                            + "either set the attribute in your theme or update your theme to inherit from "
                            + "Theme.MaterialComponents (or a descendant).",
                    s, context.resources.getResourceName(attr))
            }
            return value
        }

        @JvmStatic
        fun singletonListOf(value: Any?): List<Any?> = Collections.singletonList(value)

        /**
         * a must be as long as b or one character longer; any other pair throws. For example,
         * "ace" with "bd" gives "abcde", and "ab" with "abc" throws.
         */
        @JvmStatic
        fun interleave(a: String, b: String): String {
            require((a.length - b.length) in 0..1) { "Invalid input received" }

            val builder = StringBuilder(a.length + b.length)
            for (i in a.indices) {
                builder.append(a[i])
                if (b.length > i) {
                    builder.append(b[i])
                }
            }
            return builder.toString()
        }

        @JvmStatic
        fun writeNullableParcelable(parcel: Parcel, value: Parcelable?) {
            if (value != null) {
                parcel.writeInt(1)
                value.writeToParcel(parcel, 0)
            } else {
                parcel.writeInt(0)
            }
        }

        @JvmStatic
        fun requireNonNullReturn(provider: Any?) {
            if (provider == null) {
                throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
            }
        }

        /**
         * A null response passes. Otherwise each of the three linked responses must be absent, and
         * name prefixes the failure message.
         */
        @JvmStatic
        fun requireNoNestedResponses(name: String, response: Response?) {
            response?.let {
                require(it.networkResponse == null) { "$name.networkResponse != null" }
                require(it.cacheResponse == null) { "$name.cacheResponse != null" }
                require(it.priorResponse == null) { "$name.priorResponse != null" }
            }
        }

        @JvmStatic
        fun createProxy(type: Class<*>, handler: InvocationHandler?): Any? {
            if (handler == null) {
                return null
            }
            return type.cast(
                Proxy.newProxyInstance(
                    /* loader = */ ViewUtils::class.java.classLoader,
                    /* interfaces = */ arrayOf(type),
                    /* h = */ handler
                )
            )
        }

        @JvmStatic
        fun hasInputType(et: EditText): Boolean = et.inputType != InputType.TYPE_NULL
    }

    // No-op by default
    open fun setFlagInternal(enabled: Boolean) {}

    /**
     * These hooks have no body here; each concrete subclass decides what enabling or disabling the
     * flag does.
     */
    abstract fun applyFlag(enabled: Boolean)

    /**
     * Receives a filter array and returns one; whether it is the same array, a modified one or a
     * new one is up to the subclass.
     */
    abstract fun getFilters(filters: Array<InputFilter>): Array<InputFilter>

    abstract fun onFlagChanged(enabled: Boolean)

    abstract fun setFlagEnabled(enabled: Boolean)
}
