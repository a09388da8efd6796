/*
 * Per-id flags that keep the notifier's loaded and opened callbacks from repeating.
 */
package app.appbrain;

import app.callbacks2.AdEventListener;

public final class ListenerState {
  public boolean loaded;
  public boolean opened;
  public final AdEventListener listener;

  public ListenerState(AdEventListener listener) {
    this.listener = listener;
  }

}
