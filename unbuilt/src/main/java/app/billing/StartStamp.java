/*
 * Pairs a label with SystemClock.elapsedRealtime() taken at construction. That value is a
 * monotonic millisecond count since boot that keeps running in deep sleep, so subtracting it from
 * a later reading gives a duration.
 */
package app.billing;

import android.os.SystemClock;

import com.google.android.gms.common.util.DefaultClock;
import com.google.android.gms.measurement.internal.zzpg;

public final class StartStamp
{
	public final String label;
	public final long startTime;

	public StartStamp(zzpg service, String label)
	{
		DefaultClock clock = (DefaultClock)service.J();
		long startTime = SystemClock.elapsedRealtime();

		this.label = label;
		this.startTime = startTime;
	}
}
