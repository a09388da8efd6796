/*
 * Runs an interstitial waterfall. tryLoad takes queued ItemProto entries one at a time, picks an
 * adapter by network case, wraps it in a MediatedInterstitial added to showState's list, and
 * requests the ad with a load timeout. Adapter callbacks go to MediatedInterstitial, which calls
 * tryLoad again after an error or timeout. When the queue is empty, one retry wait is scheduled if
 * any entry timed out. Otherwise the stored event is marked 4, the loader is destroyed and
 * onAdFailedToLoad(1) is reported. Teardown and the retry run through MainThreadTask.
 */
package app.mediation;

import android.app.Activity;
import android.util.Log;

import com.appbrain.mediation.AppBrainAppBrainInterstitialAdapter;
import com.appbrain.mediation.AppBrainInterstitialAdapter;

import java.util.ArrayList;

import adapters.AdapterHolder;
import ads.AdConfig;
import app.appbrain.BannerController;
import app.appbrain.SettingsHolder;
import callbacks.AdEventListener;
import app.callbacks2.AdId;
import callbacks.LifecycleObserver;
import app.callbacks2.ResolverWrapper;
import core.AdsBridge;
import core.AdsLog;
import app.glue.TaggedHolder;
import names.StateNames;
import proto.ItemProto;
import reflect.AppBrainRegistrar;
import util.ImageUrlUtils;

public final class InterstitialLoader {
  public static final int NO_FLAG = 0;

  public final AdId listener;
  public final String adId;
  public final Activity activity;
  public final AdEventListener callback;
  /**
   * Registered for the activity in the constructor. MainThreadTask kind 1 removes it from every
   * set in TaggedHolder.instance.
   */
  public final LifecycleObserver lifecycleObserver;
  /**
   * Its owner is the list of MediatedInterstitial attempts, its receiver is the attempt chosen in
   * onLoaded, and closed being true stops tryLoad.
   */
  public final BannerController showState;
  /**
   * MediatedInterstitial.onLoadError clears this on NO_FILL. After that, items with flag bit 8
   * request altPlacementId.
   */
  public boolean useDefaultId;
  /**
   * Limits the timeout retry wait to one post per loader.
   */
  public boolean retryScheduled;
  public final PendingQueue pendingQueue;
  public boolean destroyed;

  public InterstitialLoader(Activity activity, AdId listener, String adId, ResolverWrapper callback) {
    this.pendingQueue = new PendingQueue(0);
    this.showState    = new BannerController();
    this.useDefaultId = true;
    this.activity        = activity;
    this.listener        = listener;
    this.adId            = adId;
    this.callback        = callback;
    LifecycleObserver lifecycleObserver = new LifecycleObserver(1, this);
    TaggedHolder.registerLifecycleListener(activity, lifecycleObserver);
    this.lifecycleObserver = lifecycleObserver;
  }

  // Tears the loader down on the main thread
  public final void destroy() {
    AdsBridge.runOnMainThread(new MainThreadTask(this, 1));
  }

