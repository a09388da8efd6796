/*
 * Handles uncaught exceptions by passing each throwable, with the thread name given at
 * construction, to a logger reached through owner. The method is synchronized, so reports from
 * several threads are handled one at a time.
 */
package app.billing;

import com.google.android.gms.measurement.internal.zzgu;
import com.google.android.gms.measurement.internal.zzhz;
import com.google.android.gms.measurement.internal.zzic;

public final class ExceptionLogger implements Thread.UncaughtExceptionHandler {

	public final zzhz owner;
	public final String threadName;

	public ExceptionLogger(zzhz owner, String threadName) {
		this.owner = owner;
		this.threadName = threadName;
	}

	@Override
	public final synchronized void uncaughtException(Thread thread, Throwable throwable)
	{
		zzic ic = (zzic)this.owner.a;
		zzgu logger = ic.f; zzic.h(logger);
		logger.f.b(throwable, this.threadName);
	}
}
