/*
 * Provides one class whose behaviour is chosen by the integer kind given at construction, with
 * each interface method switching on that value. The companion keeps one shared instance for each
 * kind from 3 to 22, built when the class loads, and a lazily created kind-0 singleton. It also
 * holds stateless helpers that build ByteString values from base64, hex, UTF-8 text or raw bytes,
 * a builder for default ad-loading settings, and a one-segment Path factory. The instance methods
 * cover object creation (construct), settings parsing (parse), text events (onText) and flag reads
 * (zza).
 */
package app.appbrain

import adconfig.AdLoadData
import adconfig.BackoffFlags
import adconfig.SettingsParser
import adsession.BackoffConfig
import android.content.Context
import android.graphics.Path
import app.range.HexFormat
import bounds.RangeChecks
import bytestream.Base64
import bytestream.ByteString
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.internal.measurement.zzpc
import com.google.android.gms.internal.measurement.zzpi
import com.google.android.gms.internal.measurement.zzpj
import com.google.android.gms.internal.measurement.zzqj
import com.google.android.gms.internal.measurement.zzqk
import com.google.android.gms.internal.measurement.zzqm
import com.google.android.gms.internal.measurement.zzqp
import com.google.android.gms.internal.measurement.zzqs
import com.google.android.gms.internal.measurement.zzqt
import com.google.android.gms.internal.measurement.zzrb
import com.google.android.gms.internal.measurement.zzrc
import com.google.android.gms.measurement.internal.zzfy
import components.ComponentEntry
import core.CoreApp
import core.CoreOptions
import events.TextEventListener
import exec.SerialExecutor
import factory.ObjectFactory
import flagsource.FlagValueSupplier
import jobs.DelayedJob
import proto.EventRecord
import proto.EventRecordBuilder
import timing.TimeProvider
import java.util.ArrayDeque
import java.util.Arrays
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject

/**
 * Multi-purpose implementation whose behaviour is selected by [kind].
 */
