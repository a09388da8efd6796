/*
 * Tracks one network's interstitial attempt and receives its adapter's callbacks as an
 * AdapterListener. Each callback checks the state through checkState and ignores events that
 * arrive in an unexpected state. It then updates the state, records the event in EventStore and
 * reports to the owning InterstitialLoader, reached as callbackHolder.receiver, with the item as
 * callbackHolder.owner. Load errors and timeouts push the loader to its next network. In onLoaded,
 * the first LOADED entry becomes the loader's chosen interstitial and all later entries are
 * destroyed.
 */
package app.mediation;

import android.content.Context;
import android.util.Log;

import com.appbrain.mediation.AppBrainInterstitialAdapter;

import java.util.ArrayList;
import java.util.EnumSet;

import adapters.AdapterHolder;
import ads.AdConfig;
import app.appbrain.BannerController;
import app.appbrain.SettingsHolder;
import bytes.ProtoByteString;
import core.AdsBridge;
import core.AdsLog;
import listeners.AdapterListener;
import names.StateNames;
import proto.ItemProto;
import util.ImageUrlUtils;

public final class MediatedInterstitial implements AdapterListener {
  public final AdapterHolder adapter;
  public final ItemProto ad ;
  /**
   * Null until tryLoad sets it to LOADING.
   */
  public InterstitialState state;
  public final BannerController callbackHolder;
  /**
   * "medinloti" setting, default 5000 ms; tryLoad uses it as the TimeoutTask kind 0 delay.
   */
  public final long loadTimeoutMs;
  /**
   * "medinshoti" setting, default 3000 ms.
   */
  public final long showTimeoutMs;

  public MediatedInterstitial(Context ctx, AdapterHolder adapterHolder, ItemProto itemProto, BannerController stateHolder) {
    this.adapter       = adapterHolder;
    this.ad            = itemProto;
    this.callbackHolder = stateHolder;
    AdConfig adConfig = SettingsHolder.settings;
    this.loadTimeoutMs = AdConfig.getLong("medinloti", 5000L);
    this.showTimeoutMs = AdConfig.getLong("medinshoti", 3000L);
  }

  /**
   * Marks DESTROYED before calling onDestroy, so a repeat call, even after onDestroy threw, never
   * runs the adapter teardown twice.
   */
  public final void destroyAdapter() {
    if(this.state != InterstitialState.DESTROYED) {
      Log.println(3, "AppBrain", "Destroying mediated interstitial from ".concat(StateNames.nameOf(ad.networkType())));
      this.state = InterstitialState.DESTROYED;
      AdapterHolder adapterHolder = this.adapter;

      try {
        ((AppBrainInterstitialAdapter)adapterHolder.instance).onDestroy();
      } catch (Throwable err) {
        Log.println(4, "AppBrain", "Error destroying interstitial: " + StateNames.nameOf(adapterHolder.networkType) + ", " + err);
      }
    }
  }

  /**
   * Asserts that it runs on the main thread and returns true only if the current state is in
   * stateSet. Example: a "loaded" callback after DESTROYED logs "... loaded, but ignoring because
   * of unexpected state: DESTROYED" and returns false.
   */
  public final boolean checkState(EnumSet stateSet , String msg ) {
    AdsLog.check(AdsBridge.isOnMainThread(), "Not on UI thread when expected to!");
    msg = "Mediated interstitial from " + StateNames.nameOf(this.ad.networkType()) + " " + msg;
    if(stateSet.contains(this.state)) {
      Log.println(3, "AppBrain", msg);
      return true;
    } else {
      Log.println(3, "AppBrain", ImageUrlUtils.startBuilder(msg, ", but ignoring because of unexpected state: ").append(this.state).toString());
      return false;
    }
  }


  //  ------ Responses from the adapter ------


  public final void onClicked() {
    // A click while OPENING means the ad is showing, so the state is promoted to OPENED before the
    // check.
    if(this.state == InterstitialState.OPENING) {
      this.state = InterstitialState.OPENED;
    }
    if(this.checkState(EnumSet.of(InterstitialState.OPENED), "clicked")) {
      BannerController bannerController = this.callbackHolder;
      // This is the per-attempt controller, so closed records the click and is later passed to
      // onAdClosed.
      bannerController.closed = true;
      EventStore eventStore1 = EventStore.getInstance();
      InterstitialLoader interstitialLoader = (InterstitialLoader)bannerController.receiver;
      eventStore1.markClicked(interstitialLoader.adId);
      interstitialLoader.callback.onAdClicked();
    }
  }

