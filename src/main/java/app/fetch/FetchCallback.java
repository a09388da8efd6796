package app.fetch;

import android.util.Log;

import com.tonyodev.fetch2.Func;

/**
 * Result callback of the downloads tab's Fetch commands (kind 0 delete, kind 1 pause). The rows
 * follow through the FetchListener events, so the result is only logged.
 */
public final class FetchCallback implements Func {
    public final int kind;

    public FetchCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onResult(Object result) {
        // The result is only logged. kind in the message tells a delete result from a pause
        // result.
        Log.i("SelraLorAppTAG", "FetchCallback(" + kind + ") -> " + result);
    }
}
