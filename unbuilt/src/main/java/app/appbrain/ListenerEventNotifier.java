/*
 * Runs one posted event against ListenerRegistry.listeners. An id with no entry only logs a
 * warning naming the event. Otherwise the code is mapped through EventTypeSwitch.cases and the
 * matching AdEventListener method is called. Terminal events remove the entry, and any Throwable
 * from a listener is printed rather than propagated.
 */
package app.appbrain;

import android.util.SparseArray;

import adcore.AdsLog;
import app.callbacks2.AdEventListener;
import common.ImageUrlUtils;

/** Delivers one event to the listener registered under the given id. */
public final class ListenerEventNotifier implements Runnable {

  public final int eventType;

  public final int listenerId;

  public ListenerEventNotifier(int eventType, int listenerId) {

    this.eventType = eventType;
    this.listenerId = listenerId;
  }

  @Override
  public void run() {

    SparseArray<ListenerState> listeners = ListenerRegistry.listeners;
    ListenerState state = listeners.get(listenerId);
    int code = eventType;
    // This happens, for example, when an event arrives after a terminal event has removed the
    // entry; codes outside 1 to 4 are logged as "null".
    if (state == null) {
      String name;
      switch (code) {
        case 1:
          name = "CREATED";
          break;
        case 2:
          name = "CREATION_FAILED";
          break;
        case 3:
          name = "DISMISSED";
          break;
        case 4:
          name = "AD_CLICKED";
          break;
        default:
          name = "null";
          break;
      }
      AdsLog.warn("Event listener ID unknown: " + name + " id " + listenerId);
      return;
    }

    try {
      AdEventListener l = state.listener;
      switch (EventTypeSwitch.cases[ImageUrlUtils.ordinal(code)]) {
        case 2:
          try {
            // A loaded ad reports closed with its opened flag, and an unloaded one reports a load
            // failure with 2. The finally block removes the entry even if the listener throws.
            if (state.loaded) {
              boolean u = state.opened;
              l.onClosed(u);
            } else {
              int arrLength = 2;
              l.onAdFailedToLoad(arrLength);
            }
          } finally {
            listeners.remove(listenerId);
          }
          return;
        case 3:
          // The opened and loaded flags make onOpened and onLoaded fire at most once for each id.
          if (!state.opened) {
            state.opened = true;
            l.onOpened();
          }
          return;
        case 4:
          try {
            boolean u = state.opened;
            l.onClosed(u);
          } finally {
            listeners.remove(listenerId);
          }
          return;
        default:
          break;
        case 1:
          if (!state.loaded) {
            state.loaded = true;
            l.onLoaded();
          }
          break;
      }
    } catch (Throwable t) {
      t.printStackTrace();
    }
  }
}