  public final void onClosed() {
    // A close tears down both this adapter and the whole loader. The value passed to onAdClosed
    // tells whether a click was seen.
    if(this.checkState(EnumSet.of(InterstitialState.OPENING, InterstitialState.OPENED), "closed")) {
      this.destroyAdapter();
      EventStore eventStore1 = EventStore.getInstance();
      BannerController bannerController = this.callbackHolder;
      InterstitialLoader interstitialLoader = (InterstitialLoader)bannerController.receiver;
      String adId = interstitialLoader.adId;
      eventStore1.markClosed(adId);
      interstitialLoader.destroy();
      interstitialLoader.callback.onAdClosed( bannerController.closed);
    }
  }

  public final void onLoadError(LoadFailure loadFailure) {
    // An error that arrives while OPENING is handled as an open failure, not a load failure.
    if(this.state == InterstitialState.OPENING) {
      this.onOpenError(loadFailure);
    } else {
      if(this.checkState(EnumSet.of(InterstitialState.LOADING, InterstitialState.LOADING_TIMEOUT), "failed to load: " + loadFailure)) {
        this.destroyAdapter();
        BannerController bannerController = this.callbackHolder;
        InterstitialLoader outerHolder = (InterstitialLoader)bannerController.receiver;
        // NO_FILL switches the loader to alternate placement ids for later items that have flag
        // bit 8.
        if(loadFailure == LoadFailure.NO_FILL) {
          outerHolder.useDefaultId = false;
        }
        EventStore.getInstance().markFailure(outerHolder.adId, ((ItemProto) bannerController.owner).token, loadFailure);
        // Continues the waterfall with the next queued item.
        InterstitialLoader.tryLoad(outerHolder);
      }
    }
  }

  public final void onLoaded() {
    // LOADING_TIMEOUT is accepted too, so an ad that arrives after its timeout can still be
    // chosen.
    if(this.checkState(EnumSet.of(InterstitialState.LOADING, InterstitialState.LOADING_TIMEOUT), "loaded")) {
      this.state = InterstitialState.LOADED;
      BannerController bannerController = this.callbackHolder;
      InterstitialLoader interstitialLoader = (InterstitialLoader)bannerController.receiver;
      BannerController controller = interstitialLoader.showState;
      MediatedInterstitial parent = (MediatedInterstitial)controller.receiver;
      // Read before selection, so onAdLoaded fires only when no interstitial had been chosen yet.
      boolean parentPresent = parent != null;
      if(controller.closed) {
        AdsLog.fail("Interstitial already shown");
      } else {
        ArrayList list = (ArrayList)controller.owner;
        int index = 0;
        MediatedInterstitial firestitial = null;

        // Chooses the first LOADED entry in list order and destroys every entry after it; earlier
        // entries keep their state. Example: for [A DESTROYED, B LOADED, C LOADING], B is chosen
        // and C destroyed.
        for(int count = list.size(); index < count; ++index) {
          MediatedInterstitial mediatedInterstitial = (MediatedInterstitial)list.get(index);
          if(firestitial != null) {
            mediatedInterstitial.destroyAdapter();
          } else if(mediatedInterstitial.state == this.state) {
            firestitial = mediatedInterstitial;
          }
        }
        controller.receiver = firestitial;
      }

      EventStore.getInstance().markLoaded(interstitialLoader.adId, ((ItemProto) bannerController.owner).token);
      if(!parentPresent) {
        interstitialLoader.callback.onAdLoaded();
      }
    }

  }

  public final void onOpenError(LoadFailure loadFailure) {
    // Adds the failure code to the stored event and sets its state to 4, then destroys the loader.
    if(this.checkState(EnumSet.of(InterstitialState.OPENING), "failed to open: " + loadFailure)) {
      this.destroyAdapter();
      BannerController bannerController = this.callbackHolder;
      EventStore eventStore1 = EventStore.getInstance();
      String adId = ((InterstitialLoader)bannerController.receiver).adId;
      ProtoByteString itemData = ((ItemProto) bannerController.owner).token;
      synchronized(eventStore1) {
        StoredEvent storedEvent = eventStore1.find(adId);
        if(storedEvent != null) {
          storedEvent.addEvent(loadFailure.code, itemData );
          storedEvent.state = 4;
          eventStore1.persist(storedEvent);
        }
      }
      ((InterstitialLoader)bannerController.receiver).destroy();
    }
  }

  public final void onOpened() {
    // Only an OPENING entry can become OPENED here. If a click already promoted it, this open is
    // ignored.
    if(this.checkState(EnumSet.of(InterstitialState.OPENING), "opened")) {
      this.state = InterstitialState.OPENED;
      EventStore eventStore1 = EventStore.getInstance();
      BannerController bannerController = this.callbackHolder;
      InterstitialLoader interstitialLoader = (InterstitialLoader)bannerController.receiver;
      String adId = interstitialLoader.adId;
      eventStore1.markOpened(adId, ((ItemProto) bannerController.owner).token);
      interstitialLoader.callback.onAdOpened();
    }

  }
}
