/*
 * Turns a banner click into an ad request for the slot, carrying the owner's custom analytics and
 * the packed banner code. The request is marked clicked and opened through the host of the owner's
 * context, and the owner's config is destroyed afterwards.
 */
package app.appbrain;

import android.view.View;

import adcore.AdRequest2;
import adcore.AdsBridge;
import adtypes.AdFormat;
import app.callbacks2.AdId;
import app.callbacks2.AdRequestBuilder;

public final class BannerClickListener implements View.OnClickListener {

  public final LabelBannerFactory owner;

  public final AdId slot;

  /** Packed banner code: height * 1024 + width * 128 + theme * 16 + screenType. */
  public final int position;

  public BannerClickListener(LabelBannerFactory owner, AdId slot, int offset) {
    this.owner = owner;
    this.slot = slot;
    this.position = offset;
  }

  @Override
  public void onClick(View unused) {

    AdRequestBuilder b = new AdRequestBuilder();
    b.adId = slot;
    b.setCustomAnalytics(owner.config.customAnalytics);

    InterstitialOptions newOpts = new InterstitialOptions(b);
    AdRequest2 r = new AdRequest2(newOpts, AdFormat.BANNER);
    // For example, height 2, width 1, theme 0 and screenType 3 pack to 2048 + 128 + 0 + 3 = 2179.
    r.bannerCode = position;
    r.clicked = true;

    AdUtils.open(AdsBridge.hostOf(owner.context), r);
    owner.config.destroy();
  }
}
