/*
 * Runs a banner waterfall: loadNext takes one queued ItemProto at a time, creates the adapter for
 * its network case, calls loadBanner and then posts a ProcessLifecycle task. A failure is recorded
 * in EventStore and loadNext moves to the next item. While a request is loading (state 1) or an
 * adapter is set, nothing new starts. When the queue is empty, a request in state 2 causes one
 * delayed DelayedTask to be posted. Otherwise the stored event gets state 4 and the callback
 * receives null.
 */
package app.mediation;

import android.content.Context;
import android.util.Log;

import com.appbrain.mediation.AppBrainAppBrainBannerAdapter;
import com.appbrain.mediation.AppBrainBannerAdapter;
import com.google.android.gms.internal.ads.W4_2;

import java.util.ArrayList;

import adapters.AdapterHolder;
import ads.AdConfig;
import app.appbrain.SettingsHolder;
import billing.ProcessLifecycle;
import app.callbacks2.AdId;
import core.AdsBridge;
import app.glue.TaggedHolder;
import names.StateNames;
import proto.ItemProto;
import reflect.AppBrainRegistrar;
import util.ImageUrlUtils;

public final class BannerLoader {
  public static final int NO_FLAG = 0;

  /**
   * While true, placementId is used. Once it is false, items with flag bit 8 use altPlacementId
   * instead.
   */
  public boolean useDefaultId;
  /**
   * Delay before the ProcessLifecycle task runs after a successful loadBanner. It comes from the
   * "medbaloti" setting, default 5000 ms.
   */
  public final long bannerTimeoutMs;
  public final PendingQueue pendingQueue ;
  public boolean destroyed;
  public final ArrayList requests;
  /**
   * "medbarefti" setting, default 60000 ms.
   */
  public final long retryDelayMs;
  /**
   * Set when the wait task is posted, so repeated loadNext calls post at most one while it stays
   * true.
   */
  public boolean reloadScheduled;
  public final AdId listener;
  public final TaggedHolder callback;
  /**
   * While non-null, loadNext returns at once and DelayedTask kind 0 does nothing.
   */
  public AdapterHolder currentAdapter;
  /**
   * A DelayedTask of kind 1, which clears the session's pending state and requests a refresh.
   */
  public final DelayedTask timeoutTask ;
  public final String adId;
  public final Context context;

  public BannerLoader(Context context, AdId listener, String adId, TaggedHolder callback) {
    this.pendingQueue = new PendingQueue(0);
    this.requests = new ArrayList();
    this.useDefaultId = true;
    this.timeoutTask    = new DelayedTask(this, 1);
    this.context        = context;
    this.listener       = listener;
    this.adId           = adId;
    this.callback       = callback;
    AdConfig adConfig   = SettingsHolder.settings;
    this.bannerTimeoutMs = AdConfig.getLong("medbaloti", 5000L);
    this.retryDelayMs    = AdConfig.getLong("medbarefti", 60000L);
  }

  /**
   * Destroys the adapter of each request in state 1 or 2 and marks it 4 before emptying the list.
   * Requests in other states are dropped without a destroy call.
   */
  public final void clearRequests() {
    ArrayList arrayList = this.requests;
    int index = 0;

    for(int size = arrayList.size(); index < size; ++index) {
      PendingBanner pendingBanner = (PendingBanner)arrayList.get(index);
      int sState = pendingBanner.state;
      if(sState == 1 || sState == 2) {
        pendingBanner.adapter.destroy();
        pendingBanner.state = 4;
      }
    }
    arrayList.clear();
  }

  /**
   * Logs the failure and records it against this loader's adId and the item's token, then tries
   * the next queued item. The recursion through loadNext continues until a load starts or the
   * queue is empty.
   */
  public final void onAdapterFailed(ItemProto protoItem, LoadFailure loadFailure) {
    Log.println(3, "AppBrain", "Failed to load mediated banner from " + StateNames.nameOf(protoItem.networkType()) + ": " + loadFailure);
    EventStore.getInstance().markFailure(this.adId, protoItem.token, loadFailure);
    this.loadNext();
  }

