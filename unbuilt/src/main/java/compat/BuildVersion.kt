/*
 * Reports whether the device is at least S, also counting preview builds on R whose codename sorts
 * at or after "S". On first use, it also queries several SDK extension versions.
 */
package compat

import android.os.Build
import java.util.Locale

object BuildVersion {

    // 检查是否至少为 S 版本，包括实验性
    val isAtLeastS: Boolean
        get() {
            // This is a string comparison. A preview on R with codename "S" passes, but a released
            // R build has codename "REL" and fails.
            return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                    || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                    && "REL" != Build.VERSION.CODENAME
                    && Build.VERSION.CODENAME.uppercase(Locale.ROOT) >= "S".uppercase(Locale.ROOT)))
        }

    /**
     * Runs once, on first access to the object. The returned versions are discarded, and every
     * guard tests R, so older devices query nothing.
     */
    init {
        // 查询各 SDK 扩展版本
        val impl = ExtensionVersions.instance
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            impl.getExtensionVersion(Build.VERSION_CODES.R)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            impl.getExtensionVersion(Build.VERSION_CODES.S)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            impl.getExtensionVersion(Build.VERSION_CODES.TIRAMISU)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            impl.getExtensionVersion(1000000)
        }
    }
}
