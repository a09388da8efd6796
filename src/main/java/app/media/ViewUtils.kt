package app.media

import app.crash.ErrorReporter

import work.WorkLogger
import work.WorkRequest

import workimpl.WorkContinuationImpl
import workimpl.WorkManagerImpl

import android.animation.TimeInterpolator
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.graphics.Path
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.PaintDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.StateListDrawable
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Parcel
import android.os.Parcelable
import android.provider.MediaStore
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.animation.AnimationUtils
import android.widget.EditText

import builders.CollectionBuilder

import com.google.android.gms.measurement.internal.zzae

import compat.DrawableTinting

import drawable.GradientShapeDrawable

import workutils.EnqueueRunnable

import media.ByteParser
import media.MediaUtil

import interpolator.PathInterpolators

import java.io.File
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Proxy
import java.util.Collections

import http.HttpResponse

import httpinternal.UnreadableContent

import logging.Logger

import flac.FlacStreamInfo
import flac.SampleNumberHolder

import vector.PathDataParser

abstract class ViewUtils {

    companion object {

        @JvmField
        var measurementConfig: zzae? = null

        // Maps the 4-bit block size key of a FLAC frame header to its block size
        @JvmStatic
        fun getFrameSize(blockSizeKey: Int, data: ByteParser): Int {
            // Key 0 is reserved and falls through to -1. Key 1 is a fixed 192 samples.
            if (blockSizeKey == 1) {
                return 192
            }
            if (blockSizeKey !in 2..5) {
                if (blockSizeKey != 6) {
                    if (blockSizeKey == 7) {
                        // Keys 6 and 7 store the size minus one in the following 8 or 16 bits. For
                        // example, a stored 255 gives 256.
                        return data.readUnsignedShort() + 1
                    }
                    return if (blockSizeKey in 8..15) {
                        // Keys 8..15 give 256 shifted left by (key - 8): key 8 is 256 and key 15
                        // is 32768.
                        256 shl (blockSizeKey - 8)
                    } else -1
                }
                return data.readUnsignedByte() + 1
            }
            // Keys 2..5 give 576 shifted left by (key - 2): key 2 is 576 and key 5 is 4608.
            return 576 shl (blockSizeKey - 2)
        }

        @JvmStatic
        fun isValidFrame(
            data: ByteParser,
            streamInfo: FlacStreamInfo,
            frameStartMarker: Int,
            headerSync: SampleNumberHolder
        ): Boolean {
            var startPosition = data.position
            // Reads the first four header bytes: a 16-bit sync code and blocking flag in the top
            // half, then block size, sample rate, channel and sample-size fields.
            val frameHeader = data.readUnsignedInt()
            val marker = frameHeader ushr 16
            if (marker == frameStartMarker.toLong()) {
                // The last bit of the sync code marks a variable block size
                val isBlockSizeVariable = (marker and 1L) == 1L
                val blockSizeKey: Int = ((frameHeader shr 12) and 0xf).toInt()
                val sampleRateKey: Int = ((frameHeader shr 8) and 0xf).toInt()
                val channelAssignmentKey: Int = ((frameHeader shr 4) and 0xf).toInt()
                val bitsPerSampleKey: Int = ((frameHeader shr 1) and 0x7).toInt()
                val reservedBitSet = (frameHeader and 1L) == 1L

                // Keys 0..7 mean 1..8 independent channels, so key k must equal channels - 1. Keys
                // 8..10 are stereo decorrelation modes and need exactly 2 channels; keys above 10
                // never match.
                val channelsMatch: Boolean = if (channelAssignmentKey <= 7) {
                    channelAssignmentKey == streamInfo.channels - 1
                } else {
                    channelAssignmentKey <= 10 && streamInfo.channels == 2
                }

                // A bits-per-sample key of 0 defers to the stream info. The reserved bit must be
                // zero, otherwise the candidate is rejected.
                if (channelsMatch && (bitsPerSampleKey == 0 || bitsPerSampleKey == streamInfo.bitsPerSample) && !reservedBitSet) {
                    // The frame or sample number is UTF-8 style variable-length coded; a malformed
                    // sequence makes this not a frame, so the check returns false instead of
                    // throwing.
                    val long: Long = try {
                        data.readUtf8EncodedLong()
                    } catch (e: NumberFormatException) {
                        return false
                    }

                    // With a fixed block size the coded number counts frames, so it is scaled by
                    // the block size. For example, frame 3 with 4096-sample blocks starts at
                    // sample 12288.
                    headerSync.sampleNumber = if (!isBlockSizeVariable) {
                        long * streamInfo.maxBlockSizeSamples
                    } else {
                        long
                    }

                    // Blocks with keys 6 and 7 read extra bytes here, so this must run after the
                    // coded number and before any sample-rate bytes, matching the header's byte
                    // order.
                    val frameSizeInBytes = getFrameSize(blockSizeKey, data)
                    if (frameSizeInBytes != -1 && frameSizeInBytes <= streamInfo.maxBlockSizeSamples) {
                        val sampleRate = streamInfo.sampleRate
                        // Check the frame's sample rate against the stream's
                        if (sampleRateKey != 0) {
                            if (sampleRateKey <= 11) {
                                if (sampleRateKey != streamInfo.sampleRateLookupKey) {
                                    return false
                                }
                            } else if (sampleRateKey == 12) {
                                // Key 12 stores the rate in kHz in one byte. For example, 48 gives
                                // 48000.
                                if (data.readUnsignedByte() * 1000 != sampleRate) {
                                    return false
                                }
                            } else {
                                // Key 15 is invalid. Key 13 stores the rate in Hz in two bytes,
                                // and key 14 stores it in tens of Hz, so 4410 gives 44100.
                                if (sampleRateKey > 14) {
                                    return false
                                }
                                val outputSampleRate = data.readUnsignedShort()
                                if ((if (sampleRateKey == 14) outputSampleRate * 10 else outputSampleRate) != sampleRate) {
                                    return false
                                }
                            }
                        }
                        // The header ends with a one-byte CRC, read last so endPosition - 1 points
                        // at it.
                        val expectedCrc = data.readUnsignedByte()
                        val endPosition = data.position
                        val bytes = data.data
                        // CRC-8 over the header bytes, excluding the CRC byte itself
                        var crc = 0
                        // Runs from the first header byte up to, but not including, the trailing
                        // CRC byte, so the sum covers exactly the bytes read since startPosition.
                        while (startPosition < endPosition - 1) {
                            // Table-driven CRC-8: each step indexes the table with the running
                            // value xor the next byte, masked to 0..255 so negative signed bytes
                            // give a valid index.
                            crc = MediaUtil.CRC8_TABLE[crc xor (bytes[startPosition].toInt() and 0xff)]
                            startPosition++
                        }
                        if (expectedCrc == crc) {
                            return true
                        }
                    }
                }
            }
            return false
        }

        @JvmStatic
        fun addVideoToMediaStore(context: Context, video: File) {
            try {
                if (video.isDirectory) return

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

                // Inserts only when the lookup returned a cursor with no rows. A null cursor falls
                // to the else branch, where the forced unwrap throws and the catch block reports
                // it.
                if (cursor != null && cursor.count <= 0) {
                    cursor.close()

                    // Add video to collection
                    val videoDetails = ContentValues().apply {
                        put(MediaStore.Video.Media.TITLE, video.name)
                        put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
                        put(MediaStore.Video.Media.DISPLAY_NAME, video.name)

                        // On Q and later the row is placed by relative path and is not pending, so
                        // it is visible at once. Older versions record the absolute file path.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES)
                            put(MediaStore.Video.Media.IS_PENDING, false)
                        } else {
                            put(MediaStore.Video.Media.DATA, video.absolutePath)
                        }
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
                val where = "${MediaStore.Video.VideoColumns.DATA} like ?"
                // The wildcards on both sides match any stored path that contains this path, so
                // other rows whose path contains it are deleted too.
                context.contentResolver.delete(videoCollection, where, arrayOf("%${video.path}%"))
            } else {
                val videoCollection = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                val where = "${MediaStore.Video.VideoColumns.DATA} like ?"
                context.contentResolver.delete(videoCollection, where, arrayOf("%${video.path}%"))
            }
        }

        @JvmStatic
        fun applySeed(seed: Int): Int {
            // Maps seeds 0..5 to 1..6; any other seed returns 1.
            val supportedRate = intArrayOf(1, 2, 3, 4, 5, 6)
            for (rate in supportedRate) {
                if (rate - 1 == seed) {
                    return rate
                }
            }
            return 1
        }

        @JvmStatic
        fun markFinished(builder: CollectionBuilder): CollectionBuilder {
            // Called before freezing so that an already finished builder fails instead of being
            // finished twice. An empty result is replaced by the shared EMPTY instance.
            builder.checkIsMutable()
            builder.isReadOnly = true
            return if (builder.length > 0) builder else CollectionBuilder.EMPTY
        }

        @JvmStatic
        fun resolveTypedValue(context: Context, attr: Int): TypedValue? {
            val value = TypedValue()
            return if (context.theme.resolveAttribute(attr, value, true)) {
                value
            } else null
        }

        @JvmStatic
        fun resolveBoolean(context: Context, attr: Int, fallback: Boolean): Boolean {
            val value: TypedValue = resolveTypedValue(context, attr) ?: return fallback
            // Returns the fallback unless the resolved type is 18; value.data is then read as
            // nonzero meaning true.
            return if (value.type != 18) fallback else value.data != 0
        }

        @JvmStatic
        fun resolveInt(context: Context, attr: Int, fallback: Int): Int {
            val value: TypedValue = resolveTypedValue(context, attr) ?: return fallback
            // Returns the fallback unless the resolved type is 16.
            return if (value.type != 16) fallback else value.data
        }

        @JvmStatic
        fun isFunctionCall(value: String, expectedFunction: String): Boolean {
            return value.startsWith("$expectedFunction(") && value.endsWith(")")
        }

        @JvmStatic
        fun parseControlPoint(ss: Array<String>, index: Int): Float {
            val value: Float = ss[index].toFloat()
            // Values outside [0,1] throw. A non-numeric string throws NumberFormatException from
            // toFloat.
            require(!(value < 0 || value > 1)) {
                "Motion easing control point value must be between 0 and 1; instead got: $value"
            }
            return value
        }

        @JvmStatic
        fun resolveMotionInterpolator(context: Context, attr: Int, fallback: TimeInterpolator?): TimeInterpolator? {
            val value = TypedValue()
            if (!context.theme.resolveAttribute(attr, value, true)) {
                return fallback
            }
            // Only a string typed value (type 3) is accepted. That covers interpolator resource
            // references resolved to their path string as well as inline easing functions.
            require(!(value.type != 3)) {
                "Motion easing theme attribute must be an @interpolator resource for ?attr/motionEasing*Interpolator attributes or a string for ?attr/motionEasing* attributes."
            }
            val stringValue: String = (value.string as CharSequence?).toString()
            // Anything not written as cubic-bezier(...) or path(...) is treated as an interpolator
            // resource and loaded by id.
            if (!isFunctionCall(stringValue, "cubic-bezier") && !isFunctionCall(stringValue, "path")) {
                return AnimationUtils.loadInterpolator(context, value.resourceId)
            }
            if (isFunctionCall(stringValue, "cubic-bezier")) {
                // Strips the "cubic-bezier(" prefix and the closing ")". For example,
                // "cubic-bezier(0.4,0,0.2,1)" gives four values, and each must lie in [0,1].
                val ss = stringValue.substring("cubic-bezier".length + 1, stringValue.length - 1).split(",")
                    .dropLastWhile { it.isEmpty() }.toTypedArray()
                require(ss.size == 4) {
                    "Motion easing theme attribute must have 4 control points if using bezier curve format; instead got: ${ss.size}"
                }

                return PathInterpolators.createCubic(
                    parseControlPoint(ss, 0),
                    parseControlPoint(ss, 1),
                    parseControlPoint(ss, 2),
                    parseControlPoint(ss, 3)
                )
            }
            if (!isFunctionCall(stringValue, "path")) {
                throw IllegalArgumentException("Invalid motion easing type: $stringValue")
            }

            val path: Path = PathDataParser.createPath(stringValue.substring("path".length + 1, stringValue.length - 1))
            return PathInterpolators.createFromPath(path)
        }

        @JvmStatic
        fun tintDrawable(drawable: Drawable, color: Int) {
            DrawableTinting.setTint(drawable, color)
        }

        @JvmStatic
        fun createLayeredShape(shapeDrawable: ShapeDrawable, color: Int): LayerDrawable {
            val layerDrawable = PaintDrawable(color)
            try {
                // The shape is cloned so the overlay can be sized independently of the original. A
                // null shape throws NullPointerException, which is not caught here.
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
            // Both overlays are about 27% alpha: black darkens the pressed state and white
            // lightens the focused and selected states.
            val pressedDrawable: LayerDrawable = createLayeredShape(pressedShapeDrawable, 0x44000000)
            val focusedDrawable: LayerDrawable = createLayeredShape(pressedShapeDrawable, 0x44FFFFFF)

            return StateListDrawable().apply {
                addState(intArrayOf(android.R.attr.state_pressed), pressedDrawable)
                addState(intArrayOf(android.R.attr.state_focused), focusedDrawable)
                addState(intArrayOf(android.R.attr.state_selected), focusedDrawable)
                // An empty state set matches everything, so it must be added last or it would
                // shadow the earlier states.
                addState(intArrayOf(), pressedShapeDrawable)
            }
        }

        @JvmStatic
        fun createGradientDrawable(
            gradientStartColor: Int,
            gradientEndColor: Int,
            strokeColor: Int,
            strokeWidth: Int,
            cornerRadius: Float
        ): GradientShapeDrawable {
            val gradientColors = intArrayOf(gradientStartColor, gradientEndColor)
            return GradientShapeDrawable(
                /* orientation = */ GradientDrawable.Orientation.TOP_BOTTOM,
                /* colors = */ gradientColors
            ).apply {
                setStroke(strokeWidth, strokeColor)
                setCornerRadius(cornerRadius)
            }
        }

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
        fun stripBody(response: HttpResponse): HttpResponse {
            val builder = response.newBuilder()

            val body = response.body
            // Keeps the content type and length but replaces the body, so the returned response
            // cannot be read for content.
            builder.body = UnreadableContent(body.contentType(), body.contentLength())
            return builder.build()
        }

        @JvmStatic
        fun singletonListOf(value: Any?): List<Any?> = Collections.singletonList(value)

        @JvmStatic
        fun interleave(a: String, b: String): String {
            // a must be equal in length to b or one character longer. For example, "ace" and "bd"
            // give "abcde".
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
                // A leading 1 or 0 flag tells the reader whether a value follows, so the read side
                // must check the same flag first.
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

        @JvmStatic
        fun requireNoNestedResponses(name: String, response: HttpResponse?) {
            response?.let {
                // Applies only to a non-null response; each nested response must have been cleared
                // before it is attached.
                require(it.networkResponse == null) { "$name.networkResponse != null" }
                require(it.cacheResponse == null) { "$name.cacheResponse != null" }
                require(it.priorResponse == null) { "$name.priorResponse != null" }
            }
        }

        @JvmStatic
        fun createProxy(type: Class<*>, handler: InvocationHandler?): Any? {
            // A null handler yields null instead of a proxy. The proxy implements only the given
            // interface, loaded by this class's loader.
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

    open fun enqueue(workRequest: WorkRequest) {
        val list = Collections.singletonList(workRequest)
        // Assumes this instance is a WorkManagerImpl; any other subclass throws ClassCastException
        // here.
        val workManager = this as WorkManagerImpl
        // A singleton list is never empty, so this check always passes for this overload.
        require(!list.isEmpty()) { "enqueue needs at least one WorkRequest." }
        val continuation = WorkContinuationImpl(workManager, list)
        // Work is handed to the task executor only once; a continuation that was already enqueued
        // is only logged with its ids.
        if (!continuation.isEnqueued) {
            workManager.taskExecutor.execute(EnqueueRunnable(continuation))
        } else {
            WorkLogger.get().warning(
                WorkContinuationImpl.TAG,
                Logger.concat("Already enqueued work ids (", TextUtils.join(", ", continuation.ids), ")")
            )
        }
    }

    // No-op by default
    open fun setFlagInternal(enabled: Boolean) {}

    abstract fun applyFlag(enabled: Boolean)

    abstract fun getFilters(filters: Array<InputFilter>): Array<InputFilter>

    abstract fun onFlagChanged(enabled: Boolean)

    abstract fun setFlagEnabled(enabled: Boolean)
}
