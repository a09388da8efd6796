// Text record (not built): members merged into ViewUtils from ExoPlayer's FLAC reader, GMS measurement, Kotlin
// collection builders, Material motion easing, OkHttp internals and WorkManager; no built code calls them, and
// their types are not served. The built members stay in src/main/java/app/media/ViewUtils.kt.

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

/**
 * Static helpers live in the companion object; the one instance method, enqueue, casts this to
 * WorkManagerImpl and so throws ClassCastException for any other subclass.
 */
abstract class ViewUtils {

    companion object {

        @JvmField
        var measurementConfig: zzae? = null

        // Maps the 4-bit block size key of a FLAC frame header to its block size
        @JvmStatic
        fun getFrameSize(blockSizeKey: Int, data: ByteParser): Int {
            // Keys 2 to 5 give 576 shifted left by key minus 2 (576, 1152, 2304, 4608). Keys 8 to
            // 15 give 256 shifted by key minus 8 (256 up to 32768). Key 0, and anything outside 1
            // to 15, gives -1.
            if (blockSizeKey == 1) {
                return 192
            }
            if (blockSizeKey !in 2..5) {
                // Keys 6 and 7 read the size minus one from the bytes that follow the header's
                // coded number: 8 bits for key 6 (1 to 256) and 16 bits for key 7 (1 to 65536).
                // They advance the parser, so the parser must sit at that spot when this is
                // called.
                if (blockSizeKey != 6) {
                    if (blockSizeKey == 7) {
                        return data.readUnsignedShort() + 1
                    }
                    return if (blockSizeKey in 8..15) {
                        256 shl (blockSizeKey - 8)
                    } else -1
                }
                return data.readUnsignedByte() + 1
            }
            return 576 shl (blockSizeKey - 2)
        }

        /**
         * On success, stores the frame's first sample number in headerSync. Any failed check
         * returns false with the parser left past whatever was read; nothing rewinds it.
         */
        @JvmStatic
        fun isValidFrame(
            data: ByteParser,
            streamInfo: FlacStreamInfo,
            frameStartMarker: Int,
            headerSync: SampleNumberHolder
        ): Boolean {
            var startPosition = data.position
            val frameHeader = data.readUnsignedInt()
            val marker = frameHeader ushr 16
            if (marker == frameStartMarker.toLong()) {
                // The last bit of the sync code marks a variable block size
                val isBlockSizeVariable = (marker and 1L) == 1L
                // Example: header 0xFFF8C912 gives marker 0xFFF8 (fixed block size), block size
                // key 12 (4096 samples), sample rate key 9, channel key 1 (two channels),
                // bits-per-sample key 1 and a clear reserved bit.
                val blockSizeKey: Int = ((frameHeader shr 12) and 0xf).toInt()
                val sampleRateKey: Int = ((frameHeader shr 8) and 0xf).toInt()
                val channelAssignmentKey: Int = ((frameHeader shr 4) and 0xf).toInt()
                val bitsPerSampleKey: Int = ((frameHeader shr 1) and 0x7).toInt()
                val reservedBitSet = (frameHeader and 1L) == 1L

                // Channel keys 0 to 7 mean key plus one channels and must match the stream's
                // count; keys 8 to 10 are stereo-only modes, and 11 to 15 are rejected.
                val channelsMatch: Boolean = if (channelAssignmentKey <= 7) {
                    channelAssignmentKey == streamInfo.channels - 1
                } else {
                    channelAssignmentKey <= 10 && streamInfo.channels == 2
                }

                // A bits-per-sample key of 0 defers to the stream info, so only non-zero keys are
                // compared.
                if (channelsMatch && (bitsPerSampleKey == 0 || bitsPerSampleKey == streamInfo.bitsPerSample) && !reservedBitSet) {
                    val long: Long = try {
                        data.readUtf8EncodedLong()
                    } catch (e: NumberFormatException) {
                        return false
                    }

                    // With a fixed block size the coded number counts frames, so it is scaled:
                    // frame 10 with maxBlockSizeSamples 4096 gives sample 40960. With a variable
                    // block size the number already is the sample number.
                    headerSync.sampleNumber = if (!isBlockSizeVariable) {
                        long * streamInfo.maxBlockSizeSamples
                    } else {
                        long
                    }

                    val frameSizeInBytes = getFrameSize(blockSizeKey, data)
                    // A -1 from getFrameSize, or a block larger than the stream's maximum, rejects
                    // the header.
                    if (frameSizeInBytes != -1 && frameSizeInBytes <= streamInfo.maxBlockSizeSamples) {
                        val sampleRate = streamInfo.sampleRate
                        // Check the frame's sample rate against the stream's
                        if (sampleRateKey != 0) {
                            // Keys 1 to 11 must equal the stream's lookup key. Key 12 reads a byte
                            // in kHz (44 gives 44000), 13 reads 16 bits in Hz, 14 reads 16 bits in
                            // tens of Hz (4410 gives 44100), and 15 is rejected.
                            if (sampleRateKey <= 11) {
                                if (sampleRateKey != streamInfo.sampleRateLookupKey) {
                                    return false
                                }
                            } else if (sampleRateKey == 12) {
                                if (data.readUnsignedByte() * 1000 != sampleRate) {
                                    return false
                                }
                            } else {
                                if (sampleRateKey > 14) {
                                    return false
                                }
                                val outputSampleRate = data.readUnsignedShort()
                                if ((if (sampleRateKey == 14) outputSampleRate * 10 else outputSampleRate) != sampleRate) {
                                    return false
                                }
                            }
                        }
                        val expectedCrc = data.readUnsignedByte()
                        // The parser now sits just past the CRC byte, so endPosition - 1 is that
                        // byte's index, and the loop reuses startPosition as its cursor from the
                        // first sync byte.
                        val endPosition = data.position
                        val bytes = data.data
                        // CRC-8 over the header bytes, excluding the CRC byte itself
                        var crc = 0
                        while (startPosition < endPosition - 1) {
                            // Each byte is XORed into the running value, and the result indexes
                            // the table to give the next value.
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
        fun markFinished(builder: CollectionBuilder): CollectionBuilder {
            // checkIsMutable runs before the builder is made read-only. An empty builder is
            // swapped for the shared EMPTY instance, so callers must use the returned value rather
            // than the argument.
            builder.checkIsMutable()
            builder.isReadOnly = true
            return if (builder.length > 0) builder else CollectionBuilder.EMPTY
        }

        @JvmStatic
        fun resolveMotionInterpolator(context: Context, attr: Int, fallback: TimeInterpolator?): TimeInterpolator? {
            val value = TypedValue()
            // An attribute the theme does not define returns fallback, which may itself be null.
            if (!context.theme.resolveAttribute(attr, value, true)) {
                return fallback
            }
            // Type 3 is TypedValue.TYPE_STRING. A string in neither function form is then loaded
            // as an interpolator resource by resourceId.
            require(!(value.type != 3)) {
                "Motion easing theme attribute must be an @interpolator resource for ?attr/motionEasing*Interpolator attributes or a string for ?attr/motionEasing* attributes."
            }
            val stringValue: String = (value.string as CharSequence?).toString()
            if (!isFunctionCall(stringValue, "cubic-bezier") && !isFunctionCall(stringValue, "path")) {
                return AnimationUtils.loadInterpolator(context, value.resourceId)
            }
            if (isFunctionCall(stringValue, "cubic-bezier")) {
                // Takes the text between 'cubic-bezier(' and the last character, so
                // 'cubic-bezier(0.2,0,0,1)' yields the four parts 0.2, 0, 0 and 1. dropLastWhile
                // removes trailing empty parts, so an extra trailing comma still leaves four.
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

            // Only the text inside the parentheses goes to PathDataParser, e.g. 'path(M 0,0 L
            // 1,1)' passes 'M 0,0 L 1,1'.
            val path: Path = PathDataParser.createPath(stringValue.substring("path".length + 1, stringValue.length - 1))
            return PathInterpolators.createFromPath(path)
        }

        @JvmStatic
        fun stripBody(response: HttpResponse): HttpResponse {
            // Only the body is replaced. The new UnreadableContent carries the original content
            // type and length, so the result still reports both.
            val builder = response.newBuilder()

            val body = response.body
            builder.body = UnreadableContent(body.contentType(), body.contentLength())
            return builder.build()
        }
    }

    open fun enqueue(workRequest: WorkRequest) {
        val list = Collections.singletonList(workRequest)
        val workManager = this as WorkManagerImpl
        require(!list.isEmpty()) { "enqueue needs at least one WorkRequest." }
        val continuation = WorkContinuationImpl(workManager, list)
        // A continuation that is not yet enqueued is handed to the manager's task executor inside
        // an EnqueueRunnable. One that already is enqueued schedules nothing and only logs a
        // warning listing its ids.
        if (!continuation.isEnqueued) {
            workManager.taskExecutor.execute(EnqueueRunnable(continuation))
        } else {
            WorkLogger.get().warning(
                WorkContinuationImpl.TAG,
                Logger.concat("Already enqueued work ids (", TextUtils.join(", ", continuation.ids), ")")
            )
        }
    }
}
