/*
 * Timer tasks for a MediatedInterstitial. Kind 0 handles a load that stays LOADING past its
 * timeout; any other kind handles a show that stays OPENING.
 */
package app.mediation;

import android.util.Log;

import app.appbrain.BannerController;
import bytes.ProtoByteString;
import names.StateNames;
import proto.ItemProto;

public final class TimeoutTask implements Runnable {

  public final int kind;
  public final MediatedInterstitial owner;

  public TimeoutTask(MediatedInterstitial mediatedInterstitial, int kind) {
    this.kind = kind;
    this.owner = mediatedInterstitial;
  }

  @Override
  public final void run() {
    switch(this.kind) {
      case 0: {
        MediatedInterstitial mediatedInterstitial = this.owner;
        // Acts only if the entry is still LOADING, so a load or error that arrived first turns
        // this into a no-op.
        if(mediatedInterstitial.state == InterstitialState.LOADING) {
          // The adapter is not destroyed and may still load. Meanwhile tryLoad starts the next
          // network, and this state later makes it schedule one retry wait.
          mediatedInterstitial.state = InterstitialState.LOADING_TIMEOUT;
          Log.println(3, "AppBrain", "Timeout loading mediated interstitial from ".concat(StateNames.nameOf(mediatedInterstitial.ad.networkType())));
          BannerController bannerController = mediatedInterstitial.callbackHolder;
          LoadFailure loadFailure = LoadFailure.TIMEOUT;
          InterstitialLoader receiverInterstitial = (InterstitialLoader)bannerController.receiver;
          EventStore.getInstance().markFailure(receiverInterstitial.adId, ((ItemProto) bannerController.owner).token, loadFailure);
          InterstitialLoader.tryLoad(receiverInterstitial);
        }
        break;
      }
      default: {
        MediatedInterstitial mediatedInterstitial = this.owner;
        // Only records event code 5 on the stored event when still OPENING; the state stays
        // OPENING.
        if(mediatedInterstitial.state == InterstitialState.OPENING) {
          Log.println(3, "AppBrain", "Timeout showing mediated interstitial from ".concat(StateNames.nameOf(mediatedInterstitial.ad.networkType())));
          BannerController bannerController = this.owner.callbackHolder;
          EventStore eventStore1 = EventStore.getInstance();
          String adId = ((InterstitialLoader)bannerController.receiver).adId;
          ProtoByteString protoByteString = ((ItemProto) bannerController.owner).token;
          synchronized(eventStore1) {
            StoredEvent storedEvent = eventStore1.find(adId);
            if(storedEvent != null) {
              storedEvent.addEvent(5, protoByteString );
              eventStore1.persist(storedEvent);
            }
          }
        }
        break;
      }
    }
  }
}
