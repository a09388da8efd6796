/*
 * Handles asynchronous results by kind. Kind 0 feeds a mediation config into a BannerLoader, kind
 * 1 feeds one into an InterstitialLoader, and any other kind saves a fetched value into a
 * ConfigStore and its shared preferences.
 */
package app.mediation;

import ads.FallbackLoader;
import ads.FallbackRequest;
import app.appbrain.BannerOptionsBuilder;
import banner.BannerSession;
import callbacks.InterstitialSlot;
import app.callbacks2.ResolverWrapper;
import core.AppGlobals;
import core.ConfigStore;
import core.PrefsEditor;
import core.PrefsProvider;
import core.ReferrerConsumer;
import core.SharedPrefs;
import app.glue.TaggedHolder;
import proto.ConfigResponse;

public final class ResultCallback
    implements ReferrerConsumer {

  public final int kind ;
  public final Object  target ;

  public ResultCallback(int kind, Object target ) {
    this .kind    = kind;
    this .target  = target;
  }

  @Override
  public final void accept(Object obj ) {
    switch(this.kind) {
      case 0: {
        ConfigResponse response = (ConfigResponse)obj;
        BannerLoader loader = (BannerLoader)this.target;
        // Results that arrive after the loader was destroyed are dropped.
        if(loader.destroyed) {
          break;
        }

        // A missing or empty config replaces mediation with a FallbackLoader built from the slot's
        // builder and stored on the slot, then starts it.
        if(response == null || response.items.size() == 0) {
          BannerSession session = (BannerSession)loader.callback.target;
          session.clearPending();
          InterstitialSlot slot = (InterstitialSlot)((ResolverWrapper)session.resolver).target;
          TaggedHolder taggedHolderRef = slot.taggedHolder;
          BannerOptionsBuilder builderClone = slot.builder;
          // Throws NullPointerException here if the slot has no builder.
          builderClone.getClass();
          FallbackRequest bannerStateFlyweight = new FallbackRequest(builderClone);
          FallbackLoader bannerControllerObj = new FallbackLoader(taggedHolderRef, bannerStateFlyweight);
          slot.fallback = bannerControllerObj;
          bannerControllerObj.start();
          break;
        }

        EventStore eventStore = EventStore.getInstance();
        String adId1 = loader.adId;
        String alsoAdId = response.id;
        // Links the loader's ad id with the response id in EventStore, then queues the response
        // items and starts the waterfall.
        eventStore.linkAdId(adId1, alsoAdId);
        loader.pendingQueue.enqueue(response);
        loader.loadNext();
        break;
      }
      case 1: {
        ConfigResponse response = (ConfigResponse)obj;
        InterstitialLoader loader = (InterstitialLoader)this.target;
        if(loader.destroyed) {
          break;
        }

        // No items means immediate failure with code 1, the same result as an exhausted waterfall.
        if(response == null || response.items.size() == 0) {
          loader.destroy();
          loader.callback.onAdFailedToLoad(1);
        } else {
          EventStore eventStore = EventStore.getInstance();
          String adId1 = loader.adId;
          String alsoAdId = response.id;
          eventStore.linkAdId(adId1, alsoAdId);
          loader.pendingQueue.enqueue(response);
          InterstitialLoader.tryLoad(loader);
        }
        break;
      }
      default: {
        ConfigStore store = (ConfigStore)this.target;
        // Synchronized on the store, so the cached value, the preferences write and the updating
        // flag change together.
        synchronized(store) {
          SharedPrefs sharedPrefs = PrefsProvider.getPrefs(AppGlobals.instance.context);
          PrefsEditor prefsEditor = new PrefsEditor(sharedPrefs);
          store.cached = obj;
          store.write(prefsEditor, obj);
          // Saves the current time under timestampKey, recording when the value was stored.
          prefsEditor.putLong(store.timestampKey, System.currentTimeMillis());
          AppGlobals.apply(prefsEditor);
          // Clears the updating flag once the value is saved.
          store.updating = false;
        }
        break;
      }
    }
  }
}