class FlagSupplier(
    val kind: Int
) : TextEventListener, ObjectFactory, FlagValueSupplier, SettingsParser {

    /**
     * Fixes kind to 2, so the object behaves like any other kind-2 instance because none of the
     * values read here are stored. ensureAlive runs before each read from the app. Null checks
     * come before the project id test, and a null project id throws IllegalArgumentException.
     */
    constructor(app: CoreApp) : this(2) {
        app.ensureAlive()
        val context: Context = app.context
        app.ensureAlive()
        val options: CoreOptions = app.options
        val provider = (app.get(ComponentEntry::class.java) as ComponentEntry).provider
        Preconditions.checkNotNull(context)
        Preconditions.checkNotNull(options)
        Preconditions.checkNotNull(provider)
        options.key
        if (options.projectId == null) {
            throw IllegalArgumentException("FirebaseOptions#getProjectId cannot be null.")
        }
    }

    /**
     * No shared instance exists for kinds 0, 1, 2 or 25; kind 0 comes from getInstance and the
     * others only from direct construction.
     */
    companion object {
        @JvmField
        var instance: FlagSupplier? = null
        @JvmField
        val KIND_3: FlagSupplier = FlagSupplier(3)
        @JvmField
        val KIND_4: FlagSupplier = FlagSupplier(4)
        @JvmField
        val KIND_5: FlagSupplier = FlagSupplier(5)
        @JvmField
        val KIND_6: FlagSupplier = FlagSupplier(6)
        @JvmField
        val KIND_7: FlagSupplier = FlagSupplier(7)
        @JvmField
        val KIND_8: FlagSupplier = FlagSupplier(8)
        @JvmField
        val KIND_9: FlagSupplier = FlagSupplier(9)
        @JvmField
        val KIND_10: FlagSupplier = FlagSupplier(10)
        @JvmField
        val KIND_11: FlagSupplier = FlagSupplier(11)
        @JvmField
        val KIND_12: FlagSupplier = FlagSupplier(12)
        @JvmField
        val KIND_13: FlagSupplier = FlagSupplier(13)
        @JvmField
        val KIND_14: FlagSupplier = FlagSupplier(14)
        @JvmField
        val KIND_15: FlagSupplier = FlagSupplier(15)
        @JvmField
        val KIND_16: FlagSupplier = FlagSupplier(16)
        @JvmField
        val KIND_17: FlagSupplier = FlagSupplier(17)
        @JvmField
        val KIND_18: FlagSupplier = FlagSupplier(18)
        @JvmField
        val KIND_19: FlagSupplier = FlagSupplier(19)
        @JvmField
        val KIND_20: FlagSupplier = FlagSupplier(20)
        @JvmField
        val KIND_21: FlagSupplier = FlagSupplier(21)
        @JvmField
        val KIND_22: FlagSupplier = FlagSupplier(22)

        /**
         * Synchronized, so callers racing on the first call still create only one kind-0 object.
         * Because instance is a public var, getInstance returns whatever object was last assigned
         * to it.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(): FlagSupplier {
            if (FlagSupplier.instance == null) {
                FlagSupplier.instance = FlagSupplier(0)
            }
            return FlagSupplier.instance!!
        }

        /**
         * Accepts both the standard (+ /) and the URL-safe (- _) alphabet and skips whitespace
         * anywhere. It returns null on any other character, or when one character is left over
         * after the last full group of four.
         */
        @JvmStatic
        fun decodeBase64(base64: String): ByteString? {
            val map = Base64.alphabet
            var limit = base64.length
            // Trims trailing '=' and whitespace first so that limit counts only data characters;
            // for "TWE=" limit becomes 3.
            while (limit > 0) {
                val cv = base64.elementAt(limit - 1)
                if (cv != '=' && cv != '\n' && cv != '\r' && cv != ' ' && cv != '\t') {
                    break
                }
                limit--
            }

            // The buffer size rounds limit*6/8 down, so limit 3 gives 2 bytes. Interior whitespace
            // can only make the output shorter, so this size is an upper bound. The Long
            // arithmetic keeps limit*6 from overflowing Int on very long input.
            val out = ByteArray((limit * 6L / 8L).toInt())
            var outCount = 0
            var inCount = 0
            var word = 0

            for (pos in 0 until limit) {
                val c = base64[pos]

                val bits: Int
                if (c in 'A'..'Z') {
                    bits = c - 'A'
                } else if (c in 'a'..'z') {
                    // 'a' is 97, and 97 minus 71 gives 26, so a..z map to 26..51.
                    bits = c.code - 71
                } else if (c in '0'..'9') {
                    // '0' is 48, and 48 plus 4 gives 52, so digits map to 52..61.
                    bits = c.code + 4
                } else if (c == '+' || c == '-') {
                    bits = 62
                } else if (c == '/' || c == '_') {
                    bits = 63
                } else if (c == '\n' || c == '\r' || c == ' ' || c == '\t') {
                    continue
                } else {
                    return null
                }

                // Each character adds 6 bits to word. After every fourth character the low 24 bits
                // hold three complete bytes. Bits shifted above those 24 are discarded by the
                // toByte truncation below.
                word = word shl 6 or bits
                inCount++
                if (inCount % 4 == 0) {
                    out[outCount++] = (word shr 16).toByte()
                    out[outCount++] = (word shr 8).toByte()
                    out[outCount++] = word.toByte()
                }
            }

            // With 2 leftover characters (12 bits), shifting left 12 and then right 16 keeps the
            // top 8 of those bits as one byte. With 3 leftover characters (18 bits), one extra
            // 6-bit shift fills 24 bits, and two bytes are taken. For "TWE" the values are 19, 22
            // and 4, which yield the bytes 0x4D and 0x61.
            val lastWordChars = inCount % 4

            if (lastWordChars == 1) {
                return null
            } else if (lastWordChars == 2) {
                out[outCount++] = (word shl 12 shr 16).toByte()
            } else if (lastWordChars == 3) {
                word = word shl 6
                out[outCount++] = (word shr 16).toByte()
                out[outCount++] = (word shr 8).toByte()
            }

            // A copy is made only when skipped whitespace left the buffer longer than the bytes
            // actually written.
            val finalOut = if (outCount == out.size) {
                out
            } else {
                Arrays.copyOf(out, outCount)
            }

            return ByteString(finalOut)
        }

        /**
         * An odd-length string throws IllegalArgumentException before any digit is read. Each
         * output byte is the first character's digit shifted left 4 plus the second character's
         * digit, so "1f" gives 16 + 15 = 31.
         */
        @JvmStatic
        fun decodeHex(h: String): ByteString {
            require(h.length % 2 == 0) {
                "Unexpected hex string: $h"
            }

            val byteArray = ByteArray(h.length / 2)
            for (i in byteArray.indices) {
                val highDigit = HexFormat.digit(h[i * 2]) shl 4
                val lowDigit = HexFormat.digit(h[i * 2 + 1])
                byteArray[i] = (highDigit + lowDigit).toByte()
            }

            return ByteString(byteArray)
        }

        /**
         * Returns fixed values and ignores both its argument and any input. The expiry is the
         * system clock plus 1000*3600 ms, one hour from the call.
         */
        @JvmStatic
        fun defaultSettings(clock: TimeProvider): AdLoadData {
            val initialAdInterval = 10.0
            val adsPerMilestone = 1.2
            val dailyCapPerUuid = 60

            val backoffConfig = BackoffConfig(8)

            val backoffFlags = BackoffFlags(true, false, false)

            val expiry = System.currentTimeMillis() + 1000L * 3600

            val settings = AdLoadData(
                expiry,
                backoffConfig,
                backoffFlags,
                initialAdInterval,
                adsPerMilestone,
                dailyCapPerUuid
            )

            return settings
        }

        /**
         * Stores the source text in the result's utf8 field next to the encoded bytes.
         */
        @JvmStatic
        fun encodeUtf8(text: String): ByteString {
            val bytes = text.toByteArray(Charsets.UTF_8)
            val byteString = ByteString(bytes)
            byteString.utf8 = text
            return byteString
        }

        @JvmStatic
        fun linePath(startX: Float, startY: Float, endX: Float, endY: Float): Path {
            val path = Path()
            path.moveTo(startX, startY)
            path.lineTo(endX, endY)
            return path
        }

        /**
         * Copies the whole array so later writes to the caller's array cannot change the returned
         * ByteString. The range check is given offset 0 and the full length.
         */
        @JvmStatic
        fun byteStringOf(bytes: ByteArray): ByteString {
            ByteString.EMPTY
            val length = bytes.size
            RangeChecks.checkOffsetAndCount(bytes.size, 0, length)
            return ByteString(bytes.copyOfRange(0, length))
        }
    }

    /**
     * Only an instance of kind 25 gets a ConcurrentHashMap, and no companion instance has that
     * kind; every other kind gets a new ArrayDeque.
     */
    override fun construct(): Any {
        return when (kind) {
            25 -> ConcurrentHashMap<Any, Any>()
            else -> ArrayDeque<Any>()
        }
    }

    /**
     * The JSON is ignored, so every call returns fresh defaults with a new one-hour expiry.
     */
    override fun parse(clock: TimeProvider, json: JSONObject): AdLoadData {
        return defaultSettings(clock)
    }

    /**
     * Acts only when the feature switch is on and the "convoff" setting is 0, which is also its
     * default when the setting is absent. Otherwise the text is dropped silently.
     */
    override fun onText(text: String) {
        if (FeatureSwitches.conversionTracking.isOn()) {
            AppConfigHolder.current
            if (AppConfig.getInt("convoff", 0) == 0) {
                // Keeps at most the first 20 characters, so a 25-character string loses its last
                // 5.
                val clipped = if (text.length > 20) text.substring(0, 20) else text
                val builder = EventRecord.DEFAULT_INSTANCE.newBuilder() as EventRecordBuilder
                val now = System.currentTimeMillis()
                // copyOnWrite runs before each direct field write so that the builder's own
                // instance is the one changed. The OR on bitField0 sets the presence bit for each
                // field written next to it.
                builder.copyOnWrite()
                val first = builder.instance as EventRecord
                first.bitField0 = first.bitField0 or 4
                first.timestamp = now
                builder.setText(clipped)
                builder.copyOnWrite()
                val second = builder.instance as EventRecord
                second.bitField0 = second.bitField0 or 2
                second.type = 1
                val record = builder.build() as EventRecord
                // The built record is handed to the dispatcher's serial executor inside a
                // DelayedJob together with the dispatcher itself.
                val dispatcher = EventDispatcher.getInstance()
                (dispatcher.queue as SerialExecutor).submit(DelayedJob(dispatcher, record, 10000L, 4))
            }
        }
    }

    /**
     * Kinds 3 to 21 each read one value from their own source, and kinds 4 to 21 first read
     * zzfy.a. Kinds 5, 13 and 14 convert their result to Int. Every other kind, including 0, 2 and
     * 22, takes the last branch.
     */
    override fun zza(): Any? {
        return when (kind) {
            3 -> {
                (zzpi.b.a.a as zzpj).zza()
            }
            4 -> {
                zzfy.a
                return zzqp.b.get().zzd()
            }
            5 -> {
                zzfy.a
                return zzpc.b.get().C().toInt()
            }
            6 -> {
                zzfy.a
                return zzpc.b.get().zzn()
            }
            7 -> {
                zzfy.a
                return zzpc.b.get().c()
            }
            8 -> {
                zzfy.a
                return zzpc.b.get().g()
            }
            9 -> {
                zzfy.a
                return zzpc.b.get().q()
            }
            10 -> {
                zzfy.a
                return zzpc.b.get().f()
            }
            11 -> {
                zzfy.a
                return zzpc.b.get().zzm()
            }
            12 -> {
                zzfy.a
                return zzqm.b.get().zzf()
            }
            13 -> {
                zzfy.a
                return zzpc.b.get().zzs().toInt()
            }
            14 -> {
                zzfy.a
                return zzpc.b.get().F().toInt()
            }
            15 -> {
                zzfy.a
                return zzpc.b.get().zzj()
            }
            16 -> {
                zzfy.a
                return zzpc.b.get().zzZ()
            }
            17 -> {
                zzfy.a
                return zzpc.b.get().zzC()
            }
            18 -> {
                zzfy.a
                return (zzqj.b.a.a as zzqk).zza()
            }
            19 -> {
                zzfy.a
                return (zzrb.b.a.a as zzrc).zzb()
            }
            20 -> {
                zzfy.a
                return zzqp.b.get().zzh()
            }
            21 -> {
                zzfy.a
                return zzqp.b.get().zze()
            }
            else -> {
                (zzqs.b.a.a as zzqt).zza()
            }
        }
    }
}
