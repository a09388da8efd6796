/*
 * Timer task posted by BannerLoader. Kind 0 ends a banner wait with no result; any other kind
 * refreshes the banner session.
 */
package app.mediation;

import banner.BannerSession;

public final class DelayedTask implements Runnable {

  public final int kind;
  public final BannerLoader owner ;

  public DelayedTask(BannerLoader owner , int kind ) {
    this.kind   = kind;
    this.owner  = owner;
  }

  @Override
  public final void run() {
    switch(this.kind) {
      case 0: {
        BannerLoader loader = this.owner;
        // Does nothing if the loader was destroyed or an adapter has been set in the meantime.
        // Otherwise it marks the stored event state 4 and returns null to the callback, as
        // loadNext does when nothing is left.
        if(!loader.destroyed && loader.currentAdapter == null) {
          EventStore eventStore1 = EventStore.getInstance();
          String adId = loader.adId;
          synchronized(eventStore1) {
            StoredEvent storedEvent = eventStore1.find(adId);
            if(storedEvent != null) {
              storedEvent.state = 4;
              eventStore1.persist(storedEvent);
            }
          }
          loader.callback.onResult(null);
          return;
        }
        break;
      }
      default: {
        BannerLoader loader = this.owner;
        if(!loader.destroyed) {
          // The callback's target must be a BannerSession, or the cast throws.
          BannerSession session = (BannerSession)loader.callback.target;
          session.clearPending();
          session.requestRefresh();
        }
        return;
      }
    }
  }
}
