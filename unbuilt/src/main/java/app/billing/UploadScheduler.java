/*
 * Computes the wall-clock time of the next upload, delaying by a base interval that doubles once
 * per attempt beyond the first and is capped at a maximum.
 */
package app.billing;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.util.DefaultClock;
import com.google.android.gms.measurement.internal.zzfy;
import com.google.android.gms.measurement.internal.zzpg;

public final class UploadScheduler
{
	public final zzpg service;
	public int attempts;
	public long nextUploadTime;

	public UploadScheduler(zzpg service) {
		this.service = service;
		this.attempts = 1;
		// attempts is set first because computeNextUploadTime reads it.
		this.nextUploadTime = computeNextUploadTime();
	}

	public final long computeNextUploadTime()
	{
		zzpg service = this.service;
		Preconditions.h(service);

		long baseTime = (Long)zzfy.v.a(null);
		long maxTime = (Long)zzfy.w.a(null);

		// the delay doubles with each attempt until it reaches the maximum
		for(int i=1; i<this.attempts; i++) {
			baseTime += baseTime;
			if(baseTime >= maxTime) {
				break;
			}
		}

		((DefaultClock)service.J()).getClass();
		long now = System.currentTimeMillis();

		// The result is an absolute epoch time in milliseconds, not a delay.
		return Math.min(baseTime, maxTime) + now;
	}
}
