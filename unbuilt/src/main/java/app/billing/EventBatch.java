/*
 * Collects events and their timestamps into a batch bound to one hour and a size budget, keeping a
 * running total of the events' a() sizes. A refused event leaves the batch untouched.
 */
package app.billing;

import com.google.android.gms.internal.measurement.zzhs;
import com.google.android.gms.internal.measurement.zzid;
import com.google.android.gms.measurement.internal.zzfy;
import com.google.android.gms.measurement.internal.zzpg;

import java.util.ArrayList;

public final class EventBatch
{
	public zzid uploader;
	public ArrayList timestamps;
	public ArrayList events;
	public long totalSize;
	public final zzpg service;

	public EventBatch(zzpg service) {
		this.service = service;
	}

	public final boolean addEvent(long timestamp, zzhs event)
	{
		if(this.events == null) {
			this.events = new ArrayList();
		}

		if(this.timestamps == null) {
			this.timestamps = new ArrayList();
		}

		boolean result = false;
		// events are only batched together while they fall within the same hour
		if(!this.events.isEmpty() && ((zzhs)this.events.get(0)).z() / 1000 / 60 / 60 != event.z() / 1000 / 60 / 60) {
			result = false;

		} else {
			long newSize = this.totalSize + (long)event.a();
			zzpg service = this.service;

			// With flag e1 on, the first event is accepted even if it alone exceeds limit j.
			// Otherwise any event that brings the total to max(0, j) or more is refused.
			if(service.d0().o0(null, zzfy.e1)) {
				if(!this.events.isEmpty()) {
					service.d0();
					int right = ((Integer)zzfy.j.a(null)).intValue();
					if(newSize >= (long)Math.max(0, right)) {
						return false;
					}
				}

			} else {
				service.d0();
				int right = ((Integer)zzfy.j.a(null)).intValue();

				if(newSize >= (long)Math.max(0, right)) {
					return false;
				}
			}

			this.totalSize = newSize;
			this.events.add(event);
			this.timestamps.add(Long.valueOf(timestamp));

			service.d0();
			int configuredLimit = ((Integer)zzfy.k.a(null)).intValue();
			int eventsSize = this.events.size(); int eventsLeft = Math.max(1, configuredLimit);

			// True means room remains. With a limit k of 3, the first two adds return true and the
			// third returns false, and a limit below 1 counts as 1.
			result = eventsSize < eventsLeft;
		}

		return result;
	}
}
