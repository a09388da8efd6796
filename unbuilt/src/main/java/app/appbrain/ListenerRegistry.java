package app.appbrain;

import android.util.SparseArray;

import adcore.AdsBridge;
import app.callbacks2.AdEventListener;
import java.util.concurrent.atomic.AtomicInteger;
import listeners.RegisterListenerTask;

/** Maps integer ids to registered {@link AdEventListener} instances. */
public abstract class ListenerRegistry {

  public static final SparseArray<ListenerState> listeners = new SparseArray<>();

  public static final AtomicInteger nextId = new AtomicInteger();

  /** Posts a task storing the listener under a fresh id and returns that id; -1 for a null listener. */
  public static int register(AdEventListener listener) {
    if (listener == null) {
      return -1;
    }
    int id;
    // -1 is reserved for "no listener". After the counter wraps past Integer.MAX_VALUE, -1 is
    // skipped and the next id is 0.
    do {
      id = nextId.incrementAndGet();
    } while (id == -1);
    // The store is posted rather than done here, so the returned id exists before the listener is
    // in the map.
    AdsBridge.post(new RegisterListenerTask(id, listener));
    return id;
  }

  /** Posts the event for the listener with the given id; id -1 is ignored. */
  public static void dispatch(int listenerId, int eventType) {
    if (listenerId == -1) {
      return;
    }
    AdsBridge.post(new ListenerEventNotifier(eventType, listenerId));
  }

}