  /**
   * The loop repeats only to skip items that have no adapter. It returns after starting one
   * request, after scheduling the retry, or after the final failure.
   */
  public static void tryLoad(InterstitialLoader outerLoader ) {
    while(true) {
      // Stop if already shown or another network is loading or has loaded
      if(outerLoader.showState.closed) {
        return;
      }

      // An entry that is LOADING or LOADED means a request is in flight or ready, so only one
      // network loads at a time.
      ArrayList stateHolders = (ArrayList)outerLoader.showState.owner;
      int index = 0;
      int count = stateHolders.size();

      while(index < count) {
        InterstitialState interstitialState = ((MediatedInterstitial)stateHolders.get(index)).state;
        if(interstitialState == InterstitialState.LOADING || interstitialState == InterstitialState.LOADED) {
          return;
        }
        ++index;
      }

      // Next network to try
      ItemProto protoItem = outerLoader.pendingQueue.poll();
      if(protoItem == null) {
        // We're at the end for this state -- see if we should retry or if all is lost
        index = 0;
        stateHolders = (ArrayList)outerLoader.showState.owner;
        count = stateHolders.size();

        while(index < count) {
          if(((MediatedInterstitial)stateHolders.get(index)).state == InterstitialState.LOADING_TIMEOUT) {
            if(!outerLoader.retryScheduled) {
              // There was a timeout last time, let's retry
              outerLoader.retryScheduled = true;
              AdConfig adConfig = SettingsHolder.settings;
              // Waits "medinwati" ms (default 10000). MainThreadTask kind 2 then fails the load if
              // no interstitial has been chosen by then.
              long retryDelay = AdConfig.getLong("medinwati", 10000L);
              AdsBridge.postDelayed(new MainThreadTask(outerLoader, 2), retryDelay);
            }
            return;
          }

          ++index;
        }
        // No luck -- final failure
        EventStore eventstore = EventStore.getInstance();
        String id = outerLoader.adId;
        synchronized(eventstore) {
          StoredEvent storedevent = eventstore.find(id);
          if(storedevent != null) {
            storedevent.state = 4;
            eventstore.persist(storedevent);
          }
        }
        outerLoader.destroy();
        outerLoader.callback.onAdFailedToLoad(1);
        return;
      }

      // Get the right adapter and try to load the ad
      AdapterHolder adapterHolder = null;

      // Only items with flag bit 1 set get an adapter.
      if((protoItem.flags & 1) == 1) {
        AppBrainInterstitialAdapter interstitialAdapter = null;
        int type = protoItem.networkType();
        String className = null;
        // Unlike the banner switch, case 4 has an interstitial adapter here. Value 0 still matches
        // no case.
        switch(AdapterTypeMap.typeIndexes7[ImageUrlUtils.ordinal(type)]) {
          case 1:
            interstitialAdapter = new AppBrainAppBrainInterstitialAdapter(); break;
          case 2:
            className = "com.appbrain.mediation.AdMobAppBrainInterstitialAdapter";
            interstitialAdapter = (AppBrainInterstitialAdapter)AppBrainRegistrar.instantiate(className); break;
          case 3:
            className = "com.appbrain.facebook.FacebookAppBrainInterstitialAdapter";
            interstitialAdapter = (AppBrainInterstitialAdapter)AppBrainRegistrar.instantiate(className); break;
          case 4:
            className = "com.appbrain.chartboost.ChartboostAppBrainInterstitialAdapter";
            interstitialAdapter = (AppBrainInterstitialAdapter)AppBrainRegistrar.instantiate(className); break;
          case 5:
            className = "com.appbrain.inmobi.InMobiAppBrainInterstitialAdapter";
            interstitialAdapter = (AppBrainInterstitialAdapter)AppBrainRegistrar.instantiate(className); break;
          case 6:
            className = "com.appbrain.mopub.MoPubAppBrainInterstitialAdapter";
            interstitialAdapter = (AppBrainInterstitialAdapter)AppBrainRegistrar.instantiate(className); break;
        }
        if(interstitialAdapter != null) {
          adapterHolder = new AdapterHolder(type, 9, interstitialAdapter);
        }
      }

      if(adapterHolder != null) {
        // Per-attempt controller. The MediatedInterstitial callbacks read its receiver as this
        // loader and its owner as this item.
        BannerController bannerController = new BannerController(outerLoader, protoItem);
        MediatedInterstitial mediatedInterstitial = new MediatedInterstitial(outerLoader.activity, adapterHolder, protoItem, bannerController);
        if(outerLoader.showState.closed) {
          AdsLog.fail("Interstitial already shown");
        } else {
          ((ArrayList)outerLoader.showState.owner).add(mediatedInterstitial);
        }

        boolean useDefaultId = outerLoader.useDefaultId;
        // Moves the entry to LOADING before the request, which is the state the in-flight check
        // above looks for.
        if(mediatedInterstitial.state == null) {
          mediatedInterstitial.state = InterstitialState.LOADING;
          Log.println(3, "AppBrain", "Requesting mediated interstitial from ".concat(StateNames.nameOf(protoItem.networkType())));
          // Example: useDefaultId false with flags = 9 picks altPlacementId; flags = 1 picks
          // placementId.
          String id = !useDefaultId && (protoItem.flags & 8) == 8?protoItem.altPlacementId:protoItem.placementId;

          try {
            ((AppBrainInterstitialAdapter)adapterHolder.instance).requestInterstitialAd(outerLoader.activity, id, mediatedInterstitial);
          } catch (Throwable err) {
            Log.println(4, "AppBrain", "Error requesting interstitial: " + StateNames.nameOf(adapterHolder.networkType) + ", " + err);
            // onLoadError destroys the adapter, records ERROR and calls tryLoad again. Returning
            // here keeps a timeout from being posted for the failed attempt.
            mediatedInterstitial.onLoadError(LoadFailure.ERROR);
            return;
          }
          // After loadTimeoutMs, TimeoutTask kind 0 marks the entry LOADING_TIMEOUT if it is still
          // LOADING and moves on to the next network.
          AdsBridge.postDelayed(new TimeoutTask(mediatedInterstitial, 0), mediatedInterstitial.loadTimeoutMs);
        }
        return;
      }

      // No adapter exists for this item, so ADAPTER_NOT_FOUND is recorded and the loop tries the
      // next item.
      EventStore.getInstance().markFailure(outerLoader.adId, protoItem.token, LoadFailure.ADAPTER_NOT_FOUND);
    }
  }
}
