/*
 * Runs InterstitialLoader work. Kind 0 fetches the mediation config through the shared
 * ConfigCache, kind 1 tears the loader down, and any other kind ends a timed-out waterfall if no
 * interstitial was chosen.
 */
package app.mediation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;
import java.util.WeakHashMap;

import app.appbrain.BannerController;
import callbacks.LifecycleObserver;
import app.glue.TaggedHolder;

public final class MainThreadTask implements Runnable {
  public final int kind ;
  public final InterstitialLoader loader ;

  public MainThreadTask(InterstitialLoader loader, int kind) {
    this.kind = kind;
    this.loader = loader;
  }

  @Override
  public final void run() {
    switch( this.kind) {
      case 0: {
        InterstitialLoader loader = this.loader;
        ConfigCache repositoryInstance = ConfigCache.instance;
        // Created on first use and stored for later tasks.
        if(repositoryInstance == null) {
          repositoryInstance = new ConfigCache();
          ConfigCache.instance = repositoryInstance;
        }
        // The result arrives at ResultCallback kind 1, which queues the items and calls tryLoad.
        repositoryInstance.fetchConfig(loader.listener, 1, new ResultCallback(1, loader));
        return;
      }
      case 1: {
        InterstitialLoader loader = this.loader;
        // The destroyed flag makes a second teardown a no-op, since several callbacks request
        // destroy.
        if(!loader.destroyed) {
          loader.destroyed = true;
          BannerController bannerController = loader.showState;
          ArrayList list = (ArrayList)bannerController.owner;
          int index = 0;

          int count;
          for(count = list.size(); index < count; ++index) {
            MediatedInterstitial mediatedInterstitial = (MediatedInterstitial)list.get(index);
            // destroyAdapter skips entries already DESTROYED, so entries torn down earlier are not
            // torn down again.
            mediatedInterstitial.destroyAdapter();
          }

          list.clear();
          // Clearing the receiver drops the chosen interstitial.
          bannerController.receiver = null;
          LifecycleObserver lifecycleObserver = loader.lifecycleObserver;
          TaggedHolder callbackRegistrar = TaggedHolder.instance;
          if(callbackRegistrar != null) {
            // Removes the observer from every set in the weak map, undoing the registration made
            // in the constructor.
            for(Set set : (Collection<Set>)((WeakHashMap)callbackRegistrar.target).values()) {
              set.remove(lifecycleObserver);
            }
          }
        }
        return;
      }
      default: {
        InterstitialLoader loader = this.loader;
        // Fails only if the loader is still alive and onLoaded chose no interstitial. A late load
        // before this runs cancels the failure.
        if(!loader.destroyed && (MediatedInterstitial)loader.showState.receiver == null) {
          EventStore eventStore1 = EventStore.getInstance();
          String adId = loader.adId;
          synchronized(eventStore1) {
            StoredEvent storedEvent = eventStore1.find(adId);
            if(storedEvent != null) {
              storedEvent.state = 4;
              eventStore1.persist(storedEvent);
            }
          }
          loader.destroy();
          loader.callback.onAdFailedToLoad(1);
          return;
        }
        break;
      }
    }
  }
}
