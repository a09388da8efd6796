/*
 * Builds statistics over packages passed one at a time to recordPackage. It counts and keeps
 * packages whose installer is in a fixed set, and among those counts first installs within the
 * last 30 and 7 days. It also tracks the earliest first install of a non-system package from that
 * set, and counts packages whose name hash is in KnownHashes. Both windows are fixed when the
 * tracker is built, so one tracker serves one scan.
 */
package app.appbrain;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import common.AdsLog;

public final class InstallTimeTracker {
    public static final HashSet trustedInstallers;
    public final int[] sdkCounts;
    public int totalCount;
    public int weekCount;
    public int monthCount;
    public long earliestInstall;
    public final long weekAgo;
    public final long monthAgo;
    public final ArrayList installedPackages;

    static {
        trustedInstallers = new HashSet(Arrays.asList("com.android.vending", "com.google.android.feedback"));
    }

    public InstallTimeTracker(long earliestInstall) {
        this.installedPackages = new ArrayList();
        this.sdkCounts = new int[2];
        this.earliestInstall = earliestInstall;
        // 2592000000 ms is 30 days and 604800000 ms is 7 days, both measured back from when the
        // tracker is built.
        this.monthAgo = System.currentTimeMillis() - 2592000000L;
        this.weekAgo = System.currentTimeMillis() - 604800000L;
    }

    public final void recordPackage(PackageInfo packageInfo, String installerPackage) {
        // Packages with any other installer, or a null one, skip the counting but still reach the
        // hash check below.
        if (trustedInstallers.contains(installerPackage)) {
            totalCount++;
            long firstInstallTime = packageInfo.firstInstallTime;
            installedPackages.add(packageInfo);

            if (firstInstallTime > monthAgo) {
                monthCount++;
            }

            if (firstInstallTime > weekAgo) {
                weekCount++;
            }

            // 1199145600000L is 2008-01-01 UTC; earlier install times are ignored
            if (firstInstallTime > 1199145600000L &&
                    (firstInstallTime < earliestInstall || earliestInstall <= 1199145600000L)) {
                // earliestInstall is replaced when this time is earlier, or when the current value
                // is at or before the threshold, so a starting value of 0 takes the first valid
                // time. Bit 1 is ApplicationInfo.FLAG_SYSTEM, so system apps never set it.
                ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                if (applicationInfo != null && (applicationInfo.flags & 1) == 0) {
                    earliestInstall = firstInstallTime;
                }
            }
        }

        // The hash check runs for every package. This method only ever increments sdkCounts[0].
        int packageHash = (int) AdsLog.hash(packageInfo.packageName);
        if (KnownHashes.KNOWN_HASHES.contains(packageHash)) {
            sdkCounts[0]++;
        }
    }
}