  public final void loadNext() {
    ArrayList requests = this.requests;
    if(this.currentAdapter != null) {
      return;
    }

    int index = 0;
    // Wait while a banner request is still loading
    for(int size = requests.size(); index < size; ++index) {
      if(((PendingBanner)requests.get(index)).state == 1) {
        return;
      }
    }

    // A null item means every queued item has been tried.
    ItemProto item = this.pendingQueue.poll();
    AdapterHolder adapter = null;
    if(item == null) {
      index = 0;
      // If any request is in state 2, a single DelayedTask kind 0 is posted after "medbawati"
      // (default 5000 ms) to give the final answer later instead of failing now.
      for(int size = requests.size(); index < size; ++index) {
        if(((PendingBanner)requests.get(index)).state == 2) {
          if(!this.reloadScheduled) {
            this.reloadScheduled = true;
            AdConfig adConfig = SettingsHolder.settings;
            long reloadDelay = AdConfig.getLong("medbawati", 5000L);
            AdsBridge.postDelayed(new DelayedTask(this, 0), reloadDelay);
          }
          return;
        }
      }

      // Nothing is left to wait for, so the stored event for this adId gets state 4 and the
      // callback receives null.
      EventStore eventStore2 = EventStore.getInstance();
      String adId = this.adId;
      synchronized(eventStore2) {
        StoredEvent storedEvent = eventStore2.find(adId);
        if(storedEvent != null) {
          storedEvent.state = 4;
          eventStore2.persist(storedEvent);
        }
      }
      this.callback.onResult(null);
      return;
    }

    Log.println(3, "AppBrain", "Loading mediated banner from ".concat(StateNames.nameOf(item.networkType())));
    // Only items with flag bit 1 set get an adapter. All other items fall through to
    // ADAPTER_NOT_FOUND.
    if((item.flags & 1) == 1) {
      AppBrainBannerAdapter adapterInstance = null;
      String className = null;
      int type = item.networkType();
      // There is no case 4 or 0 here, so those networks get no banner adapter and are reported as
      // not found.
      switch(AdapterTypeMap.typeIndexes7[ImageUrlUtils.ordinal(type)]) {
        case 1:
          adapterInstance = new AppBrainAppBrainBannerAdapter(); break;
        case 2:
          className = "com.appbrain.mediation.AdMobAppBrainBannerAdapter";
          // The adapter is created from its class name. If instantiate returns null, the item
          // counts as not found.
          adapterInstance = (AppBrainBannerAdapter)AppBrainRegistrar.instantiate(className); break;
        case 3:
          className = "com.appbrain.facebook.FacebookAppBrainBannerAdapter";
          adapterInstance = (AppBrainBannerAdapter)AppBrainRegistrar.instantiate(className); break;
        case 5:
          className = "com.appbrain.inmobi.InMobiAppBrainBannerAdapter";
          adapterInstance = (AppBrainBannerAdapter)AppBrainRegistrar.instantiate(className); break;
        case 6:
          className = "com.appbrain.mopub.MoPubAppBrainBannerAdapter";
          adapterInstance = (AppBrainBannerAdapter)AppBrainRegistrar.instantiate(className);
      }

      if(adapterInstance != null) {
        adapter = new AdapterHolder(type, 8, adapterInstance );
      }
    }

    if(adapter == null) {
      this.onAdapterFailed(item, LoadFailure.ADAPTER_NOT_FOUND);
      return;
    }

    // Example: with useDefaultId false and flags = 9 (bits 1 and 8), altPlacementId is used. With
    // flags = 1, or with useDefaultId true, placementId is used.
    String id = !this.useDefaultId && (item.flags & 8) == 8?item.altPlacementId:item.placementId;
    PendingBanner req = new PendingBanner(adapter);
    // Registered in state 1 before the load starts, so later loadNext calls wait on it.
    requests.add(req);
    boolean loaded = false;
    W4_2 callback = new W4_2(this, req, item, 13);
    Context context = this.context;

    // A Throwable from the adapter is logged and treated the same as a false return.
    try {
      loaded = ((AppBrainBannerAdapter)adapter.instance).loadBanner(context, id, callback);
    } catch (Throwable err) {
      Log.println(4, "AppBrain", "Error creating banner: " + StateNames.nameOf(adapter.networkType) + ", " + err);
    }

    // The adapter is destroyed and the request marked 4, so it no longer blocks loadNext. Then the
    // next item is tried.
    if(!loaded) {
      req.adapter.destroy();
      req.state = 4;
      this.onAdapterFailed(item, LoadFailure.ERROR);
    } else {
      AdsBridge.postDelayed(new ProcessLifecycle(this, req, item, 24), this.bannerTimeoutMs);
    }
  }
}
