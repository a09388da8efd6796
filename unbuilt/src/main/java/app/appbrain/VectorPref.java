/*
 * Cached preference that stores a UsageVector across several shared preference keys, passing
 * CachedPref a lifetime of 3600000 ms (one hour). read rebuilds the vector from those keys and
 * write spreads it back out. refresh hands the callback and the currently cached vector to a
 * background DelayedTask.
 */
package app.appbrain;

import common.AsyncTaskBase;
import common.CachedPref;
import common.PrefsEditor;
import common.SharedPrefs;
import app.mediation.ResultCallback;
import tasks.DelayedTask;

@SuppressWarnings({"rawtypes", "unchecked"})
public final class VectorPref extends CachedPref {
    public static final VectorPref VECTOR = new VectorPref("pref_vector", 3600000L);

    public VectorPref(String key, long lifetime) {
        super(key, lifetime);
    }

    @Override
    public final Object read(SharedPrefs prefs) {
        // Missing keys read as 0 for the time and -1 for the counts.
        long earliest = prefs.getLong("pref_ola", 0L);
        int total = prefs.getInt("pref_ac", -1);
        int week = prefs.getInt("pref_ac7", -1);
        int month = prefs.getInt("pref_ac30", -1);
        int first = prefs.getInt("pref_f", -1);
        int[] flags;
        // Flags are read as a prefix: pref_f2 is read only when pref_f is non-negative, so the
        // array has 0, 1 or 2 entries. For example, pref_f 4 with pref_f2 -1 gives {4}.
        if (first >= 0) {
            int second = prefs.getInt("pref_f2", -1);
            flags = second >= 0 ? new int[]{first, second} : new int[]{first};
        } else {
            flags = new int[0];
        }

        return new UsageVector(earliest, total, week, month, flags);
    }

    @Override
    public final void refresh(ResultCallback callback) {
        UsageVector vector = (UsageVector) getCached();

        // DelayedTask mode 29 gets the callback together with whatever vector is cached now.
        AsyncTaskBase.runAsync(new DelayedTask(callback, 29, vector));
    }

    @Override
    public final void write(PrefsEditor editor, Object obj) {
        UsageVector vector = (UsageVector) obj;
        editor.putLong("pref_ola", vector.earliestInstall);
        editor.putInt("pref_ac", vector.totalCount);
        editor.putInt("pref_ac7", vector.weekCount);
        editor.putInt("pref_ac30", vector.monthCount);
        // Only the first two flag counts are stored, so any entries past index 1 are lost after a
        // write and read.
        int[] flags = vector.flagCounts;
        // Absent entries are written as -1, which read takes as missing, so a shorter vector
        // leaves no flags of an earlier, longer one behind.
        if (flags.length > 0) {
            editor.putInt("pref_f", flags[0]);
        } else {
            editor.putInt("pref_f", -1);
        }

        if (flags.length > 1) {
            editor.putInt("pref_f2", flags[1]);
        } else {
            editor.putInt("pref_f2", -1);
        }
    }
}
